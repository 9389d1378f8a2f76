/*
 * Builds, once per class load, a case-insensitive keyword table from OLAPKeywords.keywords and
 * hands that single table to every lexer through the superclass constructor. Each keyword's ID is
 * its array index plus KW_base, keeping keyword IDs at 1024 and above.
 */
package oracle.olap.dml.editor.language;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oracle.javatools.parser.util.KeywordTable;

/**
 * Lexer for OLAPDML.
 */
public class OLAPLexer extends BaseOLAPLexer {

    /** The keyword table. */
    private static KeywordTable keywordTable;

    /** Value added to the keyword IDs. */
    public static final int KW_base              =  1024;

    static
    {
        int count = OLAPKeywords.keywords.length;
        // A keyword listed twice keeps its last index, since later puts overwrite earlier ones, so
        // the table is sized by distinct keywords.
        HashMap map = new HashMap();
        for (int i=0; i<count; ++i) {
            map.put(OLAPKeywords.keywords[i], i);
        }

        Set entries = map.entrySet();
        int entryCount = entries.size();
        keywordTable = new KeywordTable(entryCount);
        keywordTable.setCaseSensitivity(false);

        int val;
        for (Iterator entryIter = entries.iterator(); entryIter.hasNext(); ) {
            Map.Entry entry = (Map.Entry)entryIter.next();
            String keyword = (String)entry.getKey();
            val = ((Integer)entry.getValue()).intValue();
            // For example, the keyword at index 3 receives ID 1027.
            keywordTable.addKeyword(keyword, val + KW_base);
        }
    }

    /**
     * Default constructor for objects of type <code>OLAPLexer</code>.
     */
    public OLAPLexer()
    {
        super(keywordTable);
    }

}
