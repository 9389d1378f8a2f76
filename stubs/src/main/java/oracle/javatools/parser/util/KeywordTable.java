// Stand-in for the parser library's keyword table (oracle.javatools.parser.util.KeywordTable).
package oracle.javatools.parser.util;

import java.util.HashMap;
import java.util.Map;
import oracle.javatools.buffer.ReadTextBuffer;

/** Keyword ids by spelling; lexers look words up straight from the buffer. */
public class KeywordTable {
    private final Map<String, Integer> keywords;
    private boolean caseSensitive = true;

    public KeywordTable(int size) {
        keywords = new HashMap<String, Integer>(size * 2 + 1);
    }

    public void setCaseSensitivity(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public void addKeyword(String keyword, int id) {
        keywords.put(caseSensitive ? keyword : keyword.toUpperCase(), id);
    }

    /** Folds one more character into a case-insensitive hash. */
    public static int computeInsensitivePartialHash(char c, int hash) {
        return hash * 31 + Character.toUpperCase(c);
    }

    /** The id of the word in [start, end) of the buffer, or -1. */
    public int lookupKeyword(ReadTextBuffer buffer, int start, int end, int hash) {
        String word = buffer.getString(start, end - start);
        Integer id = keywords.get(caseSensitive ? word : word.toUpperCase());
        return id == null ? -1 : id;
    }
}
