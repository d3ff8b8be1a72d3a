/*
 * Checks that ELParser.parseEL replaces each ${name} with a value taken from a Hashtable or from a
 * page context's attributes.
 */
package jet.web.dhtml.taglib.util;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

public class ELParserTest {
    @Test
    public void expandsFromATable() {
        Hashtable values = new Hashtable();
        values.put("user", "demo");
        values.put("id", "7");
        // $5 stays as written because no brace follows the $. The next line shows that a name
        // missing from the table becomes empty text.
        assertEquals("name=demo&id=7&cost=5", ELParser.parseEL("name=${user}&id=${id}&cost=$5", values));
        assertEquals("name=demo&city=", ELParser.parseEL("name=${user}&city=${city}", values));
    }

    @Test
    public void expandsFromAPageContext() {
        MockPageContext context = new MockPageContext();
        context.setAttribute("report", "sales.cls");
        assertEquals("jrs.report=sales.cls", ELParser.parseEL("jrs.report=${report}", context));
    }
}
