/*
 * Checks the script object text that StepInfo and WizzardInfo write. Quotes, backslashes and
 * newlines in strings are escaped, and keys come in a fixed order. Null orFinishFroof and step
 * arrays leave those keys out entirely.
 */
package jet.webreport.client.dialog.wizzard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WizzardInfoTest {
    @Test
    public void writesScriptObjectsWithEscapedText() {
        StepInfo step = new StepInfo("s1", "Say \"hi\"", "C:\\wizard\\step.jsp", "line1\nline2", false, true);
        assertEquals("{label:\"Say \\\"hi\\\"\",jspFile:\"C:\\\\wizard\\\\step.jsp\",description:\"line1\\nline2\","
                + "disabled:false,isFinished:true,notDependOn:false,id:\"s1\"}", step.toJSON());
        WizzardInfo wizard = new WizzardInfo("w\"1", 12, new int[] {1, 3}, new StepInfo[] {step});
        assertEquals("{stepInfos:[" + step.toJSON() + "],orFinishFroof:[1,3],helpId:12,id:\"w\\\"1\"}", wizard.toJSON());
        assertEquals("{helpId:0,id:\"w\"}", new WizzardInfo("w", 0, null, null).toJSON());
    }
}
