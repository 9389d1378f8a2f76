package oracle.olap.app.tree.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The checked paths of a check-box tree. A checked path checks everything below it; when all
 * children of a node are checked the node is checked instead; unchecking a path under a checked
 * ancestor leaves that path's siblings (and the ancestors' other children) checked.
 */
public class CheckTreeSelectionModel extends DefaultTreeSelectionModel {
    private final TreeModel model;

    public CheckTreeSelectionModel(TreeModel model) {
        this.model = model;
        setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }

    /**
     * With dig, a path also counts as checked when an ancestor is.
     */
    public boolean isPathSelected(TreePath path, boolean dig) {
        if (!dig) {
            return super.isPathSelected(path);
        }
        for (TreePath p = path; p != null; p = p.getParentPath()) {
            if (super.isPathSelected(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Not checked itself, but something below it is.
     */
    public boolean isPartiallySelected(TreePath path) {
        if (isPathSelected(path, true)) {
            return false;
        }
        TreePath[] paths = getSelectionPaths();
        if (paths == null) {
            return false;
        }
        for (TreePath p : paths) {
            if (path.isDescendant(p)) {
                return true;
            }
        }
        return false;
    }

    public void setSelectionPaths(TreePath[] paths) {
        clearSelection();
        if (paths != null) {
            addSelectionPaths(paths);
        }
    }

    public void addSelectionPaths(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        for (TreePath path : paths) {
            // Paths below a newly checked one are now implied
            TreePath[] selected = getSelectionPaths();
            if (selected != null) {
                List<TreePath> below = new ArrayList<TreePath>();
                for (TreePath p : selected) {
                    if (path.isDescendant(p)) {
                        below.add(p);
                    }
                }
                if (!below.isEmpty()) {
                    super.removeSelectionPaths(below.toArray(new TreePath[0]));
                }
            }
        }
        for (TreePath path : paths) {
            TreePath p = path;
            // Climb while all siblings are checked
            while (p.getParentPath() != null && allSiblingsSelected(p)) {
                TreePath parent = p.getParentPath();
                Object node = parent.getLastPathComponent();
                List<TreePath> kids = new ArrayList<TreePath>();
                for (int i = 0; i < model.getChildCount(node); i++) {
                    kids.add(parent.pathByAddingChild(model.getChild(node, i)));
                }
                super.removeSelectionPaths(kids.toArray(new TreePath[0]));
                p = parent;
            }
            if (!isPathSelected(p, true)) {
                super.addSelectionPaths(new TreePath[] { p });
            }
        }
    }

    private boolean allSiblingsSelected(TreePath path) {
        TreePath parent = path.getParentPath();
        Object node = parent.getLastPathComponent();
        Object last = path.getLastPathComponent();
        for (int i = 0; i < model.getChildCount(node); i++) {
            Object child = model.getChild(node, i);
            if (child != last && !super.isPathSelected(parent.pathByAddingChild(child))) {
                return false;
            }
        }
        return true;
    }

    public void removeSelectionPaths(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        for (TreePath path : paths) {
            if (path.getPathCount() == 1 || super.isPathSelected(path)) {
                super.removeSelectionPaths(new TreePath[] { path });
            } else {
                uncheckUnderAncestor(path);
            }
        }
    }

    /**
     * Unchecks a path that is checked only through an ancestor: the ancestor is unchecked and
     * the siblings on the way down are checked.
     */
    private void uncheckUnderAncestor(TreePath path) {
        List<TreePath> chain = new ArrayList<TreePath>();
        TreePath checked = null;
        for (TreePath p = path; p != null; p = p.getParentPath()) {
            if (super.isPathSelected(p)) {
                checked = p;
                break;
            }
            chain.add(0, p);
        }
        if (checked == null) {
            return;
        }
        super.removeSelectionPaths(new TreePath[] { checked });
        TreePath parent = checked;
        for (TreePath step : chain) {
            Object node = parent.getLastPathComponent();
            for (int i = 0; i < model.getChildCount(node); i++) {
                Object child = model.getChild(node, i);
                if (child != step.getLastPathComponent()) {
                    super.addSelectionPaths(new TreePath[] { parent.pathByAddingChild(child) });
                }
            }
            parent = step;
        }
    }
}
