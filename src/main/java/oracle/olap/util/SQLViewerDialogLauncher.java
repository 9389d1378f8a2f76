/*
 * Opens the text viewer dialog for a component: it finds the component's window, loads a resource
 * bundle, maps the integer type to a document type name and shows the dialog, which is modal, so
 * the call returns only once the dialog closes.
 */
package oracle.olap.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

import oracle.olap.OLAPResources;

/**
 * SQLViewerDialogLauncher.java
 *
 * Class to launch SQLViewerDialog
 *
 */

public class SQLViewerDialogLauncher {
  
  /**
   * PLAIN_TEXT and SQL_TEXT pick the first and second entries of textType; any other docType
   * throws ArrayIndexOutOfBoundsException in launchDialog.
   */
  public static final int PLAIN_TEXT = 0;
  public static final int SQL_TEXT   = 1;
  
  private static final String [] textType = { "", "template.plsql"};

  public SQLViewerDialogLauncher(){     
  }
  
  /** 
   * Launch a SQLViewerDialog from a Swing Component
   */
  public static void launchDialog(Component parent, String queryString, String title, int docType)
  {    
    // If the parent is in no window this is null, and the dialog then has no owner.
    Window parentWindow = SwingUtilities.windowForComponent(parent);
    OLAPResources resources = new OLAPResources("/oracle/olap/app/calcfactory/ui/calcs.xml");
  
    SQLViewerDialog viewerdialog = new SQLViewerDialog(parentWindow,
                                                       queryString,
                                                       title,
                                                       resources,
                                                       new OLAPFetchIcon(),
                                                       textType[docType]);
    viewerdialog.setVisible(true);
  }

}
