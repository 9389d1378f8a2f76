/*
 * A cell editor that shows the cell text in a read-only field with a button beside it, started by
 * a double click. The button opens the text in a viewer dialog. Before the dialog opens, the text
 * is passed through the TextFormatter for the column's formatting name, which is created from that
 * format's viewer class and cached. A formatter whose type is SQL switches the dialog to SQL
 * display. The field cannot be edited, so the value returned when editing stops is the text that
 * was loaded.
 */
package oracle.olap.app.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;

import oracle.javatools.icons.OracleIcons;
import oracle.olap.OLAPArb;
import oracle.olap.util.SQLViewerDialogLauncher;

/**
 * QueryTableCellViewer
 *
 */
public class QueryTableCellViewer extends AbstractCellEditor implements TableCellEditor {

  /**
   * One panel is reused for every edited cell. getTableCellEditorComponent reloads its text and
   * formatting each time.
   */
  private myTableCellEditorPanel component;
  
  private View            view;
  /**
   * Assigned by the inner panel's jbInit, so it exists only after the panel has been constructed.
   */
  private TextFieldFormat tfTemplate;
  /**
   * Viewer formatter cache keyed by formatting name. It is filled on first use by the button
   * handler.
   */
  private Map<String, TextFormatter> m_textFormatters;

  /**
   * Constructor
   * @param formats
   * @param view
   */
  public QueryTableCellViewer(List<Format> formats, View view)  {
    super();
    
    this.view = view;
    
    m_textFormatters = new HashMap<String, TextFormatter>();
    
    component = new myTableCellEditorPanel(formats);
  }
  
  @Override
  public Object getCellEditorValue() {
    return component.getText();
  } 

  @Override
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column) {

    // Cells hold strings from the model. The text also becomes the field's tooltip through
    // setText.
    component.setText((String)value);

    if (view != null) {
      // The model index is used so that a column dragged to another position still finds its own
      // view column.
      Column col = view.getColumnList().get(table.convertColumnIndexToModel(column));
      if (col != null) {
        
        if (col.getFormatting() != null) {
          component.setFormatting(col.getFormatting());
        } else
          component.setFormatting("");
      }
    }    
    return component;
  }
  
  /**
   * Allow EventObject with MouseEvent triggers when the mouse was clicked twice
   */
  public boolean isCellEditable(EventObject e) {

    if (e instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) e;
      // A mouse event starts editing only on a double click. Keyboard and other events start it at
      // once.
      return (me.getClickCount() >= 2);
    }
    return true;
  }

  /*
   * Table Cell Viewer panel class
   */
  private class myTableCellEditorPanel extends JPanel {

    private List<Format> formats;

    private myTableCellEditorPanel(List<Format> formats) {
      super();
      
      this.formats = formats;
      
      jbInit();
    }
    
    /**
     * Build in components of TableCelViewer panel
     */
    private void jbInit() {

      setLayout(new BorderLayout());
      tfTemplate = new TextFieldFormat();
      tfTemplate.setEditable(false);

      Document doc = tfTemplate.getDocument();
      if (doc != null) {
        // JTextField normally filters newlines out of its document. Turning this off keeps
        // multi-line cell text intact for the viewer dialog.
        doc.putProperty("filterNewlines", Boolean.FALSE);
        tfTemplate.setText("");
      }

      add(tfTemplate, BorderLayout.CENTER);

      JButton btnViewer = new JButton(OracleIcons.getIcon("edit.png"));
      btnViewer.setMargin(new Insets(2, 2, 2, 2));
      add(btnViewer, BorderLayout.EAST);      

      //
      // Add action listener for viewer button
      //
      btnViewer.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          // Without a matching format, or if the formatter cannot be created, the raw text is
          // shown as plain text (type 0).
          String content = tfTemplate.getText();
          // Dialog type: 0 shows plain text, 1 shows SQL
          int dialogType = 0;
          
          Format format = QueryPanel.getFormat(formats, tfTemplate.getFormatting());
          if (format != null) {
            try {
              
              // Creates the viewer formatter by reflection once per formatting name and reuses it
              // afterwards.
              if (m_textFormatters.get(tfTemplate.getFormatting()) == null)
                m_textFormatters.put(tfTemplate.getFormatting(),
                                     (TextFormatter)format.getViewerFormat().getClassParam().newInstance());
              
              TextFormatter formatter = m_textFormatters.get(tfTemplate.getFormatting());
              content = formatter.getText(content);
              // The type is compared with TextFormatter.SQL ignoring case. Any other type keeps
              // the plain-text dialog.
              if (formatter.getType().equalsIgnoreCase(TextFormatter.SQL))
                dialogType = 1;
            } catch (InstantiationException e0) {
            } catch (IllegalAccessException e0) {
            }
          }
          // The dialog is opened relative to the shared editor panel.
          SQLViewerDialogLauncher.launchDialog(component, content, OLAPArb.getString("TEXTVIEWER_DIALOG_TITLE"), dialogType);
        }
      });
    }
    
    public String getText() {
      return tfTemplate.getText();
    }

    public void setText(String content) {
      tfTemplate.setText(content);
      tfTemplate.setToolTipText(content);
    }    
    
    public void setFormatting(String formatting) {
      tfTemplate.setFormatting(formatting);
    }
  }

  /**
   * TextFieldFormat text field 
   */
  private class TextFieldFormat extends JTextField {

    /**
     * Starts empty, and stays empty until a cell is loaded with a view column that has formatting.
     */
    private String formatting = "";
    
    public TextFieldFormat() {
      super();
    }
    
    public void setFormatting(String formatting) {
      this.formatting = formatting;
    }

    
    public String getFormatting() {
      return formatting;
    }
  }
}
