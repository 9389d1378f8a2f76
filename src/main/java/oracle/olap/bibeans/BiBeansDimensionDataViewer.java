/*
 * Declares a public class with no fields, constructors or methods.
 */
package oracle.olap.bibeans;

public class BiBeansDimensionDataViewer {}
