// Stand-in for the query builder library's query builder component (com.adbs.querybuilder.QueryBuilder).
package com.adbs.querybuilder;

import com.adbs.ast.BaseMetadataProvider;
import com.adbs.syntax.OracleSyntaxProvider;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A plain query builder: the SELECT statement is edited as text. */
public class QueryBuilder extends JComponent {
    private final JTextArea text = new JTextArea();
    private final QueryStructureTreeOptions structureOptions = new QueryStructureTreeOptions();
    private final MetadataTreeOptions metadataOptions = new MetadataTreeOptions();
    private final AddObjectDialogOptions addObjectOptions = new AddObjectDialogOptions();
    private final CriteriaListOptions criteriaOptions = new CriteriaListOptions();
    private final MetadataContainer metadata = new MetadataContainer();
    private BaseMetadataProvider metadataProvider;

    public QueryBuilder() {
        setLayout(new BorderLayout());
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public void beginUpdate() {
    }

    public void endUpdate() {
        revalidate();
    }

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

    /** The plain builder keeps no metadata, so there is nothing to reread. */
    public void refreshMetadata() {
    }

    public String getSQL() {
        return text.getText();
    }

    /** Takes a SELECT statement (or nothing); other text throws QueryBuilderException. */
    public void setSQL(String sql) {
        String s = sql == null ? "" : sql.trim();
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
