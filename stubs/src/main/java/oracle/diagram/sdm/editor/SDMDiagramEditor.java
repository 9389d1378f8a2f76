// Stand-in for the diagramming framework's diagram editor (oracle.diagram.sdm.editor.SDMDiagramEditor).
package oracle.diagram.sdm.editor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.editor.Editor;

/** An editor tab showing a diagram under the editor's top margin bar. */
public class SDMDiagramEditor extends Editor {
    private final SDMDiagram diagram;
    private final JPanel gui = new JPanel(new BorderLayout());

    public SDMDiagramEditor(SDMDiagram diagram) {
        this.diagram = diagram;
    }

    public SDMDiagram getDiagram() {
        return diagram;
    }

    @Override
    public void open() {
        diagram.context = getContext();
        diagram.open();
        gui.removeAll();
        Component top = getFixedTopMargin();
        if (top != null) {
            gui.add(top, BorderLayout.NORTH);
        }
        gui.add(new JScrollPane(diagram.getView()), BorderLayout.CENTER);
        gui.revalidate();
    }

    @Override
    public Component getGUI() {
        return gui;
    }
}
