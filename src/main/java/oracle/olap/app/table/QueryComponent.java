package oracle.olap.app.table;

/**
 *  Defines an interface for behavior that a UI component that
 *  encloses a query table should implement. 
 */
public interface QueryComponent {
    
    /**
     *  Populates query records held in the table model
     *  to the (application data) query table.  The method 
     *  is called when an application refreshes the query table.
     */    
    void refresh() throws Exception;
    
    /**
     *  Release resources that are held by the query component
     *  implementation.
     */
    void cleanup();
    
}
