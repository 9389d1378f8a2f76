/*
 * Lets the user choose description languages to strip from an analytic workspace and turns that
 * choice into SQL. launch reads the workspace's description languages and shows them in a modal
 * dialog backed by the handler. The handler's getSQL finds every cube or dimension carrying a
 * description in a chosen language, on the object itself or on its measures, levels, hierarchies
 * or attributes. It loads each object once, keeps the loaded model as the original and edits a
 * temporary copy, then diffs each pair into update DDL that MetadataXML turns into SQL XML.
 * commitChanges executes the MetadataXML built by the latest getSQL.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.MetadataXML;
import oracle.olap.db.LanguageDBSettings;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.model.LanguageDescription;

public class DropLanguageDescriptionsAction extends AbstractMenuAction {
  private DropOLAPChildObjectDialog dialog;

  public void launch() {
    AnalyticWorkspaceLanguagesPanel dropLanguagesPanel = null;

    // If the language lookup throws, the exception is swallowed and the dialog still opens with an
    // empty list.
    List awLangs = Collections.EMPTY_LIST;
    try {
      awLangs = LanguageDBSettings.getDescriptionLanguages(getDBObject().getObjectName());
    } catch (Exception e) {
    }


    dropLanguagesPanel =
        new AnalyticWorkspaceLanguagesPanel(awLangs);

    dialog =
        new DropOLAPChildObjectDialog(Ide.getMainWindow(),
                                      OLAPArb.getString("REMOVE_AW_LANGUAGES_TITLE"),
                                      dropLanguagesPanel,
                                      new DropLanguagesFromAWHandler(dropLanguagesPanel),
                                      "olap_remove_language");
    // A modal dialog makes launch block until the user closes it.
    dialog.setModal(true);
    dialog.setVisible(true);
  }


  private class DropLanguagesFromAWHandler extends DropOLAPChildObjectAdapter {
    private AnalyticWorkspaceLanguagesPanel currentLanguages;
    /**
     * Holds the result of the last getSQL run and is returned as-is while the selection is
     * unchanged. It is null after a failed run.
     */
    private String sql;
    /**
     * Maps a cube or dimension name to the model as loaded from the database. updatedObjects holds
     * the edited temporary copy under the same key, and the two maps are diffed pairwise.
     */
    private Map<String, AbstractSchemaObjectWithDesc> originalObjects;
    private Map<String, AbstractSchemaObjectWithDesc> updatedObjects;
    /**
     * Set by generateSQLXml and run by commitChanges. It is null after a failed generation.
     */
    private MetadataXML metadataXML;

    public DropLanguagesFromAWHandler(AnalyticWorkspaceLanguagesPanel currentLanguages) {
      this.currentLanguages = currentLanguages;
      originalObjects = new HashMap();
      updatedObjects = new HashMap();
    }

    @Override
    public String getSQL() {
    /*
     * Filter non-explicitly translated objects first then use DB connection to load models
     * before removing selected language descriptions. Run FW to get SQL
     */
      if (isNoLanguageSelected()) {
        // Returns an empty string, not null, when nothing is chosen. This also guarantees the
        // language list below is non-empty.
        return "";
      }
      if (!currentLanguages.hasSelectionChanged()) {
        return sql; // previous results
      }
      List languagesToRemove = currentLanguages.getLanguagesToDrop();
      // The flag is cleared before the work starts, so after a failure later calls return the
      // cached null until the selection changes again.
      currentLanguages.setSelectionChanged(false);
      // Resets every edited copy to the database state, so languages unchecked since the last run
      // are no longer removed.
      revertObjectChanges();
      String connectionName = DropLanguageDescriptionsAction.this.getDBObject().getConnectionName();
      String schemaName = DropLanguageDescriptionsAction.this.getDBObject().getSchemaName();
      StringBuilder langNames = new StringBuilder();
      for (String lang : (List<String>) languagesToRemove) {
        langNames.append(String.format("'%s',", String.valueOf(lang).replace("'", "''")));
      }
      langNames.deleteCharAt(langNames.lastIndexOf(","));
      Connection con = DropLanguageDescriptionsAction.this.getDBObject().getConnection();
      DBUtil dbUtil = DBUtil.getInstance(con);
      ResultSet rs = null;
      // This query has no owner filter. Names are resolved against this schema below, and names
      // that are not found are skipped.
      String query =
        String.format("select distinct OBJECT_NAME, OBJECT_TYPE, LANGUAGE from all_cube_descriptions where OBJECT_TYPE in ('CUBE', 'DIMENSION') and LANGUAGE in (%s) order by OBJECT_TYPE",
                      langNames.toString());
      try {
        Schema schema = OLAPMetadataCache.getUpdatedSchema(connectionName, schemaName);
        // The connection is locked for the whole lookup and unlocked in finally, even when a step
        // throws.
        Connections.getInstance().lock(con);
        rs = dbUtil.executeOracleQuery(query, null);
        if (rs != null) {
          while (rs.next()) {
            // A CUBE row edits the cube model and a DIMENSION row edits the dimension model.
            // Repeated names reuse the same copy, so several languages accumulate on it.
            if (rs.getString("OBJECT_TYPE").equalsIgnoreCase("CUBE")) {
              Cube cube = schema.findCube(rs.getString("OBJECT_NAME"));
              if (cube != null) {
                removeLanguageDescriptionsFromCubeSQL(cube.getName(),
                                                      rs.getString("LANGUAGE"));
              }
            } else if (rs.getString("OBJECT_TYPE").equalsIgnoreCase("DIMENSION")) {
              Dimension dim = schema.findDimension(rs.getString("OBJECT_NAME"));
              if (dim != null) {
                removeLanguageDescriptionsFromDimSQL(dim.getName(),
                                                     rs.getString("LANGUAGE"));
              }
            }
          }
        }
        // A language given to children alone has no row of their cube or dimension, which is the
        // first part of a child's name.
        for (String lang : (List<String>) languagesToRemove) {
          Map<String, String> binds = new HashMap<String, String>();
          binds.put("owner", schemaName);
          binds.put("lang", lang);
          ResultSet children = dbUtil.executeQuery("select distinct object_name, object_type from all_cube_descriptions where owner = :owner"
            + " and language = :lang and object_type in ('MEASURE', 'DIMENSION LEVEL', 'HIERARCHY', 'ATTRIBUTE')", binds);
          while (children != null && children.next()) {
            // The parent is the text before the first dot of the child name. For example,
            // SALES.AMOUNT gives SALES.
            String parent = children.getString(1).substring(0, children.getString(1).indexOf('.'));
            // A measure belongs to a cube. Levels, hierarchies and attributes belong to a
            // dimension, so each goes to the matching loader only if the schema knows the parent.
            boolean measure = children.getString(2).equals("MEASURE");
            if (measure && schema.findCube(parent) != null)
              removeLanguageDescriptionsFromCubeSQL(parent, lang);
            else if (!measure && schema.findDimension(parent) != null)
              removeLanguageDescriptionsFromDimSQL(parent, lang);
          }
          // Each language's child result set is closed before the next query runs.
          DBUtil.closeResultSet(children);
        }
        // If any step fails, the error is logged and the previous sql and metadataXML are cleared.
        sql = generateSQLStatements();
      } catch (Exception e) {
        Logger.getLogger(this.getClass().getName()).severe(e.getMessage());
        sql = null;
        metadataXML = null;
      } finally {
        DBUtil.closeResultSet(rs);
        Connections.getInstance().unlock(con);
      }
      return sql;
    }

    /**
     * Rebuilds updatedObjects from fresh temporary copies of every original, so edits start again
     * from the database state while loaded models are not fetched again.
     */
    private void revertObjectChanges() {
    // Make copies again of the original object
      Set keys = originalObjects.keySet();
      updatedObjects.clear();
      for (String k : (Set<String>) keys) {
        AbstractSchemaObjectWithDesc schemaObject =
          (AbstractSchemaObjectWithDesc) oracle.javatools.db.DBUtil.makeTemporaryCopy(originalObjects.get(k));
        updatedObjects.put(k, schemaObject);
      }
    }

    private boolean isNoLanguageSelected() {
      return currentLanguages.getLanguagesToDrop().isEmpty();
    }


    @Override
    public boolean commitChanges() {
      if (isNoLanguageSelected()) {
        // With no language chosen, an error dialog is shown and false is returned, so nothing is
        // executed.
        JOptionPane.showMessageDialog(currentLanguages,
                                      OLAPArb.getString("REMOVE_AW_LANGUAGES_TABLE_HEADER_LABEL"),
                                      OLAPArb.getString("REMOVE_AW_LANGUAGES_TITLE"),
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }

      try {
        // Regenerates the SQL only when the selection changed since the last getSQL.
        if (currentLanguages.hasSelectionChanged()) {
          sql = getSQL();
        }
        // If the last generation failed, metadataXML is null. The resulting exception is logged
        // and the method returns false.
        metadataXML.executeSQL(true);
      } catch (Exception ex) {
        Logger.getLogger(this.getClass().getName()).severe(ex.getMessage());
        return false;
      }
      return true;
    }


    /**
     * The cube is loaded only on first use. The loaded model is kept as the original and only its
     * temporary copy is edited. The language is removed from the cube itself, its measures and its
     * calculated measures.
     */
    private void removeLanguageDescriptionsFromCubeSQL(String objectName,
                                                       String language) {
      oracle.olap.cube.model.Cube cube = null;
      if (updatedObjects.containsKey(objectName)) {
        cube = (oracle.olap.cube.model.Cube) updatedObjects.get(objectName);
      } else {
        oracle.olap.cube.model.Cube dbcube =
          OLAPObjectHelper.loadCube(objectName, DropLanguageDescriptionsAction.this.getDBObject().getSchemaName(),
                                    (OracleDatabaseImpl) DropLanguageDescriptionsAction.this.getDBObject().getDatabase());
        cube = (oracle.olap.cube.model.Cube) oracle.javatools.db.DBUtil.makeTemporaryCopy(dbcube);
        originalObjects.put(objectName, dbcube);
        updatedObjects.put(objectName, cube);
      }
      removeLanguageDescriptionsFromTopObject(cube, language);
      removeLanguageDescriptionsFromChildObject(cube.getMeasures(),
                                                language);
      removeLanguageDescriptionsFromChildObject(cube.getCalculatedMeasures(),
                                                language);
    }

    /**
     * Works like the cube variant, but removes the language from the dimension and its levels,
     * hierarchies and attributes.
     */
    private void removeLanguageDescriptionsFromDimSQL(String objectName,
                                                      String language) {
      CubeDimension cubeDim = null;
      if (updatedObjects.containsKey(objectName)) {
        cubeDim = (CubeDimension) updatedObjects.get(objectName);
      } else {
        CubeDimension dbdim =
          OLAPObjectHelper.loadDimension(DropLanguageDescriptionsAction.this.getDBObject(), objectName, false);
        cubeDim = (CubeDimension) oracle.javatools.db.DBUtil.makeTemporaryCopy(dbdim);
        originalObjects.put(objectName, dbdim);
        updatedObjects.put(objectName, cubeDim);
      }
      removeLanguageDescriptionsFromTopObject(cubeDim, language);
      removeLanguageDescriptionsFromChildObject(cubeDim.getLevels(),
                                                language);
      removeLanguageDescriptionsFromChildObject(cubeDim.getHierarchies(),
                                                language);
      removeLanguageDescriptionsFromChildObject(cubeDim.getAttributes(),
                                                language);
    }

    private void removeLanguageDescriptionsFromTopObject(AbstractSchemaObjectWithDesc obj,
                                                         String language) {
      // If the object has no description in that language, nothing changes.
      LanguageDescription description = obj.findLanguageDescription(language);
      if (description != null) {
        obj.removeLanguageDescription(description);
      }
    }

    private void removeLanguageDescriptionsFromChildObject(AbstractChildObjectWithDesc[] childObjects,
                                                           String language) {
      LanguageDescription description = null;
      for (AbstractChildObjectWithDesc childObject : childObjects) {
        description = childObject.findLanguageDescription(language);
        if (description != null) {
          childObject.removeLanguageDescription(description);
        }
      }
    }


    /**
     * Diffs each original against its edited copy, asks the database's DDL generator for the
     * update statements, and wraps each object's statements with both models in a
     * CubeDDLStatements for generateSQLXml.
     */
    private String generateSQLStatements() throws Exception {
      Map<String, List> updatedMappings = new HashMap();
      Set keys = originalObjects.keySet();
      DBObjectProvider dbProvider = DropLanguageDescriptionsAction.this.getDBObject().getDatabase();
      DDLGenerator ddlGen = dbProvider.getDDLGenerator();
      Difference difference;
      List statements = null;
      AbstractSchemaObjectWithDesc updatedObject;
      DDL ddl;
      for (String k : (Set<String>) keys) {
        AbstractSchemaObjectWithDesc originalObject =
          originalObjects.get(k);
        updatedObject = updatedObjects.get(k);
        difference = dbProvider.getDiffEngine().difference(originalObject, updatedObject);
        ddl = ddlGen.getUpdateDDL(new DDLOptions(), difference);
        if (!updatedMappings.containsKey(k)) {
          statements = new ArrayList();
          statements.addAll(ddl.getStatements());
          updatedMappings.put(k, statements);
        } else {
          updatedMappings.get(k).addAll(ddl.getStatements());
        }
      }
      keys = updatedMappings.keySet();
      List<CubeDDLStatements> cubeDDLList = new ArrayList();
      for (String k : (Set<String>) keys) {
        CubeDDLStatements cubeDDL =
          new CubeDDLStatements(originalObjects.get(k), updatedObjects.get(k),
                                updatedMappings.get(k));
        cubeDDLList.add(cubeDDL);
      }
      return generateSQLXml(cubeDDLList);
    }

    /**
     * Builds a MetadataContext from a new Database bound to the action's connection, the refreshed
     * cached schema and the DDL list. It keeps the parsed MetadataXML in the field for
     * commitChanges and returns its SQL XML.
     */
    private String generateSQLXml(List<CubeDDLStatements> cubeDDLList) throws
      Exception {
      Database database = null;
      Schema schema;
      database = new DatabaseImpl();
      database.setConnection(DropLanguageDescriptionsAction.this.getDBObject().getConnection());
      schema =
          OLAPMetadataCache.getUpdatedSchema(DropLanguageDescriptionsAction.this.getDBObject().getConnectionName(),
                                             DropLanguageDescriptionsAction.this.getDBObject().getSchemaName());
      MetadataContext context = new MetadataContext(DropLanguageDescriptionsAction.this.getDBObject().getDatabase(), cubeDDLList);
      context.setSchema(schema);
      context.setDatabase(database);
      metadataXML = new MetadataXML(context);
      metadataXML.parse();
      return metadataXML.getSQLXML();
    }
  }
}
