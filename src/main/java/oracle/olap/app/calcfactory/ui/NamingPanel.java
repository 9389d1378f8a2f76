/*
 * Shows the naming rules of calculation templates in an editable tree table, with a third column
 * previewing the name each rule generates, and writes edited rules back. setTemplateList,
 * setDefaultCalcList and setSelectedCalcs each rebuild the table. To rebuild it, templates are
 * filtered, turned into XML, loaded through a TreeLoaderXML and given a preview column, which is
 * refreshed whenever a value in column 1 changes. The preview, template and rule-name lookups each
 * map a row to its tree node path and resolve the path's first entry against templateList. save()
 * commits the open edit, binds the tree's XML into nameTemplateList and copies name formats onto
 * templateList by template name; save(String) does that and then writes the result to a file.
 */
package oracle.olap.app.calcfactory.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import oracle.olap.OLAPArb;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateList;
import oracle.olap.app.templates.templatelist.TemplateNameFormat;
import oracle.olap.app.tree.loader.TreeLoaderXML;
import oracle.olap.app.tree.model.DefaultNode;
import oracle.olap.app.tree.model.NodeXMLData;
import oracle.olap.app.tree.model.TreeTable;
import oracle.olap.app.tree.view.JTreeTable;
import oracle.olap.app.tree.view.JTreeTableToolTipManager;
import oracle.olap.app.tree.view.TreeTableModelAdapter;
import oracle.olap.stringexpr.NameSyntaxParseException;

/**
 * Acts as the tree table's tooltip manager, so cell tooltips come from getCellToolTipValue.
 */
public class NamingPanel extends JPanel implements JTreeTableToolTipManager {

    /**
     * Default TemplateList
     */
    private TemplateList defaultCalcList;

    /**
     * Current template list
     */
    private TemplateList templateList;
    /**
     * The save methods iterate this list's templates after binding the edited XML. It is set
     * through addTemplateList and must be set before save runs, either beforehand or during the
     * bind.
     */
    private TemplateList nameTemplateList;
    /**
     * Rebuilt on each table setup; it holds the tree shown in the table, gives the node paths used
     * to find a row's template and group, and regenerates the XML that save binds.
     */
    private TreeLoaderXML treeLoaderXML;
    private JTreeTable namingTreeTable;
    private CalcFactoryDialog calcFactoryDialog;
    /**
     * Names of the calculations to show, matched ignoring case; null means every template is
     * shown.
     */
    private List<String> selectedCalcs;
    private final static String cpackage = "oracle.olap.app.templates.templatelist";
    private final static Logger LOG = Logger.getLogger(NamingPanel.class.getName());

    public NamingPanel(CalcFactoryDialog calcFactoryDialog) throws Exception {
        super();
        this.setName("NamingPanel");
        this.calcFactoryDialog = calcFactoryDialog;
        this.namingTreeTable = new JTreeTable();
        // Registers this panel so the table asks getCellToolTipValue for its tooltips.
        this.namingTreeTable.setToolTipManager(this);
        addUI();
    }

    /**
     * Switches back to the default list. Any failure is only logged at FINE level, including the
     * NullPointerException raised when no default list has been set.
     */
    public void useDefaultNameTemplate() {
        try {
            this.setTemplateList(this.defaultCalcList);
        } catch (Exception e) {
            LOG.log(Level.FINE, e.getMessage(), e);
        }

    }

    /**
     * Stores the fallback list used by useDefaultNameTemplate and shows it at once.
     */
    public void setDefaultCalcList(TemplateList defaultCalcList) throws Exception {
        this.defaultCalcList = defaultCalcList;
        setTemplateList(this.defaultCalcList);
    }

    /**
     * The list must not be null. An empty list is stored as null, which shows every template. A
     * template list must already be set, because the table is rebuilt at once.
     */
    public void setSelectedCalcs(List<String> selectedCalcs) throws Exception {
        if (selectedCalcs.size() != 0) {
            this.selectedCalcs = selectedCalcs;
        }
        else {
            this.selectedCalcs = null;
        }
        setupNamingTreeTable();        
    }
    
    /**
     * Replaces the shown list and rebuilds the table; the preview, the "..." button and save all
     * resolve rows against this list.
     */
    public void setTemplateList(TemplateList newTemplateList) throws Exception {
        this.templateList = newTemplateList;
        setupNamingTreeTable();
    }

