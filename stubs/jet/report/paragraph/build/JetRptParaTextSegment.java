// Stand-in for a run of text of a paragraph in a report template, with its text styles.
package jet.report.paragraph.build;

import jet.report.JRObjectTemplate;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetObject;

public class JetRptParaTextSegment extends JRObjectTemplate {
    /**
     * The run's style properties by name: its own and, when inherit is true, those of the objects
     * above it that it does not set itself.
     */
    public Hashtable getStyles(boolean inherit) {
        Hashtable styles = new Hashtable(getProperties());
        for (JetObject above = inherit ? getParent() : null; above != null; above = above.getParent()) {
            for (Enumeration names = above.getProperties().keys(); names.hasMoreElements();) {
                Object name = names.nextElement();
                if (!styles.containsKey(name))
                    styles.put(name, above.getProperties().get(name));
            }
        }
        return styles;
    }

    public JetRptParaTextSegment(String instName, int objectType) {
        super(instName, objectType);
    }
}
