// Stand-in for the query builder library's output column list (com.adbs.querybuilder.StatisticsOutputColumnList).
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;

public class StatisticsOutputColumnList {
    final List<StatisticsOutputColumn> columns = new ArrayList<>();

    public int getCount() {
        return columns.size();
    }

    public StatisticsOutputColumn get(int i) {
        return columns.get(i);
    }
}
