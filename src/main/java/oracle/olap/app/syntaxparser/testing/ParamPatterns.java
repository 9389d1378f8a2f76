package oracle.olap.app.syntaxparser.testing;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Persistence Entry point for the ParamPatterns component of a Permutation
 * 
 * Collects the persisted entries into a map of keys to their user parameter
 * pattern (ParseNode).
 */
public class ParamPatterns
{

    LinkedList<Entry> entries = new LinkedList<Entry>();

    /**
     * Insertion order keeps patterns in the order their entries were added.
     */
    LinkedHashMap<String, oracle.olap.app.syntaxparser.ParseNode> values = new LinkedHashMap<String, oracle.olap.app.syntaxparser.ParseNode>();

    public LinkedHashMap<String, oracle.olap.app.syntaxparser.ParseNode> getValues()
    {
        if (entries != null)
        {
            for (Entry entry : entries)
            {

                // A repeated key keeps its first position but takes the later entry's pattern.
                values.put(entry.getKey(), entry.getPattern());

            }
            entries = null;
        }
        return values;
    }

    public void addEntry(Entry entry)
    {
        entries.add(entry);
    }

}
