/*
 * Lets the user choose which measures a measure folder contains, from a checkbox table of the
 * measures in the folder's analytic workspace. Measures are fetched with MeasureListRunnable under
 * a progress bar and cached in measures, alongside a parallel list of "CUBE.MEASURE" ids, then
 * shown through a name filter. Checkbox edits reach measureSelectedMap through tableChanged, and
 * commitPanel writes that map back into the folder. setUpdatedObject and setProvider must be
 * called before initialisePanel, which reads the folder and queries the database.
 */
package oracle.olap.measurefolder.panels;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.table.TableCheckBoxCellEditor;
import oracle.olap.app.table.TableCheckBoxCellRenderer;
import oracle.olap.measurefolder.MeasureListRunnable;
import oracle.olap.measurefolder.model.MeasureFolder;
import oracle.olap.measurefolder.model.MeasureID;

public class MeasureFolderDetailsPanel extends JPanel implements TableModelListener {
	
    
    private DefaultTableModel measureTableModel;
    private GenericTable measureTable;
    private SearchField measureFilterFld;

    /**
     * Ids named "CUBE.MEASURE", one for each entry of measures in the same order, rebuilt on each
     * reload.
     */
    private List<MeasureID> measureIDs;
    private List<Measure> measures;
    /**
     * Measures currently checked; unchecking removes the key, so only true values are kept.
     */
    private Map<MeasureID, Boolean> measureSelectedMap;
    /**
     * Workspace whose measures are loaded, compared ignoring case to skip needless reloads.
     */
    private String analyticWorkspace = null;
    /**
     * Guards initialisePanel so the folder listener is added only once.
     */
    private boolean workspaceListenerAdded = false;

    /**
     * These indexes must match the addColumn order in initTable and the order of each row built in
     * loadMeasureTable.
     */
    private static final int COL_INCLUDE = 0;
    private static final int COL_CUBE_OWNER = 1;
    private static final int COL_CUBE_NAME = 2;
    private static final int COL_MEASURE_NAME = 3;
    private static final int COL_DESC = 4;
    private static final int COL_EXPRESSION = 5;
    
    private static final int COL_COUNT = COL_EXPRESSION;
    
    private Database db;
    private MeasureFolder updatedObject;
    
    
    /**
     * Constructor for the class
     */
    public MeasureFolderDetailsPanel() {
        measureSelectedMap = new HashMap<MeasureID, Boolean>();
    	measureTableModel = new DefaultTableModel();
        measureTableModel.addTableModelListener(this);
        measureIDs = new ArrayList<MeasureID>();
        // layoutComponents creates measureTable, so it must run before initTable configures that
        // table's columns.
        layoutComponents();
        initTable();
    }

    /******************************************************************************
     *
     *  Private Methods
     *
     */
    private void initTable() {
       	// initialize the table
        measureTableModel.setRowCount(0);
        // Clearing and re-adding columns fires structure events whose first row is -1, which
        // tableChanged ignores.
        measureTableModel.setColumnCount(0);
        measureTableModel.addColumn(OLAPArb.get("MEASURE_SELECT_COLUMN"));
        measureTableModel.addColumn(OLAPArb.get("MEASURE_CUBE_OWNER_COLUMN"));
        measureTableModel.addColumn(OLAPArb.get("MEASURE_CUBE_NAME_COLUMN"));
        measureTableModel.addColumn(OLAPArb.get("MEASURE_MEASURE_NAME_COLUMN"));
        measureTableModel.addColumn(OLAPArb.get("MEASURE_DESCRIPTION_COLUMN"));
        measureTableModel.addColumn(OLAPArb.get("MEASURE_EXPRESSION_COLUMN"));
        
        // special settings for the boolean column
        TableColumn column = measureTable.getColumnModel().getColumn(COL_INCLUDE);
        // Column 0 holds Boolean values, shown and edited as checkboxes.
        column.setCellEditor(new TableCheckBoxCellEditor());
        column.setCellRenderer(new TableCheckBoxCellRenderer());
        column.setPreferredWidth(70);
        TableColumn measureColumn = measureTable.getColumnModel().getColumn(COL_EXPRESSION);
        measureColumn.setPreferredWidth(200);

    }
    
    private void layoutComponents() {

        // Adds the full expression text as a tooltip on the expression column, whose cells can be
        // cut off at the fixed width.
        measureTable = new GenericTable(measureTableModel) {
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component c = super.prepareRenderer(renderer, row, column);
                if(column==COL_EXPRESSION){
                	if (c instanceof JComponent) {
                		Object val = measureTableModel.getValueAt(row, column);
                		JComponent jc = (JComponent) c;
                		if(val!=null) jc.setToolTipText(val.toString());
                	}
                }
                return c;
            }    
        };
        measureTable.setName("measureTable");
        // With auto-resize off, columns keep their preferred widths and the scroll pane scrolls
        // sideways.
        measureTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        measureTable.setRowSelectionAllowed(false);
        measureTable.setColumnSelectorAvailable(false);
        
