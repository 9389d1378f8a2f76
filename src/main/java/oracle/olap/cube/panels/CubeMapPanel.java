package oracle.olap.cube.panels;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.db.validators.ValidationException;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPImagesArb;
import oracle.olap.app.db.Column;
import oracle.olap.app.db.DatabaseObject;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cube.model.CubePartition;
import oracle.olap.cubedimension.CubeDimensionBuilder;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.IdentifierElement;
import oracle.olap.ddl.Identifier;
import oracle.olap.map.panels.MapDefinition;
import oracle.olap.map.panels.MapPanel;
import oracle.olap.navigator.OLAPNavigatorResource;
import oracle.olap.syntax.CubeAggregationDimension;
import oracle.olap.syntax.SolveSyntax;
import oracle.olapi.syntax.SyntaxObject;
import oracle.olapi.syntax.ValueComparisonCondition;

public class CubeMapPanel extends MapPanel<Cube> {
    /**
     * Maps each dimension name to the bare hierarchy and level names offered for it. loadMappings
     * fills it and getMapObjectElements returns it, so it is null until loadMappings has run.
     */
    private Map<String, List<String>> mapObjectElements;

    /**
     * Maps a dimension name to the mapped-at level it held before clearMap wiped it. Only
     * dimensions that had a map expression get an entry. setDimensionExpression reads it so that
     * an earlier level choice survives when that level is still valid.
     */
    private Map<String, String> dimMapAt;

    /**
     * Holds one entry per mapped object in load order: first a "CUBE.MEASURE" string for each
     * measure, then a list of "DIM.X" target strings for each dimension. MapObjectCellEditor reads
     * it by row index and only offers a combo where the entry is a list.
     */
    private List mapElements;

    /**
     * Backs the join table. Column FACT_SOURCE_COLUMN holds a fact column expression and
     * DIMENSION_SOURCE_COLUMN holds a dimension column expression. The listener added in
     * getJoinMapComponent marks joins dirty and refreshes the preview query on every change.
     */
    private DefaultTableModel joinTableModel;

    private JTable joinTable;

    /**
     * Holds the aggregation function choices. Its selection is used in the preview query's measure
     * terms and is committed as the cube's aggregation method.
     */
    private DefaultComboBoxModel aggComboModel;

    /**
     * Working list of join pairs, stored as fact expression then dimension expression.
     * loadJoinTable is the only path that copies it into joinTableModel. Later table edits change
     * the model but not this list.
     */
    private List<MapSourceJoin> joins;

    // fact sources
    private LinkedHashSet<String> factSources;

    // dimension sources
    private LinkedHashSet<String> dimensionSources;

    /**
     * Container for the join label and table. It is hidden when sources are cleared, and hidden or
     * shown by sourceValueChanged depending on the source count. loadJoinTable can show it but
     * never hides it.
     */
    private JPanel joinPanel;

    /**
     * Dirty flags: commitPanel skips the superclass commit unless at least one is set. The join
     * table listener sets joinsChanged, sourceExpressionChange sets sourceChanged, and
     * filterUpdated sets filterChanged. initialisePanel clears only the first two after replaying
     * rows.
     */
    private boolean joinsChanged;
    private boolean sourceChanged;
    private boolean filterChanged;

    /**
     * Column indexes into joinTableModel, shared by the cell editors, the query preview and
     * setDimensionExpression.
     */
    private final int FACT_SOURCE_COLUMN = 0;
    private final int DIMENSION_SOURCE_COLUMN = 1;

    /**
     * Construct a Cube Map Panel
     */
    public CubeMapPanel() {
        // Insertion-ordered sets keep the first fact source first, which commitMap and
        // MapJoinCellEditor rely on. MapJoinCellEditor and setDimensionExpression also pair the
        // N-th dimension source with join row N by this order.
        this.factSources = new LinkedHashSet<String>();
        this.dimensionSources = new LinkedHashSet<String>();
        this.joins = new ArrayList<MapSourceJoin>();
    }

    /*
         * (methods inherit javadoc)
         * @see oracle.olap.map.panels.MapPanel#getMapObjectColumnNames()
         */
    @Override
    public String[] getMapObjectColumnNames() {
        // Relabels the map-object column at index 1 with a cube-specific header. This assumes the
        // superclass returns at least two names.
        String[] names = super.getMapObjectColumnNames();
        names[1] = OLAPArb.get("MAP_PANEL_TABLE_CUBE_MAP_OBJECT_COLUMN");
        return names;
    }

    /*
         * (methods inherit javadoc)
         * @see oracle.olap.map.panels.MapPanel#getUnmappableMessage()
         */
    @Override
    protected String getUnmappableMessage() throws Exception {
        // Builds the message from two kinds of cause: cube cause 1 (no measure) and dimension
        // causes 1 or 2 (surrogate problem). Each matching dimension overwrites dimMsg, so only
        // the last one found is named. Returns null when neither kind applies.
        OracleDatabaseImpl con = (OracleDatabaseImpl) getProvider();
        CubeDimensionBuilder builder = new CubeDimensionBuilder(con);

        int cause = this.getUpdatedObject().getNotMappableCause();
        String measureMsg = null;
        String dimMsg = null;
        if (cause == 1) {
            measureMsg = OLAPArb.format("MAP_CUBE_NO_MEASURE_ERR_MSG", this.getUpdatedObject().getName());
        }

        Object dimensionContext = this.getDataContext().get("dimensions");
        // The dimensions are resolved against the "dimensions" entry of the data context, the same
        // list the other lookups in this panel use.
        for (CubeDimension dim : this.getUpdatedObject().getDimensions(dimensionContext)) {
            // A dimension's details are built through the connection-backed builder before its
            // not-mappable cause is read, whenever it is not fully loaded yet.
            if (!dim.isFullyLoaded())
                builder.buildDetails(dim);
            int dimCause = dim.getNotMappableCause();
            if ((dimCause == 1)
                || (dimCause == 2)) {
                dimMsg = OLAPArb.format("MAP_DIM_SURROGATE_ERR_MSG", dim.getName());
            }
        }

        String message = null;
        // The header is created only when some detail message exists, so the two appends below
        // never concatenate onto null.
        if (measureMsg != null || dimMsg != null)
            message = OLAPArb.format("MAP_CUBE_ERR_MSG", this.getUpdatedObject().getName()) + "\n";

        if (measureMsg != null)
            message += measureMsg;

        if (dimMsg != null)
            message += dimMsg;
        return message;
    }

    /*
         * (methods inherit javadoc)
         * @see oracle.olap.map.panels.MapPanel#getMapObjectElements()
         */
    @Override
    public Map<String, List<String>> getMapObjectElements() {
        return this.mapObjectElements;
    }

    /*
         * (methods inherit javadoc)
         * @see oracle.olap.map.panels.MapPanel#filterUpdated()
         */
    @Override
    protected void filterUpdated() {
        // Only marks the filter dirty, so that commitPanel will not skip the commit. The preview
        // query is not rebuilt here.
        this.filterChanged = true;

    }

    @Override
    public void sourceValueChanged() throws SQLException {
        // Drops fact sources that are null, empty, or no longer match a listed source by schema
        // and name. For example, "S.SALES" stays only while some DatabaseObject has schema S and
        // name SALES. Then it keeps only joins whose two sides are both still referenced, and
        // rebuilds the join table from scratch.
        List sources = getSources();
        Iterator<String> it = this.factSources.iterator();
        // Removal goes through the iterator so that pruning the LinkedHashSet during the walk does
        // not throw ConcurrentModificationException.
        while (it.hasNext()) {
            String source = it.next();
            boolean remove = false;

            if (source == null || source.isEmpty()) {
                remove = true;
            } else {
                IdentifierElement elemSource = new IdentifierElement(source);
                boolean found = false;
                for (Object sourceObj : sources) {
                    DatabaseObject s = (DatabaseObject) sourceObj;
                    // Compares the first and second identifier parts with schema and name. The
                    // scan continues after a match, but the found flag stays set.
                    if (elemSource.getFirst().equals(s.getSchemaName()) &&
                        elemSource.getSecond().equals(s.getName()))
                        found = true;
                }
                remove = !found;
            }
            if (remove) {
                it.remove();
            }
        }
        // Show the join panel only when there are several sources.
        final boolean fMultiple = sources.size() > 1;
        this.joinPanel.setVisible(fMultiple);

        // The joins are copied out before the list is cleared, so the surviving ones can be
        // re-added in their original order.
        List joinList = new ArrayList();
        joinList.addAll(this.joins);
        this.joins.clear();
        for (Object obj : joinList) {
            MapSourceJoin join = (MapSourceJoin) obj;
            String factSource = join.getFactExpression();
            String dimSource = join.getDimensionExpression();
            if (isSourceReferenced(sources, factSource) && isSourceReferenced(sources, dimSource))
                this.joins.add(join);
        }
        // Passing true clears the table rows first, so the dropped joins disappear from the view
        // as well.
        loadJoinTable(true);
    }

