// Stand-in for the editor library's line number gutter (oracle.javatools.editor.gutter.LineGutterPlugin).
package oracle.javatools.editor.gutter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/** A row header that numbers the lines of the pane. */
public class LineGutterPlugin extends JComponent implements EditorPlugin, DocumentListener {
    private BasicEditorPane pane;
    private int showLineNumbers = 1;

    /** 0 hides the numbers; any other value shows them. */
    public void setShowLineNumbers(int mode) {
        showLineNumbers = mode;
        repaint();
    }

    public void install(BasicEditorPane pane) {
        this.pane = pane;
        pane.getDocument().addDocumentListener(this);
        setFont(pane.getFont());
    }

    public void deinstall(BasicEditorPane pane) {
        pane.getDocument().removeDocumentListener(this);
        this.pane = null;
    }

    public Dimension getPreferredSize() {
        int lines = pane == null ? 1 : pane.getLineCount();
        FontMetrics fm = getFontMetrics(getFont());
        int h = pane == null ? 10 : pane.getPreferredSize().height;
        return new Dimension(fm.stringWidth(String.valueOf(lines)) + 10, h);
    }

    protected void paintComponent(Graphics g) {
        if (pane == null || showLineNumbers == 0)
            return;
        g.setColor(Color.GRAY);
        FontMetrics fm = g.getFontMetrics();
        int w = getWidth();
        for (int i = 0; i < pane.getLineCount(); i++) {
            try {
                Rectangle r = pane.modelToView(pane.getLineStartOffset(i));
                if (r == null)
                    continue;
                String s = String.valueOf(i + 1);
                g.drawString(s, w - fm.stringWidth(s) - 4, r.y + fm.getAscent());
            } catch (Exception e) {
                return;
            }
        }
    }

    public void insertUpdate(DocumentEvent e) {
        revalidate();
        repaint();
    }

    public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    public void changedUpdate(DocumentEvent e) {
    }

    public void propertyChange(PropertyChangeEvent e) {
        if ("document".equals(e.getPropertyName()) && pane != null) {
            if (e.getOldValue() instanceof javax.swing.text.Document)
                ((javax.swing.text.Document) e.getOldValue()).removeDocumentListener(this);
            pane.getDocument().addDocumentListener(this);
            repaint();
        }
    }
}
