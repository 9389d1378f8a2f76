/*
 * Shows an analytic workspace's languages in a two-column table: a checkbox column the user can
 * tick and a read-only language column. getLanguagesToDrop returns the ticked languages. Ticks
 * live in a boolean array parallel to the language list. Every checkbox edit sets the panel's
 * selectionChanged flag, which callers read with hasSelectionChanged and can reset with
 * setSelectionChanged.
 */
package oracle.olap.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;

/**
 * Panel displays languages in Analytic Workspace and available to remove.
 */
public class AnalyticWorkspaceLanguagesPanel
  extends JPanel
{
  /**
   * The same list instance is handed to the table model, and rows follow its order.
   */
  private List<String> languages;
  private GenericTable languagesTable;
  private LanguagesTableModel tableModel;
  /**
   * Set true by any checkbox edit in the model; it changes otherwise only through
   * setSelectionChanged.
   */
  private boolean selectionChanged;

  public AnalyticWorkspaceLanguagesPanel(List<String> languages)
  {
    super();
    
    this.languages = languages;
    initComponents();
    layoutComponents();
  }
  
  /**
   * Initializes this panel's components.
   */
  private void initComponents()
  {
    tableModel = new LanguagesTableModel(languages);
    languagesTable = new GenericTable(tableModel);
    // user can't add or remove columns
    languagesTable.setColumnSelectorAvailable(false);
    // Columns keep their set widths of 100 and 500 pixels instead of stretching to the viewport,
    // so the scroll pane scrolls horizontally when the panel is narrower.
    languagesTable.setAutoResizeMode(AnalyticWorkspaceLanguagesPanel.this.languagesTable.AUTO_RESIZE_OFF);
    languagesTable.getColumnModel().getColumn(0).setPreferredWidth(100);
    languagesTable.getColumnModel().getColumn(1).setPreferredWidth(500);
  }
  
  /** 
   * Layout the components : 
   * the languages table in a titled panel
   */
  private void layoutComponents()
  {
    setLayout(new GridBagLayout());
    
    ComponentWithTitlebar titlePanel = new ComponentWithTitlebar();
    JLabel tableLabel = new JLabel(OLAPArb.getString("REMOVE_AW_LANGUAGES_TABLE_HEADER_LABEL"));
    titlePanel.setLabel(tableLabel);
    JScrollPane titleScrollPane = new JScrollPane(languagesTable);

    titlePanel.setComponent(titleScrollPane);
    // Cell (0,0) fills both ways with weight 0.5, so the titled table grows with the panel; only
    // the top and left insets are 5.
    add(titlePanel,
        new GridBagConstraints(0, 0, 1, 1, .5, .5, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(5, 5, 0, 0), 1, 1));
    
  }
  
  /**
   * Gets the languages chosen by the user to drop.
   * 
   * @return list of languages to drop
   */
  public List<String> getLanguagesToDrop()
  {
    // With no rows, an immutable empty list is returned. Otherwise a new list holds the ticked
    // languages in row order: ticks on rows 0 and 2 of ENGLISH, FRENCH, GERMAN give ENGLISH,
    // GERMAN.
    List<String> languages = Collections.emptyList();
    if (tableModel.getRowCount() > 0)
    {
      languages = new ArrayList();
      for (int i = 0; i < tableModel.getRowCount(); i++)
      {
        if (((Boolean)tableModel.getValueAt(i,0)).booleanValue())
        {
          languages.add((String)tableModel.getValueAt(i,1));
        }
      }
    }
      
    return languages;
  }
  
  /**
   * Sets the selection changed boolean.
   * 
   * @param selectionChanged
   */
  public void setSelectionChanged(boolean selectionChanged)
  {
    this.selectionChanged = selectionChanged;
  }

  /**
   * Gets the selection changed boolean.
   * 
   * @return true when user changes language selection.
   */
  public boolean hasSelectionChanged()
  {
    return selectionChanged;
  }

  /**
   * Custom table model used to render languages tables.
   */
  private class LanguagesTableModel
    extends AbstractTableModel
  {
    /**
     * Header texts come from the resource bundle in column order: the remove flag, then the
     * language name.
     */
    private final String[] columns = { OLAPArb.getString("REMOVE_AW_LANGUAGES_TABLE_REMOVE_COL"),
                                       OLAPArb.getString("REMOVEAW_LANGUAGES_TABLE_LANGUAGE_COL") };

    /**
     * The Boolean class on column 0 is what makes the table draw and edit that column as
     * checkboxes.
     */
    private final Class[] columnsClass = { Boolean.class,
                                           String.class };

    private List<String> languages;
    private boolean[] languageSelections;

    public LanguagesTableModel(List<String> languages)
    {
      this.languages = languages;
      // One flag per language, all false at first, so nothing is marked for removal until the user
      // ticks it.
      this.languageSelections = new boolean[languages.size()];
    }

    public int getRowCount()
    {
      return languages.size();
    }

    public int getColumnCount()
    {
      return columns.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
      switch (columnIndex)
      {
        // The flag is autoboxed to Boolean, matching the declared column class.
        case 0: return languageSelections[rowIndex];
        case 1: return languages.get(rowIndex);
        default : return null;
      }
    }

    /**
     * Tracks user selection of delete at the row level.
     * 
     * @param value
     * @param rowIndex
     * @param columnIndex
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
      switch (columnIndex)
      {
        case 0:
          // Only column 0 is stored; isCellEditable lets no other column be edited.
          languageSelections[rowIndex] = ((Boolean)value).booleanValue();
          // Calls the outer panel's setter, so the panel records that the selection changed.
          setSelectionChanged(true);
          break;
      }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      switch (columnIndex)
      {
        case 0: return true;
        default : return false;
      }
    }

    public String getColumnName(int columnIndex)
    {
      return columns[columnIndex];
    }

    public Class<?> getColumnClass(int columnIndex)
    {
      return columnsClass[columnIndex];
    }
  }
}
