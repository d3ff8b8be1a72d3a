package jet.web.dhtml.taglib.util;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.PageContext;

/**
 * Each parseEL call hands its input and its lookup source down to expand, so calls share no state.
 */
public class ELParser {
	public static String parseEL(String in, Hashtable values) {
		return expand(partition(in, '$', '{', '}'), values, null);
	}

	public static String parseEL(String in, PageContext context) {
		// A null table makes expand read from the page context instead.
		return expand(partition(in, '$', '{', '}'), null, context);
	}

	// Splits the string into plain text parts and ${...} expressions.
	public static List partition(String str, char flag, char open, char end) {
		return split(new LinkedList(), str, flag, open, end);
	}

	private static List split(List list, String s, char flag, char open,
			char end) {
		// Each remaining piece is trimmed, so spaces next to an expression are lost. In main the
		// input splits into "param1=a&param2=b&param3=", "${xxx}" and "".
		String trim = s.trim();
		int length = trim.length();

		int index = trim.indexOf(flag);

		if (index < 0) {
			list.add(trim);
			return list;
		}
		list.add(trim.substring(0, index));
		if (index < length - 1) {
			int endindex = trim.indexOf(end, index + 1);

			// Only "${" with a later "}" forms an expression. Otherwise an empty entry, which
			// expand skips, takes the place of the '$' and scanning resumes after it.
			if (trim.charAt(index + 1) == open && endindex > 0) {
				list.add(trim.substring(index, endindex + 1));
			} else {
				list.add(trim.substring(index, index));
				endindex = index;
			}
			list = split(list, trim.substring(endindex + 1), flag, open, end);
		}
		return list;
	}

	private static String expand(List list, Hashtable values, PageContext pageContext) {
		String expanded = "";

		for (int i = 0; i < list.size(); i++) {
			String s = (String) list.get(i);

			int length = s.length();
			if (length == 0)
				continue;
			if (s.startsWith("$")) {
				// Strips the leading "${" and the closing "}", so "${xxx}" looks up the key "xxx".
				String key = s.substring(2, length - 1);
				String value = "";
				if (values == null) {
					value = (String) pageContext.getAttribute(key);
				} else {
					value = (String) values.get(key);
				}
				// A key that is absent adds nothing.
				expanded = new StringBuffer().append(expanded).append(value == null ? "" : value)
						.toString();
			} else {
				expanded = new StringBuffer().append(expanded).append(s)
						.toString();
			}
		}
		return expanded;
	}

	public static void main(String[] args) {
		String before = "param1=a&param2=b&param3=${xxx}";
		Hashtable vals = new Hashtable();
		vals.put("param1", "123456");
		vals.put("param2", "demo.user");
		vals.put("p3", "rt");
		String after = parseEL(before, vals);
		System.out.println(new StringBuffer().append("before = ")
				.append(before).toString());
		System.out.println(new StringBuffer().append("after = ").append(after)
				.toString());
	}
}
