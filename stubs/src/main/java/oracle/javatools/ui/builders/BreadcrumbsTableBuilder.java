// Stand-in for the UI library's breadcrumbs table builder (oracle.javatools.ui.builders.BreadcrumbsTableBuilder).
package oracle.javatools.ui.builders;

import oracle.javatools.ui.treetable.TreeTableModel;

public class BreadcrumbsTableBuilder {
    private TreeTableModel model;
    private boolean showColumnSelector = true;

    public void setModel(TreeTableModel model) {
        this.model = model;
    }

    public void setShowColumnSelector(boolean show) {
        showColumnSelector = show;
    }

    public <T> BuiltBreadcrumbsTable<T> build() {
        return new BuiltBreadcrumbsTable<T>(model, showColumnSelector);
    }
}
