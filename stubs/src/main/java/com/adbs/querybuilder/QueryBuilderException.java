// Stand-in for the query builder library's error (com.adbs.querybuilder.QueryBuilderException).
package com.adbs.querybuilder;

public class QueryBuilderException extends RuntimeException {
    public QueryBuilderException(String message) {
        super(message);
    }
}
