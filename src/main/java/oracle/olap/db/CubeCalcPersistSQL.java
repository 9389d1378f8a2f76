/*
 * Collects calculated-measure changes for one cube as OLAP DDL text, and later either runs that
 * text or returns its SQL XML form. The constructor loads the names of the measures the cube
 * already has, and isMeasureCreated checks against them. addDerivedMeasure appends to an ADD list,
 * addUpdateMeasure to a MODIFY list, and addRemoveMeasure groups names to drop by cube.
 * setDescription records descriptions on the model cube and in a per-measure map that a later
 * addDerivedMeasure for the same measure reads, so descriptions must be set before the measure is
 * added. commit and generateSQLXML wrap each pending list in an ALTER CUBE statement and pass it
 * through MetadataXML in the order add, modify, drop.
 */
package oracle.olap.db;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import oracle.olap.app.calcfactory.generator.CalculatedMeasuresSQLOperationsNotifier;
import oracle.olap.app.db.Database;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.MetadataXML;

public class CubeCalcPersistSQL implements CubeCalcPersist {
	private Database database = null;

	
	/**
	 * Pending measure definitions for ALTER CUBE ... ADD, each ending in a comma and a newline.
	 */
	private StringBuffer alterCubeSQL;
	
	private Cube cube;

	/**
	 * Measure names the cube already had when init last ran; measures added through this object
	 * are not put into it.
	 */
	private List<String> measures;
	/**
	 * Model cube whose name and analytic workspace are copied from cube in init; setDescription
	 * adds calculated measures to it, and commit hands it to CubeDDLStatements.
	 */
	private oracle.olap.cube.model.Cube scube;
	/**
	 * Description text per measure name, keyed by Description, LongDescription or
	 * ShortDescription; setDescription fills it and addDerivedMeasure reads it.
	 */
	private HashMap<String, Map<String, String>> measureDescriptions;
	/**
	 * Measure names to drop, grouped by cube name; each list holds at least one name.
	 */
	private HashMap<String, List<String>> measuresToRemove;
	/**
	 * Pending definitions for ALTER CUBE ... MODIFY, each ending in a comma and a newline.
	 */
	private StringBuffer updateMeasuresSQL;
	private CalculatedMeasuresSQLOperationsNotifier progressNotifier;
	/**
	 * Names of measures added, updated or removed since construction or the last clear.
	 */
	private HashSet<String> changedMeasures;
	/**
	 * init runs at once, so the cube passed here must be non-null, and the measure query is issued
	 * during construction.
	 */
	public CubeCalcPersistSQL( Database db, Cube cube,oracle.olap.cube.model.Cube scube ) throws Exception {
		this.database = db;
		this.measureDescriptions = new HashMap<String,Map<String,String>>();
		this.updateMeasuresSQL = new StringBuffer();
		measuresToRemove = new HashMap<String,List<String>>();
		this.cube = cube;
		this.scube = scube;
		this.init();
	}
	/**
	 * Copies the name and workspace into the model cube, resets the ADD list and reloads the
	 * existing measure names for the cube's owner and name. Every column of every row is added, so
	 * with this one-column query each row gives one name.
	 */
	private void init() throws SQLException, IOException {
		scube.setName(cube.getName());
		scube.setAnalyticWorkspace(cube.getAWName());
		alterCubeSQL = new StringBuffer();
		measures = new ArrayList<String>();
		List<List<String>> rs = this.database.executeSQL("select measure_name from all_cube_measures where owner = ? and cube_name = ?", new Object[] {cube.getSchema().getName(), cube.getName() } );
		for ( List<String> r : rs ) {
			for ( String m_name : r ) {
				this.measures.add(m_name);
			}
		}
		changedMeasures = new HashSet<String>();
	}