    /**
     * Builds a new table model for the current list and selection, fills the preview column for
     * every row and hooks a listener that keeps the preview current as rule values change.
     */
    private void setupNamingTreeTable() throws Exception {
        String xml;
        TemplateList uiTemplateList = new TemplateList();
        
        // Keep only the selected calculations, or all of them if none are selected.
        for (Template template : this.templateList.getTemplatesOnly()) {
            if (this.selectedCalcs != null) {
                 for (String selectedCalc : this.selectedCalcs) {
                     // Each selected name is tested in turn, ignoring case, so a name listed
                     // twice, such as "Sales" and "SALES", adds the same template twice.
                     if (template.getName().equalsIgnoreCase(selectedCalc)) {
                         uiTemplateList.addTemplate(template);
                     }
                 }
            }
            else {
                uiTemplateList.addTemplate(template);
            }
        }
        
        xml = uiTemplateList.toXML(true, false);

        this.treeLoaderXML = new TreeLoaderXML(xml,
                                               NamingPanel.class,
                                               "/oracle/olap/app/calcfactory/ui/calcnameedit.xml");

        // Add the preview column
        String previewCol =
        this.calcFactoryDialog.getResourceString("CALCFACTORY.NAMING.COL.PREVIEW");
        // The preview becomes column 2, after the name column 0 and the value column 1 that the
        // header setup below relies on.
        this.treeLoaderXML.addColumn(previewCol);

        TreeTable treeTable = (TreeTable) this.treeLoaderXML.getTree();


        this.namingTreeTable.setModel(treeTable);
        // Expanding first lets the row count below include nested rows, so each of them gets a
        // preview.
        this.namingTreeTable.expandAll(true);

        // Populate the preview column
        int rowCount = this.namingTreeTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            this.setGeneratedName(i);
        }

        this.namingTreeTable.getColumnModel().getColumn(0).setPreferredWidth(250);
        this.namingTreeTable.getColumnModel().getColumn(0).setHeaderValue(OLAPArb.getString("DESCRIPTION_PANEL_NAME_TITLE"));
        this.namingTreeTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        this.namingTreeTable.getColumnModel().getColumn(1).setHeaderValue(OLAPArb.getString("DESCRIPTION_PANEL_VALUE_TITLE"));
        this.namingTreeTable.getColumnModel().getColumn(2).setPreferredWidth(125);
        this.namingTreeTable.getColumnModel().getColumn(2).setHeaderValue(OLAPArb.getString("CALCFACTORY.NAMING.COL.PREVIEW"));

