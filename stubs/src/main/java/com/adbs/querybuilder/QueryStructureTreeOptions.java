// Stand-in for the query builder library's query tree options (com.adbs.querybuilder.QueryStructureTreeOptions).
package com.adbs.querybuilder;

import javax.swing.Icon;

/** Options of the query structure tree, which the plain builder does not show. */
public class QueryStructureTreeOptions {
    public void beginUpdate() {}
    public void endUpdate() {}
    public void setTreeVisible(boolean visible) {}
    public void setFieldIcon(Icon icon) {}
    public void setFieldsIcon(Icon icon) {}
    public void setFromIcon(Icon icon) {}
    public void setFromObjIcon(Icon icon) {}
    public void setQueriesIcon(Icon icon) {}
}
