package oracle.olap.syntaxbuilder.olapihelpers.language;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.javatools.parser.util.KeywordTable;

public class OLAPILexer extends BaseOLAPILexer {
  /**
   * Keyword token ID = KW_base + index in OLAPIKeywords.keywords, e.g. "ABS" at index 0 gives
   * 1024.
   */
  public static final int KW_base = 1024;  // base value for our token ID's

  static private KeywordTable keywordTable;

  // static initializer populating the keyword table
  // whenever this class is initialized
  static
  {
    // OLAPI keyword count
    int olapiKwCnt = OLAPIKeywords.keywords.length;

    // Keyed by word, so duplicate words collapse and the later index overwrites the earlier one.
    HashMap<String,Integer> kwMap = new HashMap<>();
    int idx;

    // populate table from keyword array, and assign index to it as well
    for (idx = 0; idx < olapiKwCnt; idx++)
      kwMap.put(OLAPIKeywords.keywords[idx], Integer.valueOf(idx));

    // process contents of kwMap
    Set<Map.Entry<String, Integer>> entries = kwMap.entrySet();
    // Count of distinct words, which is smaller than the array length when words repeat.
    int entryCnt = entries.size();

    // allocate a KeywordTable sized by the number of entries
    keywordTable = new KeywordTable(entryCnt);

    // use case-insensitive matching
    keywordTable.setCaseSensitivity(false);

    // add the keywords from our map
    String kwName;
    // HashMap order is unspecified, but IDs come from the stored index, so the order does not
    // affect them.
    for (Map.Entry<String, Integer> me : entries)
    {
      kwName = me.getKey();
      idx = me.getValue().intValue();
      keywordTable.addKeyword(kwName, KW_base + idx);
    }
  }


  public OLAPILexer()
  {
    // Every lexer shares the one table built when the class loads.
    super(keywordTable);
  }


}
