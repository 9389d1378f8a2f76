/*
 * Declares TraverseNode, a public class in this package that has no members.
 */
package oracle.olap.sql;

public class TraverseNode {
}
