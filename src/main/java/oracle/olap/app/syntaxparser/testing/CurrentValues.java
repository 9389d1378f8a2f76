package oracle.olap.app.syntaxparser.testing;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Persistence Entry point for the Current Values component of a Permutation.
 * 
 * Collects the persisted entries into a HashMap where each key maps to the
 * list of values stored under that key.
 */
public class CurrentValues
{
    
    /**
     * Holds entries added before the first getValues call; they are grouped into values only once.
     */
    LinkedList<Entry> entries = new LinkedList<Entry>();
    
    HashMap<String, List<String>> values = new HashMap<String, List<String>>();

    public HashMap<String, List<String>> getValues()
    {
        // Entries are grouped on the first call only; later calls return the same cached map
        // without rereading entries.
        if (entries != null)
        {
            for (Entry entry : entries)
            {
                List<String> list = values.get(entry.getKey());
                
                // Repeated keys share one list, so values keep their entry order, e.g. x=a then
                // x=b gives x -> [a, b].
                if (list == null)
                {
                    list = new LinkedList<String>();
                    values.put(entry.getKey(), list);
                }
                
                list.add(entry.getText());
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
