// Stand-in for the graph library's graph tool bar (oracle.dss.graph.gui.GraphToolBar).
package oracle.dss.graph.gui;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import oracle.dss.graph.Graph;

/** Picks the graph's kind (bars, stacked bars, lines) and its 3D look. */
public class GraphToolBar extends JToolBar {
    private static final int[] TYPES = {17, 18, 0};
    private final JComboBox<String> type = new JComboBox<>(new String[] {"Bar", "Stacked Bar", "Line"});
    private final JToggleButton threeD = new JToggleButton("3D");
    private Graph graph;

    public GraphToolBar() {
        setFloatable(false);
        add(type);
        add(threeD);
        type.addActionListener(e -> {
            if (graph != null) {
                graph.setGraphType(TYPES[type.getSelectedIndex()]);
            }
        });
        threeD.addActionListener(e -> {
            if (graph != null) {
                graph.set3DEffect(threeD.isSelected());
            }
        });
    }

    public void setDataView(Graph graph) {
        this.graph = graph;
        int t = graph.getGraphType();
        type.setSelectedIndex(t == 17 ? 0 : t == 18 ? 1 : 2);
        threeD.setSelected(graph.is3DEffect());
    }
}
