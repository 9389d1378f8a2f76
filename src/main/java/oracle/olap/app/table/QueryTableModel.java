/*
 * A table model filled by running the query's SQL with its parameters through DBUtil, while
 * holding the shared lock on the connection. At construction, columns are taken from the query's
 * View. When the column count is zero (no view, or after resetColumnCount), populating reads
 * column names from the result set metadata and appends every row. Otherwise the query is run
 * again and the rows are replaced only when more come back than are currently loaded. The times
 * around query execution and the loaded row count are kept in a QueryResultStatistics.
 */
package oracle.olap.app.table;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.olap.app.db.RowSetCallBack;
import oracle.olap.app.db.RowSetMetadataCallback;

/**
 * QueryTableModel for table reports
 */
public class QueryTableModel extends DefaultTableModel {

  /**
   * The return value of populateQueryTableDataModel. It is cleared at the start of a refetch and
   * set whenever rows are added.
   */
  private boolean           m_changed;
  private String[]          m_columnNames;
  /**
   * The number of rows last loaded into the model. A refetch compares against it to decide whether
   * to reload.
   */
  private int               totalRows;
  private int               m_columnCount;
  private Connection        m_conn;
  private Query             m_query;
  private Map<String,Object> m_queryParams = new HashMap<String, Object>();

  private QueryResultStatistics queryResultStatistics;

  /**
   * Constructor
   * @param conn
   * @param query
   * @param queryParams
   */
  public QueryTableModel(Connection conn, Query query, Map<String, Object> queryParams) {
    super();

    m_conn = conn;
    m_query = query;
    m_queryParams = queryParams;

    // Runtime statistics are filled in when the query is executed
    queryResultStatistics = new QueryResultStatistics();   
    
    // With a view, this makes the column count nonzero, so even the first populate takes the
    // refetch branch. Because totalRows is still 0, that branch loads every returned row.
    initColumnCount();
  }

  /**
   * Fetch rows from database
   * @return
   * @throws SQLException
   */
  public boolean populateQueryTableDataModel() throws SQLException {

    DBUtil dbutil = DBUtil.getInstance(m_conn);
    dbutil.setRaiseError(true);

    java.sql.ResultSet rs = null;

    // If the lock is not obtained, no query runs and the previous m_changed value is returned.
    if (Connections.getInstance().lock(m_conn)) {
      try {
        //  Initialize column count and get column names when rows haven't been fetched yet
        if (m_columnCount == 0) {
          
          //  Get column count and column names
          RowSetMetadataCallback metadataHandler = new RowSetMetadataCallback() {
            
            @Override
            public void processRowSetMetadata(ResultSetMetaData resultSetMetaData) throws SQLException {
              
              // Metadata columns are appended to the model, and m_columnCount is set from the
              // metadata so the row callback reads that many values.
              m_columnCount = resultSetMetaData.getColumnCount();
              m_columnNames = new String[m_columnCount];
              for (int i = 1; i <= m_columnCount; i++)                                            
              {                                                                                     
                m_columnNames[i-1] = resultSetMetaData.getColumnName(i);
                addColumn(resultSetMetaData.getColumnName(i));                                                
              }                                                                                     
            }
          };
          
          //  Get rows
          RowSetCallBack handler = new RowSetCallBack() {

            // This counter belongs to the callback, so totalRows ends up as the number of rows in
            // this fetch.
            int row = 0;
            
            @Override
            public void processRowSet(java.sql.ResultSet resultSet) throws SQLException {
              
              Vector rowData = new Vector();
              for (int i = 0; i < m_columnCount; i++)
                rowData.add(resultSet.getString(i+1));

              row++;
              
              addRow(rowData);                                                 
              m_changed = true;
              
              totalRows = row;
            }
          };
          
          // The statistics time only executeQuery, not the fetching of the rows that follows.
          queryResultStatistics.setStartDate(new java.util.Date());
          rs = dbutil.executeQuery(m_query.getText(), m_queryParams);
          queryResultStatistics.setEndDate(new java.util.Date());
          
          if (rs != null) {
            if (rs != null) {
              
              ResultSetMetaData metaData = rs.getMetaData();
                // Callback.
              if (metadataHandler != null)
                metadataHandler.processRowSetMetadata(metaData);
              
              // Without metadata, no rows are read.
              if (metaData != null) {
                while (rs.next()) {
                  // Row callback.
                  handler.processRowSet(rs);
                }
              }              
            }
          }          
        } else {

          List vcd = new ArrayList();
          Vector rowData = new Vector();
          
          // Stays false unless the result has more rows than are already loaded.
          m_changed = false;
          
          String querySQL = m_query.getText();
          queryResultStatistics.setStartDate(new java.util.Date());                    
          rs = dbutil.executeQuery(querySQL, m_queryParams);
          queryResultStatistics.setEndDate(new java.util.Date());          

          // Continue with fetching row count and get data from result set
          if (rs != null) {
            int count = 0;
            
            if (rs != null) {
              
              while (rs.next()) {
                rowData = new Vector();
                
                // Fetch row data
                for (int i = 0; i < m_columnCount; i++)
                  rowData.add(rs.getString(i+1));
                
                // Add data vector
                count++;
                // All rows are collected first, because the decision to reload depends on the
                // total count.
                vcd.add(rowData);
              }
            }
            
            // Reload the TableModel only when more rows were fetched than before
            if (count > totalRows) {
              // For example, with 10 rows loaded, a fetch of 12 clears the model and adds all 12.
              // A fetch of 10 or 8 leaves the model as it was and returns false.
              setRowCount(0);
              for (Iterator i1=vcd.iterator(); i1.hasNext(); ) {
                rowData = (Vector)i1.next();
                addRow(rowData);
                m_changed = true;
              }
              totalRows = vcd.size();
            }
          }
        }
      } finally {
        // Runs even if fetching throws, so the result set is closed and the connection lock is
        // always released.
        DBUtil.closeResultSet(rs);
        Connections.getInstance().unlock(m_conn);
      }
    }
    return m_changed;
  }

  public QueryResultStatistics getQueryResultStatistics() {
    // The row count is copied in on each call, so the statistics reflect the latest load.
    queryResultStatistics.setRowCount(totalRows);    
    return queryResultStatistics;
  }

  public void resetColumnCount() {
    // A zero count sends the next populate down the metadata branch, which appends columns and
    // rows from the result set.
    m_columnCount = 0;
  }

  public int getNumOfRows() {
    return totalRows;
  }

  public Query getQuery() {
    return m_query;
  }

  /**
   * Initialize column count 
   */
  private void initColumnCount() {
    View view = m_query.getView();
    
    if (view != null) {
      
      if (m_columnCount == 0) {
        
        for (Column c: view.getColumnList()) {
          addColumn(c.getName());
          m_columnCount++;
        }
      }
    }
  }
}
