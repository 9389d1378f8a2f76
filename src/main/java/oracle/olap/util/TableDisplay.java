/*
 * One display option; when present, added table nodes get one child per column.
 */
package oracle.olap.util;

public enum TableDisplay {
  COLUMNS;
}
