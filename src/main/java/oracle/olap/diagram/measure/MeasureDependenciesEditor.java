/*
 * Hosts the measure dependencies diagram in an editor whose control bar holds zoom buttons, a
 * refresh action, a layout combo box and a checkbox. The constructor wires the controls. The
 * checkbox passes its state to switchDiagram. The combo builds one of seven layouts from the
 * selected index and then lays the diagram out again. A callback handed to the diagram attaches
 * the control bar to the diagram's manager view once that view exists, and registers the view with
 * the popup menu manager. The combo items are Integers 0 to 6, and LayoutRenderer maps each one to
 * an icon and a localized name, so the LAYOUT_ constants, the layouts array and the icon array
 * must stay in the same order.
 */
package oracle.olap.diagram.measure;

import ilog.views.IlvManagerView;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.bus.IlvBusLayout;
import ilog.views.graphlayout.circular.IlvCircularLayout;
import ilog.views.graphlayout.grid.IlvGridLayout;
import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;
import ilog.views.swing.IlvJManagerViewControlBar;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import oracle.dbtools.raptor.plsql.Messages;
import oracle.diagram.sdm.editor.SDMDiagramEditor;
import oracle.javatools.icons.OracleIcons;
import oracle.olap.OLAPArb;
import oracle.olap.diagram.ManagerViewReadyCallback;

public class MeasureDependenciesEditor extends SDMDiagramEditor {

    private IlvJManagerViewControlBar toolbar;
    /**
     * Starts unchecked. Each toggle calls switchDiagram with the new checked state.
     */
    private JCheckBox measureRelationships = new JCheckBox(OLAPArb.getString("CALCULATED_MEASURES_DEPENDENCIES_MAP_FULL_CUBE_OPTION"));
    private ManagerViewReadyCallback managerViewReady;
    /**
     * Set to true once the refresh action and the extra tools panel have been added to the control
     * bar.
     */
    private boolean aditionalToolsAdded;
    private JComboBox diagramLayoutsCombo;

    /**
     * Localized layout names. LayoutRenderer reads this array by the same index as its icon array,
     * so both must keep the order of the LAYOUT_ constants and have seven entries.
     */
    private static final String[] layouts = new String[] {
            OLAPArb.getString("DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_LTR"), // LAYOUT_LTR                                   
            OLAPArb.getString("DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_RTL"), // LAYOUT_RTL                                   
            OLAPArb.getString("DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_TTB"), // LAYOUT_TTB                                   
            OLAPArb.getString("DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_BTT"), // LAYOUT_BTT   
            OLAPArb.getString("DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_SYM"), // LAYOUT_SYM
            OLAPArb.getString("DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_GRID"), // LAYOUT_GRID
            OLAPArb.getString("DEPENDENCIES_DIAGRAM_HIERARCHICAL_LAYOUT_ROW") // LAYOUT_ROW
    };

    /**
     * These indices are shared by the combo items, the layouts array, the renderer icons and the
     * switch in the combo listener.
     */
    private static final int LAYOUT_LTR = 0;
    private static final int LAYOUT_RTL = 1;
    private static final int LAYOUT_TTB = 2;
    private static final int LAYOUT_BTT = 3;
    private static final int LAYOUT_SYM = 4;    
    private static final int LAYOUT_GRID = 5;    
    private static final int LAYOUT_ROW = 6;    


