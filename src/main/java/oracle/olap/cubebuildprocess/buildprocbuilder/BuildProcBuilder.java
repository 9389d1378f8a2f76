/*
 * Builds and prepares the syntax-builder panel used to edit build-process syntax. `createBuilder`
 * must run first: it creates the shared `Properties`, the syntax parser, the template helper
 * factory, and the spec parser that reads the grammar. It then creates the panel from them.
 * `initialize` depends on all of these. When given a build process, it adds cube, workspace and
 * schema properties and loads the schema's OLAP metadata over the connection. It then hands the
 * connection and schema to the collaborators before initializing the panel.
 */
package oracle.olap.cubebuildprocess.buildprocbuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.OLAPMetadataReader;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.templates.templatedialogimpl.TemplateHelperFactoryImpl;
import oracle.olap.cubebuildprocess.model.CubeBuildProcess;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPSpec;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;
import oracle.olap.util.OLAPErrorDisplay;
import oracle.olap.util.OLAPFetchIcon;

/**
 * This class gets the input from the buildproc.xml file (which is an xml and defines the
 * different parts of the build proc syntax in xml format) create an instance of the build spec parser OlapSpec
 * and builds the syntax builder panel to use in the topic Build Processes
 */
public class BuildProcBuilder {
    private CubeBuildProcess cubeBuildProcess;
    private SyntaxBuilderPanel builder;
    /**
     * `initialize` writes CUBE, AW and SCHEMA into this same instance after the collaborators were
     * created with it.
     */
    private Properties props;
    private boolean initialized = false;
    private TemplateHelperFactoryImpl thf;
    private BuildProcSyntaxParser parser;
    private OLAPSpec specParser;
    
    public BuildProcBuilder(){
    }
    
    /**
     * Creates the SyntaxBuilderPanel and sets all properties
     * @return the syntax builder panel
     * @throws SQLException
     * @throws IOException
     */    
    public SyntaxBuilderPanel createBuilder() throws SQLException, IOException{
        // A fresh set of display options is made on each call: leaves, spec and docs panes are
        // hidden and the divider sits at 150.
        props =new Properties();
        props.setProperty("SHOW_LEAVES", Boolean.toString(false));
        props.setProperty("CONTEXT", "BUILDPROC");
        props.setProperty("VISIBLE_SYNTAXSPEC", Boolean.toString(false));
        props.setProperty("VISIBLE_DOCS", Boolean.toString(false));
        props.setProperty("CENTER_DIVIDER_POSITION", "150");
        try {
            // Looked up relative to this class's package and decoded as UTF-8.
            InputStream in = BuildProcBuilder.class.getResourceAsStream("buildproc.xml");
            InputStreamReader readerIS = new InputStreamReader(in, "UTF-8");
            // Created without a schema; `initialize` supplies it once a connection is known.
            parser = new BuildProcSyntaxParser(null, props);
            
            // create TemplateHelperFactory
            OLAPResources resources = new OLAPResources("/oracle/olap/cubebuildprocess/buildprocbuilder/buildtemplates.xml");
            OLAPFetchIcon fetchIcon = new OLAPFetchIcon();
            thf = new TemplateHelperFactoryImpl(props, null, null, parser, resources, fetchIcon);
            
            // Reads the grammar from buildproc.xml through the reader and shares the parser,
            // helper factory, resources and icon fetcher built above.
            specParser =  new oracle.olap.syntaxbuilder.olapihelpers.OLAPSpec(props, readerIS,parser, thf, new OLAPErrorDisplay(), resources,
                                                       fetchIcon, null);
       
            builder = SyntaxBuilderLauncher.createPanelForCube(props, null, null,
                                                                  null, null,
                                                                  null, thf,
                                                                  specParser, null);
        } catch (UnsupportedEncodingException ueex) {
            OLAPErrorDisplay errorDisplay = new OLAPErrorDisplay();
            String msg =
                OLAPArb.getString("EXPRESSIONBUILDER_SPEC_ERROR_MESSAGE");
            String titl =
                OLAPArb.getString("EXPRESSION_EDITOR_SPEC_ERROR_TITLE");
            errorDisplay.show(ueex, titl, msg, Ide.getMainWindow());
        }
        return builder;
    }

    /**
     * Initializes the SyntaxBuilderPanel and sets all the runtime properties
     * @param conn database connection
     * @param cubeBuildProcess the build process to edit, may be null
     * @return the initialized builder
     */
    public SyntaxBuilderPanel initialize(Connection conn, CubeBuildProcess cubeBuildProcess) {
        // Returns the existing panel without touching the new arguments once the flag is set.
        if (initialized) {
            return builder;
        }
        
        this.cubeBuildProcess = cubeBuildProcess;
        
        // With no build process, the metadata and connection steps are skipped and the panel is
        // initialized as is.
        if (cubeBuildProcess != null) {
        	
            props.setProperty("CUBE", cubeBuildProcess.getName());
            // `Properties` rejects null values, so the build process must already have its
            // analytic workspace set.
            props.setProperty("AW", cubeBuildProcess.getAnalyticWorkspace());
            props.setProperty("SCHEMA", cubeBuildProcess.getSchema().getName());
            
            Database db = new DatabaseImpl();
            db.setConnection(conn);
            oracle.olap.app.olapmetadata.Schema schema = new oracle.olap.app.olapmetadata.Schema(props.getProperty("SCHEMA"));

            OLAPMetadataReader metadataReader = new OLAPMetadataReader(db, schema);
            try {
                // A failed metadata load is only logged as a warning; setup continues with
                // whatever the reader holds.
                metadataReader.loadMetadata();
            } catch (Exception e) {
                Logger.getLogger(BuildProcBuilder.class.getName()).log(Level.WARNING, e.getLocalizedMessage(), e);
            }
            // The same connection and schema go to the spec parser, the syntax parser and the
            // helper factory so all of them resolve names against one schema.
            specParser.setConn(conn);
            parser.setSchema(schema);
            thf.setSchema(schema);
            thf.setDatabase(db);
        }
        builder.initialize();
        return builder;
    }
}
