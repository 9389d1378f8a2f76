/*
 * Builds an editor panel where the user ticks measures from one analytic workspace for a measure
 * folder, and writes the ticked set back to the folder on commit. initialisePanel empties the
 * panel and calls initUI. initUI opens the provider's connection, loads a MeasureTreeTableModel
 * for the folder's analytic workspace, wraps it in a CheckBoxTreeTable and lays it out under a
 * filter field. A listener on the folder rebuilds the UI whenever its analyticWorkspace property
 * changes, and when editing, the folder's stored measures are preselected. Search text is passed
 * to the table's filter, and commitPanel replaces the folder's measures with the current
 * selection.
 */
package oracle.olap.measure;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.Database;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.measurefolder.model.MeasureFolder;
import oracle.olap.measurefolder.model.MeasureID;

/**
 * This class contains the UI logic for the panel to pick measures for a measure folder
 * Note: It shows measures from only 1 analytic workspace
 */
public class MeasureSelectorTreeTablePanel
        extends BaseEditorPanel<MeasureFolder> implements MeasureSelector, SearchListener {

    private CheckBoxTreeTable m_treeTable;
    private MeasureTreeTableModel m_treeTableModel;
    private SearchField searchField;
    private JLabel filterLabel;
    private String owner;
    private Connection conn;
    private transient Logger LOG = Logger.getLogger(MeasureSelectorTreeTablePanel.class.getName());
    Resources resources = new OLAPResources();

    public MeasureSelectorTreeTablePanel() {
        super();
    }

    /**
     * Creates every child component anew and adds it without removing earlier ones, so callers
     * empty the panel first. The tree shows the workspace recorded on the folder at the moment of
     * the call.
     */
    private void initUI() {
        Database provider = (Database) getProvider();
        // A failure while connecting or reading metadata is only logged, and building the UI
        // continues with whatever model m_treeTableModel holds at that point.
        try {
            // get the connection
            owner = provider.getUserName();
            conn = provider.getConnection();
            // now the panels are for selecting measures for a measure folder which is
            // based on AW. Preset the selector to this AW right now till we ask the user
            // to select an aw
            m_treeTableModel = new MeasureTreeTableModel(conn, owner);
            // get the AW name
            String awname = ((MeasureFolder) getUpdatedObject()).getAnalyticWorkspace();
            m_treeTableModel.populateTableDataModelAW(awname);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        m_treeTable = new CheckBoxTreeTable(m_treeTableModel);
        filterLabel = new JLabel();
        filterLabel.setName("filterLabel");
        searchField = new SearchField(SearchField.Style.FIND);
        searchField.setName("searchField");
        // Allows an empty query to be submitted, so clearing the field still calls
        // searchPerformed, with empty text.
        searchField.setAllowEmptySearch(true);
        searchField.addSearchListener(this);

        ResourceUtils.resLabel(filterLabel, searchField, resources.getString("SOURCE_SELECTION_DIALOG_FILTER_LABEL"));

        setLayout(new GridBagLayout());

        JScrollPane pane = new JScrollPane();
        pane.getViewport().add(m_treeTable, Integer.valueOf(30), 20);

        // now layout the components..
        add(filterLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        // Row 0 holds the label and a search field that stretches horizontally. Row 1 holds the
        // scroll pane, spanning both columns with weights 1 and 1, so it takes all extra space.
        add(searchField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        add(pane, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    }

    @Override
    protected void initialisePanel() {
        // initUI only adds components, so the panel is emptied here to avoid stacking a second
        // set.
        removeAll();
        initUI();
        // Only a folder opened for editing starts fully expanded.
        if (isEditing()) {
            m_treeTable.expandAll(true);
        }
        ((MeasureFolder) getUpdatedObject()).addObjectListener(new DBObjectListener() {

            @Override
            public void objectUpdated(DBObjectChange change) {
                // Each change reports the names of the changed properties. When analyticWorkspace
                // is among them, the panel is emptied and rebuilt so the tree lists that
                // workspace's cubes. The rebuild does not repeat expandAll or setSelection.
                Set<String> keys = change.getPropertiesChanged().keySet();
                for (String propName : keys) {
                    if (propName.equals("analyticWorkspace")) {
                        MeasureSelectorTreeTablePanel.this.removeAll();
                        MeasureSelectorTreeTablePanel.this.initUI();
                    }
                }
            }
        });

        if (isEditing()) {
            // Preselects the measures already stored in the folder, so committing without changes
            // writes the same list back.
            List<MeasureID> initialselection = Arrays.asList((((MeasureFolder) getUpdatedObject()).getMeasures()));
            if (initialselection != null) {
                m_treeTable.setSelection(initialselection);
            }
        }
    }

    /**
     * The search text goes unchanged to the tree table's filter and may be empty, because empty
     * searches are allowed.
     */
    public void searchPerformed(SearchEvent event) {
        String query = event.getSearchText();
        m_treeTable.filter(query);
    }

    public void searchCategoryChanged(SearchEvent event) {
    }

    /**
     * Replaces rather than merges. The folder's measures are cleared, then every selected
     * MeasureID is added in the order getSelection returns them, so unticked measures drop out of
     * the folder.
     */
    protected void commitPanel() throws TraversalException {
        List measures = m_treeTable.getSelection();
        ((MeasureFolder) getUpdatedObject()).clearMeasures();
        for (Iterator iterator = measures.iterator(); iterator.hasNext();) {
            MeasureID mid = (MeasureID) iterator.next();
            ((MeasureFolder) getUpdatedObject()).addMeasure(mid);
        }
    }
}
