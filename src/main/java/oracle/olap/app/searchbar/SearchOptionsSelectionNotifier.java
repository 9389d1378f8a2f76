package oracle.olap.app.searchbar;

/**
 * Told when the user switches a search option, by its label.
 */
public interface SearchOptionsSelectionNotifier {
    public void optionSelected(String option);
}
