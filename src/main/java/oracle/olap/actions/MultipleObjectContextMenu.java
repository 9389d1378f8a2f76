/*
 * Adds export entries to an IDE context menu when more than one element is selected and every
 * selected element is a cube, cube dimension or calculated measure. menuWillShow turns each
 * selected element into a DBObject and collects it, stopping at the first element of another type.
 * Only when all elements pass does addOptions add the menu items. Each item hands the collected
 * list and a fixed "destination;format" string to one shared MultipleExportXMLAction and launches
 * it, so the action keeps whatever state the last clicked item set.
 */
package oracle.olap.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.model.Element;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;

public class MultipleObjectContextMenu implements ContextMenuListener
{
  final String CUBE = "CUBE";
  final String CALCMEASURE = "CALCMEASURE";
  final String CUBE_DIMENSION = "CUBE DIMENSION";
  final String MEASURE_FOLDER = "MEASURE FOLDER";
  /**
   * One action instance serves every item and every showing of the menu; its context is reset each
   * time the menu shows.
   */
  final MultipleExportXMLAction _action = new MultipleExportXMLAction();
  /**
   * Rebuilt on every showing and read by the click handlers only when an item is clicked.
   */
  List<DBObject> dbObjects;
  Resources resources = new OLAPResources();

  public void menuWillShow(ContextMenu menu)
  {
    // A new list each time keeps objects from an earlier selection out of this one, while the
    // action still holds the previous list until the next click.
    dbObjects = new ArrayList();

    Context context = menu.getContext();
    // The context is handed over before any type check, so the action's getDBObject refers to this
    // menu's selection.
    _action.setContext(context);
    Element[] elems = context.getSelection();

    // A single selection, or none, adds nothing. With two cubes selected, both are collected and
    // the options are shown.
    if ((elems != null) && (elems.length > 1)) {
      for (Element e : elems) {
        DBObject dbo = new DBObject(e);
        String objectType = dbo.getObjectType();
        
        // Type names are compared without regard to case. For example, a cube selected together
        // with a measure folder stops at the folder.
        if ((objectType.equalsIgnoreCase("CUBE")) || (objectType.equalsIgnoreCase("CUBE DIMENSION")) || (objectType.equalsIgnoreCase("CALCMEASURE")))
        {
          dbObjects.add(dbo);
        } else {
          // Returns before addOptions, so a mixed selection gets no export items even though some
          // objects were already collected.
          return;
        }
      }
      addOptions(menu);
    }
  }

  public void menuWillHide(ContextMenu menu) {
  }

  public boolean handleDefaultAction(Context context) {
    return false;
  }

  /**
   * Adds a top-level save-template item and a quick DDL submenu holding three XML items and three
   * PL/SQL items.
   */
  public void addOptions(ContextMenu menu)
  {
    JMenuItem saveTemplateItem = new JMenuItem(resources.getString("MULTIPLE_OBJECT_MENU_SAVE_TEMPLATE"));
    saveTemplateItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MultipleObjectContextMenu.this._action.setSelection(MultipleObjectContextMenu.this.dbObjects);
        // TO_BOTH sends the action down its dialog branch.
        MultipleObjectContextMenu.this._action.setArgs("TO_BOTH;XML");
        MultipleObjectContextMenu.this._action.launch();
      }
    });
    menu.add(saveTemplateItem);
    
    JMenu subMenu = new JMenu(resources.getString("MULTIPLE_OBJECT_MENU_QUICK_DDL"));
    
    JMenuItem item0 = new JMenuItem(resources.getString("MULTIPLE_OBJECT_MENU_XML_TO_FILE"));
    item0.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MultipleObjectContextMenu.this._action.setSelection(MultipleObjectContextMenu.this.dbObjects);
        MultipleObjectContextMenu.this._action.setArgs("TO_FILE;XML");
        MultipleObjectContextMenu.this._action.launch();
      }
    });
    subMenu.add(item0);
    
    JMenuItem item1 = new JMenuItem(resources.getString("MULTIPLE_OBJECT_MENU_XML_TO_EDITOR"));
    item1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MultipleObjectContextMenu.this._action.setSelection(MultipleObjectContextMenu.this.dbObjects);
        // "worksheet" with XML opens the text in a temporary XML editor rather than a SQL
        // worksheet.
        MultipleObjectContextMenu.this._action.setArgs("worksheet;XML");
        MultipleObjectContextMenu.this._action.launch();
      }
    });
    subMenu.add(item1);
    
    JMenuItem item2 = new JMenuItem(resources.getString("MULTIPLE_OBJECT_MENU_XML_TO_CLIPBOARD"));
    item2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MultipleObjectContextMenu.this._action.setSelection(MultipleObjectContextMenu.this.dbObjects);
        // Any destination outside the dialog names and "worksheet" ends on the clipboard.
        MultipleObjectContextMenu.this._action.setArgs("clipboard;XML");
        MultipleObjectContextMenu.this._action.launch();
      }
    });
    subMenu.add(item2);

    // The variables are reused; each new JMenuItem gets its own listener, and the items already
    // added keep theirs.
    item0 = new JMenuItem(resources.getString("MULTIPLE_OBJECT_MENU_PLSQL_TO_FILE"));
    item0.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MultipleObjectContextMenu.this._action.setSelection(MultipleObjectContextMenu.this.dbObjects);
        // TO_FILE with PLSQL goes through the dialog branch, carrying the PL/SQL format.
        MultipleObjectContextMenu.this._action.setArgs("TO_FILE;PLSQL");
        MultipleObjectContextMenu.this._action.launch();
      }
    });
    subMenu.add(item0);
    
    item1 = new JMenuItem(resources.getString("MULTIPLE_OBJECT_MENU_PLSQL_TO_WORKSHEET"));
    item1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MultipleObjectContextMenu.this._action.setSelection(MultipleObjectContextMenu.this.dbObjects);
        MultipleObjectContextMenu.this._action.setArgs("worksheet;PLSQL");
        MultipleObjectContextMenu.this._action.launch();
      }
    });
    subMenu.add(item1);
    
    item2 = new JMenuItem(resources.getString("MULTIPLE_OBJECT_MENU_PLSQL_TO_CLIPBOARD"));
    item2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MultipleObjectContextMenu.this._action.setSelection(MultipleObjectContextMenu.this.dbObjects);
        MultipleObjectContextMenu.this._action.setArgs("clipboard;PLSQL");
        MultipleObjectContextMenu.this._action.launch();
      }
    });
    subMenu.add(item2);
    
    menu.add(subMenu);
  }
}
