/*
 * Holds an x, y point as two BigDecimal values.
 */
package geometry;

import java.math.BigDecimal;

public class Coordinate {
    private BigDecimal xCoordinate;
    private BigDecimal yCoordinate;

    public Coordinate(double d, double d2) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
        // 0.1000000000000000055511151231257827…; NaN or infinity throws NumberFormatException.
        this.xCoordinate = new BigDecimal(d);
        this.yCoordinate = new BigDecimal(d2);
    }

    public BigDecimal getXCoordinate() {
        return this.xCoordinate;
    }

    public BigDecimal getYCoordinate() {
        return this.yCoordinate;
    }
}
