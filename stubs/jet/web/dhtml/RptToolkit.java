// Stand-in for the DHTML report server's helpers on report objects: links, the component an
// object is in, and whether a component's data is hierarchical.
package jet.web.dhtml;

import jet.controls.JetObject;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.report.JetLink;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;

public class RptToolkit {
    /** Whether the field's template has a link. */
    public static boolean hasLink(DSField field) {
        return field.getTemplate() instanceof JetRptField && ((JetRptField) field.getTemplate()).link != null;
    }

    /** Whether the picture's template has a link. */
    public static boolean hasLink(DSPicture picture) {
        return picture.getTemplate() instanceof JetRptPicture && ((JetRptPicture) picture.getTemplate()).link != null;
    }

    /** Whether the link goes to the report (sheet) itself. */
    public static boolean isLinkSelf(DHTMLRptSet set, JetLink link, String rptName) {
        return link.linkReport() && link.getReport().equals(rptName);
    }

    /**
     * The object itself or the nearest object above it whose kind is one of the names: the class
     * name, or that of a superclass, ends with the name ("CrossTab", "NewTable", "SectionObject");
     * null when there is none.
     */
    public static JetRptObject getCrosstabLevelComponentBySubObject(JetRptObject object, String[] names) {
        for (JetObject o = object; o != null; o = o.getParent()) {
            if (!(o instanceof JetRptObject))
                continue;
            for (Class c = o.getClass(); c != null; c = c.getSuperclass())
                for (int i = 0; i < names.length; i++)
                    if (c.getSimpleName().endsWith(names[i]))
                        return (JetRptObject) o;
        }
        return null;
    }

    /** Whether the component's data set is hierarchical. */
    public static boolean isHDS(JetRptObject component) {
        return component.getDataSet() != null && component.getDataSet().isHDS();
    }
}
