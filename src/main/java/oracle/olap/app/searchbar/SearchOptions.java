package oracle.olap.app.searchbar;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.olap.app.Resources;

/**
 * On/off search options (match case, match whole word, highlight occurrences), kept under their
 * labels. With resources the label of an option id is the text of SEARCHOPTIONS.&lt;id&gt;;
 * without, it is the id itself, so setOption and set reach the same entry either way.
 */
public class SearchOptions {
    public static final String MATCH_CASE = "MATCH_CASE";
    public static final String MATCH_WHOLE_WORD = "MATCH_WHOLE_WORD";
    public static final String HIGHLIGHT_OCCURRENCES = "HIGHLIGHT_OCCURRENCES";

    private final Resources resources;
    private final Map<String, Boolean> options = new LinkedHashMap<String, Boolean>();

    public SearchOptions(Resources resources) {
        this.resources = resources;
        setOption(MATCH_CASE, false);
        setOption(MATCH_WHOLE_WORD, false);
        setOption(HIGHLIGHT_OCCURRENCES, false);
    }

    public String getLabel(String id) {
        return resources == null ? id : resources.getString("SEARCHOPTIONS." + id);
    }

    public void set(String label, boolean value) {
        options.put(label, Boolean.valueOf(value));
    }

    public void setOption(String id, boolean value) {
        set(getLabel(id), value);
    }

    public boolean isOptionSet(String id) {
        return Boolean.TRUE.equals(options.get(getLabel(id)));
    }

    /**
     * Label to Boolean, in the order the options were first set.
     */
    public Map getMap() {
        return options;
    }
}
