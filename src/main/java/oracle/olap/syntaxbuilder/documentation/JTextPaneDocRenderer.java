package oracle.olap.syntaxbuilder.documentation;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import oracle.olap.syntaxbuilder.specification.Spec;

/**
 * Renders documentation for a given key.
 * Purpose is to abstract how the renderer displays the documentation
 * for specs. Currently we are using a JTextPane containing html
 * to render the content.
 **/
public class JTextPaneDocRenderer implements DocumentationRenderer {

    // content display
    private JTextPane description;

    // specs from which documentation objects will be references
    private Spec spec;

    // container for the render, inclues scrollbars and any header/footer area.
    private JScrollPane component;

    // the key currently rendered
    private String key;
    private static Logger LOG = Logger.getLogger(JTextPaneDocRenderer.class.getName());

    public JTextPaneDocRenderer(Spec spec) {
        this.spec = spec;
        // initialize the JTextPane
        description = new JTextPane();
        // Must be set before the document is cast to HTMLDocument below.
        description.setContentType("text/html");
        // inherit font family from the label font.
        Font font = UIManager.getFont("Label.font");
        // Uses the label font family, so the documentation matches the surrounding UI text.
        String bodyRule = String.format("body { font-family: %s}", font.getFamily());
        ((HTMLDocument) description.getDocument()).getStyleSheet().addRule(bodyRule);

        // load lots more stylesheet info
        StyleSheet sheet = ((HTMLDocument) description.getDocument()).getStyleSheet();
        InputStreamReader isr = null;
        try {
            // Each line of the stylesheet is added as a separate rule, so a rule split across
            // lines would not be read as one rule. On an IOException, only the font rule applies.
            InputStream in = JTextPaneDocRenderer.class.getResourceAsStream("documentation.css");
            isr = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(isr);
            String line = reader.readLine();
            while (line != null) {
                sheet.addRule(line);
                line = reader.readLine();
            }
        } catch (IOException ioe) {
            // skip styling
        } finally {
            // Closing the reader's underlying stream, and failures while closing are ignored.
            try {
                if (isr != null) {
                    isr.close();
                }
            }catch (Exception e) {
                // ignore exception in closing stream
            }
        }
        
        // Read-only, with the label background so it looks like display text rather than an input
        // field.
        description.setEditable(false);
        description.setBackground(UIManager.getColor("Label.background"));
        component = new JScrollPane(description);
    }

    @Override
    public void setKey(String newKey) {
        // A null key clears the text and the current key.
        if (newKey == null) {
            description.setText(null);
            key = null;
        }

        // When there is no URL, or the page fails to load, the key is left unchanged, so getKey
        // still names the page last shown.
        String url = spec.getDocumentation(newKey);
        if (url != null) {
            try {
                description.setPage(url);
                // Scrolls the newly loaded page back to the top.
                description.setCaretPosition(0);
                key = newKey;
            } catch (IOException e) {
                LOG.log(Level.INFO, "Unable to load doc URL", e);
            }
        }
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public Component getComponent() {
        return this.component;
    }
}
