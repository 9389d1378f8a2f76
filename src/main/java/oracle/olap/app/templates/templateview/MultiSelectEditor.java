package oracle.olap.app.templates.templateview;

import java.util.List;

/*
 * Interface for editing components that support multiple selections,
 * for instance returning a list of the selected items.
 */
public interface MultiSelectEditor
{
    /*
     * Returns all of the selected items in a particular multi-select editor
     */
    public List<String> getSelectedItems();
    /**
     * Replaces the current selection with the given items.
     */
    public void setSelectedItems(List<String> items);
}