	@Override
	public void setProgressNotifier(
			CalculatedMeasuresSQLOperationsNotifier progressNotifier) {
		this.progressNotifier = progressNotifier;
		
	}
	/**
	 * Drops every pending change and description. It keeps the existing-measure list and the model
	 * cube, including the calculated measures that setDescription added to it.
	 */
	@Override
	public void clear() {
		this.alterCubeSQL = new StringBuffer();
		this.measureDescriptions = new HashMap<String,Map<String,String>>();
		this.updateMeasuresSQL = new StringBuffer();
		measuresToRemove = new HashMap<String,List<String>>();
		changedMeasures = new HashSet<String>();
		
	}
	/**
	 * Returns the measure name as its handle. Descriptions stored earlier for the measure are
	 * written first, then the ones passed in; a key present in both appears twice. With a stored
	 * Description=Sales and no map passed in, the clause is description ('Description'='Sales').
	 */
	@Override
	public Object addDerivedMeasure(Cube cube, String measureName,
			String dataType, String calculationExpr, Map<String,String> descriptions) throws SQLException, IOException {
		
		if ( this.cube == null ) {
			this.cube = cube;
			init();
		}
		
		StringBuffer buffer = new StringBuffer();
		// Only the descriptions that setDescription stored for this measure are attached.
		Map<String, String> measureDescs = measureDescriptions.getOrDefault(measureName, new HashMap<String,String>());
		boolean hasDescriptions = measureDescs.size() > 0 || ( descriptions != null && !descriptions.isEmpty() );
		
		if ( hasDescriptions ) {
			buffer.append( " description (");
		}
		for ( Map.Entry<String, String> de : measureDescs.entrySet() ) {
			buffer.append(String.format("'%s'='%s'," ,quote(de.getKey()),quote(de.getValue())));
		}
		if (descriptions != null) {
			for ( Map.Entry<String, String> de : descriptions.entrySet() ) {
				buffer.append(String.format("'%s'='%s'," ,quote(de.getKey()),quote(de.getValue())));
			}
		}
		if ( hasDescriptions ) {
			// hasDescriptions is true exactly when at least one entry was appended, so the last
			// character here is always a comma.
			buffer.deleteCharAt(buffer.length() -1 );
			buffer.append( ")");
		}
		// Produces for example M1 MEASURE AS 'a+b'  TYPE "NUMBER" ,\n with no descriptions, and no TYPE
		// without a type. commit strips the final ",\n".
		alterCubeSQL.append(String.format("%s MEASURE AS '%s' %s %s,\n", measureName,quote(calculationExpr),
				dataType == null ? "" : String.format(" TYPE \"%s\"", dataType), buffer.toString() ) );
		changedMeasures.add(measureName);
		return measureName;
	}
	/**
	 * The handle is used as the measure name only when it is a String. Each call adds a new
	 * calculated measure with that name to the model cube, even if one was added before. descType
	 * is matched ignoring case, and any value other than the three below stores no text.
	 */
	@Override
	public void setDescription(Cube cube, Object measureHandle, String descType,
			String description) throws SQLException, IOException {

		if ( this.cube == null ) {
			this.cube = cube;
			init();
		}
	

		CubeCalculatedMeasure ccm = new CubeCalculatedMeasure();
		String ms = null;
		if ( measureHandle instanceof String ) {
			ms = (String)measureHandle;
		}
		ccm.setName(ms);
		scube.addCalculatedMeasure(ccm);
		Map<String, String> measureDescs = measureDescriptions.computeIfAbsent(ms, k -> new HashMap<String,String>());
		if ( descType.equalsIgnoreCase("description" ) ) {
			ccm.setDescription(description);
			measureDescs.put("Description", description);
		}
		if (descType.equalsIgnoreCase("long_description") ) {
			ccm.setLongDescription(description);
			measureDescs.put("LongDescription", description);
		}
		if ( descType.equalsIgnoreCase("short_description") ) {
			ccm.setShortDescription(description);
			measureDescs.put("ShortDescription", description);
		}
		
		
	}
	/**
	 * Statements are set, parsed and run one at a time through a single MetadataXML: first ADD,
	 * then MODIFY, then one DROP per cube. commit does not empty the pending lists; only clear
	 * does.
	 */
	@Override
	public void commit() throws Exception {
		oracle.olap.cube.model.Cube s = scube;
		
		StringBuffer buffer = new StringBuffer();
		// The statements object is built before any DDL text is appended; the text to run reaches
		// the context later through setCubeDDL.
		CubeDDLStatements stmts = new CubeDDLStatements(s, s, buffer.toString());
		MetadataContext context = new MetadataContext(this.database,stmts);
		context.setSchema( cube.getSchema() );
		MetadataXML xml = new MetadataXML( context );
		
		if ( alterCubeSQL.length() > 0 ) {
			buffer.append("ALTER CUBE ");
			buffer.append(cube.getName() );
			buffer.append(" ADD (\n");
			// Removes the separator left by the last definition so the list ends directly before
			// the closing parenthesis.
			if ( alterCubeSQL.toString().endsWith(",\n") ) {
				alterCubeSQL.delete(alterCubeSQL.length()-2, alterCubeSQL.length());
			}
			buffer.append( alterCubeSQL.toString());
			buffer.append( ")" );
			
			context.setCubeDDL(buffer.toString());
			xml.parse();
			xml.executeSQL();
		}
		if ( this.updateMeasuresSQL.length() > 0 ) {
			StringBuffer buffer2 = new StringBuffer();
			buffer2.append("ALTER CUBE ");
			buffer2.append(cube.getName() );
			buffer2.append(" MODIFY (\n ");
			if ( updateMeasuresSQL.toString().endsWith(",\n") ) {
				updateMeasuresSQL.delete(updateMeasuresSQL.length()-2, updateMeasuresSQL.length());
			}
			buffer2.append( updateMeasuresSQL.toString());
			buffer2.append( ")" );
			context.setCubeDDL(buffer2.toString());
			xml.parse();
			xml.executeSQL();
		}
		
		if ( !measuresToRemove.isEmpty() ) {
			// Drop statements use the cube names given to addRemoveMeasure, not this object's
			// cube, so one commit can drop measures from several cubes.
			for ( String c : measuresToRemove.keySet() ) {
				StringBuffer buffer3 = new StringBuffer();
				buffer3.append("ALTER CUBE \n");
				buffer3.append(c);
				buffer3.append(" DROP( ");
				buffer3.append(removeMeasuresString(c)+" )");
				context.setCubeDDL(buffer3.toString());
				xml.parse();
				xml.executeSQL();	
			}
		}
		
	}
	
