/*
 * Edits a measure reference together with per-dimension member qualifiers (QDR entries) in a
 * template. The panel holds a HyperLabel that opens MeasureSelector, a label used instead when the
 * measure text is not in the measure tree, and a "(...)" HyperLabel that opens the QDR selector.
 * init must run before use: it creates the tree and selector for the context cube, builds one QDR
 * entry per cube dimension and picks the default measure by position. setValue accepts a parse
 * node, a string or null, updates the measure and QDR entries and fires VALUE_CHANGED and
 * VALID_PROPERTY events; getExpression joins the measure with the bracketed qualifiers.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.olap.OLAPArb;
import oracle.olap.app.Resources;
import oracle.olap.app.hyper.HyperLabel;
import oracle.olap.app.hyper.HyperLabelActionListener;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatelist.QDRData;
import oracle.olap.syntaxbuilder.olapihelpers.Type;
import oracle.olap.syntaxbuilder.spec.Filter;
import oracle.olap.syntaxbuilder.spec.FilterIterator;

public class TemplateHyperParamMeasure
        extends TemplateHyperParam {
    /**
     * Maximum length of the button text; longer descriptions are cut to 27 characters plus "...".
     */
    private static final int LENGTH = 30;
    private static final Logger LOG = Logger.getLogger(TemplateHyperParamMeasure.class.getName());
    private static final String DEFAULT_NAME = "measure";
    /**
     * Property name for which getExpression returns the bare measure without qualifiers.
     */
    private final String PROPERTY_ID = "id";

    /**
     * Compared with Measure.getType() by MeasureFilter when picking the default measure.
     */
    private static final String BASE = "BASE";
    private static final String DERIVED = "DERIVED";

    /**
     * Hierarchy and dimension choices made elsewhere arrive here: a hierarchy is remembered for
     * the QDR selector, and a different dimension, outside time templates, becomes
     * lastDimSelection and triggers refreshQDR, which clears that dimension's qualifier.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getNewValue() instanceof DimensionHierarchy) {
            selectedHierarchy = (DimensionHierarchy)evt.getNewValue();
        } else if (evt.getNewValue() instanceof Dimension) {
            Dimension dim = (Dimension)evt.getNewValue();
            if (!getTemplateHyperContext().isTimeTemplate() && 
                (lastDimSelection == null || !lastDimSelection.getName().equals(dim.getName()))) {
                lastDimSelection = dim;
                refreshQDR();
            }
            // A remembered hierarchy from another dimension is replaced by the new dimension's
            // default hierarchy; when no hierarchy is remembered nothing is set.
            DimensionHierarchy defaultHier = dim.getDefaultHierarchy();
            if (selectedHierarchy != null && 
                defaultHier != null &&
                !defaultHier.getDimension().getName().equals(selectedHierarchy.getDimension().getName())) {
                selectedHierarchy = defaultHier;
            }
        }
    }
    
    /**
     * Keeps measures whose type equals the given string exactly, case-sensitive.
     */
    private class MeasureFilter implements Filter<Measure> {
        private String type;
        
        public MeasureFilter(String type) {
            this.type = type;
        }
        
        public boolean matches(Measure measure) {
            return type.equals(measure.getType());
        }
        
    }

    /**
     * One node shared by all instances: a SKIP_CHILDREN pattern of type MEASURE.
     */
    private final static ParseNode pattern =
        new ParseNode(DEFAULT_NAME, Type.MEASURE.toString(), ParseNode.PatternType.SKIP_CHILDREN);
    private final HyperLabel qdrComponent;
    protected final HyperLabel button;
    private final JLabel label;
    private final JPanel gui = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private String measure;
    private List<QDRData> qdr;
    protected Cube cube;
    protected MeasureSelector selector;
    protected MeasureTreeNode root;
    /**
     * True when the measure is shown in the label instead of the button; getPixelSize measures
     * whichever one displays it.
     */
    private boolean abreviate;
    private DimensionHierarchy selectedHierarchy;
    /**
     * Dimension chosen elsewhere; its QDR entry is cleared and left out of the QDR selector.
     */
    private Dimension lastDimSelection;

    public ParseNode getPattern() {
        return pattern;
    }

    private void setDefaultValue() {
        // root is created by setCube, so before init no measure can be resolved.
        if (root == null) {
            // too early
            return;
        }
        MeasureTreeNode result = null;
        // Held in an array so iterateCubes and iterateMeasures share one countdown, which drops
        // below zero once the requested measure is found.
        int[] position = {0};
        try {
            String textIndex = getDefault();
            if (textIndex != null) {
                // The default is a 1-based position: "3" gives index 2, "0" or a negative value is
                // clamped to 0, and unparsable text also gives 0.
                position[0] = Integer.parseInt(textIndex) - 1;
                position[0] = Math.max(0, position[0]);
            }
        } catch (Exception e) {
            position[0] = 0;
        }
        

        // Base measures are counted first, then derived ones continue the same count; if the
        // position is beyond all matches, the last measure matched is used.
        result = iterateCubes(BASE, position);
        if (position[0] >= 0) {
            MeasureTreeNode derived = iterateCubes(DERIVED, position);
            if (derived != null) {
                result = derived;
            }
        }
        

        if (result != null) {
            // Qualifiers are cleared before the default measure is applied; setValue here resolves
            // to the MeasureTreeNode overload.
            setQDR(null, false);
            setValue(result);
        }
    }
    
    /**
     * Scans this cube's measures of measureType, then, if the count is not used up, the schema's
     * other cubes, which are filtered for BASE whatever measureType is. Returns the last match and
     * stops after the cube where the position drops below zero.
     */
    private MeasureTreeNode iterateCubes(String measureType, int[] position) {
        MeasureTreeNode result = null;
        FilterIterator<Measure> iter = new FilterIterator<Measure>(this.cube.getMeasures(), new MeasureFilter(measureType));
        MeasureTreeNode tempResult = iterateMeasures(iter, position);
        if (tempResult != null) {
            // Found in base cube
            result = tempResult;
        }

        if (position[0] >= 0) {
            for (Cube nextCube : this.cube.getSchema().getCubes()) {
                if (nextCube != this.cube) {
                    FilterIterator<Measure> iter2 = new FilterIterator<Measure>(nextCube.getMeasures(), new MeasureFilter(BASE));
                    tempResult = iterateMeasures(iter2, position);
                    if (tempResult != null) {
                        // Found
                        result = tempResult;
                    }
                    if (position[0] < 0) {
                        
                        break;
                    }
                }
            }
        }
        
        return result;
    }
    
    private MeasureTreeNode iterateMeasures(FilterIterator<Measure> iter, int[] position) {
        MeasureTreeNode result = null;
        Object measure;
        Iterator<Measure> iterator = iter.iterator();
        while (iterator.hasNext()) {
            measure = iterator.next();
            // Only measures present in the tree count toward the position.
            final MeasureTreeNode root2 = root.find(((Measure)measure).getID());
            if (root2 != null) {
                result = root2;
                // Post-decrement: with position 1 the first match leaves 0 and continues, the
                // second match sees 0, leaves -1 and stops, so the second match is returned.
                if ((position[0]--) <= 0) {
                    break;
                }
            }            
        }
        return result;        
    }
    


    /**
     * Button, hidden label and QDR label are laid out left to right without gaps; qdrComponent may
     * be null because getQDRComponent is protected and overridable, and each use checks for that.
     */
    public TemplateHyperParamMeasure() {
        gui.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        button = createButton();
        label = new JLabel(OLAPArb.getString("CALC_EDITOR_NESTED_EXPRESION_LABEL"));
        label.setVisible(false);
        qdrComponent = getQDRComponent();
        setName(DEFAULT_NAME);
        JPanel labelPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel temp2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        temp2.add(label);
        labelPnl.add(button);
        gui.add(button);
        gui.add(label);
        
        if (qdrComponent != null) {
            gui.add(qdrComponent);            
        }
    }

    private HyperLabel createButton() {
        HyperLabel result = new HyperLabel("");
        result.addActionListener(new HyperLabelActionListener() {
                    public void actionPerformed(Object source, String command) {
                        // Preselects the current measure in the dialog; selector is assigned only
                        // in setCube.
                        if (measure != null) {
                            selector.setNode(measure);
                        }
                        // The picked value is applied only when the dialog returns true.
                        if (selector.showPickerDialog()) {
                            TemplateHyperParamMeasure.this.setValue(selector.getValue());
                        }
                    }
                });
        return result;
    }

    public Component getComponent() {
        return gui;
    }

    public Object getValue() {
        return measure;
    }

    /**
     * Will appy the parse node or the full name.
     * @param value ParseNode or String for fully qualified measure
     * @return true if accepted
     */
    public boolean setValue(Object value) {
        ParseNode parseNode;
        MeasureTreeNode node = null;
        List<QDRData> newQDR = null;
        String text = null;
        String omittSchemaCheck = null;
        
        // The cube's schema name is passed to stripSchema for every lookup below.
        if (cube != null) {
            omittSchemaCheck = cube.getSchema().getName();
        }
        // Null resets to the default measure chosen by position.
        if (value == null) {
            setDefaultValue();
            return true;
        } else if (value instanceof ParseNode) {
            parseNode = (ParseNode)value;
            // For a QDR node the measure is the first child; otherwise the node's own full value
            // is the measure.
            if (Type.valueFrom(parseNode.getType()) == Type.QDR) {
                text = ((ParseNode)parseNode.getChildAt(0)).getFullValue();
            } else {
                text = parseNode.getFullValue();
            }
            node = selector.setNode(stripSchema(text, omittSchemaCheck));
            // A fresh list with one empty entry per cube dimension receives the qualifiers from
            // the children.
            newQDR = buildQDR();
            QDRData current = null;
            for (TreeNode n : parseNode.getChildren()) {
                ParseNode child = (ParseNode)n;
                if (child.getType().equals(Type.DIMENSION.toString())) {
                    String childVal = stripSchema(child.getValue(), omittSchemaCheck);
                    // A leading double quote is skipped when the value is wrapped in double
                    // quotes; the match is case-insensitive, only needs the value to begin with
                    // the dimension name, and the first entry in dimension order wins.
                    int idx = (childVal.charAt(0) == '"' && childVal.charAt(childVal.length() - 1) == '"' ? 1 : 0);
                    for (QDRData data : newQDR) {
                        if (childVal.regionMatches(true, idx,
                                                   data.getDimension(), 0, data.getDimension().length())) {
                            current = data;
                            break;
                        }
                    }
                } else if (current != null) {
                    // The first non-dimension child after a dimension gives that entry's member
                    // key, and current is reset so later values are ignored until the next
                    // dimension. Example: DIMENSION "TIME" then STRING 'Q1' sets key Q1 with
                    // quoting on.
                    String val = child.getFullValue();
                    if (child.getType().equals(Type.STRING.toString())) {
                        current.setQuoteMemberExpression(true);
                        int start = 0;
                        int end = val.length();
                        // Surrounding single quotes are stripped independently: 'Q1' gives Q1, 'Q1
                        // gives Q1, and a value without quotes is kept.
                        if (val.indexOf('\'') == 0) {
                            start = 1;
                        }
                        if (val.lastIndexOf('\'') == val.length() - 1) {
                            end = val.length() - 1;
                        }
                        if (start != 0 || end != val.length()) {
                            val = val.substring(start, end);
                        }
                    } else {
                        val = child.getFullValue();
                        current.setQuoteMemberExpression(false);
                    }
                    current.setMemberKey(val);
                    // The description is cleared so setQDR looks it up from the database.
                    current.setMemberDescription(null);
                    current = null;
                }
            }
        } else if (value != null && selector != null) {
                node = selector.setNode(stripSchema(value.toString(), omittSchemaCheck));
                text = value.toString();
        }

        // A node found in the tree is shown on the button with its description; text not in the
        // tree is stored as-is and shown in the label with empty button text; otherwise only the
        // qualifiers are applied, refreshed if any changed. Always returns true.
        if (node != null) {
            setQDR(newQDR, false);
            button.setVisible(true);
            label.setVisible(false);
            // Resolves to setValue(MeasureTreeNode), not a recursive call.
            this.setValue(node);
            abreviate = false;
        } else if (text != null) {
            setQDR(newQDR, false);
            button.setVisible(false);
            label.setVisible(true);
            setValue(text, "");
            abreviate = true;
        } else {
            setQDR(newQDR, true);
        }
        return true;
    }

    void setValue(String value, String description) {
        // Setting the same measure again does nothing and fires no event.
        if (measure != null && measure.equals(value)) {
            return;
        }

        // Built before measure changes so the event carries the old value.
        PropertyChangeEvent evt =
            new PropertyChangeEvent(this, "VALUE_CHANGED", measure, value);
        boolean oldValid = isValid();
        measure = value;
        button.setToolTipText(measure);
        label.setToolTipText(measure);
        if (description.length() > LENGTH) {
            description = String.format("%s...", description.substring(0, LENGTH - 3));
        }
        button.setText(description);
        firePropertyChangeEvent(evt);
        boolean valid = isValid();
        // VALID_PROPERTY fires only when the measure changes between null and non-null.
        if (valid != oldValid) {
            firePropertyChangeEvent(new PropertyChangeEvent(this, "VALID_PROPERTY",
                                                       oldValid, valid));
        }
    }

    void setValue(MeasureTreeNode node) {

        setValue(node.getID(), node.toString());

    }

    public String getExpression(String property) {
        // Otherwise the measure is followed by the keyed qualifiers in expression form, inside
        // brackets and comma-separated; with no keyed entries the result is just the measure.
        if (PROPERTY_ID.equals(property)) {
            return measure;
        } else {
            String fullQDR = generateQDRText(false);
            if (fullQDR != null) {
                return measure + fullQDR;
            } else {
                return measure;
            }
        }
    }
    
    public String getExpression() {
        return getExpression(null);
    }
    
    void setCube(Cube cube) {
        this.cube = cube;
        Resources resources = this.getTemplateHyperContext().getResources();
        // The tree covers all cubes of the schema and the selector is tied to the button; this
        // must precede setDefaultValue, which needs root.
        root = new MeasureTreeNode(cube.getAWName(),
                                   cube, cube.getSchema().getCubes(),
                                   resources, this.getTemplateHyperContext().getFetchIcon());
        selector = new MeasureSelector(root, resources, button);
    }

    public boolean setQDR(List<QDRData> qdrList, boolean forceRefresh) {
        // Before init there is no list to update, and false is returned.
        if (qdr == null) {
            return false;
        }
        Connection conn = null;
        DBUtil util = null;
        boolean modified = false;
        // A null list clears every entry that has a key.
        if (qdrList == null) {
            for (QDRData current : qdr) {
                if (current.getMemberKey() != null) {
                    modified = true;
                    current.setMemberDescription(null);
                    current.setMemberKey(null);
                }
            }
        } else {
            conn = this.getTemplateHyperContext().getConnection();
            util = DBUtil.getInstance(conn);
            // Entries are matched by dimension name; changed ones take the new data and, when they
            // have a key but no description, fetch it from the database. Entries with no
            // counterpart in qdrList lose their key.
            for (QDRData current : qdr) {
                boolean nullify = true;
                for (QDRData newDat : qdrList) {
                    if (current.getDimension().equals(newDat.getDimension())) {
                        nullify = false;
                        if (!current.equals(newDat)) {
                            current.setData(newDat);
                            modified = true;
                            if (current.getMemberKey() != null && current.getMemberDescription() == null) {
                                getMemberFromDB(current, conn, util);
                            }
                            break;
                        }
                    }
                }

                if (nullify && current.getMemberKey() != null) {
                    modified = true;
                    current.setMemberDescription(null);
                    current.setMemberKey(null);
                }
            }
        }


        // A forced refresh also fires VALUE_CHANGED; otherwise only the QDR label text is updated.
        if (modified && forceRefresh) {
            refreshQDR();

        } else {
            final String text = generateQDRText(true);
            setQDRText(qdrComponent, text);
        }
        return modified;
    }

    private void refreshQDR() {
        String text = generateQDRText(true);
        setQDRText(qdrComponent, text);
        PropertyChangeEvent evt =
            new PropertyChangeEvent(this, "VALUE_CHANGED", null, qdr);
        LOG.finest("Firing change" + evt);
        firePropertyChangeEvent(evt);
    }

    private void getMemberFromDB(QDRData current, Connection conn, DBUtil util) {
        ResultSet rs = null;
        Dimension dim = cube.getSchema().findDimension(current.getDimension());
        HashMap<String, Object> binds = new HashMap<String, Object>();
        binds.put("key", current.getMemberKey());
        // Column and view names come from the dimension metadata and are formatted in; the member
        // key is passed as the :key bind.
        String sqlTemplate =
            "SELECT %1$s KEY, %2$s VALUE FROM %3$s WHERE %1$s = :key";
        String keyCol = dim.getKeyColumnName();
        String descCol = dim.getShortDescriptionColumnName();
        String view = dim.getViewName();
        String sql = String.format(sqlTemplate, keyCol, descCol, view);
        // The query runs only if the connection lock is acquired, otherwise the description stays
        // null. Only the first row is read, and the lock is released with the result set in
        // finally.
        if (Connections.getInstance().lock(conn)) {
            try {
                rs = util.executeQuery(sql, binds);
                if (rs.next()) {
                    current.setMemberDescription(rs.getString("VALUE"));
                }
            } catch (SQLException e) {
                LOG.warning(String.format("Could not load member value for %s",
                                          current.getExpression()));
            } finally {
                DBUtil.closeResultSet(rs);
                Connections.getInstance().unlock(conn);
            }
        }
    }

    public Cube getCube() {
        return cube;
    }

    protected HyperLabel getQDRComponent() {
        HyperLabel result = new HyperLabel("(...)");
        result.addActionListener(new HyperLabelActionListener() {

                    public void actionPerformed(Object source, String command) {
                        // The QDR selector gets the current entries minus the one for
                        // lastDimSelection, plus the schema name and the remembered hierarchy
                        // name.
                        final List<QDRData> addData = qdr;
                        String hierarchyName = null;
                        if (selectedHierarchy != null) {
                            hierarchyName = selectedHierarchy.getName();
                        }
                        List<QDRData> displayData = addData;
                        if (lastDimSelection != null) {
                            List<QDRData> tmpList = new ArrayList<QDRData>();
                            for (QDRData data : addData) {
                                // If it's QDR from other dimensions; add it, else don't add it
                                if (!lastDimSelection.getName().equals(data.getDimension())) 
                                    tmpList.add(data);
                            }
                            displayData = tmpList;
                        }
                        final List<QDRData> list =
                            getTemplateHyperContext().showQDRSelector(displayData,
                                                      getCube().getSchema().getName(),
                                                      hierarchyName);
                        if (list != null) {
                            // Forced refresh, so VALUE_CHANGED fires when entries changed; entries
                            // left out of the returned list are cleared by setQDR.
                            TemplateHyperParamMeasure.this.setQDR(list, true);
                        }
                    }
                });
        return result;
    }

    /**
     * Called to generate the text for the UI and expression.
     * @return the String representation of the incoming QDRData.
     */
    private String generateQDRText(boolean uiCall) {
        boolean clauseExists = false;
        if (qdr == null) {
            return null;
        }
        StringBuilder fullText = new StringBuilder("[");
        // The entry for lastDimSelection is cleared as a side effect. Example: TIME keyed and
        // PRODUCT unkeyed gives "[" plus the TIME entry plus "]"; no keyed entries gives null.
        for (QDRData current : qdr) {
            if (lastDimSelection != null && current.getDimension().equals(lastDimSelection.getName())) {
                current.setMemberDescription(null);
                current.setMemberKey(null);
            } else if (current.getMemberKey() != null) {
                clauseExists = true;
                if (uiCall) {
                    // UI text uses each entry's toString; expressions use getExpression.
                    fullText.append(current.toString());
                } else {
                    fullText.append(current.getExpression());
                }
                fullText.append(",");
            }
        }
        if (clauseExists) {
            fullText.deleteCharAt(fullText.length() - 1);
            fullText.append(']');
            return fullText.toString();
        } else {
            return null;
        }
    }

    private void setQDRText(JComponent component, String text) {
        if (component == null) {
            return;
        }
        
        if (text == null) {
            // Empty qualifiers show as the clickable "(...)".
            text = "(...)";
        }
        ((HyperLabel)component).setText(text);
        
    }

    public void init() {
        // Order matters: setCube creates root and selector, and qdr must exist before
        // setDefaultValue clears it through setQDR.
        setCube(getTemplateContext().getCube());
        qdr = buildQDR();
        setDefaultValue();
    }

    protected List<QDRData> buildQDR() {
        // One empty entry per cube dimension, in the cube's dimension order.
        List<QDRData> list = new ArrayList<QDRData>(getCube().getDimensions().size());
        for (Dimension dim : getCube().getDimensions()) {
            list.add(new QDRData(dim.getName(), null, null));
        }
        return list;
    }

    public int getPixelSize(int rowheight) {
        String text;
        int strlength = 0;
        if (qdrComponent != null) {
            text = qdrComponent.getText();
            if (text == null) {
                text = "(...)";
            }
            strlength =
                    qdrComponent.getFontMetrics(qdrComponent.getFont()).stringWidth(text);
        }
        // Adds the width of whichever of label or button displays the measure.
        if (abreviate) {
            return strlength + label.getFontMetrics(label.getFont()).stringWidth(label.getText());
        } else {
            return strlength + button.getFontMetrics(button.getFont()).stringWidth(button.getText());
        }
    }

    public boolean isValid() {
        // A measure being set counts as valid; setValue(String, String) fires VALID_PROPERTY when
        // this flips.
        return (getValue() != null);
    }

}
