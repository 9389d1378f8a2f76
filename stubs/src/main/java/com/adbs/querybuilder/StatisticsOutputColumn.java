// Stand-in for the query builder library's output column (com.adbs.querybuilder.StatisticsOutputColumn).
package com.adbs.querybuilder;

public class StatisticsOutputColumn {
    private final String expression;
    private final String alias;

    StatisticsOutputColumn(String expression, String alias) {
        this.expression = expression;
        this.alias = alias;
    }

    public String getExpression() {
        return expression;
    }

    /** The alias, or "" when the column has none. */
    public String getExpressionAlias() {
        return alias;
    }
}
