// Stand-in for the query builder library's criteria list options (com.adbs.querybuilder.CriteriaListOptions).
package com.adbs.querybuilder;

/** Options of the criteria grid, which the plain builder does not show. */
public class CriteriaListOptions {
    public void setExpressionColumnWidth(int width) {}
}
