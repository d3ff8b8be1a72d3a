// Stand-in for a run of text in a paragraph of the result: its text, where the text starts, and
// its words with their x positions, in report units.
package jet.datastream;

import java.util.Vector;

public class DSParagraphText extends JRVisiableResult {
    private final String text;
    private int textX;
    private int textY;
    private Vector words = new Vector();
    private int[] wordsPosition = new int[0];

    public DSParagraphText(int objectType, DSTemplatible template, String text) {
        super(objectType, template);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getTextX() {
        return textX;
    }

    public int getTextY() {
        return textY;
    }

    public void setTextPos(int textX, int textY) {
        this.textX = textX;
        this.textY = textY;
    }

    public Vector getWords() {
        return words;
    }

    /** The x of each word, in the order of getWords. */
    public int[] getWordsPosition() {
        return wordsPosition;
    }

    public void setWords(Vector words, int[] wordsPosition) {
        this.words = words;
        this.wordsPosition = wordsPosition;
    }
}
