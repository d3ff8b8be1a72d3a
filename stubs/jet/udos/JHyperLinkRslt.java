// Stand-in for the result of a hyperlink user-defined object: it takes the CSS class its link
// is written with.
package jet.udos;

import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;

public class JHyperLinkRslt extends JRVisiableResult {
    private String className;

    public JHyperLinkRslt(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    public void setClass(String className) {
        this.className = className;
    }
}
