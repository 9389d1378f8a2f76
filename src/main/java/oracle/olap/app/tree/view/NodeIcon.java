package oracle.olap.app.tree.view;

import javax.swing.Icon;

/**
 * Chooses the icon of a tree node; null keeps the renderer's own.
 */
public interface NodeIcon {
    public Icon getIcon(Object node);

    public Icon getDisabledIcon(Object node);
}
