// Stand-in for the query builder library's query statistics (com.adbs.querybuilder.QueryStatistics).
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a SELECT statement uses, read from its text: the select list items, the objects of the
 * FROM clause and the qualified column names (a.b) of the statement.
 */
public class QueryStatistics {
    private static final Pattern ALIAS = Pattern.compile("(?is)(.*?[\\w$#\"')])\\s+(?:AS\\s+)?(\"[^\"]+\"|[A-Za-z_][\\w$#]*)");
    private static final Pattern QUALIFIED = Pattern.compile("(?<![\\w$#.\"])([A-Za-z_][\\w$#]*(?:\\.[A-Za-z_][\\w$#]*)+)");
    private static final Pattern CLAUSE_END = Pattern.compile("(?i)\\b(WHERE|GROUP|ORDER|HAVING|CONNECT|START|UNION|MINUS|INTERSECT)\\b");
    private final StatisticsOutputColumnList outputColumns = new StatisticsOutputColumnList();
    private final NameList objects = new NameList();
    private final NameList columns = new NameList();

    /**
     * This stub derives the statistics from the text with keyword searches and regular
     * expressions, unlike the library, which takes them from its parsed query. As a result,
     * unqualified column names never appear among the used columns, and text without a top-level
     * SELECT followed by FROM gives empty lists.
     */
    QueryStatistics(String sql) {
        String s = sql == null ? "" : sql.trim();
        int select = topLevel(s, "SELECT", 0), from = topLevel(s, "FROM", select + 1);
        if (select < 0 || from < 0) {
            return;
        }
        for (String item : split(s.substring(select + 6, from))) {
            Matcher m = ALIAS.matcher(item);
            boolean aliased = m.matches()&& !item.toUpperCase().endsWith(" END");
            outputColumns.columns.add(new StatisticsOutputColumn(aliased ? m.group(1) : item, aliased ? m.group(2) : ""));
        }
        String rest = s.substring(from + 4);
        Matcher end = CLAUSE_END.matcher(rest);
        String fromList = end.find() ? rest.substring(0, end.start()) : rest;
        for (String item : split(fromList)) {
            String name = item.split("\\s+")[0];
            if (!name.startsWith("(")) {
                objects.names.add(name);
            }
        }
        Matcher q = QUALIFIED.matcher(s.substring(select + 6, from) + " " + rest.substring(fromList.length()));
        while (q.find()) {
            if (!objects.names.contains(q.group(1)) && !columns.names.contains(q.group(1))) {
                columns.names.add(q.group(1));
            }
        }
    }

    /** Index of the keyword outside brackets and quotes, or -1. */
    private static int topLevel(String s, String word, int start) {
        int depth = 0;
        boolean quoted = false;
        for (int i = Math.max(0, start); i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && s.regionMatches(true, i, word, 0, word.length())
                       && (i == 0 || !Character.isLetterOrDigit(s.charAt(i - 1)))
                       && (i + word.length() == s.length() || !Character.isLetterOrDigit(s.charAt(i + word.length())))) {
                return i;
            }
        }
        return -1;
    }

    /** The comma separated items outside brackets and quotes, trimmed. */
    private static List<String> split(String s) {
        List<String> items = new ArrayList<>();
        int depth = 0, from = 0;
        boolean quoted = false;
        for (int i = 0; i <= s.length(); i++) {
            char c = i < s.length() ? s.charAt(i) : ',';
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                if (!s.substring(from, i).trim().isEmpty()) {
                    items.add(s.substring(from, i).trim());
                }
                from = i + 1;
            }
        }
        return items;
    }

    public StatisticsOutputColumnList getOutputColumns() {
        return outputColumns;
    }

    public NameList getUsedDatabaseObjects() {
        return objects;
    }

    public NameList getUsedDatabaseObjectColumns() {
        return columns;
    }

    /** Used objects or columns. */
    public static class NameList {
        final List<String> names = new ArrayList<>();

        public int getCount() {
            return names.size();
        }

        public Name get(int i) {
            return new Name(names.get(i));
        }
    }

    public static class Name {
        private final String fullName;

        Name(String fullName) {
            this.fullName = fullName;
        }

        public String getFullName() {
            return fullName;
        }
    }
}
