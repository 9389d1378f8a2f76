// Stand-in for the host IDE's display data of database object types (oracle.ide.db.DBTypeDisplayRegistryEntry).
package oracle.ide.db;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.Icon;

public abstract class DBTypeDisplayRegistryEntry {
    /** Labels, New menu text and icon of one type. */
    public static class TypeDisplay {
        public final String label;
        public final String pluralLabel;
        public final String newMenuText;
        public final String newMenuTooltip;
        public final Icon icon;

        TypeDisplay(String label, String pluralLabel, String newMenuText, String newMenuTooltip, Icon icon) {
            this.label = label;
            this.pluralLabel = pluralLabel;
            this.newMenuText = newMenuText;
            this.newMenuTooltip = newMenuTooltip;
            this.icon = icon;
        }
    }

    private final Map<String, TypeDisplay> types = new LinkedHashMap<>();

    protected abstract void populateEntries();

    protected void registerType(String type, String label, String pluralLabel, String newMenuText,
            String newMenuTooltip, Icon icon) {
        types.put(type, new TypeDisplay(label, pluralLabel, newMenuText, newMenuTooltip, icon));
    }

    /** The types, filled on each call. */
    public Map<String, TypeDisplay> getTypes() {
        types.clear();
        populateEntries();
        return types;
    }
}