	/**
	 * Joins the names for cube c with commas, so [M1, M2] gives M1,M2. The list always holds at
	 * least one name, so the removed last character is always a comma.
	 */
	private String removeMeasuresString( String c ) {
		StringBuffer m = new StringBuffer();
		for ( String measure : measuresToRemove.get(c) ) {
			m.append(measure+",");
		}
		m.deleteCharAt(m.length()-1);
		return m.toString();
	}
	/**
	 * Matches exactly and case-sensitively against the names loaded by init, so a measure added
	 * through this object since then is reported as not created.
	 */
	@Override
	public boolean isMeasureCreated(Cube cube, String measureName )
			throws Exception {
		
		if ( this.cube == null ) {
			this.cube = cube;
			init();
		}
		if ( measures.contains(measureName) ) return true;
		return false;
	}
	/**
	 * Nothing is sent to the database before commit, and this method leaves the pending lists as
	 * they are.
	 */
	@Override
	public void rollback() {
	}
	/**
	 * The first removal for a cube creates its list and later ones append to it; a name given
	 * twice is listed twice.
	 */
	@Override
	public void addRemoveMeasure(String measure,
			String cubeName) {
		
		if ( measuresToRemove.get(cubeName) == null ) {
			 List<String> m = new ArrayList<String>();
			 m.add(measure);
			 measuresToRemove.put(cubeName, m);
		}else {
			 measuresToRemove.get(cubeName).add(measure);
		}
		
		changedMeasures.add(measure);
		
	}
	/**
	 * The fourth argument is written as the TYPE clause. Descriptions go in the order short, long,
	 * plain: the first one present opens the description clause, and later ones are added with a
	 * leading comma.
	 */
	@Override
	public void addUpdateMeasure(String measureName,
			String formula, String dataType, String description, String shortDescription, String longDescription) {
		
		// With only a short description, this gives M MEASURE as 'a+b' TYPE "NUMBER"
		// description('ShortDescription'='s') followed by a comma and a newline.
		updateMeasuresSQL.append(String.format("%s MEASURE as '%s'",measureName,quote(formula)));
		if ( dataType != null )
			updateMeasuresSQL.append(String.format(" TYPE \"%s\"",dataType));
		boolean desc = false;
		if ( shortDescription != null ) {
			desc = true;
			updateMeasuresSQL.append(String.format(" description('ShortDescription'='%s'",quote(shortDescription)));
		}
		if ( longDescription != null ) {
			if ( desc ) 
				updateMeasuresSQL.append(String.format(",'LongDescription'='%s'",quote(longDescription)));
			else{
				updateMeasuresSQL.append(String.format(" description('LongDescription'='%s'",quote(longDescription)));
				desc = true;
			}
		}
		if ( description != null ) {
			if (desc)
				updateMeasuresSQL.append(String.format(",'Description'='%s'",quote(description)));
			else {
				updateMeasuresSQL.append(String.format(" description('Description'='%s'",quote(description)));
				desc = true;
			}
		}
		if (desc) 
			updateMeasuresSQL.append(")");

		updateMeasuresSQL.append(",\n");
		changedMeasures.add(measureName);
	}
	
