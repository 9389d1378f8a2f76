// Stand-in for the query builder library's SQL dialect (com.adbs.syntax.OracleSyntaxProvider).
package com.adbs.syntax;

public class OracleSyntaxProvider {
}
