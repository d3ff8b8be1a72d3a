package jet.web.dhtml;

/**
 * Text helpers shared by the DHTML pages and the code that writes them.
 */
public class DHTMLUtil {
    private static final String UNESCAPED = "@*_+-./";

    /**
     * Escapes as the browser's script escape() does: letters, digits and @*_+-./ stay, other
     * characters below 256 become %XX and the rest %uXXXX. Null gives null.
     */
    public static String escape(String str) {
        if (str == null)
            return null;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 128 && (Character.isLetterOrDigit(c) || UNESCAPED.indexOf(c) >= 0))
                buf.append(c);
            else if (c < 256)
                buf.append('%').append(hex(c, 2));
            else
                buf.append("%u").append(hex(c, 4));
        }
        return buf.toString();
    }

    private static String hex(char c, int digits) {
        String h = Integer.toHexString(c).toUpperCase();
        while (h.length() < digits)
            h = "0" + h;
        return h;
    }

    /**
     * Reverses escape: %XX and %uXXXX become their characters; a % not followed by hex digits stays
     * as it is. Null gives null.
     */
    public static String unescape(String str) {
        if (str == null)
            return null;
        StringBuffer buf = new StringBuffer();
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            if (c == '%') {
                int digits = (i + 1 < str.length() && str.charAt(i + 1) == 'u') ? 4 : 2;
                int start = i + (digits == 4 ? 2 : 1);
                if (start + digits <= str.length()) {
                    try {
                        buf.append((char) Integer.parseInt(str.substring(start, start + digits), 16));
                        i = start + digits;
                        continue;
                    } catch (NumberFormatException e) {
                        // not an escape: keep the '%'
                    }
                }
            }
            buf.append(c);
            i++;
        }
        return buf.toString();
    }

    /**
     * Makes the text safe inside a double-quoted script string: backslash, both quotes, new lines,
     * carriage returns and tabs are written as escapes. Null gives "".
     */
    public static String toScriptString(String str) {
        if (str == null)
            return "";
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\\': buf.append("\\\\"); break;
                case '"': buf.append("\\\""); break;
                case '\'': buf.append("\\'"); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                case '\t': buf.append("\\t"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * The index of the first element equal to str, or -1.
     */
    public static int indexOf(String[] array, String str) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null ? str == null : array[i].equals(str))
                return i;
        }
        return -1;
    }

    /**
     * Inches to points, 72 to the inch, rounded to the nearest point.
     */
    public static int convertInchToPt(double inch) {
        return (int) Math.round(inch * 72);
    }
}
