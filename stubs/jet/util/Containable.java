// Stand-in for the report engine's container interface: something that holds child objects.
package jet.util;

import java.util.Vector;

public interface Containable {
    /** The children, in order. */
    Vector getChildren();
}
