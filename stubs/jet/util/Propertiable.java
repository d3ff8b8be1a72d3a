// Stand-in for the report engine's named property: its value, whether something other than the
// template changed it, and its property type.
package jet.util;

public interface Propertiable {
    Object getObject();

    /** True when the value was changed on the object itself (not taken from its template). */
    boolean isChangeByOther();

    /** The property's type code, for example 6 for a text parameter of an OLE object. */
    int getPropType();
}
