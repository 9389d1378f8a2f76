package oracle.olap.util;

import java.sql.Connection;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.raptor.utils.Connections;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;

/**
 * Gathers the cubes of one analytic workspace from a schema so measure dependencies can be
 * resolved against them.
 */
public class CubeMeasureDependencyCheck {

    private AnalyticWorkspace aw;
    private SyntaxParser parser;

    /**
     * Sets up the Analytic Workspace and syntax parser, adds cubes from 'Schema' to 'aw' if they reside in the correct analytic workspace
     * @param con Target connection
     * @param schemaName Target schema
     * @param awName Target analytic workspace
     */
    public CubeMeasureDependencyCheck(Connection con, String schemaName, String awName) {
        String connName = Connections.getInstance().getConnectionName(con);
        Schema schema = null;
        Properties props = new Properties();

        // The parser receives the schema name through the SCHEMA property.
        props.setProperty("SCHEMA",schemaName);

        try {
            schema = OLAPMetadataCache.getUpdatedSchema(connName, schemaName);
        } catch (Exception ex) {
            throw new IllegalStateException("Unable to load schema " + schemaName, ex);
        }

        parser = new OLAPISyntaxParser(schema,props);

        //create AW instance
        aw = new AnalyticWorkspace(schema.getName(), awName);

        for (Cube cube: schema.getCubes()){
            // The workspace name is compared exactly, including case. Cubes of other workspaces
            // are left out.
            if (cube.getAWName().equals(awName)){
                aw.addCube(cube);
            }
        }
    }

    /**
     * Returns a list of dependencies for a given cube and measure
     * @param cubeName Target cube
     * @param measureName Target measure
     * @return List of Measures
     */
    public List<Measure> getMeasureDependencies(String cubeName, String measureName){
        // Dependencies are resolved only among the cubes added in the constructor, using the
        // parser built there.
        return CalcReferences.getDependencies(aw, cubeName, measureName, parser);
    }

}
