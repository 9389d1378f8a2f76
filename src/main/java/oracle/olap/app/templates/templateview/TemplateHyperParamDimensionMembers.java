/*
 * Shows the chosen members of one dimension as a clickable label of quoted member keys and keeps
 * them as QDRData in qdrs. A Dimension arriving through propertyChange sets the dimension and runs
 * the param's default query to pick a first member. Clicking the label opens a hierarchy viewer,
 * preselecting the hierarchy whose view holds every current key, and an OK with members rewrites
 * qdrs and the label and fires VALUE_CHANGED. getValue hands out qdrs while getExpression hands
 * out the label text, so the two must be updated together. The dimension must be set before the
 * label is clicked, since the dialog reads it.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import oracle.dbtools.db.DBUtil;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.hyper.HyperLabel;
import oracle.olap.app.hyper.HyperLabelActionListener;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatelist.Param;
import oracle.olap.app.templates.templatelist.QDRData;
import oracle.olap.app.tree.model.DefaultNode;
import oracle.olap.app.tree.model.HierarchyNodeData;
import oracle.olap.ddl.Identifier;
import oracle.olap.hierarchyviewer.HierarchyET;
import oracle.olap.hierarchyviewer.HierarchyViewerDialog;
import oracle.olap.stringexpr.ParamProperty;
import oracle.olap.stringexpr.ParamStringExpr;
import oracle.olap.syntaxbuilder.olapihelpers.Type;
import oracle.olap.util.OLAPErrorDisplay;

/**
 * TemplateHyperParamDimensionMembers: The hyper param that allows the user to select dimension members
 * of one dimension.
 */
public class TemplateHyperParamDimensionMembers extends TemplateHyperParam implements PropertyChangeListener {
    private static Logger LOG = Logger.getLogger(TemplateHyperParamDimensionMembers.class.getName());

    //The dimension used for member selection.
    private Dimension dimension;

    //The UI component for this hyper.
    private HyperLabel membersHyperLabel;

    /**
     * Starts as one placeholder member with key "0"; getValue returns it and the hierarchy test
     * compares its count against this array's length.
     */
    private QDRData[] qdrs = new QDRData[] {new QDRData("", "0", "")};

    /**
     * Placeholder label text, shown at construction and again whenever setDimension resets the
     * selection.
     */
    private static final String TEMP_DEFAULT = "'Q1'";

    /**
     * The name of the dimension defining a QDR object.
     */
    public static final String DIMENSION_PROPERTY = "dimension";

    //The pattern for this hyper.
    private static final ParseNode pattern = new ParseNode("dimension_members", null, ParseNode.PatternType.LOOP);
    
    static {
     // The loop pattern matches a list of string nodes; setValue turns such a list into qdrs and
     // label text.
     pattern.add(new ParseNode("dimension_members", Type.STRING.toString(), ParseNode.PatternType.NONE));
    }
    
    /**
     * Constructs this object.
     */
    public TemplateHyperParamDimensionMembers() {
        super();
        // The label's action listener is the only path into the member dialog.
        membersHyperLabel = new HyperLabel(TEMP_DEFAULT);
        membersHyperLabel.addActionListener(new HyperLabelActionListener() {
            public void actionPerformed(Object target, String command) {
                showDimensionMembersDialog();
            }
        });
    }

     /**
      * Gets the UI Component.
      * @return The ui component.
      */
     public Component getComponent() {
        return membersHyperLabel;
     }

