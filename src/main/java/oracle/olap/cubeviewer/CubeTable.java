/*
 * Extends GenericTable with a right-click popup whose export item is bound to this table instance.
 * A static context menu and a static flag are shared by every instance: the first construction
 * registers ExportGrid with both the shared menu and the editor manager's context menu, and later
 * constructions skip that step. Each instance builds its own popup and mouse listener.
 */
package oracle.olap.cubeviewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import oracle.dbtools.raptor.controls.grid.contextmenu.ExportGrid;
import oracle.dbtools.raptor.controls.grid.contextmenu.GridContextMenuItem;
import oracle.dbtools.raptor.dialogs.actions.TableExportAction;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.editor.EditorManager;
import oracle.ide.util.MnemonicSolver;
import oracle.javatools.ui.table.GenericTable;

public class CubeTable extends GenericTable
{
    /**
     * Set by the first call to initStatics and never reset, so registration happens once per class
     * load.
     */
    private static boolean _initedStatics = false;
    private static ContextMenu _gridCM = new ContextMenu(new MnemonicSolver());

    public CubeTable()
    {
        super();
        initStatics();
        init();
    }
    
    // Registers the shared grid context menu items only once for all tables
    private void initStatics()
    {  
        if (!_initedStatics) 
        {
            addGridContextMenu(ExportGrid.getInstance());
            _initedStatics = true;
        }
    }

    /**
     * Registers the item with both this class's shared menu and the editor manager's menu, so it
     * can be called to add items beyond ExportGrid.
     */
    public static void addGridContextMenu(GridContextMenuItem item)
    {
        _gridCM.addContextMenuListener(item);      
        EditorManager.getEditorManager().getContextMenu().addContextMenuListener(item);
    }
    
    private void init() 
    {
        // One popup per table, built once and reshown on each trigger.
        final JPopupMenu popupMenu = new JPopupMenu();

        TableExportAction exportAction = new TableExportAction();
        exportAction.setTable(this);
        popupMenu.add(exportAction.getMenu());
       
        this.addMouseListener(new MouseAdapter() 
        {
            // On Windows, we need to check if the popup should be triggered on
            // mousePressed events. On Unix, we need to check on mouseReleased.
            // Therefore, we do the check on both events.
            private Context _context= new Context();
            
            @Override
            public void mousePressed(MouseEvent e)
            {
                if (e.isPopupTrigger())
                {
                    showPopup(e);
                }
            }
            
            @Override
            public void mouseReleased(MouseEvent e)
            {
                if (e.isPopupTrigger())
                {
                    showPopup(e);
                }
            }
            
            private void showPopup(MouseEvent e) 
            {
                // Coordinates come from the mouse event, which are relative to this table, so the
                // popup opens at the click point.
                popupMenu.show(CubeTable.this, e.getX(), e.getY());
            }
        });
    }
}