    public MeasureDependenciesEditor() {
        super(new MeasureDependenciesDiagram());

        measureRelationships.setSelected(false);

        measureRelationships.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ((MeasureDependenciesDiagram) getDiagram()).switchDiagram(measureRelationships.isSelected());
                }
            });
        
        JPanel extraTools = new JPanel(new FlowLayout(FlowLayout.LEFT));
                  
        // The items are plain Integers equal to their own positions. The renderer uses them as
        // indices.
        Integer[] clayouts = new Integer[] {
            0,
            1,
            2,
            3,
            4,
            5,
            6
        };
        
        diagramLayoutsCombo = new JComboBox(clayouts);

        final LayoutRenderer layoutRenderer = new LayoutRenderer();

        diagramLayoutsCombo.setRenderer(layoutRenderer);
        // The listener is added only after this line, so the initial left-to-right selection
        // triggers no layout.
        diagramLayoutsCombo.setSelectedIndex(LAYOUT_LTR);
        
        diagramLayoutsCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MeasureDependenciesDiagram diagram =
                        (MeasureDependenciesDiagram) getDiagram();
                    // flow directions: 2 = left to right, 1 = right to left, 8 = top to bottom, 4 = bottom to top
                    switch (diagramLayoutsCombo.getSelectedIndex()) {
                    case LAYOUT_LTR:
                        diagram.setDiagramLayout(createHierarchicalLayout(2));
                        break;
                    case LAYOUT_RTL:
                        diagram.setDiagramLayout(createHierarchicalLayout(1));
                        break;
                    case LAYOUT_TTB:
                        diagram.setDiagramLayout(createHierarchicalLayout(8));
                        break;
                    case LAYOUT_BTT:
                        diagram.setDiagramLayout(createHierarchicalLayout(4));
                        break;         
                    case LAYOUT_SYM:
                        diagram.setDiagramLayout(new IlvCircularLayout());
                        break;      
                    case LAYOUT_GRID:
                        diagram.setDiagramLayout(new IlvGridLayout());
                        break;                                                                                  
                    case LAYOUT_ROW:
                        diagram.setDiagramLayout(new IlvBusLayout());
                        break;                                                       
                    }                  

                    // Runs on every combo action, even when the same entry is picked again. A new
                    // layout object has just been set, and the diagram is laid out with it.
                    diagram.layoutDiagram();

                }
            });
        
           
        extraTools.add(diagramLayoutsCombo);
        extraTools.add(measureRelationships);

        // getFixedTopMargin creates the bar lazily. This same instance is reused here and captured
        // by the callback below.
        IlvJManagerViewControlBar controlBar = getFixedTopMargin();
        MeasureDependenciesDiagram diagram =
            (MeasureDependenciesDiagram) getDiagram();

        // The diagram calls setManagerView once its view exists, which binds the bar's zoom and
        // fit buttons to that view. registerViewToPopupManager hooks the view into
        // IlvPopupMenuManager, which the popup menu name set on node graphics depends on.
        managerViewReady = new ManagerViewReadyCallback() {
                public void setManagerView(IlvManagerView manager) {
                    controlBar.setView(manager);
                }

                public void registerViewToPopupManager(IlvManagerView managerView) {
                    IlvPopupMenuManager.registerView(managerView);
                }
            };
            
        diagram.setManagerViewCallback(managerViewReady);

        // Adds the refresh action and the extra tools panel to the control bar only while the flag
        // is unset, then sets it.
        if (!aditionalToolsAdded) {

            controlBar.add(new MeasureDependenciesEditor.RefreshAction());
            controlBar.add(extraTools);
                
            aditionalToolsAdded = true;
        }
    }
    
    /**
     * Every hierarchical choice shares backtrack crossing reduction and global link style 2; only
     * the flow direction differs. For example, LAYOUT_TTB passes 8 and LAYOUT_RTL passes 1.
     */
    private IlvGraphLayout createHierarchicalLayout(int flowDirection) {
        IlvHierarchicalLayout layout = new IlvHierarchicalLayout();

        layout.setBacktrackCrossingReductionEnabled(true);
        layout.setGlobalLinkStyle(2);
        layout.setFlowDirection(flowDirection);
       
        return layout;
    }
    

    /**
     * A toolbar action that asks the current diagram to refresh itself. Its tooltip reuses the
     * localized "Refresh" name.
     */
    class RefreshAction extends AbstractAction {
        public RefreshAction() {
            super();

            setEnabled(true);
            putValue(Action.NAME, Messages.getString("Refresh"));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
            putValue(Action.SMALL_ICON, OracleIcons.getIcon("refresh.png"));           
        }

        public void actionPerformed(ActionEvent e) {
            ((MeasureDependenciesDiagram) getDiagram()).refreshDiagram();
        }
    }

    /**
     * The first call creates the bar and sets its zoom in, zoom out and fit icons. Later calls
     * return the same instance.
     */
    public IlvJManagerViewControlBar getFixedTopMargin() {

        if (toolbar == null) {
            toolbar = new IlvJManagerViewControlBar();
            toolbar.setZoomInIcon(OracleIcons.getIcon("zoomin.png"));
            toolbar.setZoomOutIcon(OracleIcons.getIcon("zoomout.png"));
            toolbar.setFitToContentsIcon(OracleIcons.getIcon("fit_to_window.png"));
        }

        return toolbar;
    }

    /**
     * A single JLabel is reconfigured and returned for every cell. Icons and names are both looked
     * up by the layout index.
     */
    class LayoutRenderer extends JLabel implements ListCellRenderer
        {
            private  Icon[] icons = {
                OracleIcons.getIcon("bmj_layout_ltr.png"),
                OracleIcons.getIcon("bmj_layout_rtl.png"),
                OracleIcons.getIcon("bmj_layout_ttb.png"),
                OracleIcons.getIcon("bmj_layout_btt.png"),
                OracleIcons.getIcon("bmj_layout_symm.png"),                
                OracleIcons.getIcon("bmj_layout_grid.png"),                
                OracleIcons.getIcon("bmj_layout_row.png")                
            };
     
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus)
            {             
                // An index of 0 or more is a row in the open dropdown, which shows both icon and
                // name. An index of -1 is the closed combo's display, which shows only the icon of
                // the Integer value and puts the name in the tooltip. For example, value 2 shows
                // the top-to-bottom icon with layouts[2] as its tooltip.
                if (index >= 0) {
                    setIconAndText(icons[index], layouts[index]);
                } else {
                    // This branch needs a non-null Integer value, which the combo supplies while
                    // an item is selected.
                    int ind = ((Integer) value).intValue();
                    setIcon(icons[ind]);
                    setText(null);
                    setToolTipText(layouts[ind]);
                }
                return this;
            }
     
            /**
             * The same text serves as both the label and the tooltip of a dropdown row.
             */
            private void setIconAndText(Icon icon, String text) {
                setIcon(icon);
                setText(text);
                setToolTipText(text);
            }
        }
}
