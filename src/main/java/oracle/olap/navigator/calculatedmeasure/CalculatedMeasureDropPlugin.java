/*
 * Accepts drag-and-drop onto the measure expression editor and turns the dropped item into
 * inserted syntax. A drag or drop is accepted only when it offers the template flavor or the IDE
 * navigator context flavor, and only for copy or move actions. A dropped template goes through the
 * template handler, which may return a completed template or null, and the result is inserted at
 * the current pointer position by the insertion handler. A dropped navigator node is reduced to
 * the name taken from its URL and inserted as a replacing template.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.datatransfer.TransferableContext;
import oracle.javatools.editor.plugins.DropTargetPlugin;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.syntaxbuilder.editor.InsertionHandlerEditorPlugin;
import oracle.olap.syntaxbuilder.shuttle.TemplateHandler;

public class CalculatedMeasureDropPlugin
  extends DropTargetPlugin
{
  private static final Logger LOG = Logger.getLogger(CalculatedMeasureDropPlugin.class.getName());
  /**
   * Flavor of items dragged from the IDE navigator; a drop in this flavor inserts the node's name.
   */
  private static final DataFlavor NAVIGATOR_FLAVOR = TransferableContext.contextFlavor;
  
  /**
   * Completes a dropped template before insertion; it may return null to cancel.
   */
  private TemplateHandler handler;
  /**
   * Performs the actual insertion for both kinds of drop.
   */
  private InsertionHandlerEditorPlugin ihandler;
  
  public CalculatedMeasureDropPlugin(TemplateHandler aHandler, InsertionHandlerEditorPlugin ihandler)
  {
    this.handler = aHandler;
    this.ihandler = ihandler;
  }
  
  protected boolean isDataFlavorSupported(DropTargetDragEvent dtde)
  {
    return validateFlavors(dtde.getCurrentDataFlavors());
  }
  
  /**
   * Returns true at the first offered flavor that matches either accepted flavor; an empty array
   * gives false. The drag and drop checks both use it, so drag feedback and drop handling agree.
   */
  private boolean validateFlavors(DataFlavor[] flavors)
  {
    for (DataFlavor flavor : flavors) {
      if ((flavor.equals(TemplateData.templateFlavor)) || (flavor.equals(NAVIGATOR_FLAVOR))) {
        return true;
      }
    }
    return false;
  }
  
  protected boolean isDataFlavorSupported(DropTargetDropEvent dtde)
  {
    return validateFlavors(dtde.getCurrentDataFlavors());
  }
  
  protected DataFlavor getPreferredDataFlavor(Transferable t)
  {
    return super.getPreferredDataFlavor(t);
  }
  
  protected void handleDropEvent(DropTargetDropEvent dtde)
  {
    try
    {
      // The screen pointer location, not the event's drop location, is what is passed on as the
      // insertion point.
      Point p = MouseInfo.getPointerInfo().getLocation();
      TemplateData data;
      // The template flavor is tested first, so a transfer offering both flavors is handled as a
      // template.
      if (dtde.isDataFlavorSupported(TemplateData.templateFlavor))
      {
        data = (TemplateData)dtde.getTransferable().getTransferData(TemplateData.templateFlavor);
        try
        {
          // The handler gets the dropped syntax and its single mode; a null result means nothing
          // is inserted.
          TemplateData template = this.handler.callTemplate(data.getSyntax(), new TemplateData.Mode[] { data.getMode() });
          if (template != null) {
            this.ihandler.insertSyntax(template, p, true);
          }
        }
        catch (Throwable e)
        {
          // A failure inside the template handler is logged and ends the drop without inserting
          // anything.
          LOG.log(Level.SEVERE, e.getMessage(), e);
        }
      }
      else if (dtde.isDataFlavorSupported(NAVIGATOR_FLAVOR))
      {
        TransferableContext tc = (TransferableContext)dtde.getTransferable().getTransferData(NAVIGATOR_FLAVOR);
        // The navigator node's URL is reduced to a name, which is inserted in REPLACE mode without
        // going through the template handler.
        String name = DBURLFormatHelper.getName(tc.getContext().getNode().getURL());
        data = new TemplateData(name, TemplateData.Mode.REPLACE);
        this.ihandler.insertSyntax(data, p, true);
      }
    }
    catch (UnsupportedFlavorException uffe) {}catch (IOException ioe) {}
  }
  
  protected boolean isDropActionSupported(int action)
  {
    // Masks the drag-and-drop copy (1) and move (2) bits, so copy, move or both are accepted and a
    // link-only action gives zero.
    return (action & 0x3) != 0;
  }
}
