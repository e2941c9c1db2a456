/*
 * Holds the small screen's width and height in inches, used to pick a simple layout, plus five
 * integer layout values.
 */
package net.fennora.carman.common.base;

import net.fennora.carman.utils.L;

public class McuDataConfig {
    //        小屏宽度
    public float widthInches;
    //        小屏高度
    public float heightInches;
    /**
     * The diagonal, computed with Pythagoras, decides the result. 3 by 4 inches gives 5.0, which
     * is not simple; 2 by 3 gives about 3.6, which is.
     */
    public boolean isSimpleLayout() {
        double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        L.d("MCUDataConfig", "isSimpleLayout(): " + diagonalInches);
        return diagonalInches < 4.5;
    }

    public int layoutA;
    public int layoutB;
    public int layoutC;
    public int layoutD;
    public int layoutE;
}
