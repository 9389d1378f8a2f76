// Stand-in for the UI library's word wrapper (oracle.bali.ewt.text.WordWrapper).
package oracle.bali.ewt.text;

/** Breaks label text between words. */
public class WordWrapper {
    private static final WordWrapper INSTANCE = new WordWrapper();

    public static WordWrapper getTextWrapper() {
        return INSTANCE;
    }
}