    /*
    * (methods inherit javadoc)
    * 
    * @see
    * oracle.olap.map.panels.MapPanel#sourceExpressionChange(java.lang.String,
    * java.lang.String)
    */
    @Override
    public void sourceExpressionChange(String objectKey, String mapExpr) throws SQLException, DBException {
        // Any call marks the source dirty, but a null or empty expression changes nothing else.
        // Otherwise the steps are: drop joins whose dimension table is no longer used by any map
        // row, narrow dimensionSources to the tables of the remaining joins, then register the
        // edited row's table. A measure's table becomes a fact source with derived joins; any
        // other row's table becomes a dimension source.
        this.sourceChanged = true;
        if (mapExpr != null && !mapExpr.isEmpty()) {
            // The table part of the expression, plus its qualified form, which is the key used in
            // factSources and dimensionSources.
            String schemaTableString = extractSourceFromExpression(mapExpr);
            String qualifiedSchemaTable = getQualifiedSource(schemaTableString);
            List updatedJoins = new ArrayList();
            for (MapSourceJoin join : this.joins) {
                boolean keepJoin = false;
                String joinDimensionExpressionTable = join.getDimensionExpression();
                String joinDimensionSourceTable = extractSourceFromExpression(joinDimensionExpressionTable);
                String id = getQualifiedSource(joinDimensionSourceTable);
                // A join survives only if its dimension table, after qualification, equals the
                // table of at least one map row's expression in column 0.
                for (int i = 0; i < getMapTableModel().getRowCount(); i++) {
                    String mapExpression = (String) getMapTableModel().getValueAt(i, 0);
                    String mapDimensionExpressionTable = extractSourceFromExpression(mapExpression);
                    String mapDimensionSchemaTable = getQualifiedSource(mapDimensionExpressionTable);
                    if (id.equals(mapDimensionSchemaTable)) {
                        keepJoin = true;
                        break;
                    }
                }
                if (keepJoin) {
                    updatedJoins.add(join);
                }
            }
            this.joins.clear();
            this.joins.addAll(updatedJoins);

            // Keeps a dimension source only if some surviving join's dimension side uses it,
            // compared in qualified form.
            List updatedSources = new ArrayList();
            for (String dimSchemaTable : this.dimensionSources) {
                boolean keepSource = false;
                for (MapSourceJoin join : this.joins) {
                    String joinExpression = join.getDimensionExpression();
                    String joinDimensionSourceTable = extractSourceFromExpression(joinExpression);
                    String joinDimensionSchemaTable = getQualifiedSource(joinDimensionSourceTable);
                    if (dimSchemaTable.equals(joinDimensionSchemaTable)) {
                        keepSource = true;
                        break;
                    }
                }
                if (keepSource)
                    updatedSources.add(dimSchemaTable);
            }
            // The narrowing is applied only when at least one join remains. If every join was
            // dropped, the earlier dimension sources are kept unchanged.
            if (!joins.isEmpty()) {
                this.dimensionSources.clear();
                this.dimensionSources.addAll(updatedSources);
            }

            // If this is a measure then add a sourceTabel into the fact source
            if (isMeasure(objectKey) && mapExpr.length() > 0) {
                if (!this.factSources.contains(qualifiedSchemaTable)) {
                    this.factSources.add(qualifiedSchemaTable);
                    this.dimensionSources.remove(qualifiedSchemaTable);
                    // One join is added per dimension source. Its dimension side starts as the
                    // source's first column and is replaced by a column that exactly equals some
                    // dimension row's expression.
                    List<Column> factCols = this.getSourceColumns(qualifiedSchemaTable);
                    if (factCols.size() > 0) {
                        // The fact side is the fact table column whose name equals the chosen
                        // dimension column's name. For example, if a dimension row maps to the
                        // dimension source's PROD_ID and the fact table also has PROD_ID, the pair
                        // is (fact PROD_ID, dimension PROD_ID). factColumnID is declared outside
                        // the loop, so a source with no match keeps the previous source's value,
                        // or "" for the first one.
                        String validDimColumnID = "";
                        String factColumnID = "";
                        // find the join condition in this case how others and if dont find it  choose the first Column in
                        // the source.
                        if (this.dimensionSources.size() > 0) {
                            for (String dimSchemaTable : this.dimensionSources) {
                                // Default to the first column of this dimension source.
                                List<Column> columns = this.getSourceColumns(dimSchemaTable);
                                // Requires each dimension source to have at least one column,
                                // because columns.get(0) is read unconditionally.
                                validDimColumnID = new Identifier(dimSchemaTable, columns.get(0).getName()).toString();

                                // to ask if there are some Dimension fields mapped
                                for (int i = 0; i < getMapTableModel().getRowCount(); i++) {
                                    String mapObject = (String) getMapTableModel().getValueAt(i, 1);
                                    if (!isMeasure(mapObject)) {
                                        String mapExpression = (String) getMapTableModel().getValueAt(i, 0);
                                        String dimColumnID = "";
                                        for (int k = 0; k < columns.size(); k++) {
                                            Identifier mapDimension = new Identifier(dimSchemaTable);
                                            String[] components = mapDimension.getComponents();
                                            // When the source identifier has more than one
                                            // component, dimSchemaTable is rebound to the second
                                            // one. The rebinding lasts for the rest of this
                                            // iteration, including the fact column matching below.
                                            if (components.length > 1)
                                                dimSchemaTable = components[1];
                                            dimColumnID =
                                                    new Identifier(dimSchemaTable, columns.get(k).getName()).toString();
                                            if (dimColumnID.equals(mapExpression)) {
                                                validDimColumnID = dimColumnID;
                                                break;
                                            }
                                        }
                                    }
                                }

                                for (int k = 0; k < factCols.size(); k++) {
                                    String factColumn =
                                        new Identifier(dimSchemaTable, factCols.get(k).getName()).toString();
                                    if (factColumn.equals(validDimColumnID)) {
                                        factColumnID =
                                                new Identifier(schemaTableString, factCols.get(k).getName()).toString();
                                        break;
                                    }
                                }
                                this.joins.add(new MapSourceJoin(factColumnID, validDimColumnID));
                            }
                        }
                    }
                } else {
                    // SourteTable already added.
                }
            } else {
                // A non-measure row's table becomes a dimension source only if it is in neither
                // set. A join with an empty fact side is added only when a fact source exists,
                // leaving the fact column for the user to pick in the join table.
                if (!this.dimensionSources.contains(qualifiedSchemaTable) &&
                    !this.factSources.contains(qualifiedSchemaTable)) {
                    this.dimensionSources.add(qualifiedSchemaTable);
                    if (this.factSources.size() > 0) {
                        // Add a join with an empty fact column for this dimension source
                        this.joins.add(new MapSourceJoin("", mapExpr));
                        // Any join still lacking a dimension side is given the bare table string
                        // of this row.
                        for (MapSourceJoin castJoin : this.joins) {
                            if (castJoin.getDimensionExpression() == null)
                                castJoin.setDimensionExpression(schemaTableString);
                        }

                    }
                } else {
                    // SourteTable already added.
                }
            }
            // Appends without clearing; loadJoinTable skips pairs already shown, compared ignoring
            // case.
            loadJoinTable(false);
        }
    }

    /**
     * Treats a key as a measure only when it has exactly two identifier parts and the first part
     * equals the cube name. For cube SALES_CUBE, "SALES_CUBE.AMOUNT" is a measure, while "TIME"
     * and "TIME.MONTH" are not.
     */
    public boolean isMeasure(String key) {
        boolean bMeasure = false;
        IdentifierElement mapKey = new IdentifierElement(key);
        if (mapKey.getCount() == 2 && this.getUpdatedObject().getName().equals(mapKey.getFirst())) {
            bMeasure = true;
        }
        return bMeasure;
    }

