// Stand-in for the report engine's font registry: the fonts by family name, and the browser font
// each family is mapped to, as whoever plays the engine registered them.
package jet.util;

import java.awt.Font;
import java.util.Hashtable;
import java.util.StringTokenizer;

import com.jinfonet.awt.JFont;

public class FontSets {
    private static final Hashtable mapped = new Hashtable();

    /** Maps a family to the font name a browser should use for it. */
    public static void mapFont(String family, String mapFontName) {
        mapped.put(family, mapFontName);
    }

    /** A font of the family; its map font name is the registered one, or null when none is. */
    public static Font getFont(String family, int style, int size) {
        return new JFont(family, style, size, (String) mapped.get(family));
    }

    /**
     * The style of a TrueType face from the words of its name ("*Arial Bold Italic" is bold and
     * italic); a leading '*' marks the face.
     */
    public static int getTrueTypeFontStyle(String face) {
        int style = Font.PLAIN;
        StringTokenizer words = new StringTokenizer(face.startsWith("*") ? face.substring(1) : face, " -,");
        while (words.hasMoreTokens()) {
            String word = words.nextToken();
            if (word.equalsIgnoreCase("Bold"))
                style |= Font.BOLD;
            else if (word.equalsIgnoreCase("Italic") || word.equalsIgnoreCase("Oblique"))
                style |= Font.ITALIC;
        }
        return style;
    }
}
