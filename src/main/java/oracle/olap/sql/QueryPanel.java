/*
 * Wraps one QueryBuilder component in a panel that it fills completely, and offers a small set of
 * methods over it. init sets display options, icons and widths inside a beginUpdate/endUpdate
 * pair. loadMetadata later attaches a JDBC metadata provider and an Oracle syntax provider on the
 * Swing event thread, then refreshes. setSQL and getSQL pass query text straight through.
 * getProjections, getMapQueryExpression and getStatistics read the builder's query statistics to
 * report output columns and used objects. The queryBuilder field is the only state, and every
 * method works on it.
 */
package oracle.olap.sql;

import com.adbs.ast.BaseMetadataProvider;
import com.adbs.metadata.JdbcMetadataProvider;
import com.adbs.querybuilder.AddObjectDialogOptions;
import com.adbs.querybuilder.MetadataTreeOptions;
import com.adbs.querybuilder.ObjectsGroupingType;
import com.adbs.querybuilder.ObjectsSortingType;
import com.adbs.querybuilder.QueryBuilder;
import com.adbs.querybuilder.QueryStatistics;
import com.adbs.querybuilder.QueryStructureTreeOptions;
import com.adbs.querybuilder.StatisticsOutputColumn;
import com.adbs.querybuilder.StatisticsOutputColumnList;
import com.adbs.syntax.OracleSyntaxProvider;

