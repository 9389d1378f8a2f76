// Stand-in for the query builder library's SQL text writer (com.adbs.querybuilder.PlainTextSQLBuilder).
package com.adbs.querybuilder;

public class PlainTextSQLBuilder {
}
