/*
 * Builds a panel that stacks a graph toolbar above a graph, with the graph taking all remaining
 * space. The graph is created in the constructor with an empty CubeDataSource, so setDataSource
 * can be called on it any time after construction.
 */
package oracle.olap.cubeviewer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.dss.graph.Graph;
import oracle.dss.graph.gui.GraphToolBar;

public class CubeGraphDataViewerPanel extends JPanel
{
    private Graph graph;
    
    public CubeGraphDataViewerPanel()
    {       
        layoutComponents();
    }

    /**
     * Replaces the empty source the graph was built with in layoutComponents.
     */
    public void setDataSource(CubeDataSource dataSource)
    {
        graph.setDataSource(dataSource);
    }
    
    /**
     * Layout the pane with the graph
     */
    private void layoutComponents()
    {
        CubeDataSource src = new CubeDataSource();

        graph = new Graph(src);
        
        graph.setGraphType(17);
        graph.set3DEffect(true);        
        graph.setGroup3DPanels(false);

        // Add the graph toolbar
        GraphToolBar toolBar = new GraphToolBar();
        // Binds the toolbar to this graph so its controls act on it.
        toolBar.setDataView(graph);
        
        setLayout(new GridBagLayout());                
        GridBagConstraints c = new GridBagConstraints();
        
        // Row 0 has weighty 0, so the toolbar keeps its own height.
        c.gridx = c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0; c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 5, 0, 5);
        c.fill   = GridBagConstraints.HORIZONTAL;

        add(toolBar, c);
        
        // The graph
        c.gridy++;
        // The graph row alone has weighty 1, so it takes all extra vertical space and fills both
        // directions.
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill   = GridBagConstraints.BOTH;
        
        add(graph, c);
    }      
}
