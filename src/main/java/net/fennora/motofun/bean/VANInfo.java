/*
 * Holds one keyed entry with a level, title and info text; the two-argument constructor derives
 * the level from the key and may blank the info.
 */
package net.fennora.motofun.bean;

public class VANInfo {
    public Integer level;
    public String key;
    public String title;
    public String info;

    public VANInfo(String key) {
        this(key, "");
    }

    public String getInfo() {
        return info;
    }

    public String getKey() {
        return key;
    }

    public Integer getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VANInfo(String key, String info) {
        this.key = key;
        // indexOf(...) == 0 means the key starts with "warn_": "warn_oil" gives level 1 and its
        // info is forced to "", while "tip" gives level 0 and keeps the passed info. A null key
        // throws here.
        this.level = (key.indexOf("warn_") == 0) ? 1 : 0;
        this.info = (level == 1) ? "" : info;
    }
}