        // Only updates to column 1 regenerate a preview. setGeneratedName fires its own update for
        // column 2, which this check ignores, so refreshing does not loop.
        this.namingTreeTable.getModel().addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        if (e.getColumn() == 1 &&
                            e.getType() == TableModelEvent.UPDATE) {
                            // Only the first row of the event is refreshed, so an update spanning
                            // several rows previews only its first.
                            int r = e.getFirstRow();
                            setGeneratedName(r);
                        }

                    }
                });
    }

    /**
     * Writes the preview text into the node's data slot 2 and fires a cell update for column 2 so
     * the view repaints. Rows whose model is not a TreeTableModelAdapter, or whose node holds no
     * NodeXMLData, are left as they were.
     */
    private void setGeneratedName(int row) {

        String generatedName = this.getGeneratedName(row);
        if (this.namingTreeTable.getModel() instanceof TreeTableModelAdapter) {
            TreeTableModelAdapter adapter =
                (TreeTableModelAdapter) this.namingTreeTable.getModel();

            Object node = adapter.nodeForRow(row);

            if (node instanceof DefaultNode) {
                Object uo = ((DefaultNode) node).getUserObject();
                if (uo instanceof NodeXMLData) {
                    ((NodeXMLData) uo).setData(2, generatedName);
                    adapter.fireTableCellUpdated(row, 2);
                }
            }
        }
    }


 
    /**
     * Finds the template a row belongs to. An empty value cell gives null; otherwise the first
     * entry of the row's node path is resolved against templateList with JavaXMLBind.PathToObject.
     * A result that is not a Template, or any exception, also gives null. Used by the "..." button
     * of the value editor.
     */
    Template getCalc(int row) {
        Object fte = this.namingTreeTable.getModel().getValueAt(row, 1);
        if (fte == null)
            return null;

        fte.toString();

        if (this.namingTreeTable.getModel() instanceof TreeTableModelAdapter) {
            TreeTableModelAdapter adapter =
                (TreeTableModelAdapter) this.namingTreeTable.getModel();

            Object node = adapter.nodeForRow(row);

            if (node instanceof DefaultNode) {
                List path = this.treeLoaderXML.getNodePath((DefaultNode) node);
                Template calc = null;
                try {
                    // Retrieve the root node
                    String objectSpec = ((String) path.get(0));

                    // Get the Template
                    Object obj =
                        JavaXMLBind.PathToObject(this.templateList, objectSpec);
                    if (!(obj instanceof Template)) {
                        return null;
                    }
                    calc = (Template) obj;
                    return calc;
                } catch (Exception e) {
                    LOG.log(Level.FINE, e.getMessage(), e);
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Returns the name column's value, cast to String, whenever it is not null, so the node path
     * is consulted only for rows with an empty name cell. It gives null for an empty value cell, a
     * root entry that is not a Template, a group entry with no segments, or any exception, such as
     * a path with a single entry.
     */
    String getCalcRuleName(int row) {
        String value;

        Object fte = this.namingTreeTable.getModel().getValueAt(row, 1);
        Object calcRuleNameFTE = this.namingTreeTable.getModel().getValueAt(row, 0);

        if(calcRuleNameFTE != null)
            return (String)calcRuleNameFTE;
        
        if (fte == null)
            return null;

        value = fte.toString();

        if (this.namingTreeTable.getModel() instanceof TreeTableModelAdapter) {

            TreeTableModelAdapter adapter = (TreeTableModelAdapter)this.namingTreeTable.getModel();

            Object node = adapter.nodeForRow(row);

            if (node instanceof DefaultNode) {
                List path = this.treeLoaderXML.getNodePath((DefaultNode)node);

                try {
                    // Retrieve the root node
                    String objectSpec = ((String)path.get(0));

                    // Get the Template
                    Object obj =
                        JavaXMLBind.PathToObject(this.templateList, objectSpec);
                    if (!(obj instanceof Template)) {
                        return null;
                    }
                    // Everything from the first "=" is dropped and the last "/" segment kept, so
                    // an entry "calc/name=x" gives "name".
                    String[] split = ((String)path.get(1)).split("=")[0].split("/");
                    String groupName = "";
                    if (split.length > 0) {
                        groupName = split[split.length - 1];
                        return groupName;
                    }
                } catch (Exception e) {
                    LOG.log(Level.FINE, e.getMessage(), e);
                    return null;
                }
            }

        }
        
        return null;

    }


    /**
     * Produces the preview text for a row by handing the row's rule value to the dialog for the
     * row's template and group, then asking the dialog for the generated name. It gives an empty
     * string for an empty value cell, a missing group, a row outside a TreeTableModelAdapter or
     * DefaultNode, or any exception other than NameSyntaxParseException.
     */
    private String getGeneratedName(int row) {
        String generatedName;
        String value;

        Object fte = this.namingTreeTable.getModel().getValueAt(row, 1);
        if (fte == null)
            return "";

        value = fte.toString();

        if (this.namingTreeTable.getModel() instanceof TreeTableModelAdapter) {

            TreeTableModelAdapter adapter =
                (TreeTableModelAdapter) this.namingTreeTable.getModel();

            Object node = adapter.nodeForRow(row);

            if (node instanceof DefaultNode) {
                List path = this.treeLoaderXML.getNodePath((DefaultNode) node);
                Template calc;
                try {
                    // Retrieve the root node
                    String objectSpec = ((String) path.get(0));

                    // Get the Template
                    Object obj =
                        JavaXMLBind.PathToObject(this.templateList, objectSpec);
                    // The template stays null when the root entry does not resolve to one; the
                    // dialog is still called with it.
                    calc = null;
                    if (obj instanceof Template) {
                        calc = (Template) obj;
                    }

                    String[] split = ((String) path.get(1)).split("=")[0].split("/");
                    String groupName = "";
                    if (split.length > 0) {
                        groupName = split[split.length - 1];
                    }
                    // Java's split drops trailing empty pieces, so only an entry starting with
                    // "=", or an empty one, leaves the group empty; "=x" gives no preview.
                    if(groupName.length() <= 0) {
                        return "";
                    }
                    // Apply the rule, then generate a sample name from it
                    this.calcFactoryDialog.setNamingRule(calc, groupName, value);
                    // getGeneratedName is asked only after setNamingRule has been given the value
                    // currently in the cell.
                    generatedName = this.calcFactoryDialog.getGeneratedName(calc, groupName);
                } catch (NameSyntaxParseException e) {
                    // Probably a syntax error
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);                    
                    String stackTrace = sw.toString();
                    pw.close();
                    sw = null;
                    String msg =                                    
                     this.calcFactoryDialog.getResourceString("CALCFACTORY.INVALID.SYNTAX");
                    generatedName = msg+"\n"+stackTrace;
                }
                catch (Exception e) {
                    // Any other failure, including a path with a single entry, leaves the preview
                    // empty.
                    generatedName = "";
                }
            } else {
                generatedName = "";
            }
        } else {
            generatedName = "";
        }
        return generatedName;
    }

    /**
     * Set the TemplateList that holds the naming templates.
     * 
     * @param nameTemplateList 
     */
    public void addTemplateList(TemplateList nameTemplateList) {
        // The save methods read this field right after binding, so it must point at the bound name
        // templates by then.
        this.nameTemplateList = nameTemplateList;
    }

    /**
     * 
     * @param path file to write to, or null to skip writing
     * @return false if the edits could not be applied or the file could not be written
     */
    public boolean save(String path) {
        // Nothing is written when the edits cannot be committed and bound.
        if (!save()) {
            return false;
        }
        
        // The tree's XML is taken again and bound with the name package; if that binding or
        // anything after it fails, the raw tree XML is what gets written.
        String xml = this.treeLoaderXML.generateXML();
        Object obj;

        try {
            // The field's current value is kept and restored at the end, so the list left by this
            // binding serves only as the source of the written XML, with comments added by the
            // dialog.
            obj = nameTemplateList;            
            JavaXMLBind.BindToJavaStr(xml, CalcFactoryDialog.NAME_PACKAGE_NAME, this);                   
            TemplateList boundList = nameTemplateList;
            this.calcFactoryDialog.setComments(boundList);
            xml = boundList.toXML();
            nameTemplateList = (TemplateList) obj; 
            obj = null;
        } catch (Exception e4) {
            LOG.log(Level.FINE, e4.getMessage(), e4);
        }        
        if (path != null) {
            try {

                // A name without an ".xml" ending in any case gets ".xml" added when the file's
                // own name is all lower case, else ".XML", so "names" becomes "names.xml" and
                // "Names" becomes "Names.XML". "names.Xml" is left unchanged.
                String name = new File(path).getName();
                if (name.toLowerCase().equals(name) == false &&
                    !path.toUpperCase().endsWith(".XML")) {

                    path = path + ".XML";
                }
                if (path.toLowerCase().equals(path.toLowerCase()) &&
                    !path.toLowerCase().endsWith(".xml")) {

                    path = path + ".xml";
                }

                // The finally closes the file stream even when creating the writer or writing
                // fails; closing the buffered writer first flushes the text through the UTF-8
                // writer.
                FileOutputStream out = new FileOutputStream(path);
                try {
                // UTF-8 matches the encoding named in the header written first.
                OutputStreamWriter xmlout = new OutputStreamWriter(out, "UTF-8");
                BufferedWriter buffw = new BufferedWriter(xmlout);
                String xmlhdr =
                    "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
                buffw.write(xmlhdr);
                buffw.write(xml);
                buffw.close();
                xmlout.close();
                } finally {
                out.close();
                }

            } catch (IOException e) {

                // Any I/O failure, such as an unwritable path, is logged, reported in an error
                // dialog naming the path and cause, and turns into a false result.
                LOG.log(Level.SEVERE, e.getMessage(), e);
                JOptionPane.showMessageDialog(this,
                                              calcFactoryDialog.getResourceString("CALCFACTORY.NAMING.UNABLE.TO.SAVE.FILE.MSG",
                                                                          path,
                                                                          e.getMessage()),
                                              calcFactoryDialog.getResourceString("CALCFACTORY.TEMPLATE.FILEDLG.TITLE"),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        // Also true when path is null, once the edits were applied without writing.
        return true;
    }

    /**
     * Commits table edits onto templateList. It ends any open cell edit, binds the tree's XML into
     * name templates, and copies each name format's name and three descriptions onto every
     * template in templateList with the same name. Returns false only when binding fails.
     */
    public boolean save() {

        // If something is being edited, stop
        TableCellEditor tce = this.namingTreeTable.getCellEditor();
        // Stopping the editor first pushes a value still being typed into the model; without it
        // generateXML would miss the last edit.
        if (tce != null)
            tce.stopCellEditing();

        String xml = this.treeLoaderXML.generateXML();

        // First, assign the xml back into new Name Templates
        try {
            JavaXMLBind.BindToJavaStr(xml, "oracle.olap.app.templates.templatelist", this);
        } catch (Exception e3) {
            LOG.log(Level.WARNING, e3.getMessage(), e3);
            return false;
        }

        // Copy the edited name formats onto the templates with the same name
        for (Template nameTemplate : this.nameTemplateList.getTemplatesOnly()) {
            String name = nameTemplate.getName();
            TemplateNameFormat nameFormat = nameTemplate.getTemplateNameFormat();
            String formatName = nameFormat.getName();
            String description = nameFormat.getDescription();
            String longDescription = nameFormat.getLongDescription();
            String shortDescription = nameFormat.getShortDescription();
            for (Template template : this.templateList.getTemplatesOnly()) {
                // Names are compared case-sensitively here, unlike the selection filter. A name
                // template with no match changes nothing, and duplicates in templateList each get
                // the same format.
                if (template.getName().equals(name)) {
                    TemplateNameFormat targetFormat = template.getTemplateNameFormat();
                    targetFormat.setName(formatName);
                    targetFormat.setLongDescription(longDescription);
                    targetFormat.setDescription(description);
                    targetFormat.setShortDescription(shortDescription);
                }
            }
        }
      return true;
   }   

    /**
     * Lays out the table in a scroll pane that fills the panel, and installs the renderer and
     * editor used for all cells.
     */
    private void addUI() {
        // Build the UI for this dialog
        this.setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();

        g.gridx = GridBagConstraints.RELATIVE;
        g.gridy = 0;
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.gridwidth = 3;
        g.gridheight = 1;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.WEST;

        // Only the last settings take effect: the table fills both ways in grid row 1 across three
        // columns with full vertical weight.
        g.fill = GridBagConstraints.BOTH;
        g.weighty = 0.0;
        g.gridy++;
        g.weighty = 1.0;
        g.gridwidth = 3;

        JScrollPane sp = new JScrollPane();
        sp.getViewport().add(this.namingTreeTable,
                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED,
                             JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.add(sp, g);

        this.namingTreeTable.setDefaultRenderer(Object.class,
                                                new DefaultTableCellRenderer() {
                    public Component getTableCellRendererComponent(JTable table,
                                                                   Object value,
                                                                   boolean isSelected,
                                                                   boolean hasFocus,
                                                                   int row,
                                                                   int col) {
                        Component component =
                            super.getTableCellRendererComponent(table, value,
                                                                isSelected,
                                                                hasFocus, row,
                                                                col);

                        // Value cells are drawn bold when the row's name column, ignoring case,
                        // ends in "calc/name".
                        if (col == 1) {
                            if (table.getModel().getValueAt(row, 0) instanceof String) {
                                String name = (String) table.getModel().getValueAt(row, 0);
                                if (name.toLowerCase().endsWith("calc/name")) {
                                    component.setFont(component.getFont().deriveFont(Font.BOLD));
                                }
                            }
                        }
                        return component;
                    }

                });
        // Every cell edits through the text field plus "..." button component below.
        this.namingTreeTable.setDefaultEditor(Object.class,
                                              new MyTableCellEditor(this.calcFactoryDialog));
    }

    /**
     * Tooltips are given only for columns after the first. A null cell value gives no tooltip. Each
     * line kept is followed by <br>.
     */
    public String getCellToolTipValue(JTreeTable tree, int col, int row) {
        if (col > 0 && tree.getValueAt(row, col) != null) {
            String tip = tree.getValueAt(row, col).toString();
            String[] split = tip.split("\n");
            StringBuffer sb = new StringBuffer();
            sb.append("<html>");
            for (int i=0; i < split.length; i++) {
                // Lines starting with "at java" after trimming, in any case, are dropped. This
                // removes library stack frames from a syntax-error preview while keeping the
                // message and other frames.
                if (!split[i].trim().toLowerCase().startsWith("at java")) {
                    sb.append(split[i]);
                    sb.append("<br>");
                }
            }
            sb.append("</html>");
            return sb.toString();
        }
        return null;
    }

    /**
     * Edits values through one reused MyTableCellEditorComponent, so the text and row are reset
     * each time editing starts.
     */
    class MyTableCellEditor extends AbstractCellEditor implements
                                                        TableCellEditor {


        private MyTableCellEditorComponent component;

        public MyTableCellEditor(CalcFactoryDialog calcFactoryDialog) {
            super();
            this.component =
                    new MyTableCellEditorComponent(calcFactoryDialog);
        }

        /**
         * Prepares the editor by adding components properly.
         *
         * @param table JTable
         * @param value Value
         * @param isSelected Is selected
         * @param row int
         * @param column int
         * @return Component
         */
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row, int column) {
            // The value is cast to String. Text and row are set anew for each edit because the
            // same component serves every cell.
            this.component.setText(((String) value));
            this.component.setRow(row);
            return this.component;
        }

        /**
         * Get cell editor value..
         *
         * @return Object
         */
        public Object getCellEditorValue() {
            return this.component.getText();
        }

        /**
         * Cell is editable ?
         *
         * @param anEvent Event object
         * @return boolean
         */
        @Override
        public boolean isCellEditable(EventObject anEvent) {
            // A mouse starts editing only on a double click or more; keyboard and other events,
            // and a null event, start it at once.
            if (anEvent instanceof java.awt.event.MouseEvent) {

                int clickNumber =
                    ((java.awt.event.MouseEvent) anEvent).getClickCount();
                return clickNumber >= 2;

            }

            return true;
        }


    }

    /**
     * A text field with a "..." button that opens the naming rule editor for the row being edited.
     */
    class MyTableCellEditorComponent extends JPanel {

        private int row;
        private JTextField textField;
        private JButton editorButton;
        private String origValue;
        private CalcFactoryDialog parentDialog;

        public MyTableCellEditorComponent(CalcFactoryDialog calcFactoryDialog) {
            super();
            this.parentDialog = calcFactoryDialog;
            this.textField = new JTextField();
            this.editorButton = new JButton("...");
            this.jbInit();
        }


        public void setRow(int row) {
            this.row = row;
        }

        public String getText() {
            return this.textField.getText();
        }

        public void setText(String text) {
            // The value at the start of the edit is kept; the "..." dialog opens with it, not with
            // text typed since.
            this.origValue = text;
            this.textField.setText(text);
        }

        private void jbInit() {
            this.setLayout(new GridBagLayout());

            GridBagConstraints g = new GridBagConstraints();
            g.gridheight = 1;
            g.gridy = 0;
            g.gridx = GridBagConstraints.RELATIVE;
            g.weighty = 1.0;
            g.gridwidth = 3;
            g.fill = GridBagConstraints.HORIZONTAL;
            g.anchor = GridBagConstraints.WEST;
            g.weightx =  1.0;
            add(this.textField, g);
            g.gridwidth = 1;
            g.weightx =  0.0;
            add(this.editorButton, g);
            this.editorButton.addActionListener( new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        boolean editable = true;
                        // The row set by the editor leads to the row's template and rule name
                        // through the outer panel's lookups, either of which may be null.
                        Template calc = getCalc(row);
                        String calcRuleName = 
               getCalcRuleName(row);
                        String text = origValue;
                        // calcFactoryDialog here is the outer panel's field; parentDialog is that
                        // same object, passed down through the editor.
                        String title = calcFactoryDialog.getResourceString("CALC_FACTORY.DLG.NAMING.EDIT.TITLE");
                        NamingRuleEditorDialog caew =
                            new NamingRuleEditorDialog(parentDialog,calc,calcRuleName, title,editable,text);
                        // The result is read as soon as setVisible returns. A confirmed result
                        // replaces the field text, which reaches the model when editing stops.
                        caew.setVisible( true );
                        if(!caew.isCancel())
                            textField.setText(caew.getText());
                    }                    
                });
            
            
            }
        }
        
    }