import java.awt.GridLayout;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
* The QueryPanel is a Panel that contains an ADBS QueryBuilder control.
*/
public class QueryPanel extends JPanel {

/**
 * Created with the panel so the constructor can add it and every later call reaches the same
 * builder.
 */
private QueryBuilder queryBuilder = new QueryBuilder();

public QueryPanel() {
super();
// A 1x1 grid stretches the single child, the builder, over the whole panel.
this.setLayout(new GridLayout (1,1));
this.add(queryBuilder);
}

public void init() {
// Opens a batch for all option changes. The finally block closes it even if a step throws, so the
// builder is never left mid-update.
queryBuilder.beginUpdate();

       queryBuilder.setTabsVisible(false);


try {
// createImageIcon returns null for a missing resource, so any of these icons may be null and is
// passed on to the setters as null.
Icon folderIcon = createImageIcon ("images/folder.png");
Icon tableIcon = createImageIcon ("images/table.png");
Icon viewIcon = createImageIcon ("images/view.png");
Icon synonymIcon = createImageIcon ("images/synonym.png");
Icon procedureIcon = createImageIcon ("images/procedure.png");

createImageIcon ("images/chart_organisation.png");
createImageIcon ("images/folder_bullet_green.png");
createImageIcon ("images/folder_table.png");
createImageIcon ("images/database_table.png");

createImageIcon ("images/bullet_green.png");

//QueryStructureTreeOptions
QueryStructureTreeOptions queryStructureTreeOptions = queryBuilder.getQueryStructureTreeOptions();
// Each options object has its own begin/end pair, nested inside the builder's outer batch.
queryStructureTreeOptions.beginUpdate();
queryStructureTreeOptions.setTreeVisible (false);
queryStructureTreeOptions.endUpdate();

//MetadataTreeOptions
MetadataTreeOptions metadataTreeOptions = queryBuilder.getMetadataTreeOptions();
metadataTreeOptions.beginUpdate();



metadataTreeOptions.setTreeVisible (false);

// Grouping and sorting are chosen by the enum values shown: grouped by database, schema and type,
// and sorted by schema, type and name.
metadataTreeOptions.setGroupingType (ObjectsGroupingType.DatabaseSchemaType);
metadataTreeOptions.setSortingType (ObjectsSortingType.SchemaTypeName);

// Every grouping node (database, schema and each per-type folder) shares the folder icon. Only
// leaf objects get type-specific icons below.
metadataTreeOptions.setDatabaseIcon (folderIcon);
metadataTreeOptions.setSchemaIcon (folderIcon);
metadataTreeOptions.setTablesNodeIcon (folderIcon);
metadataTreeOptions.setViewsNodeIcon (folderIcon);
metadataTreeOptions.setProceduresNodeIcon (folderIcon);
metadataTreeOptions.setSynonymsNodeIcon (folderIcon);

// System and user objects of the same kind share one icon, so the icon alone does not tell them
// apart.
metadataTreeOptions.setSystemTablesIcon (tableIcon);
metadataTreeOptions.setSystemViewsIcon (viewIcon);
metadataTreeOptions.setSystemProceduresIcon (procedureIcon);
metadataTreeOptions.setSystemSynonymsIcon (synonymIcon);

metadataTreeOptions.setUserTablesIcon (tableIcon);
metadataTreeOptions.setUserViewsIcon (viewIcon);
metadataTreeOptions.setUserProceduresIcon (procedureIcon);
metadataTreeOptions.setUserSynonymsIcon (synonymIcon);

// All four kinds of system object are hidden, so the tree lists only user objects even though
// system icons are set above.
metadataTreeOptions.setShowSystemTables (false);
metadataTreeOptions.setShowSystemViews (false);
metadataTreeOptions.setShowSystemProcedures (false);
metadataTreeOptions.setShowSystemSynonyms (false);
metadataTreeOptions.endUpdate();

//AddObjectDialogOptions
AddObjectDialogOptions addObjectDialogOptions = queryBuilder.getAddObjectDialogOptions();
addObjectDialogOptions.beginUpdate();
// The add-object dialog reuses the same four type icons as the metadata tree.
addObjectDialogOptions.setTablesIcon (tableIcon);
addObjectDialogOptions.setViewsIcon (viewIcon);
addObjectDialogOptions.setProceduresIcon (procedureIcon);
addObjectDialogOptions.setSynonymsIcon (synonymIcon);
addObjectDialogOptions.endUpdate();

//CriteriaListOptions
queryBuilder.getCriteriaListOptions().setExpressionColumnWidth (200);
}
finally {
// Closes the batch opened at the start of init, on both normal and exceptional exit.
queryBuilder.endUpdate();
}
}


/**
 * Returns the connection held by the current metadata provider. Returns null while no provider is
 * set, which is the case until the loadMetadata runnable has run.
 */
public Connection getConnection() {

BaseMetadataProvider metadataProvider = queryBuilder.getMetadataProvider();
if (metadataProvider != null) {
return metadataProvider.getConnection();
}
return null;
}
/**
 * Only schedules the work on the event thread, so it returns before any provider is set. conn is
 * final so the runnable can capture it. refreshMetadata runs last, after both the syntax and
 * metadata providers are in place.
 */
public void loadMetadata(final Connection conn) {
SwingUtilities.invokeLater (new Runnable() {
 public void run() {
     JdbcMetadataProvider jdbcMetadataProvider = new JdbcMetadataProvider();
     jdbcMetadataProvider.setConnection (conn);

     OracleSyntaxProvider oracleSyntaxProvider = new OracleSyntaxProvider();
     queryBuilder.setSyntaxProvider (oracleSyntaxProvider);
     queryBuilder.setMetadataProvider (jdbcMetadataProvider);
     queryBuilder.refreshMetadata();
     }
});
}

/**
 * Does nothing unless a provider exists and reports itself connected, so calling it before
 * loadMetadata has run is harmless.
 */
public void refreshMetadata() {
   if (queryBuilder.getMetadataProvider() != null) {
      if (queryBuilder.getMetadataProvider().isConnected()) {
        queryBuilder.refreshMetadata();
      }
   }
}

/**
 * Empties the loaded metadata container first, then clears the builder.
 */
public void clearMetadata() {
queryBuilder.getMetadataContainer().clear();
queryBuilder.clear();
}

public String getSQL() {
return queryBuilder.getSQL();
}

public void setSQL (String sql) {
queryBuilder.setSQL (sql);
}

/**
 * Builds one string per output column, in list order. A non-empty alias is appended after a space:
 * expression SUM(units_fact.SALES) with alias TOTAL gives "SUM(units_fact.SALES) TOTAL", while a
 * null or empty alias gives the bare expression. A query with no output columns yields an empty
 * list. The current SQL is printed to standard output first.
 */
public List<String> getProjections() {

   String sql = queryBuilder.getSQL();
   System.out.println(sql);

     StatisticsOutputColumnList statisticsOutputColumnList = queryBuilder.getQueryStatistics().getOutputColumns();
     List<String> projectionList = new ArrayList<>();
     StatisticsOutputColumn statisticsOutputColumn;
     String expression;
     String alias;
     int n = statisticsOutputColumnList.getCount();
     for (int i = 0; i < n; i++) {
         statisticsOutputColumn = statisticsOutputColumnList.get(i);
         expression = statisticsOutputColumn.getExpression();
         alias = statisticsOutputColumn.getExpressionAlias();
         if ((alias != null) && (alias.length() > 0))
             expression = expression + " " + alias;
         projectionList.add(expression);
     }
     return projectionList;
}
/**
 * Reports only the first used database object's full name. Returns an empty string when the query
 * uses no objects.
 */
public String getMapQueryExpression() {
QueryStatistics queryStatistics = queryBuilder.getQueryStatistics();
if (queryStatistics.getUsedDatabaseObjects().getCount() > 0) {
 return queryStatistics.getUsedDatabaseObjects().get (0).getFullName().toString();
}
return "";
}
/**
 * Builds a CRLF report with three sections: used objects, used columns and output expressions.
 * Each section is a header with its count, a blank line, one item per line, and then a blank line.
 * With objects A and B the first section is "Used Objects (2):\r\n\r\nA\r\nB\r\n\r\n".
 */
public String getStatistics() {
String statisticsText = "";

QueryStatistics queryStatistics = queryBuilder.getQueryStatistics();

statisticsText = statisticsText + "Used Objects (" + queryStatistics.getUsedDatabaseObjects().getCount() + "):" + "\r\n";
for (int i = 0; i < queryStatistics.getUsedDatabaseObjects().getCount(); i++) {
statisticsText = statisticsText + "\r\n" + queryStatistics.getUsedDatabaseObjects().get (i).getFullName().toString();
}

statisticsText = statisticsText + "\r\n\r\n";

statisticsText = statisticsText + "Used Columns (" + queryStatistics.getUsedDatabaseObjectColumns().getCount() + "): " + "\r\n";
for (int i = 0; i < queryStatistics.getUsedDatabaseObjectColumns().getCount (); i++) {
statisticsText = statisticsText + "\r\n" + queryStatistics.getUsedDatabaseObjectColumns().get (i).getFullName().toString();
}

statisticsText = statisticsText + "\r\n\r\n";

statisticsText = statisticsText + "Output Expressions (" + queryStatistics.getOutputColumns().getCount() + "): " + "\r\n";
for (int i = 0; i < queryStatistics.getOutputColumns().getCount(); i++) {
statisticsText = statisticsText + "\r\n" + queryStatistics.getOutputColumns().get (i).getExpression();
}

statisticsText = statisticsText + "\r\n\r\n";

return statisticsText;
}
 /**
  * The path resolves relative to QueryTestFrame's package, which is also this package, so
  * "images/table.png" is looked up as oracle/olap/sql/images/table.png on the class path. A
  * missing file is reported on stderr and yields null.
  */
 protected Icon createImageIcon(String path) {
   URL imgURL = QueryTestFrame.class.getResource(path);
   if (imgURL != null) {
       return new ImageIcon(imgURL);
   } else {
       System.err.println("Couldn't find file: " + path);
       return null;
   }
}
 }
