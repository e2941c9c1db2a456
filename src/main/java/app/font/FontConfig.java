/*
 * Holds a font's name, file path, family and size, all fixed at construction, plus a Typeface that
 * is filled in later through the setter.
 */
package app.font;

import android.graphics.Typeface;

/**
 * 字体配置类
 */
public class FontConfig {
    private final String name;
    private final String path;
    private final String family;
    private final float size;
    /**
     * The only mutable field; it stays null until setTypeface is called, so getTypeface can return
     * null.
     */
    private Typeface typeface;

    public FontConfig(String name, String path, String family, float size) {
        this.name = name;
        this.path = path;
        this.family = family;
        this.size = size;
    }

    public String getName() { return name; }
    public String getPath() { return path; }
    public String getFamily() { return family; }
    public Typeface getTypeface() { return typeface; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }


}