        JLabel measureFilterLbl = new JLabel(OLAPArb.get("MEASURE_FILTER"));
        measureFilterFld = new SearchField(SearchField.Style.FILTER);
        measureFilterFld.setName("measureFilterFld");
        
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setName("scrollPane");
        scrollPane.getViewport().add(measureTable);
                
		this.setLayout(new GridBagLayout());	
		
		// Row 0 holds the filter label and field; row 1 holds the table's scroll pane, which spans
		// both columns and takes all extra space.
		int row = 0;
		this.add(measureFilterLbl, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 12), 0, 0));
		this.add(measureFilterFld, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		row++;
		this.add(scrollPane, new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		
		// Each search re-filters the cached measures without a new query.
		measureFilterFld.addSearchListener(new SearchListener() {
		        public void searchPerformed(SearchEvent searchEvent) {
		            loadMeasureTable();
		        }
		        public void searchCategoryChanged(SearchEvent searchEvent) {}
		    });
	}
    
    public void setUpdatedObject(MeasureFolder updatedObject) {
    	this.updatedObject = updatedObject;
    }
    
    public void setProvider(Database db) {
    	this.db = db;
    }
    
	public JTable getMeasuresTable() {
		return measureTable;
	}

	/**
	 * A call loads the measures while none are loaded; the first call also listens for changes to
	 * "analyticWorkspace", so the list reloads when the workspace changes. After that, rows that
	 * match measures already in the folder are checked.
	 */
	public void initialisePanel() {
		// measures stays null until a load returns a list, so loading and the listener check
		// repeat on later calls until then.
		if(measures==null){
			reloadMeasures();
			if(!workspaceListenerAdded){
			workspaceListenerAdded = true;
	        this.getUpdatedObject().addObjectListener(new DBObjectListener() {
	    		public void objectUpdated( DBObjectChange objectChange ) {
	    			Map props = objectChange.getPropertiesChanged();
	    			for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
	    				String prop = (String) iter.next();
	    				// Only an analyticWorkspace change triggers a reload, and reloadMeasures
	    				// itself skips a workspace equal to the loaded one.
	    				if (prop.equals("analyticWorkspace")) {
	    					reloadMeasures();
	    				}
	    			}
	    		}
	    	});
			}
		}

		// Matches each folder measure to rows by "CUBE.MEASURE"; for example, cube SALES and
		// measure REVENUE give "SALES.REVENUE". The owner column is not compared.
		MeasureID[] measuresIDs = getUpdatedObject().getMeasures();
		for(MeasureID measureID : measuresIDs) {		
			for(int i=0; i < measureTableModel.getRowCount(); i++) {
				String ownerStr = (String) measureTableModel.getValueAt(i, COL_CUBE_OWNER);
				String cubeStr = (String) measureTableModel.getValueAt(i, COL_CUBE_NAME);
				String measureStr = (String) measureTableModel.getValueAt(i, COL_MEASURE_NAME);
				measureStr = String.format("%s.%s", cubeStr, measureStr);
				if(measureID.getName().equals(measureStr)){
					// Setting the cell fires an UPDATE event, so tableChanged also records the
					// measure in measureSelectedMap and commitPanel keeps it.
					measureTableModel.setValueAt(true, i, COL_INCLUDE);
				}
			}
		}	
	}

	private void reloadMeasures() {	
		String aw = getUpdatedObject().getAnalyticWorkspace();
		// Loads only for a non-null workspace that differs, ignoring case, from the loaded one;
		// "AW1" after "aw1" does nothing.
		if(aw != null && ((analyticWorkspace == null) || !(analyticWorkspace.equalsIgnoreCase(aw)))) {
			analyticWorkspace = aw;
			String currentUser = null;
			try {
				// If the user name cannot be read, null is passed as the owner bind.
				currentUser = db.getUserName();
			} catch (DBException e) {
				//do nothing
			}

			// A new workspace drops all checkbox selections before the fetch.
			this.measureSelectedMap.clear();
			measures = getMeasures(db.getConnection(), currentUser, analyticWorkspace);
			measureIDs.clear();
			// When the fetch failed, measures is null, which leaves no ids and, after
			// loadMeasureTable, an empty table.
			if(measures != null) for(Measure measure:measures){
				String measureID = String.format("%s.%s", measure.getCube().getName(), measure.getName());
				measureIDs.add(new MeasureID(measureID));
			}
			loadMeasureTable();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent source) {
		int row = source.getFirstRow();
		int column = source.getColumn();
		// Structure events from initTable carry -1 as their first row and are skipped.
		if(row == -1)
			return;
		
		// Only cell updates count; rows added by loadMeasureTable arrive as INSERT events and
		// leave selections unchanged.
		if (source.getSource() == measureTableModel && source.getType() == TableModelEvent.UPDATE) {
			updateMeasureTableModelFromCell(row, column);
		}
	}	
	
	
	private void updateMeasureTableModelFromCell(int row, int column) {
		
		String ownerStr = (String)measureTable.getValueAt(row, COL_CUBE_OWNER);
		String cubeStr = (String)measureTable.getValueAt(row, COL_CUBE_NAME);
		String measureStr = (String)measureTable.getValueAt(row, COL_MEASURE_NAME);
		measureStr = String.format("%s.%s", cubeStr, measureStr);
		MeasureID selectedMeasure = null;
		
		nextMeasure:for(MeasureID measure:measureIDs){
			if(measure.getName().equals(measureStr)){
				selectedMeasure = measure;
				break nextMeasure;
			}
		}
		
		Object obj = measureTable.getValueAt(row, column);
		
		// Rows beyond the loaded measure count are ignored; with three measures, only rows 0 to 2
		// are handled.
		if (row > measureIDs.size()-1)
			return;
		// include column changed
		if (column == COL_INCLUDE) {
			// A checked box adds the measure and an unchecked box removes it, so the map holds
			// only selected measures.
			Boolean selected = (Boolean)obj; 
			if(selected)
				measureSelectedMap.put(selectedMeasure, selected);
			else
				measureSelectedMap.remove(selectedMeasure);
		}
	}
	
	private void loadMeasureTable() {
		String nameFilterStr = "";
		if(measureFilterFld.getText() != null) nameFilterStr = measureFilterFld.getText();
		measureTableModel.setRowCount(0);
		if(measures == null) return;
		for(Measure measure:measures) {
			String measureName = measure.getName();
			if (nameFilterStr.length() > 0) {
				// The filter is upper-cased before the substring test, so "rev" matches a measure
				// named "REVENUE"; the name itself is not converted.
				if (!measureName.contains(nameFilterStr.toUpperCase()))
					continue;
			}
			
			// manage selection state
			Boolean isSelected = measureSelectedMap.get(measure.getID());
			if(isSelected == null) isSelected = false;
			
			measureTableModel.addRow(new Object[]{
					isSelected,
					measure.getCube().getSchema().getName(),
					measure.getCube().getName(),
					measure.getName(),
					measure.getDescription(),
					measure.getExpression()
			});
		}
		
	}

	/**
	 * Runs the fetch under a progress bar that cannot be cancelled, then reads the runnable's
	 * stored exception and rethrows it, so one catch reports both kinds of failure. On failure it
	 * shows an error dialog with the message, or with the exception class when the message is
	 * empty, and returns null.
	 */
	private List<Measure> getMeasures(Connection connection, String currentUser, String aw) {

		List<Measure> measures = null;
		MeasureListRunnable runnable = null;
		try {
			runnable = new MeasureListRunnable(connection, currentUser, aw);
			String title = MessageFormat.format(OLAPArb.get("MEASUREFOLDER.FETCH.MEASURELIST.TITLE"), "");
			ProgressBar progress = new ProgressBar(Ide.getMainWindow(), title, runnable, true);
			progress.setCancelable(false);
			runnable.setProgressBar(progress);
			progress.start(OLAPArb.get("MEASUREFOLDER.FETCH.MEASURELIST"), null);
			Exception ex = runnable.getException();
			if (ex != null) {
				throw ex;
			}
			measures = runnable.getMeasures();
		} catch (Exception ex) {
			String musr = null;
			String mmsg = ex.getLocalizedMessage();
			if ((mmsg == null) || mmsg.length() == 0) {
				mmsg = ex.getClass().toString();
			}
			String mtitle = OLAPArb.get("NEWAW_ERROR_TITLE");
			MessageDialog.error(Ide.getMainWindow(), mmsg, mtitle, musr);
		}
		return measures;
	}

	/**
	 * Replaces the folder's measures with the checked ones; addMeasure drops repeated names, and
	 * the order follows the HashMap key order, which is unspecified.
	 */
	public void commitPanel () throws TraversalException {
		// get all the selected measures
		List<MeasureID> measureIDs = new ArrayList<MeasureID>();
		measureIDs.addAll(measureSelectedMap.keySet());
		getUpdatedObject().clearMeasures();
		for(MeasureID model : measureIDs){
			getUpdatedObject().addMeasure(model);
		}
		
	}
	
	private MeasureFolder getUpdatedObject() {
		return updatedObject;
	}

}
