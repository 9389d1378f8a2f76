// Stand-in for the query builder library's query builder component (com.adbs.querybuilder.QueryBuilder).
package com.adbs.querybuilder;

import com.adbs.ast.BaseMetadataProvider;
import com.adbs.syntax.OracleSyntaxProvider;

import java.awt.BorderLayout;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A plain query builder: the SELECT statement is edited as text, beside a tree of the tables and
 * views of the connection's schema with their columns.
 */
public class QueryBuilder extends JComponent {
    private final JTextArea text = new JTextArea();
    private final JTree tree = new JTree(new DefaultMutableTreeNode());
    private final QueryStructureTreeOptions structureOptions = new QueryStructureTreeOptions();
    private final MetadataTreeOptions metadataOptions = new MetadataTreeOptions();
    private final AddObjectDialogOptions addObjectOptions = new AddObjectDialogOptions();
    private final CriteriaListOptions criteriaOptions = new CriteriaListOptions();
    private final MetadataContainer metadata = new MetadataContainer();
    private BaseMetadataProvider metadataProvider;

    public QueryBuilder() {
        setLayout(new BorderLayout());
        tree.setName("metadata");
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(text)), BorderLayout.CENTER);
    }

    public void beginUpdate() {
    }

    public void endUpdate() {
        revalidate();
    }

    /**
     * This stub ignores the flag because it has no tabs, unlike the library's builder, which shows
     * or hides its tabs with it.
     */
    public void setTabsVisible(boolean visible) {
    }

    public QueryStructureTreeOptions getQueryStructureTreeOptions() {
        return structureOptions;
    }

    public MetadataTreeOptions getMetadataTreeOptions() {
        return metadataOptions;
    }

    public AddObjectDialogOptions getAddObjectDialogOptions() {
        return addObjectOptions;
    }

    public CriteriaListOptions getCriteriaListOptions() {
        return criteriaOptions;
    }

    public MetadataContainer getMetadataContainer() {
        return metadata;
    }

    /** The text is not checked against a dialect. */
    public void setSyntaxProvider(OracleSyntaxProvider provider) {
    }

    public void setMetadataProvider(BaseMetadataProvider provider) {
        metadataProvider = provider;
    }

    public BaseMetadataProvider getMetadataProvider() {
        return metadataProvider;
    }

    /** Rereads the tables and views of the provider's connection's schema, with their columns, and shows them. */
    public void refreshMetadata() {
        metadata.clear();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        if (metadataProvider != null && metadataProvider.isConnected()) {
            try {
                DatabaseMetaData md = metadataProvider.getConnection().getMetaData();
                String schema = md.getUserName();
                root.setUserObject(schema);
                try (ResultSet rs = md.getTables(null, schema, "%", new String[] { "TABLE", "VIEW" })) {
                    while (rs.next()) {
                        metadata.addObject(rs.getString("TABLE_NAME"));
                    }
                }
                try (ResultSet rs = md.getColumns(null, schema, "%", "%")) {
                    while (rs.next()) {
                        metadata.addColumn(rs.getString("TABLE_NAME"), rs.getString("COLUMN_NAME"));
                    }
                }
            } catch (SQLException e) {
                throw new QueryBuilderException(e.getMessage());
            }
        }
        for (Map.Entry<String, List<String>> o : metadata.objects().entrySet()) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(o.getKey());
            o.getValue().forEach(c -> node.add(new DefaultMutableTreeNode(c)));
            root.add(node);
        }
        tree.setModel(new DefaultTreeModel(root));
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    public String getSQL() {
        return text.getText();
    }

    /** Takes a SELECT statement (or nothing); other text throws QueryBuilderException. */
    public void setSQL(String sql) {
        String s = sql == null ? "" : sql.trim();
        // This stub only checks the leading keyword and keeps the text as given, unlike the
        // library, which parses the statement.
        if (!s.isEmpty() && !s.regionMatches(true, 0, "SELECT", 0, 6) && !s.regionMatches(true, 0, "WITH", 0, 4)) {
            throw new QueryBuilderException("Not a query: " + s);
        }
        text.setText(s);
    }

    public void clear() {
        text.setText("");
    }

    public QueryStatistics getQueryStatistics() {
        return new QueryStatistics(getSQL());
    }
}
