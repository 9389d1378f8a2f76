/*
 * Creates and initializes a syntax builder panel for editing a cube measure's expression. It
 * passes the cube, workspace, schema, starting expression, context tag and connection name to
 * SyntaxBuilderLauncher as string properties.
 */
package oracle.olap.measureexpression;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.dbtools.raptor.utils.Connections;
import oracle.olap.cube.model.Cube;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;

public class MeasureExpressionBuilder {

    public static final String CONTEXT = "MEASURE_EXPRESSION|METADATA";

    /**
     * Creates a syntax builder panel to edit the measure metadata expression.
     */
    public static SyntaxBuilderPanel createBuilder(Cube cube, String defaultExpr, Connection connection) throws SQLException, IOException {
        Properties props = new Properties();
        props.setProperty("CUBE", cube.getName());
        props.setProperty("AW", cube.getAnalyticWorkspace());
        props.setProperty("SCHEMA", cube.getSchema().getName());
        props.setProperty("SHOW_LEAVES", Boolean.toString(false));
        // Properties rejects null values, so defaultExpr must not be null.
        props.setProperty("SYNTAX", defaultExpr);
        props.setProperty("CONTEXT", CONTEXT);
        props.setProperty("CONNECTION_NAME", Connections.getInstance().getConnectionName(connection));
        SyntaxBuilderPanel sbPanel = SyntaxBuilderLauncher.createPanelForCube(props, cube, connection);
        // The panel is initialized here, so callers receive it ready to show.
        sbPanel.initialize();
        return sbPanel;
    }
}
