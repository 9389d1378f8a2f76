/*
 * Builds a syntax builder panel for editing a cube's consistent solve specification and ties it to
 * a database connection and cube. Call createBuilder first: it fills the shared properties,
 * parser, template helper factory and spec parser that initialize reads, and initialize uses these
 * fields without null checks. initialize then loads a copy of the cube's schema, passes it to the
 * parser and template factory, and fills the editor with the text inside the solve spec's
 * parentheses. After the first call that completes, the same panel is returned unchanged.
 */
package oracle.olap.cube.panels.aggregation;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.templates.templatedialogimpl.TemplateHelperFactoryImpl;
import oracle.olap.buildspec.BuildSpecInsertionHandlerHelper;
import oracle.olap.cube.model.Cube;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olap.syntaxbuilder.editor.SyntaxChecker;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;
import oracle.olap.syntaxbuilder.olapihelpers.WrappedSyntaxParser;
import oracle.olap.util.OLAPErrorDisplay;
import oracle.olap.util.OLAPFetchIcon;

public class AggregationBuilder {

  private static final Logger LOG = Logger.getLogger(AggregationBuilder.class.getName());

  private Cube cube;
  private SyntaxBuilderPanel builder;
  private Properties props;
  /**
   * Set only at the end of initialize; once true, later initialize calls ignore their connection
   * and cube arguments.
   */
  private boolean initialized;
  private TemplateHelperFactoryImpl thf;
  private OLAPISyntaxParser parser;
  private OLAPAggregationSpec specParser;
  /**
   * Kept between initialize calls so the cube loaded last time can be found and removed when a
   * different cube is loaded.
   */
  private Schema schema;
  
  public SyntaxBuilderPanel createBuilder() throws SQLException, IOException {
    props = new Properties();
    props.setProperty("SHOW_LEAVES", Boolean.toString(false));
    props.setProperty("VISIBLE_SYNTAXSPEC", Boolean.toString(false));
    props.setProperty("VISIBLE_DOCS", Boolean.toString(false));
    props.setProperty("CENTER_DIVIDER_POSITION", "70");
    props.setProperty("ONECLICK_TEMPLATE_DISPLAY", Boolean.toString(true));

    try {
      InputStreamReader readerOne = new InputStreamReader(getClass().getResourceAsStream("aggregationspec.xml"), "UTF-8");
      
      // The parser wraps each editor expression in this SOLVE template before parsing it.
      parser = new WrappedSyntaxParser(null, props, "SOLVE (%s)");
      OLAPResources resource =
        new OLAPResources("/oracle/olap/cube/panels/aggregation/aggregationtemplates.xml");
      OLAPFetchIcon olapfetchicon = new OLAPFetchIcon();
      thf = new TemplateHelperFactoryImpl(props, null, null, parser, resource, olapfetchicon);
      specParser =
          new OLAPAggregationSpec(props, readerOne, parser, thf, new OLAPErrorDisplay(), resource, olapfetchicon,
              null);
      
      BuildSpecInsertionHandlerHelper buildSpecInsertionHandlerHelper = new BuildSpecInsertionHandlerHelper();
      builder = SyntaxBuilderLauncher.createPanelForCube(props, null, null, null, null, parser, thf, specParser, null, buildSpecInsertionHandlerHelper);
      
      // validates the expression wrapped in a SOLVE clause
      SyntaxChecker syntaxChecker = new SyntaxChecker() {
        @Override
        public String isValid(String exp) {
          String result="";
          String aggSpecBuilderText = null;

          // Reads the cube field when the check runs, so validation uses the cube from the latest
          // initialize; for example, the editor text "X" is checked as "SOLVE(X)".
          aggSpecBuilderText = String.format("SOLVE(%s)", exp);
          result = (new AggregationSyntaxChecker(cube)).isValid(aggSpecBuilderText);
          return(result);

        }        
      } ;
      
      
      builder.addSyntaxChecker(syntaxChecker);
    } catch (UnsupportedEncodingException e) {
      OLAPErrorDisplay errorDisplay = new OLAPErrorDisplay();
      errorDisplay.show(e, OLAPArb.getString("EXPRESSION_EDITOR_SPEC_ERROR_TITLE"), 
          OLAPArb.getString("EXPRESSIONBUILDER_SPEC_ERROR_MESSAGE"), Ide.getMainWindow());
    }
    return builder;
  }

  public SyntaxBuilderPanel initialize(Connection conn, Cube cube, Object query) {
    if (initialized) {
      return builder;
    }
    this.cube = cube;
    if (cube != null) {
      // The "CUBE" property still holds the previous call's cube name here, because it is
      // overwritten just below.
      if (props.containsKey("CUBE") && schema != null) {
          oracle.olap.app.olapmetadata.Cube prevCube = schema.findCube(props.getProperty("CUBE"));
          if (prevCube != null && !prevCube.getName().equals(cube.getName())) {
              schema.getCubes().remove(prevCube);
          }
      }
      props.setProperty("CUBE", cube.getName());
      props.setProperty("AW", cube.getAnalyticWorkspace());
      props.setProperty("SCHEMA", cube.getSchema().getName());
      
      Database database = new DatabaseImpl();
      database.setConnection(conn);
      
      // The connection name and schema name together identify the schema copy taken from the
      // metadata cache.
      String connName = Connections.getInstance().getConnectionName(conn);
      try {
          schema = OLAPMetadataCache.getSchemaCopy(connName, cube.getSchema().getName());
          schema = SyntaxBuilderLauncher.populateCube(schema, props, cube, query);
      } catch (Exception ex) {
          LOG.log(Level.SEVERE, "Error loading schema for aggregation builder", ex);
      }

      this.specParser.setConn(conn);
      this.parser.setSchema(schema);
      this.thf.setSchema(schema);
      this.thf.setProperty("CUBE", cube.getName());
      this.thf.setDatabase(database);
    }

    // Reloads the aggregation spec from the same resource if the spec parser has none.
    if (specParser.getSpec() == null) {
        try {
            InputStreamReader readerOne = new InputStreamReader(getClass().getResourceAsStream("aggregationspec.xml"), "UTF-8");
            specParser.setSpec(readerOne);
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Error reading the aggregation specs", ex);
        }
    }

    builder.initialize();
    // With no cube, or no solve spec, the editor is filled with a single space instead.
    String solve = cube != null ? cube.getConsistentSolveSpec() : null;
    if (solve == null) {
      solve = " ";
    } else {
      // The slice runs from after the first '(' to before the last ')': "SOLVE (A (B))" gives "A
      // (B)". The code expects ')' to be present, because substring throws when lastIndexOf
      // returns -1.
      int d = solve.indexOf("(");
      int f = solve.lastIndexOf(")");

      solve = solve.substring(d + 1, f).trim();
    }
    builder.setText(solve);
    initialized = true;
    
    return builder;
  }
}
