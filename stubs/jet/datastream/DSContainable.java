// Stand-in for the report engine's result that holds other result objects.
package jet.datastream;

import jet.util.Containable;

public interface DSContainable extends Containable {
}
