// Stand-in for the UI library's info tip template (oracle.javatools.ui.infotip.templates.BasicTemplate).
package oracle.javatools.ui.infotip.templates;

import javax.swing.JComponent;

/** The content of an info tip. */
public class BasicTemplate {
    private final JComponent content;

    public BasicTemplate(JComponent content) {
        this.content = content;
    }

    public JComponent getContent() {
        return content;
    }
}
