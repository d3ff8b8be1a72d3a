// Stand-in for the report engine's unit arithmetic. A report unit is 1/1440 inch; pixels are at
// a resolution in dots per inch, 96 unless one is given.
package guitools.toolkit;

public class Unit {
    /** Report units per inch. */
    public static final int UNITS_PER_INCH = 1440;
    /** The resolution used when none is given, in dots per inch. */
    public static final int DEFAULT_RESOLUTION = 96;

    public static double convertUnitToInch(int unit) {
        return (double) unit / UNITS_PER_INCH;
    }

    public static int convertInchToUnit(double inch) {
        return (int) Math.round(inch * UNITS_PER_INCH);
    }

    public static int convertUnitToPixel(int unit, int resolution) {
        return (int) Math.round((double) unit * resolution / UNITS_PER_INCH);
    }

    public static int convertPixelToUnit(int pixel, int resolution) {
        return (int) Math.round((double) pixel * UNITS_PER_INCH / resolution);
    }

    public static int convertPixelToUnit(int pixel) {
        return convertPixelToUnit(pixel, DEFAULT_RESOLUTION);
    }

    public static int convertInchToPixel(double inch) {
        return (int) Math.round(inch * DEFAULT_RESOLUTION);
    }

    public static int convertInchToPixel(int inch) {
        return inch * DEFAULT_RESOLUTION;
    }
}
