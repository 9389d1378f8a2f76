/*
 * Supplies a three-column tree table model (name, description, expression) over
 * MeasureSelectorNode trees read from OLAP metadata, using a JDBC connection and one schema name.
 * Either populate method reads metadata through OLAPMetadataReader into a fresh Schema object and
 * appends cube and measure nodes under the shared root. A tree table then reads the structure
 * through getChildren, getChild and getChildCount, and reads cell text through getValueAt.
 */
package oracle.olap.measure;

import java.sql.Connection;
import java.util.Iterator;

import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataReader;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.tree.model.AbstractTreeTableModel;
import oracle.olap.app.tree.model.TreeTableModel;

public class MeasureTreeTableModel extends AbstractTreeTableModel {

    private java.sql.Connection m_connection;
    private String m_schema;
    // to handle the populate model
    private MeasureSelectorNode rootNode = (MeasureSelectorNode) root;
    private static Resources resources = new OLAPResources();
    /**
     * Column headers are read from the resource bundle once per class. Their order must match the
     * getValueAt cases and cTypes.
     */
    protected static String[] m_columnNames = {resources.getString("MEASURE_MEASURE_NAME_COLUMN"), resources.getString("MEASURE_DESCRIPTION_COLUMN"), resources.getString("MEASURE_EXPRESSION_COLUMN")};
    /**
     * Column 0 is typed TreeTableModel so that column shows the tree. The other two columns hold
     * plain strings.
     */
    protected static final Class[] cTypes = {TreeTableModel.class, String.class, String.class};

    public MeasureTreeTableModel(java.sql.Connection conn, String schema) {
        // The root is a node named ROOT of type CUBE_FOLDER. Both populate methods hang their
        // nodes beneath it.
        super(new MeasureSelectorNode("ROOT", MeasureSelectorNode.CUBE_FOLDER));
        m_connection = conn;
        m_schema = schema;
    }

    /**
     * Requires a valid connection and a valid schema for which to read metadata
     *
     */
    public void populateTableDataModelAW(String awname) throws Exception {
        // Each call builds a new Database wrapper and a new metadata Schema for m_schema, then
        // loads only the named workspace into it.
        Database db = new DatabaseImpl();
        db.setConnection(m_connection);
        oracle.olap.app.olapmetadata.Schema sc = new oracle.olap.app.olapmetadata.Schema(m_schema);
        OLAPMetadataReader reader = new OLAPMetadataReader(db, sc);
        reader.loadAW(awname, false);
        // Each cube becomes a child of the root holding two folders, one for stored measures and
        // one for calculated ones. Every measure lands in exactly one of them, chosen by
        // isDerived. For a cube with stored measure A and derived measure B, the tree is ROOT,
        // then the cube, then the stored folder with A and the calculated folder with B.
        for (Iterator iterator = sc.findAW(awname).getCubes().iterator(); iterator.hasNext();) {
            Cube c = (Cube) iterator.next();
            MeasureSelectorNode cubeNode = rootNode.addMeasureNode(c.getName(), MeasureSelectorNode.CUBE);
            MeasureSelectorNode mnode = cubeNode.addMeasureNode(resources.getString("MEASURE_PICKER_MEASURES"), MeasureSelectorNode.MEASURE_FOLDER);
            MeasureSelectorNode dnode = cubeNode.addMeasureNode(resources.getString("MEASURE_PICKER_CALC_MEASURES"), MeasureSelectorNode.DERIVED_FOLDER);
            for (Iterator it = c.getMeasures().iterator(); it.hasNext();) {
                Measure m = (Measure) it.next();
                if (m.isDerived()) {
                    dnode.addMeasureNode(m);
                    dnode.addMeasure(m);
                } else {
                    mnode.addMeasureNode(m);
                    mnode.addMeasure(m);
                }
            }
        }
    }

    /**
     * Loads a single cube. Unlike the workspace variant, the two folders hang directly under the
     * root, with no cube level between them.
     */
    public void populateTableDataModelCube(String cubename) throws Exception {
        Database db = new DatabaseImpl();
        db.setConnection(m_connection);
        oracle.olap.app.olapmetadata.Schema sc = new oracle.olap.app.olapmetadata.Schema(m_schema);
        OLAPMetadataReader reader = new OLAPMetadataReader(db, sc);
        reader.loadCube(cubename);
        Cube c = sc.findCube(cubename);
        MeasureSelectorNode cnode = rootNode;
        MeasureSelectorNode mnode = cnode.addMeasureNode(resources.getString("MEASURE_PICKER_MEASURES"), MeasureSelectorNode.MEASURE_FOLDER);
        MeasureSelectorNode dnode = cnode.addMeasureNode(resources.getString("MEASURE_PICKER_CALC_MEASURES"), MeasureSelectorNode.DERIVED_FOLDER);
        for (Iterator it = c.getMeasures().iterator(); it.hasNext();) {
            Measure m = (Measure) it.next();
            if (m.isDerived()) {
                dnode.addMeasureNode(m);
                dnode.addMeasure(m);
            } else {
                mnode.addMeasureNode(m);
                mnode.addMeasure(m);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
        return m_columnNames.length;
    }

    /**
     * {@inheritDoc}
     */
    public String getColumnName(int column) {
        return m_columnNames[column];
    }

    /**
     * {@inheritDoc}
     */
    public Class getColumnClass(int column) {
        return cTypes[column];
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(Object o, int column) {
        // Column 0 gives the node name shown in the tree, and columns 1 and 2 give the description
        // and expression. Any other index yields null.
        MeasureSelectorNode n = (MeasureSelectorNode) o;
        switch (column) {
            case 0:
                return n.getName();
            case 1:
                return n.getDescription();
            case 2:
                return n.getExpression();
            default:
                return null;
        }
    }

    /**
     * Protected version of getChildren() that doesn't have to cast the parent
     * parameter.
     */
    protected Object[] getChildren(Object parent) {
        MeasureSelectorNode mainParent = (MeasureSelectorNode) parent;
        return mainParent.getChildren();
    }

    public Object getChild(Object parent, int i) {
        // Indexes the children array directly, so i must be below getChildCount for the same
        // parent.
        return getChildren(parent)[i];
    }

    public int getChildCount(Object parent) {
        Object[] children = getChildren(parent);
        // A node whose children array is null counts as a leaf with zero children.
        return (children == null) ? 0 : children.length;
    }
}
