/*
 * Lists catalog templates for one schema in a read-only table. loadData cancels any running
 * worker, sizes the table from countBatch, runs the query from readBatch, and then a SwingWorker
 * reads rows in the background and stores each one in its pre-sized slot on the event thread. The
 * filter, sort column, sort direction, schema and object type are read only when loadData runs.
 * setObjectType must be called before loadData, since objectType starts as null and loadData calls
 * objectType.getFilterString().
 */
package oracle.olap.cubetemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

public class SelectorModel extends DefaultTableModel{
	
	/* Columns: Date Modified, User, Name, Version, Parent Object, Description, Type
	 */
	private final transient CubeCatalogManager ccm;
	private final transient Connection conn;
	
	private boolean desc = false;
	private String lastSchema = "";
	private String filter = "";
	/**
	 * Because this starts at MODIFIED, the constructor's setSortColumn(TEMPLATE_NAME) counts as a
	 * new column and leaves desc false, so the initial sort is ascending by name.
	 */
	private int sortColumn = MODIFIED;
	private transient SwingWorker worker = null;
	
	private ObjectType objectType = null;
    
    /**
     * These indices follow the header order given to the constructor, and getCleanSort passes
     * getColumnName(sortColumn) into the ORDER BY, so the header names must match the result set's
     * column names.
     */
    public static final int MODIFIED = 0;
    public static final int USERNAME = MODIFIED +1;
    public static final int TEMPLATE_NAME = USERNAME +1;
    public static final int TEMPLATE_VERSION = TEMPLATE_NAME +1;
    public static final int PARENT_OBJECT = TEMPLATE_VERSION +1;
    public static final int DESCRIPTION = PARENT_OBJECT +1;
    public static final int TYPE = DESCRIPTION +1;
    
    
    public SelectorModel(Connection conn) {
    	super(new Object[]{"MODIFIED","USERNAME","NAME","VERSION","PARENT_OBJECT"
    					  ,"DESCRIPTION","TYPE"}, 0);
	    this.conn = conn;
	    this.setSortColumn(TEMPLATE_NAME);
	    
	    try {
	    	// The schema defaults to the connection's user name; if that lookup fails it stays "".
	    	lastSchema = this.conn.getMetaData().getUserName();
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	    }
	    
	    ccm = new CubeCatalogManager(conn);
    }
    
    public void setObjectType(ObjectType objectType) {
    	this.objectType = objectType;
    }
    
    /* Loads the data asynchronously with a SwingWorker.
     */
    public void loadData(String schema) throws SQLException {
    	try {
			if (worker != null) {
				worker.cancel(true);
			}
			
			if (schema != null) {
				lastSchema = schema;
			}
			
	    	setRowCount(0); //clear table
	    	// The table is filled with placeholder rows up front, so addRow replaces rows by index
	    	// instead of appending them.
	    	setRowCount(ccm.countBatch(lastSchema,getCleanFilter(), objectType.getFilterString())); //set the number of rows
	    	
	    	final PreparedStatement stmt = ccm.readBatch(lastSchema, getCleanFilter(), objectType.getFilterString(), getCleanSort());
	    	final ResultSet rs;
	    	try {
	    		stmt.setFetchSize(30);
	    		rs = stmt.executeQuery();
	    	} catch (SQLException ex) {
	    		// The worker normally closes the statement, but it is never created when the query
	    		// fails, so the statement is closed here.
	    		stmt.close();
	    		throw ex;
	    	}
	    	worker = new SwingWorker(){
	    		boolean running = true;
				private synchronized void setRunning(boolean running){//sets value of running
	    			this.running = running;
	    		}
	    	
	    		private synchronized boolean isRunning(){//gets value of running
	    			return running;
	    		}
	    	
	    		@Override
	    		protected Object doInBackground() {
	    			int rowIndex = 0;
					try {
		    			// The loop stops on cancellation, after done() clears running, or when the
		    			// result set is exhausted.
		    			while(!isCancelled() && isRunning() && rs.next()){
		    				Vector tableAttributes = new Vector(7);
							tableAttributes.add(rs.getTimestamp("MODIFIED")); //Date Modified
				    		tableAttributes.add(rs.getString("USERNAME")); //User
				    		tableAttributes.add(rs.getString("NAME")); //Name
				    		tableAttributes.add(rs.getString("VERSION")); //ver
				    		tableAttributes.add(rs.getString("PARENT_OBJECT")); //parent obj
				    		tableAttributes.add(rs.getString("DESCRIPTION")); //description
				    		tableAttributes.add(rs.getString("TYPE")); //type
				    		addRow(rowIndex,tableAttributes);
				    		rowIndex++;
		    			}
					} catch (SQLException ex) {
						ex.printStackTrace();
					} finally {
						//clean up
			    		try {
							if (stmt != null) stmt.close();
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
					}
					return null;
				}
	    		
	    		@Override
	    		protected void done(){
	    			// A later loadData may already have installed a newer worker, which must not
	    			// be cleared here.
	    			if (worker == this) worker = null;
	    			setRunning(false);
	    			System.out.format("done(). isCanceled? %s%n",isCancelled());
	    		}
	    		
	    	};

	    	worker.execute();
		} catch (SQLException ex) {
			throw ex;
		}
    }
    
    private void addRow(final int rowIndex, final Vector row){
    	try {
			// invokeAndWait blocks the background thread until the row is stored, so rows arrive
			// in order; an update event is fired because the row count was already set.
			SwingUtilities.invokeAndWait(new Runnable(){
				public void run(){
					dataVector.setElementAt(row, rowIndex);
					fireTableRowsUpdated(rowIndex, rowIndex);
				}
			});
		} catch (Exception ex) {}
    }
    
    //========== SORTING ============//
    public void setSortColumn(int sortColumn){
    	// Choosing the same column twice flips the direction; for example, NAME ascending followed
    	// by setSortColumn(TEMPLATE_NAME) gives NAME DESC. A different column resets to ascending.
    	desc = (this.sortColumn == sortColumn) ? !desc : false;
    	this.sortColumn = sortColumn;
    }
    
    /*PUBLIC FILTER METHODS*/
    public void setFilter(String filterBy){
    	filter = filterBy.trim();
    }
    
    @Override
    public boolean isCellEditable(int row, int col){
    	return false;
    }
    
    
    private String getCleanFilter(){
    	// A filter "X" becomes " AND X", which is appended to the query's condition, while an
    	// empty filter adds nothing.
    	return (filter.equals("")) ? "" : " AND " + filter; 
    }
    
    private String getCleanSort(){
    	return getColumnName(sortColumn) + (desc ? " DESC" : " ASC");
    }
    
    public boolean isSortedBy(int column){
    	return (column == sortColumn);
    }
    
    public void setSchema(String schema){
    	this.lastSchema = schema;
    }
    
    public boolean isDesc(){
    	return desc;
    }
}