     /**
      * Shows a dialog that allows the user to select a member for a dimension.
      */
     private void showDimensionMembersDialog() {
         final OLAPErrorDisplay olapED = new OLAPErrorDisplay();
         final String title = OLAPArb.getString("DIMENSION_MEMBER_SELECTOR_TITLE");
         final OLAPResources resources = new OLAPResources();
         final Connection con = getTemplateHyperContext().getConnection();

         final DBUtil dbUtil = DBUtil.getInstance(con);

         // One HierarchyET per hierarchy, or a single one with a null hierarchy when the dimension
         // has none.
         final List<HierarchyET> etList = new ArrayList<HierarchyET>();
         final List<DimensionHierarchy> dhs = this.dimension.getHierarchies();
         String defaultHr = null;
         boolean useDefault = true;
         try {
             // A dimension without hierarchies skips the hierarchy test, so no hierarchy is
             // preselected from the members.
             if (dhs == null || (dhs != null && dhs.isEmpty())) {
                 HierarchyET et = new HierarchyET(con, this.dimension, null);
                 etList.add(et);
             } else {
                 for (DimensionHierarchy dh : dhs) {
                     HierarchyET et = new HierarchyET(con, this.dimension, dh);
                     etList.add(et);
                 }
                 // The first hierarchy whose count matches wins; clearing useDefault stops the
                 // query for the hierarchies after it.
                 for (DimensionHierarchy dh : dhs) {

                     //Test the members for the current hierarchy, until one hierarchy matches.
                     if (useDefault) {
                         // Template members query has got parameterized tokens, so use Param String Expr to get the Expression that suits to DB
                         final String testHrMember = "select count({hierarchy.keyColumnName}) from {hierarchy.viewName} " +
                             "where {hierarchy.keyColumnName} in ({hierarchy_members})";
                         //If the members match the qdrs then use this hierarchy.
                         final ParamProperty param= new ParamProperty() {
                              // Fills each {identifier.property} token of the query text from the
                              // current hierarchy or from qdrs.
                              public String getParamPropertyValue(String identifier, String property, Measure measure,ItemElement item,HashMap<String,String> context)throws SQLException, IOException {
                                  Object value = getMetadataProperty(identifier,property);
                                  return(value!=null)?value.toString():null;
                              }
                              private Object getMetadataProperty(String identifier,String property){
                                  Object value = null;
                                  // Tokens such as hierarchy.keyColumnName and hierarchy.viewName
                                  // are read from the hierarchy being tested.
                                  if (identifier.equalsIgnoreCase("hierarchy")) {
                                      value = dh.getValue(property);
                                  }
                                  // Builds the IN list from every key in qdrs, quoted and comma
                                  // separated; keys A and O'Brien give 'A','O''Brien'.
                                  if (identifier.equalsIgnoreCase("hierarchy_members")) {
                                      int memberQDRsRowCounter = 0;
                                      StringBuffer membersValuesSB = new StringBuffer();
                                      for (QDRData memberQDR : qdrs) {
                                          String memberKey = memberQDR.getMemberKey();
                                          if (memberQDRsRowCounter == 0)
                                              memberKey = toLiteral(memberKey);
                                          else
                                              memberKey = new StringBuffer(",").append(toLiteral(memberKey))
                                                                               .toString();
                                          membersValuesSB.append(memberKey);
                                          memberQDRsRowCounter++;
                                      }
                                      value = membersValuesSB;
                                  }
                                  return value;
                              }
                         };
                         // Turns the token template into plain SQL before it is run.
                         String expression = ParamStringExpr.getInstance().getExpression(testHrMember, null,param, null, null, null);
                         
                         int cnt = Integer.valueOf(dbUtil.executeReturnOneCol(expression, new ArrayList<Object>()));
                         // A count equal to the number of keys means every selected key was found
                         // in this hierarchy's view; keys A and B both found gives 2 == 2.
                         if (cnt == qdrs.length) {
                             useDefault = false;
                             defaultHr = dh.getName();
                         }
                     }
                 }
             }
         } catch (SQLException e) {
             // Query failures are only logged; the dialog still opens with the hierarchies
             // collected so far and possibly no preselection.
             LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
         } catch (IOException e) {
             LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
         }
         // The list stays empty only when an exception struck before the first HierarchyET was
         // added; the user then gets an error message instead of the dialog.
         if (etList.size() > 0) {
             try {
                 String selectedHR = null;
                 // Preselection order is the hierarchy matched above, then the dimension's default
                 // hierarchy, else none.
                 if (defaultHr != null) {
                     selectedHR = defaultHr;
                 } else {
                     DimensionHierarchy dh = this.dimension.getDefaultHierarchy();
                     if (dh != null) {
                         selectedHR = dh.getName();
                     }
                 }
                 String mode = "SELECT_DIMENSION_MEMBERS_MODE";
                 // The dialog receives the current qdrs so the existing selection can be shown in
                 // it.
                 HierarchyViewerDialog hvd =
                     new HierarchyViewerDialog(SwingUtilities.getWindowAncestor(membersHyperLabel),
                                                               title, etList, selectedHR, resources, mode, qdrs);
                 // Application modality makes setVisible block until the dialog closes, so the
                 // result can be read right after.
                 hvd.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                 java.awt.Dimension size = new java.awt.Dimension(350, 400);
                 hvd.setPreferredSize(size);
                 hvd.setSize(size);
                 hvd.setLocationRelativeTo(membersHyperLabel);
                 hvd.setVisible(true);
                 if (hvd.isOKSelected()) {
                     final TreePath[] selectedMembers = hvd.getTree().getSelectionPaths();
                     StringBuffer sb = new StringBuffer();
                     HierarchyNodeData nodeData;
                     if (selectedMembers != null) {
                         DefaultNode node = null;
                         int cnt = 0;
                         int qdrCount = selectedMembers.length;
                         // qdrs is replaced by the new selection. Only nodes holding
                         // HierarchyNodeData add a key to the label and to qdrs; a selection
                         // without any member leaves both as they were.
                         QDRData[] selected = new QDRData[qdrCount];
                         for (TreePath tp : selectedMembers) {
                             node =(DefaultNode)tp.getLastPathComponent();
                             if (node.getUserObject() instanceof HierarchyNodeData) {
                                 nodeData = (HierarchyNodeData) node.getUserObject();
                                 // Each member key is quoted and followed by a comma that is
                                 // trimmed below.
                                 sb.append(toLiteral(nodeData.dimKey));
                                 sb.append(",");
                                 selected[cnt++] = new QDRData(this.dimension,nodeData.dimKey, nodeData.desc);
                             }
                         }
                         if (cnt > 0) {
                             // Drops the unused slots left by non-member nodes; three selected
                             // paths with two member nodes give an array of two.
                             qdrs = Arrays.copyOf(selected, cnt);
                             // Any appended key ends with a comma, so the last character is always
                             // removed once cnt is positive.
                             if (sb.charAt(sb.length() - 1) == ',')
                                 sb.deleteCharAt(sb.length() - 1);
                         
                             // A StringBuffer sets only the label text, leaving the qdrs just
                             // built in place.
                             setValue(sb);
                             firePropertyChangeEvent(new PropertyChangeEvent(this, "VALUE_CHANGED", null, sb));
                         }
                     }
                 }
             } catch (Exception e) {
                 // Any failure while building or reading the dialog is reported to the user and
                 // logged.
                 olapED.show(e, OLAPArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR"),
                             OLAPArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"),membersHyperLabel);
                 LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
             }
         } else {
             MessageDialog.error(membersHyperLabel,OLAPArb.get("DIMENSION_MEMBER_SELECTOR_NOT_FOUND"), OLAPArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"), null);
         }
     }

     
     /**
      * @see oracle.olap.app.templates.templateview.TemplateHyperParam#getPixelSize(int)
      */
     public int getPixelSize(int count) {
         // The count argument is not used; the width comes from the label's text in its font, or
         // 100 pixels when the text is empty.
         final String text = membersHyperLabel.getText();
         if (text.length() > 0) {
             return membersHyperLabel.getFontMetrics(membersHyperLabel.getFont()).stringWidth(text);
         } else {
             return 100;
         }
     }
     /**
      * The pattern for this hyper param.
      * @return the pattern for this hyper paam.
      */
     public ParseNode getPattern() {
         return pattern;
     }
     
     /**
      * A PropertyChange was dispatched, so check it.
      * @param evt Information about what changed.
      */
     public void propertyChange(PropertyChangeEvent evt) {
         // Reacts to any event whose new value is a Dimension, whatever the property name.
         if (evt.getNewValue() instanceof Dimension) {
             setDimension((Dimension)evt.getNewValue());
         }
     }
     
     /**
      * Sets which dimension the user is currently using to select members for.
      * @param d The dimension to set.
      */
     private void setDimension(Dimension d) {
         // An identity test: the same instance skips the query, while an equal but distinct
         // instance runs it again.
         if (dimension == d) {
             return;
         }
         dimension = d;
         Param param = getParam();
         if (param == null) {
             return;
         }
         // The param's default holds a query whose first column gives the initial member key.
         String query = param.getDefault();
         DBUtil dbUtil = DBUtil.getInstance(getTemplateHyperContext().getConnection());

         // The label and members are reset first, so a failing query or a null result leaves the
         // placeholder text.
         setValue(TEMP_DEFAULT);
         // Matches the initial placeholder so getValue and the label agree while no member is
         // known.
         qdrs = new QDRData[] {new QDRData("", "0", "")};

         try {
             // A result X becomes the only member, with qdrs holding X and the label showing 'X'.
             String value = dbUtil.executeReturnOneCol(getBaseTemplateHyperView().getExpression(query, null), new ArrayList<Object>());
             if (value != null) {
                 qdrs = new QDRData[] {new QDRData(d, value, "")};
                 setValue(toLiteral(value));
             }
         } catch (Exception ex) {
             LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
         }
     }
     
     /**
      * Quotes a member key as an SQL string literal.
      * @param value The member key.
      * @return The quoted literal.
      */
     private static String toLiteral(Object value) {
         // Doubles single quotes and wraps the text in quotes; O'Brien becomes 'O''Brien', and
         // null becomes 'null' through String.valueOf.
         return "'" + String.valueOf(value).replace("'", "''") + "'";
     }

     /**
      * Gets the list of QDRData defined by this dimension members hyper param.
      * @return The selected dimension members.
      */
     public Object getValue() {
         // Returns the live array, which later selections replace rather than modify.
         return qdrs;
     }

     /**
      * Gets the expression for this hyper param.
      * @return The SQL expression.
      */
     public String getExpression() {
         // The expression is exactly the label text, for example 'A','B', or the placeholder while
         // nothing is chosen.
         return membersHyperLabel.getText();
     }

     public void setVisible(boolean v) {
         super.setVisible(v);
     }

     public void setDefault(String val) {
         // Defaults starting with "select " in any letter case are queries and never reach the
         // superclass; a leading space defeats the test.
         if (!val.toLowerCase().startsWith("select ")) {
             super.setDefault(val);
         }
     }
     
     /**
      * Set this dimension members hyper.
      * @param val a list of parse nodes, or the text to show
      */
     public boolean setValue(Object val) {
         // Parse node values go into the label as written, while qdrs stores them unquoted as both
         // key and description; nodes 'A' and 'B' give label 'A','B' and keys A and B.
         if (val instanceof List) {
             StringBuffer sb = new StringBuffer();
             List children = (List)val;
             qdrs = new QDRData[children.size()];
             int i = 0;
             for (ParseNode pn : (List<ParseNode>)children) {
                 sb.append(pn.getValue() + ",");
                 String stripped = Identifier.stripQuotes(pn.getValue());
                 qdrs[i++] = new QDRData(dimension,stripped, stripped);
             }
             // An empty list leaves an empty label and an empty qdrs.
             if (sb.length() > 0) {
                 sb = sb.deleteCharAt(sb.length() - 1);
             }
             val = sb;
         } 
         // Values that are not lists, such as a String or StringBuffer, change only the label; the
         // method always reports success.
         membersHyperLabel.setText(val.toString());
         return true;
     }
}
