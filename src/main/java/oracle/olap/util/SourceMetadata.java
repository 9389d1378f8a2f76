package oracle.olap.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.util.Logger;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.Column;
import oracle.olap.app.table.Queries;

/**
 * Provides functionality for the table selection dialogs to pull information
 * about other or current users/objects.
 * 
 */
public class SourceMetadata {
	/** Database interface. */
	private DBUtil dbUtil;

	/** XML queries for database operations. */
	private Queries queries;

	/**
	 * Query names.
	 */
	private final String GET_SCHEMAS = "GET_SCHEMAS";
	private final String GET_COLUMNS = "GET_COLUMNS_BY_OBJECT";

	/**
	 * Loads sourcequeries.xml.
	 */
	public SourceMetadata(){
		this("sourcequeries.xml");
	}

	public SourceMetadata(String path) {
		// A failure to load or bind the XML is only logged; the object is still constructed.
		try {
			JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(getClass(), path), "oracle.olap.app.table", this);
		} catch (Exception e) {
			Logger.warn(SourceMetadata.class, e);
		}
	}
	
	/**
	 * Must be called before any query runs, since dbUtil stays null until then.
	 */
	public void setConnection(Connection connection) {
		dbUtil = DBUtil.getInstance(connection);
	}

	/**
	 * Gets the current queries object.
	 */
	public Queries getQueries() {
		return queries;
	}

	/**
	 * Replaces any queries bound from the XML.
	 */
	public void addQueries(Queries queries) {
		this.queries = queries;
	}

	/**
	 * Gets a list of database schemas
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<String> getSchemas() throws SQLException {
		List<String> schemas = new ArrayList<String>();

		List<Map<String, ?>> returnedSchemas = executeQueryByName(GET_SCHEMAS, null);

		for (Map schema : returnedSchemas) {
			schemas.add(schema.get("OWNER").toString());
		}

		return schemas;
	}

	/**
	 * This method provides a means of executing a query by its query name from
	 * the xml. This allows for other data sources to plug into the metadata
	 * interface without having to change the tree code.
	 * 
	 * @param queryName
	 *            - the name of the query as it comes from the xml file.
	 * @param params
	 *            - the parameters related to the executing query
	 * 
	 * @return a list of results generated from the query.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Map<String, ?>> executeQueryByName(String queryName,
			Map<String, String> params) {
		// The SQL is looked up by name in the bound queries. params may be null, as getSchemas
		// passes.
		List<Map<String, ?>> result = null;
		String sql = queries.getSQL(queryName);
		result = (List) dbUtil.executeReturnList(sql, params);
		return result;
	}

	/**
	 * Gets a list of columns from a table.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Column> getObjectColumns(String owner, String object) throws SQLException {
		List<Column> columns = new ArrayList<Column>();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("OWNER", owner);
		params.put("OBJECT", object);

		List<Map<String, ?>> cols = dbUtil.executeReturnList(queries.getSQL(GET_COLUMNS), params);
		
		for (Map col : cols) {
			// DATA_TYPE is turned into text by concatenation, so a null value becomes "null". A
			// non-null TYPE is appended with no separator.
			String type = col.get("DATA_TYPE") + "";
			
			if (col.get("TYPE") != null)
				type += col.get("TYPE");
			
			columns.add(new Column(col.get("COLUMN_NAME").toString(), type));
		}

		return columns;
	}
}
