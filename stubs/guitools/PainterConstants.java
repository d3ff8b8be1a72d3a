// Stand-in for the report engine's painting constants.
package guitools;

public class PainterConstants {
    /** The width of an object's shadow, in report units (1/1440 inch): 4 pixels at 96 dpi. */
    public static final int DEFAULT_SHADOW_WIDTH = 60;
}