    /*
     * (methods inherit javadoc)
     * 
     * @see
     * oracle.olap.map.panels.MapPanel#setMapTableProperties(javax.swing.JTable)
     */
    @Override
    public void setMapTableProperties(JTable mapTable) {
        // collapse column 2
        final int st_level = 2;
        // Column 2 is hidden by giving it zero width. Column 1 gets a combo editor that offers the
        // dimension's levels and hierarchies as map targets.
        setColumnWidth(st_level, 0);
        TableColumn columnOne = mapTable.getColumnModel().getColumn(1);
        columnOne.setCellEditor(new MapObjectCellEditor());
    }

    /*
     * (methods inherit javadoc)
     * 
     * @see oracle.olap.map.panels.MapPanel#initialisePanel()
     */
    @Override
    protected void initialisePanel() {
        super.initialisePanel();
        // Replays every map row through sourceExpressionChange so that the fact and dimension sets
        // and the joins match the rows the superclass loaded. A failing row is logged and the
        // remaining rows still run.
        DefaultTableModel mapTableModel = this.getMapTableModel();
        for (int i = 0; i < mapTableModel.getRowCount(); i++) {
            String mapObject = (String) mapTableModel.getValueAt(i, 1);
            String mapExpression = (String) this.getMapTableModel().getValueAt(i, 0);
            try {
                sourceExpressionChange(mapObject, mapExpression);
            } catch (Exception e) {
                // The log message is the exception's top stack frame, rendered as text.
                String methodName = e.getStackTrace()[0].toString();
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, methodName, e);
            }

        }
        // The flags are reset because the replay above is not a user change. filterChanged is left
        // as it was.
        this.joinsChanged = false;
        this.sourceChanged = false;
    }

    /*
     * (methods inherit javadoc)
     * 
     * @see oracle.olap.map.panels.MapPanel#getJoinMapComponent()
     */
    @Override
    public Component getJoinMapComponent() {
        JLabel joinLabel = new JLabel(OLAPArb.get("MAP_CUBE_JOIN_CLAUSE"));
        joinLabel.setName("joinLabel");

        // A new model is created on each call, so the listener and editors below are tied to the
        // most recently built table.
        this.joinTableModel = new DefaultTableModel();

        final String[] columnIds =
            new String[] { OLAPArb.get("MAP_CUBE_JOIN_FACT_TABLE_COLUMN"),
                           OLAPArb.get("MAP_CUBE_JOIN_DIMENSION_TABLE_COLUMN") };
        this.joinTableModel.setColumnIdentifiers(columnIds);
        // Every model change, including rows added by loadJoinTable and cells blanked by
        // clearSourcesNotReferenced, sets joinsChanged and pushes a fresh preview query.
        this.joinTableModel.addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                joinsChanged = true;
                String result = CubeMapPanel.this.getPseudoBuildQuery();
                setQuery(result);

            }
        });

        this.joinTable = new JTable(this.joinTableModel);
        this.joinTable.setName("joinTable");

        // Both columns use MapJoinCellEditor, which lists the columns of the first fact source or
        // of the dimension source at the row's position.
        TableColumn factSourceColumn = this.joinTable.getColumnModel().getColumn(FACT_SOURCE_COLUMN);
        factSourceColumn.setCellEditor(new MapJoinCellEditor());

        TableColumn dimSourceColumn = this.joinTable.getColumnModel().getColumn(DIMENSION_SOURCE_COLUMN);
        dimSourceColumn.setCellEditor(new MapJoinCellEditor());

        JScrollPane joinTableView = new JScrollPane(this.joinTable);
        joinTableView.setName("joinScrollPane");

        this.joinPanel = new JPanel();
        this.joinPanel.setName("joinPanel");
        this.joinPanel.setLayout(new GridBagLayout());

        int y = 0;
        // The label sits in row 0 with no stretch. The table sits in row 1 with weights 1.0 so
        // that it takes all extra space.
        this.joinPanel.add(joinLabel,
                           new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        y++;

        this.joinPanel.add(joinTableView,
                           new GridBagConstraints(0, y, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        return this.joinPanel;
    }

    /*
     * (methods inherit javadoc)
     * 
     * @see oracle.olap.map.panels.MapPanel#getFunctionComponent()
     */
    @Override
    public Component getFunctionComponent() {
        this.aggComboModel = new DefaultComboBoxModel();
        // DefaultComboBoxModel selects the first element added when nothing is selected, so SUM is
        // the default until loadMappings restores a stored method.
        this.aggComboModel.addElement("SUM");
        this.aggComboModel.addElement("MIN");
        this.aggComboModel.addElement("MAX");
        this.aggComboModel.addElement("AVG");

        JPanel functionPanel = new JPanel();
        functionPanel.setName("aggPanel");
        functionPanel.setLayout(new FlowLayout());
        functionPanel.add(new JLabel(OLAPArb.get("MAP_CUBE_AGGREGATION_LABEL")));
        JComboBox comboBox = new JComboBox(this.aggComboModel);
        comboBox.setName("aggComboBox");
        functionPanel.add(comboBox);

        return functionPanel;
    }

    /*
     * (methods inherit javadoc)
     * 
     * @see oracle.olap.map.panels.MapPanel#loadMappings(boolean)
     */
    @Override
    public MapDefinition loadMappings(boolean bSingleSource) throws SQLException, DBException {
        // Rebuilds all state from the cube: it clears the sets and the joins, then walks the
        // measures and then the dimensions. Measures go first so that their tables are already
        // fact sources when dimension tables are classified.
        this.factSources.clear();
        this.dimensionSources.clear();
        this.joins.clear();
        String cubeName = this.getUpdatedObject().getName();
        this.mapElements = new ArrayList();
        MapDefinition mapDef = new MapDefinition();
        this.mapObjectElements = new HashMap<String, List<String>>();

        StringBuffer measureDimensionNames = new StringBuffer();
        StringBuffer mapExpressions = new StringBuffer();
        StringBuffer groupByList = new StringBuffer();

        // Cube Measures
        CubeMeasure[] mappableMeasures = this.getUpdatedObject().getMeasures();

        String mapQueryName = this.getUpdatedObject().getMapQuery();
        // prevSources starts with the stored map query name and grows with the sources parsed from
        // each join condition. It is only passed back into parseSources.
        Set prevSources = new HashSet();
        Object dimensionList = this.getDataContext().get("dimensions");

        if (this.getUpdatedObject().getMapQuery() != null) {
            mapQueryName = this.getUpdatedObject().getMapQuery();
            prevSources.add(mapQueryName);
        }
        String mapAggregationMethod = this.getUpdatedObject().getAggregationMethod();
        // A stored aggregation method is restored into the combo; otherwise the current selection
        // stays.
        if (mapAggregationMethod != null)
            this.aggComboModel.setSelectedItem(mapAggregationMethod);
        if (mappableMeasures != null) {
            for (CubeMeasure m : mappableMeasures) {
                String measureName = m.getName();
                measureDimensionNames.append(measureName + ",");
                String mapExpr = m.getMapExpression();
                if (mapExpr != null)
                    mapExpressions.append(mapExpr + ",");
                String dimensionName = measureName;
                String mappingKey = dimensionName;
                // The object key is "CUBE.MEASURE", which is the shape isMeasure recognises.
                String dbObjectName = String.format("%s.%s", cubeName, measureName);
                String levelKey = "";
                this.mapElements.add(dbObjectName);
                mapDef.put(mappingKey, m, dbObjectName, mapExpr, levelKey, false);
                if (mapExpr != null) {
                    String table = extractSourceFromExpression(mapExpr);
                    String id = getQualifiedSource(table);
                    // Each mapped measure's qualified table becomes a fact source and is removed
                    // from dimensionSources.
                    this.factSources.add(id);
                    // to be sure if we need to remove this element from dimension possible came out from perivous Maps.
                    this.dimensionSources.remove(id);
                }
            }
        }

        CubeDimensionality[] mappableDimensions = this.getUpdatedObject().getDimensions();
        if (mappableDimensions != null) {
            for (CubeDimensionality dm : mappableDimensions) {
                // Resolves the dimension object by name from the data context list; d is
                // dereferenced at once, so a missing dimension throws.
                CubeDimension d = this.getUpdatedObject().findDimension(dimensionList, dm.getName());
                String dimName = d.getName();
                measureDimensionNames.append(dimName + ",");
                String mapExpr = dm.getMapExpression();
                // at least if we have map expression then we have to include this dimension is mapQuery
                if (mapExpr != null) {
                    mapExpressions.append(mapExpr + ",");
                    groupByList.append(mapExpr + ",");
                }
                String mapAtLevel = dm.getMappedDimension();
                // Picks the mapped level. With none stored, it is the leaf hierarchy level's name,
                // if any. Otherwise it is the last part of a two- or three-part stored identifier:
                // "TIME.MONTH" and "TIME.CALENDAR.MONTH" both give "MONTH", and any other part
                // count gives null.
                if (mapAtLevel == null) {
                    CubeDimensionHierarchyLevel leafHierarchyLevel = d.getLeafHierarchyLevel();
                    if (leafHierarchyLevel != null)
                        mapAtLevel = leafHierarchyLevel.getLevel().getName();
                } else {
                    IdentifierElement id = new IdentifierElement(mapAtLevel);
                    mapAtLevel = null;
                    if (id.getCount() == 2)
                        mapAtLevel = id.get(1);
                    if (id.getCount() == 3)
                        mapAtLevel = id.get(2);
                }
                String mappingKey = dimName;
                String dbObjectKey = dimName;
                // The key becomes "DIM.LEVEL" when a level is known; otherwise it is just the
                // dimension name.
                if (mapAtLevel != null) {
                   dbObjectKey = String.format("%s.%s", dbObjectKey, mapAtLevel );
                }

                mapDef.put(mappingKey, d, dbObjectKey, mapExpr, mapAtLevel, true);
                // extracts the schemaTable
                if (mapExpr != null && !mapExpr.isEmpty()) {
                    String schemaTableString = extractSourceFromExpression(mapExpr);
                    String qualifiedSchemaTable = getQualifiedSource(schemaTableString);
                    // isFactPlaceHolder marks a dimension whose own column sits in a fact source
                    // table. That decides which side of its join is treated as the fact side
                    // below.
                    boolean isFactPlaceHolder = false;
                    if (!this.factSources.contains(qualifiedSchemaTable))
                        this.dimensionSources.add(qualifiedSchemaTable);
                    else
                        isFactPlaceHolder = true;
                    // Only a single comparison such as "A.X = B.Y" becomes a join. Other condition
                    // shapes are parsed for sources but produce no join.
                    if (dm.getMapJoinCondition() != null && !dm.getMapJoinCondition().isEmpty()) {
                        String joinCondition = dm.getMapJoinCondition();
                        Set mapSource = parseSources(prevSources, joinCondition);
                        prevSources.addAll(mapSource);
                        SyntaxObject condition = SyntaxObject.fromSyntax(joinCondition, null);
                        if (condition instanceof ValueComparisonCondition) {
                            String mapCol1 = ((ValueComparisonCondition) condition).getLhsArgument().toSyntax();
                            String mapCol2 = ((ValueComparisonCondition) condition).getRhsArgument().toSyntax();
                            String orMapCol1 = processExpression2(mapCol1);
                            String orMapCol2 = processExpression2(mapCol2);
                            // strip the default schema prefix from both columns
                            String schema = getProvider().getDefaultSchema() + ".";
                            if (orMapCol1.startsWith(schema))
                                orMapCol1 = orMapCol1.substring(schema.length(), orMapCol1.length());
                            if (orMapCol2.startsWith(schema))
                                orMapCol2 = orMapCol2.substring(schema.length(), orMapCol2.length());
                            String sourceTable1 = extractSourceFromExpression(orMapCol1);
                            String sourceTable2 = extractSourceFromExpression(orMapCol2);
                            // Joins are stored as (fact side, dimension side). For a fact-table
                            // dimension, the side on its own table is the fact side and the other
                            // table is added as a dimension source. Otherwise the side on the
                            // dimension's table is the dimension side. If neither side's table
                            // equals schemaTableString, no join is added.
                            if (isFactPlaceHolder) {

                                if (sourceTable1.equals(schemaTableString)) {
                                    this.joins.add(new MapSourceJoin(orMapCol1, orMapCol2));
                                    if (!this.dimensionSources.contains(sourceTable2)) {
                                        String id2 = getQualifiedSource(sourceTable2);
                                        this.dimensionSources.add(id2);
                                    }
                                } else if (sourceTable2.equals(schemaTableString)) {
                                    this.joins.add(new MapSourceJoin(orMapCol2, orMapCol1));
                                    if (!this.dimensionSources.contains(sourceTable1)) {
                                        String id2 = getQualifiedSource(sourceTable1);
                                        this.dimensionSources.add(id2);
                                    }
                                }
                            } else {
                                if (sourceTable1.equals(schemaTableString)) {
                                    this.joins.add(new MapSourceJoin(orMapCol2, orMapCol1));
                                } else if (sourceTable2.equals(schemaTableString)) {
                                    this.joins.add(new MapSourceJoin(orMapCol1, orMapCol2));
                                }
                            }
                        }

                    }

                }

                List<String> subList = new ArrayList<String>();
                List<String> mapSubList = new ArrayList<String>();
                // mapSubList holds "DIM.NAME" targets for hierarchies whose getHierarchyValueType
                // is true, followed by all sorted levels. subList holds the same names without the
                // dimension prefix.
                CubeDimensionHierarchy[] hierarchies = d.getHierarchies();
                for (CubeDimensionHierarchy h : hierarchies) {
                    if (h.getHierarchyValueType()) {
                        subList.add(h.getName());
                        String item = String.format("%s.%s", dimName, h.getName());
                        mapSubList.add(item);
                    }
                }
                for (CubeDimensionLevel l : d.getSortedLevels()) {
                    subList.add(l.getName());
                    String item = String.format("%s.%s", dimName, l.getName());
                    mapSubList.add(item);
                }

                // the dimension itself is always offered as a map target
                boolean noLevels = mapSubList.size() == 0;
                boolean isAddUniqueKeys = true;
                if (noLevels || !d.isAddUniqueKeys())
                    isAddUniqueKeys = true;
                if (isAddUniqueKeys) {
                    mapSubList.add(dimName);
                }
                this.mapObjectElements.put(dimName, subList);

                // Each dimension adds one list entry to mapElements, right after the measure
                // strings, for MapObjectCellEditor to look up by row.
                this.mapElements.add(mapSubList);
            }
        }

        // drop duplicate joins, keeping their order
        LinkedHashSet listNoDuplicates = new LinkedHashSet(this.joins);
        this.joins.clear();
        this.joins.addAll(listNoDuplicates);
        // The deduplicated list replaces the table rows entirely.
        loadJoinTable(true);

        // Each buffer had a comma appended after every item, so one trailing comma is removed.
        if (measureDimensionNames.toString().endsWith(",")) {
            measureDimensionNames.deleteCharAt(measureDimensionNames.length() - 1);
        }
        if (mapExpressions.toString().endsWith(",")) {
            mapExpressions.deleteCharAt(mapExpressions.length() - 1);
        }
        if (groupByList.toString().endsWith(",")) {
            groupByList.deleteCharAt(groupByList.length() - 1);
        }
        StringBuffer sources = new StringBuffer();
        // The FROM list names fact sources first and dimension sources after, each passed through
        // extractSource and comma-separated.
        for (String factSchemaTable : this.factSources) {
            if (factSchemaTable != null) {
                sources.append(extractSource(factSchemaTable));
                sources.append(",");
            }
        }
        for (String dimSchemaTable : this.dimensionSources) {
            if (dimSchemaTable != null) {
                sources.append(extractSource(dimSchemaTable));
                sources.append(",");
            }
        }
        if (sources.length() > 0)
        sources.deleteCharAt(sources.length() - 1);

        String mapQuery = "";
        // The query text is composed only when the cube already had a stored map query; otherwise
        // it stays empty.
        if (mapQueryName != null) {
            mapQuery = String.format("select %s \n from %s \n group by %s", mapExpressions, sources, groupByList);
        }
        if (bSingleSource) {
            // The combined source list becomes the panel's source only in single-source mode.
            setSource(sources.toString());
        }
        setQuery(mapQuery.toString());
        String whereClause = this.getUpdatedObject().getMapWhereClause();
        // A stored where clause is restored into the filter; a null one leaves the current filter.
        if (whereClause != null)
            this.setFilter(whereClause);
        return mapDef;

    }

    /**
     * deleteFirst true replaces the table rows, and false appends to them. A join is skipped when
     * a row already has the same fact and dimension text ignoring case, so table cells must be
     * non-null strings.
     */
    private void loadJoinTable(boolean deleteFirst) {
        if (deleteFirst)
            this.joinTableModel.setRowCount(0);
        for (MapSourceJoin join : this.joins) {
            boolean duplicated = false;
            String factExpression = join.getFactExpression();
            String mapDimExpression = join.getDimensionExpression();
            for (int i = 0; i < this.joinTableModel.getRowCount(); i++) {
                String si = (String) this.joinTableModel.getValueAt(i, FACT_SOURCE_COLUMN);
                String di = (String) this.joinTableModel.getValueAt(i, DIMENSION_SOURCE_COLUMN);
                if (si.equalsIgnoreCase(factExpression) && di.equalsIgnoreCase(mapDimExpression)) {
                    duplicated = true;
                }
            }
            if (!duplicated) {
                this.joinTableModel.addRow(new Object[] { factExpression, mapDimExpression });
            }
        }
        // The panel is shown when any join exists but is never hidden here. Hiding happens in
        // sourceValueChanged and clearMapView.
        final boolean fVisible = this.joins.size() > 0;
        if (!this.joinPanel.isVisible()) {
            if (fVisible)
            this.joinPanel.setVisible(fVisible);
        }
        
    }


    /*
     * (methods inherit javadoc)
     * 
     * @see oracle.olap.map.panels.MapPanel#processColumn(java.lang.String,
     * java.lang.String)
     */
    @Override
    public String processColumn(String source, String column) {
        // Returns the column unchanged; the measure lookup result is not used.
        this.getUpdatedObject().findMeasure(source);
        return column;
    }

    /*
         * (methods inherit
         * javadoc)
         * 
         * @see
         * oracle.olap.map.panels.MapPanel#clearSourcesNotReferenced(java.util.List
         * )
         */
    @Override
    public void clearSourcesNotReferenced(List<DatabaseObject> sources) throws SQLException {
        // After the superclass work, it blanks each join cell whose expression is not referenced
        // by the remaining sources, and removes a row only when both of its cells were blanked.
        // joins itself is not touched.
        super.clearSourcesNotReferenced(sources);
        // delete not only dimensions. There could be some invalid fact sources
        for (int i = 0; i < this.joinTableModel.getRowCount(); i++) {
            // dirty joins out of where clause
            boolean cleanFact = false;
            String dirtySourceDegenerate = "";
            String mapExpression = (String) this.joinTableModel.getValueAt(i, FACT_SOURCE_COLUMN);
            if (!isSourceReferenced(sources, mapExpression)) {
                this.joinTableModel.setValueAt(dirtySourceDegenerate, i, FACT_SOURCE_COLUMN);
                cleanFact = true;
            }
            boolean cleanDimension = false;
            String dirtyDimensionDegenerate = "";
            mapExpression = (String) this.joinTableModel.getValueAt(i, DIMENSION_SOURCE_COLUMN);
            if (!isSourceReferenced(sources, mapExpression)) {
                this.joinTableModel.setValueAt(dirtyDimensionDegenerate, i, DIMENSION_SOURCE_COLUMN);
                cleanDimension = true;
            }
            if (cleanFact && cleanDimension) {
                this.joinTableModel.removeRow(i);
                // Stepping back after removeRow keeps the loop on the row that moved into this
                // index.
                i--;
            }

        }
    }

    /*
     * (methods inherit javadoc)
     * 
     * @see oracle.olap.map.panels.MapPanel#getPseudoBuildQuery()
     */
    @Override
    public String getPseudoBuildQuery() {
        // dimension part.
        StringBuffer dimensionQuery = new StringBuffer();
        // measure part
        StringBuffer measureQuery = new StringBuffer();
        // Assembles the preview SQL text: dimension expressions with "-- Into" notes and
        // aggregated measures in the select list, then the panel source, then joins and filter in
        // the where clause, then a group-by over the dimension expressions. Each part is headed by
        // a comment saying whether all, none or some of its objects are mapped.
        StringBuffer groupByQuery = new StringBuffer("\ngroup by ");
        // get the map TableModel
        DefaultTableModel model = this.getMapTableModel();
        StringBuffer notMappedMeasuresString = new StringBuffer();
        boolean notMappedMeasure = true;
        StringBuffer notMappedDimensionString = new StringBuffer();
        boolean notMappedDimension = true;
        Object dimensionList = this.getDataContext().get("dimensions");


        for (int i = 0; i < model.getRowCount(); i++) {

            String mapExpression = (String) model.getValueAt(i, 0);
            String mapObject = (String) model.getValueAt(i, 1);
            IdentifierElement id = new IdentifierElement(mapObject);

            String mappedObjectName = null;
            // The bare object name exists only for two-part keys. It is used in the list of
            // unmapped measures.
            if (id.getCount() == 2) {
                mappedObjectName = id.getSecond();
            }
            if (isMeasure(mapObject)) {
                if (mapExpression != null && !mapExpression.isEmpty()) {
                    String aggregation = (String) this.aggComboModel.getSelectedItem();
                    // For example, aggregation SUM, expression SALES.AMT and key SALES_CUBE.AMOUNT
                    // give "  SUM(SALES.AMT) as AMOUNT,\n ".
                    measureQuery.append(String.format("  %s(%s) as %s,\n ", aggregation, mapExpression, id.getSecond()));
                    notMappedMeasure = false;
                } else {
                    notMappedMeasuresString.append(mappedObjectName + ",");

                }
            } else {
                // The dimensionality is found by the key's first part, then the dimension object
                // by that dimensionality's name.
                CubeDimensionality dm = this.getUpdatedObject().findDimensionality(id.getFirst());
                CubeDimension dimension = this.getUpdatedObject().findDimension(dimensionList, dm.getName());
                if (dm != null) {
                    if (mapExpression != null && !mapExpression.isEmpty()) {
                        dimensionQuery.append(String.format("  %s, -- Into %s\n", mapExpression, mapObject));
                        groupByQuery.append(mapExpression + ", ");
                        notMappedDimension = false;
                    } else {
                        notMappedDimensionString.append(dimension.getName() + ",");
                    }
                }
            }
        }

        // The header is "all mapped" when no dimension row lacks an expression, which includes
        // having no dimension rows at all. It is "none mapped" when rows exist but none is mapped.
        // Otherwise the unmapped names are listed.
        if (notMappedDimensionString.length() == 0)
            dimensionQuery.insert(0, String.format(" --- %s \n", OLAPArb.get("MAP_CUBE_ALL_DIMS_MAPPED_MSG")));
        else if (notMappedDimension) {
            dimensionQuery.insert(0, String.format(" --- %s \n", OLAPArb.get("MAP_CUBE_NO_DIMS_MAPPED_MSG")));
        } else {
            // drop the trailing comma
            notMappedDimensionString.deleteCharAt(notMappedDimensionString.length() - 1);
            dimensionQuery.insert(0,
                                  String.format(" --- %s\n",
                                                OLAPArb.format("MAP_CUBE_SOME_DIMS_UNMAPPED_MSG",
                                                               notMappedDimensionString)));
        }

        // Measures get the same three-way header, using notMappedMeasure and the unmapped measure
        // names.
        if (notMappedMeasuresString.length() == 0)
            measureQuery.insert(0, String.format(" --- %s \n", OLAPArb.get("MAP_CUBE_ALL_MEASURES_MAPPED_MSG")));
        else if (notMappedMeasure)
            measureQuery.insert(0, String.format(" --- %s \n", OLAPArb.get("MAP_CUBE_NO_MEASURES_MAPPED_MSG")));
        else {
            // drop the trailing comma
            notMappedMeasuresString.deleteCharAt(notMappedMeasuresString.length() - 1);
            measureQuery.insert(0,
                                String.format(" --- %s\n",
                                              OLAPArb.format("MAP_CUBE_SOME_MEASURES_UNMAPPED_MSG",
                                                             notMappedMeasuresString)));
        }
        StringBuffer selectExpression = new StringBuffer(String.format("%s %s", dimensionQuery, measureQuery));
        StringBuffer whereCondition = new StringBuffer();
        String additionalFilter = "";
        // additional filter condition
        for (int i = 0; i < this.joinTableModel.getRowCount(); i++) {
            String factTableColumn = (String) this.joinTableModel.getValueAt(i, FACT_SOURCE_COLUMN);
            String dimensionTableColumn = (String) this.joinTableModel.getValueAt(i, DIMENSION_SOURCE_COLUMN);
            if (factTableColumn.isEmpty() || dimensionTableColumn.isEmpty())
                whereCondition.insert(0, " -- Join Condition is required\n");
            else
                whereCondition.append(String.format("%s = %s\n and ", factTableColumn, dimensionTableColumn));
        }
        String filter = getFilter();
        if (filter.trim().length() > 0)
            additionalFilter = String.format("\nwhere %s", filter);
        // Two complete joins give "A.X = B.X\n and C.Y = D.Y\n and ". delete(len-5, len-1) removes
        // the final " and" and leaves "C.Y = D.Y\n ", which is then combined with the filter using
        // "and" when a filter exists.
        if (whereCondition.toString().endsWith("\n and ")) {
            whereCondition.delete(whereCondition.length() - 5, whereCondition.length() - 1);
            if (filter.trim().length() > 0)
                additionalFilter = String.format("\nwhere %s and %s", whereCondition, filter);
            else
                additionalFilter = String.format("\nwhere %s", whereCondition);
        } else if (whereCondition.length() > 0)
            additionalFilter = String.format("\nwhere %s%s", whereCondition, filter);

        // Trims a trailing space, newline and comma, in that order and each at most once. A
        // measure part ending ",\n " therefore loses all three. The buffers are never empty here
        // because headers were inserted and groupByQuery starts non-empty.
        if (selectExpression.charAt(selectExpression.length() - 1) == ' ')
            selectExpression.deleteCharAt(selectExpression.length() - 1);
        if (selectExpression.charAt(selectExpression.length() - 1) == '\n')
            selectExpression.deleteCharAt(selectExpression.length() - 1);
        if (selectExpression.charAt(selectExpression.length() - 1) == ',')
            selectExpression.deleteCharAt(selectExpression.length() - 1);

        if (groupByQuery.charAt(groupByQuery.length() - 1) == ' ')
            groupByQuery.deleteCharAt(groupByQuery.length() - 1);
        if (groupByQuery.charAt(groupByQuery.length() - 1) == '\n')
            groupByQuery.deleteCharAt(groupByQuery.length() - 1);
        if (groupByQuery.charAt(groupByQuery.length() - 1) == ',')
            groupByQuery.deleteCharAt(groupByQuery.length() - 1);
        String source = getSource();
        String query = "";
        // With no dimension mapped the preview is the empty string, even when measures are mapped.
        if (!notMappedDimension) {
            final String queryMsgKey = "CUBE_MAP_QUERY_MSG"; // translatable query message
            String msgDescription =
                    OLAPArb.format(queryMsgKey, this.getUpdatedObject().getName());
            query =
                    String.format("-- %s\n\nselect\n %s \nfrom %s %s %s", msgDescription, selectExpression.toString(),
                                  source, additionalFilter, groupByQuery);
        }
        return query;
    }

    /*
     * (methods inherit javadoc)
     * 
     * @see oracle.olap.map.panels.MapPanel#clearMapView()
     */
    @Override
    protected void clearMapView() {
        super.clearMapView();
        // Resets the join table, the join list and both source sets, and hides the join panel.
        this.joinTableModel.setRowCount(0);
        this.joins.clear();
        this.factSources.clear();
        this.dimensionSources.clear();
        this.joinPanel.setVisible(false);
    }

    /*
     * (methods inherit javadoc)
     * 
     * @see oracle.olap.map.panels.MapPanel#clearMap()
     */
    @Override
    protected void clearMap() {
        // Records the previous mapped level of each dimension that has an expression into
        // dimMapAt, then wipes the mapped level on every dimension and every measure expression.
        // Existing dimension expressions and join conditions become "" rather than null. This must
        // run before setDimensionExpression, which reads dimMapAt.
        this.dimMapAt = new HashMap<String, String>();
        for (CubeDimensionality dm : this.getUpdatedObject().getDimensions()) {
            String dimensionName = dm.getName();
            String mappedAtLevel = dm.getMappedDimension();
            if (dm.getMapExpression() != null)
                this.dimMapAt.put(dimensionName, mappedAtLevel);
            dm.setMappedDimension(null);
            if (dm.getMapExpression() != null)
                dm.setMapExpression("");
            if (dm.getMapJoinCondition() != null)
                dm.setMapJoinCondition("");

        }
        CubeMeasure[] measures = this.getUpdatedObject().getMeasures();
        for (CubeMeasure m : measures) {
            m.setMapExpression(null);
        }
    }

    /*
     * (methods inherit javadoc)
     * 
     * @see oracle.olap.map.panels.MapPanel#commitMapTableEdits()
     */
    @Override
    protected void commitMapTableEdits() {
        super.commitMapTableEdits();
        commitJoinTableEdits();
    }

    private void commitJoinTableEdits() {
        // An active cell edit is stopped so that its value reaches joinTableModel before the model
        // is read.
        if (this.joinTable.isEditing()) {
            int row = this.joinTable.getEditingRow();
            int column = this.joinTable.getEditingColumn();
            this.joinTable.getCellEditor(row, column).stopCellEditing();
        }
    }

    /**
     * Resolves a row key to a model object. "CUBE.MEASURE" gives a measure; "DIM.LEVEL" gives the
     * level if found, else the dimension; "DIM" gives the dimension; the cube name alone gives
     * null. The dimensionality found by the first part is dereferenced, so an unknown name throws.
     */
    private DBObject getMapObject(int row) {
        String cubeName = this.getUpdatedObject().getName();
        String mapObject = (String) this.getMapTableModel().getValueAt(row, 1);
        IdentifierElement mapObjectName = new IdentifierElement(mapObject);
        if (mapObjectName.getCount() > 0) {

            if (mapObjectName.getFirst().equals(cubeName)) {
                if (mapObjectName.getCount() > 1) {
                    final String measureOrLevel = mapObjectName.getSecond();
                    CubeMeasure measure = this.getUpdatedObject().findMeasure(measureOrLevel);
                    return measure;
                }
            } else {
                Object dimensionList = this.getDataContext().get("dimensions");

                CubeDimensionality dm = this.getUpdatedObject().findDimensionality(mapObjectName.getFirst());
                CubeDimension dimension = this.getUpdatedObject().findDimension(dimensionList, dm.getName());
                if (mapObjectName.getCount() > 1) {
                    CubeDimensionLevel level = dimension.findLevel(mapObjectName.getSecond());
                    if (level != null)
                        return level;
                }
                if (dimension != null)
                    return dimension;
            }
        }
        return null;
    }

    /*
     * (methods inherit javadoc)
     * 
     * @see oracle.olap.map.panels.MapPanel#commitEdits()
     */
    @Override
    protected void commitEdits() {
        super.commitEdits();
        commitJoinTableEdits();
    }

    /*
         * (methods inherit
         * javadoc)
         * 
         * @see
         * oracle.olap.map.panels.MapPanel#commitPanel()
         */
    @Override
    protected void commitPanel() throws TraversalException {
        // need to first check but if nothing is changed then just ignore the operation.
        final String aggMethod = (String) this.aggComboModel.getSelectedItem();
        // The aggregation method is written before the dirty check, so it is stored even when the
        // rest of the commit is skipped.
        this.getUpdatedObject().setAggregationMethod(aggMethod);
        commitEdits();
        commitJoinTableEdits();
        // With no join, source or filter change since initialisation, the superclass commit is not
        // run.
        if (!this.joinsChanged && !this.sourceChanged && !this.filterChanged) {
            return;
        }
        super.commitPanel();
    }

    /*
         * (methods inherit
         * javadoc)
         * 
         * @see oracle.olap.map.panels.MapPanel#commitMap()
         */
    @Override
    protected void commitMap() throws SQLException, DBException {
        // Clears the map query, the aggregation method and all dimension expressions, then derives
        // them again from the map rows. Rows with a null expression are skipped. A dimension row's
        // level is the key's second part, or the dimension name for one-part keys.
        this.getUpdatedObject().setMapQuery(null);
        this.getUpdatedObject().setAggregationMethod(null);
        CubeDimensionality[] dm = this.getUpdatedObject().getDimensions();
        for (CubeDimensionality d : dm) {
            d.setMapExpression(null);
        }
        final String aggMethod = (String) this.aggComboModel.getSelectedItem();
        // Cube Measure
        String cubeName = this.getUpdatedObject().getName();
        String filter = getFilter();
        boolean isMeasureMapped = false;
        for (int i = 0; i < this.getMapTableModel().getRowCount(); i++) {
            String mapObject = (String) this.getMapTableModel().getValueAt(i, 1);
            String mapExpr = (String) this.getMapTableModel().getValueAt(i, 0);
            if (mapExpr == null) {
            } else {
                IdentifierElement mapObjectName = new IdentifierElement(mapObject);
                if (mapObjectName.getCount() > 0) {
                    if (mapObjectName.getFirst().equals(cubeName)) {
                        if (mapObjectName.getCount() > 1) {
                            final String measureOrLevel = mapObjectName.getSecond();
                            CubeMeasure measure = this.getUpdatedObject().findMeasure(measureOrLevel);
                            if (measure != null) {
                                setMeasureExpression(measure, mapExpr);
                                isMeasureMapped = true;
                            }
                        }
                    } else {
                        CubeDimensionality dim =
                            this.getUpdatedObject().findDimensionality(mapObjectName.getFirst());
                        if (dim != null) {
                            String lastLevelName = mapObjectName.getFirst();
                            if (mapObjectName.getCount() > 1)
                                lastLevelName = mapObjectName.getSecond();
                            setDimensionExpression(dim, mapExpr, lastLevelName);

                        }
                    }
                }
            }
        }
        // When a fact source exists, the map query becomes the second identifier part of the first
        // fact source with quotes stripped, e.g. "S"."SALES" gives SALES. This replaces any map
        // query set by setMeasureExpression. The where clause and aggregation method are set only
        // in this branch.
        if (!this.factSources.isEmpty()) {
            String dirtyMapQuery = this.factSources.iterator().next();
            dirtyMapQuery = Identifier.stripQuotes(dirtyMapQuery);
            IdentifierElement tableElement = new IdentifierElement(dirtyMapQuery);

            this.getUpdatedObject().setMapQuery(tableElement.getSecond());

            if (filter != null && !filter.isEmpty())
                this.getUpdatedObject().setMapWhereClause(filter);
            else
                this.getUpdatedObject().setMapWhereClause(null);

            if (isMeasureMapped) {
                this.getUpdatedObject().setAggregationMethod(aggMethod);
            } else {
                // When no measure row was mapped, the original cube's aggregation method is kept
                // instead of the combo selection.
                this.getUpdatedObject().setAggregationMethod(((Cube) this.getOriginalObject()).getAggregationMethod());
            }
        }

    }

    private void setMeasureExpression(CubeMeasure measure, String mapExpr) throws DBException, SQLException {
        // The map query derived from the expression is stored on the cube. When it is empty, the
        // upper-cased panel source is used only for building the expression.
        String mapQuery = getMapQueryExpression(mapExpr);
        this.getUpdatedObject().setMapQuery(mapQuery);
        if (mapQuery == null || mapQuery.isEmpty())
            mapQuery = getSource().toUpperCase();
        String tableNameExpression = getExpression(mapQuery, mapExpr);
        String expression = measure.getMapExpression();
        // The measure is updated when it already had an expression or the new one is non-empty. A
        // measure with a null expression stays null when the result is empty.
        if (expression != null || (expression == null && !tableNameExpression.isEmpty()))
            measure.setMapExpression(tableNameExpression);
    }

    /*
     * (methods inherit javadoc)
     * 
     * @see oracle.olap.map.panels.MapPanel#validateObject()
     */
    @Override
    protected void validateObject() throws TraversalException {
        // For every dimensionality whose mapped dimension equals a partition's dimension, it
        // parses the consistent solve spec and requires an aggregation entry with that name and a
        // from-level. Otherwise a validation error is reported. The superclass validation runs
        // both before and after.
        super.validateObject();

        CubePartition[] ps = this.getUpdatedObject().getPartitions();
        for (CubePartition p : ps) {
            String partitionDim = p.getPartitionDimension();
            CubeDimensionality[] dm = this.getUpdatedObject().getDimensions();
            for (CubeDimensionality d : dm) {
                // For each partition dimension, the cube's consistent solve spec must aggregate
                // that dimension from some level. Otherwise a validation error is raised. An
                // unmapped dimension has no mapped dimension.
                if (partitionDim.equals(d.getMappedDimension())) {
                    String solveSpec = this.getUpdatedObject().getConsistentSolveSpec();
                    Object dimensionList = this.getDataContext().get("dimensions");

                    List aggDimensions =
                        SolveSyntax.getInstance().fromSyntax(this.getUpdatedObject(),
                                                             this.getUpdatedObject().getDimensionMap(dimensionList),
                                                             getProvider(), solveSpec);
                    boolean isPartitionHierarchyMapped = false;
                    Iterator<CubeAggregationDimension> aggDimIter = aggDimensions.iterator();
                    while (aggDimIter.hasNext()) {
                        CubeAggregationDimension aggDimension = aggDimIter.next();
                        if (partitionDim.equals(aggDimension.getName())) {
                            if (aggDimension.getAggregationFromLevel() != null) {
                                isPartitionHierarchyMapped = true;
                                break;
                            }
                        }
                    }
                    if (!isPartitionHierarchyMapped)
                        processValidationException(new ValidationException(this.getUpdatedObject(),
                                                                           OLAPArb.format("CUBE_MAP_SUMMARY_MAP_MSG",
                                                                                          partitionDim)));
                }

            }
        }
        super.validateObject();
    }

    /**
     * Sets the dimension's mapped level first, then its map expression, then its join condition
     * from the join table.
     */
    private void setDimensionExpression(CubeDimensionality dim, String mapExpr,
                                        String level) throws DBException, SQLException {

        Object dimensionList = this.getDataContext().get("dimensions");
        CubeDimension dimension = this.getUpdatedObject().findDimension(dimensionList, dim);
        String dimensionName = dimension.getName();
        List validLevels = new ArrayList(); // full level names: with and without the hierarchy name
        String firstMappedHierarchyLevel = null;
        String previous_mapAtLevel = "";
        if (level != null) {
           CubeDimensionHierarchy defaultHierarchy = null;
            String mapAtLevel = level;
            // In each hierarchy, the first level whose name equals level, or whose
            // "cubeDimension.level" form equals it, adds both "DIM.HIER.LEVEL" and "DIM.LEVEL" to
            // validLevels. A match in the default hierarchy sets firstMappedHierarchyLevel.
            if (dimension.getLevels().length > 0 || dimension.getHierarchies().length > 0) {
                for (CubeDimensionHierarchy h : dimension.getHierarchies()) {
                    if (h.isHierarchyDefault())
                        defaultHierarchy = h;
                    for (CubeDimensionHierarchyLevel l : h.getHierarchyLevels()) {
                        // dimension.level
                        boolean queryTypeTableBasedFullLevel =
                            String.format("%s.%s", l.getCubeDimension().getName(), l.getLevelName()).equals(level);
                        // level only
                        boolean queryTableBasedNoHierarchyLevel = l.getLevelName().equals(level);
                        if (queryTypeTableBasedFullLevel || queryTableBasedNoHierarchyLevel) {
                            String firstLevel =
                                String.format("%s.%s.%s", dimension.getName(), h.getName(), l.getLevel().getName());
                            String secondLevel = String.format("%s.%s", dimension.getName(), l.getLevel().getName());
                            validLevels.add(firstLevel);
                            validLevels.add(secondLevel);
                            if (h.isHierarchyDefault())
                                firstMappedHierarchyLevel = firstLevel;
                            break;
                        }
                    }
                }

            }
            // Without a default hierarchy, the first match is used. For example, hierarchies CAL
            // and FIS that both hold MONTH give "TIME.CAL.MONTH".
            if (defaultHierarchy == null && dimension.getHierarchies().length > 0 && validLevels.size() > 0) {
                firstMappedHierarchyLevel = (String) validLevels.get(0);
            }
            
            // First we are pointed to the column and we have to be pointed to the default hierarchy
            previous_mapAtLevel = this.dimMapAt.get(dimension.getName());
            if (previous_mapAtLevel == null && firstMappedHierarchyLevel != null) {
                mapAtLevel = firstMappedHierarchyLevel;
            }
            // Order of choice: the previous level from dimMapAt if it is among validLevels, else
            // firstMappedHierarchyLevel, else the raw level argument.
            boolean foundMapAtLevel = false;
            if (previous_mapAtLevel != null) {
                for (Object str : validLevels) {
                    if (((String) str).equals(previous_mapAtLevel)) {
                        foundMapAtLevel = true;
                        break;
                    }
                }
            }
            if (!foundMapAtLevel) {
                if (firstMappedHierarchyLevel != null)
                    dim.setMappedDimension(firstMappedHierarchyLevel);
                else
                    dim.setMappedDimension(mapAtLevel);
            } else {
                dim.setMappedDimension(previous_mapAtLevel);
            }
        } else {
            // A null level clears the mapped level; commitMap always passes a non-null one.
            dim.setMappedDimension(null);
        }

        String mapQuery = getMapQueryExpression(mapExpr);
        if (mapQuery == null || mapQuery.isEmpty())
            mapQuery = getSource().toUpperCase();
        String columnNameExpression = getExpression(mapQuery, mapExpr);
        dim.setMapExpression(columnNameExpression);
        // Each join row may set the join condition "F = D", and a later row overwrites an earlier
        // one. A row whose dimension side equals the new expression sets it when its fact side is
        // non-empty.
        if (columnNameExpression != null) {
            String joinedTable = "";
            IdentifierElement dimensionColumn = new IdentifierElement(columnNameExpression);
            for (int i = 0; i < this.joinTableModel.getRowCount(); i++) {
                String leftHandString = (String) this.joinTableModel.getValueAt(i, FACT_SOURCE_COLUMN);
                String rightHandString = (String) this.joinTableModel.getValueAt(i, DIMENSION_SOURCE_COLUMN);

                // For other rows, the dimension source at the same position as the row is checked.
                // The condition is set when that source has a column named like the expression's
                // second part and the fact side is non-empty.
                if (!rightHandString.equals(columnNameExpression)) {
                    int e = 0;
                    for (String m : this.dimensionSources) {
                        if (e == i) {
                            joinedTable = m;
                            break;
                        }
                        e++;
                    }
                    List<Column> dcs = getSourceColumns(joinedTable);
                    for (Column dc : dcs) {
                        if (dc.getName().equals(dimensionColumn.getSecond()) && (leftHandString != null &&
                                                                                 !leftHandString.isEmpty()))
                            dim.setMapJoinCondition(String.format("%s = %s", leftHandString, rightHandString));
                    }

                }
                else {
                    if (leftHandString != null && !leftHandString.isEmpty())
                        dim.setMapJoinCondition(String.format("%s = %s", leftHandString, rightHandString));
                }


            }
        }
    }

    @Override
    protected boolean isColumnEditable(int column) {
        // Column 1 is always editable and column 2 never is; other columns follow the superclass.
        boolean editable = super.isColumnEditable(column);
        if (column == 1)
            editable = true;
        if (column == 2)
            editable = false;
        return editable;
    }

    @Override
    public Icon getMapObjectIcon(int row) {
        // The icon is chosen by the type of the object getMapObject resolves for the row; null
        // otherwise.
        DBObject obj = getMapObject(row);
        if (obj != null && obj instanceof CubeDimension) {
            return OLAPImagesArb.getIcon("DIMENSION_ICON");
        } else if (obj instanceof CubeDimensionHierarchy) {
            return OLAPImagesArb.getIcon("HIERARCHY_ICON");
        } else if (obj instanceof CubeDimensionLevel) {
            return OLAPImagesArb.getIcon("LEVEL_ICON");
        } else if (obj instanceof CubeMeasure) {
            return OLAPNavigatorResource.getIcon("OLAPMEASURE_ICON");
        }
        return null;
    }

    /**
     * Level-target editor for map column 1. The combo starts with a default-level entry but is
     * refilled on each edit from mapElements at the row.
     */
    class MapObjectCellEditor extends AbstractCellEditor implements TableCellEditor {
        // To handle for mappings at differrent levels.
        private JComboBox mapObjectComboBox;

        public MapObjectCellEditor() {
            super();
            this.mapObjectComboBox = new JComboBox();
            this.mapObjectComboBox.setName("mapObjectComboBox");
            this.mapObjectComboBox.addItem(OLAPArb.get("AGGREGATE.FROM.LEVEL.DEFAULT"));
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                     int column) {

            DefaultTableModel model = (DefaultTableModel) table.getModel();
            String mapObject = (String) model.getValueAt(row, 1);
            String mapExpression = (String) model.getValueAt(row, column);
            Object elementList = CubeMapPanel.this.mapElements.get(row);

            // Measure rows hold a plain string in mapElements, so no editor component is returned
            // for them.
            if (elementList instanceof List) {
                List list = (List) elementList;
                this.mapObjectComboBox.removeAllItems();
                for (Object element : list) {
                    this.mapObjectComboBox.addItem(element.toString());
                }
                // The current cell text is preselected. If it is not among the targets, the combo
                // keeps its default selection.
                this.mapObjectComboBox.setSelectedItem(mapExpression);
                return this.mapObjectComboBox;
            }
            return null;
        }

        @Override
        public Object getCellEditorValue() {
            final String DIMENSION_DEFAULT_MAPPING = OLAPArb.get("AGGREGATE.FROM.LEVEL.DEFAULT");
            String selectedValue = this.mapObjectComboBox.getSelectedItem().toString();
            return selectedValue;
        }
    }

    /**
     * Join-column editor. The fact column lists the first fact source's columns. The dimension
     * column lists the columns of the dimension source at the same position as the row, so row N
     * pairs with the N-th dimension source.
     */
    class MapJoinCellEditor extends AbstractCellEditor implements TableCellEditor {
        // Lists the columns of the fact or dimension source.
        private JComboBox mapObjectComboBox;

        public MapJoinCellEditor() {
            super();
            this.mapObjectComboBox = new JComboBox();
            this.mapObjectComboBox.setName("mapObjectComboBox");

        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                     int column) {

            DefaultTableModel model = (DefaultTableModel) table.getModel();
            String tableName = null;
            List<Column> columns;
            if (column == DIMENSION_SOURCE_COLUMN) {
                int i = 0;
                for (String m : CubeMapPanel.this.dimensionSources) {
                    if (i == row) {
                        tableName = m;
                        break;
                    }
                    i++;
                }
            } else {
                if (!CubeMapPanel.this.factSources.isEmpty())
                    tableName = CubeMapPanel.this.factSources.iterator().next();
            }
            try {
                // When no source is found, tableName stays null and is still passed on. A failure
                // is reported through ExceptionHandler, and the combo is returned holding its
                // earlier items, because removeAllItems runs only after the columns load.
                columns = getSourceColumns(tableName);

                String elemValue = (String) model.getValueAt(row, column);

                this.mapObjectComboBox.removeAllItems();
                for (Column c : columns) {
                    // Items are column IDs built from the source name and column name, matching
                    // the form stored in the join cells.
                    String s = CubeMapPanel.this.getSourceColumnID(tableName, c.getName());
                    this.mapObjectComboBox.addItem(s);
                }
                this.mapObjectComboBox.setSelectedItem(elemValue);
            } catch (Exception e) {
                ExceptionHandler.handleException(e);
            }
            return this.mapObjectComboBox;
        }

        @Override
        public Object getCellEditorValue() {
            // An empty selection becomes "", which getPseudoBuildQuery reports as a missing join
            // condition and setDimensionExpression ignores.
            String selectedValue = "";
            if (this.mapObjectComboBox.getSelectedItem() != null) {
                selectedValue = this.mapObjectComboBox.getSelectedItem().toString();
            }
            return selectedValue;
        }
    }

}