	/**
	 * Doubles each single quote so the text can sit inside a quoted SQL literal; for example, it's
	 * becomes it''s.
	 */
	private static String quote(String s) {
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Builds and parses the same ADD, MODIFY and DROP statements as commit, but collects the SQL
	 * XML of each, one per line, instead of executing them. Like commit, it strips the trailing
	 * separator from the pending lists in place.
	 */
	@Override
	public String generateSQLXML() throws Exception {
		StringBuffer results = new StringBuffer();
		oracle.olap.cube.model.Cube s = scube;
	
		StringBuffer buffer = new StringBuffer();
		CubeDDLStatements stmts = new CubeDDLStatements(s, s, buffer.toString());
		MetadataContext context = new MetadataContext(this.database,stmts);
		context.setSchema( cube.getSchema() );
		MetadataXML xml = new MetadataXML( context );
		
		if ( alterCubeSQL.length() > 0 ) {
			buffer.append("ALTER CUBE ");
			buffer.append(cube.getName() );
			buffer.append(" ADD (\n");
			if ( alterCubeSQL.toString().endsWith(",\n") ) {
				alterCubeSQL.delete(alterCubeSQL.length()-2, alterCubeSQL.length());
			}
			buffer.append( alterCubeSQL.toString());
			buffer.append( ")" );
			
			context.setCubeDDL(buffer.toString());
			xml.parse();
			results.append( xml.getSQLXML() );
			results.append("\n");
		}
		if ( this.updateMeasuresSQL.length() > 0 ) {
			StringBuffer buffer2 = new StringBuffer();
			buffer2.append("ALTER CUBE ");
			buffer2.append(cube.getName() );
			buffer2.append(" MODIFY (\n ");
			if ( updateMeasuresSQL.toString().endsWith(",\n") ) {
				updateMeasuresSQL.delete(updateMeasuresSQL.length()-2, updateMeasuresSQL.length());
			}
			buffer2.append( updateMeasuresSQL.toString());
			buffer2.append( ")" );
			context.setCubeDDL(buffer2.toString());
			xml.parse();
			results.append( xml.getSQLXML() );
			results.append("\n");
		}
		
		if ( !measuresToRemove.isEmpty() ) {
			for ( String c : measuresToRemove.keySet() ) {
				StringBuffer buffer3 = new StringBuffer();
				buffer3.append("ALTER CUBE \n");
				buffer3.append(c);
				buffer3.append(" DROP( ");
				buffer3.append(removeMeasuresString(c)+" )");
				context.setCubeDDL(buffer3.toString());
				xml.parse();
				results.append( xml.getSQLXML() );
				results.append("\n");	
			}
		}
		return results.toString();
	
	}
}
