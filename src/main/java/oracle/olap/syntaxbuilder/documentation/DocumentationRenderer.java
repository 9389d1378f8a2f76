package oracle.olap.syntaxbuilder.documentation;

import java.awt.Component;

/**
 * Shows documentation for a key. getKey reports the key actually displayed, which stays the old
 * one when loading fails.
 */
public interface DocumentationRenderer {
    // display the doc text associated with key.
    void setKey(String key);
    // get current key being rendered. It could be different than what is
    // being asked to render.
    String getKey();
    // Component associated with render
    Component getComponent();
}
