package jet.web.dhtml;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a value for a URL's query string, as UTF-8.
 */
public class URLEncoder {
    public static String encode(String str) {
        try {
            return java.net.URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
