/*
 * Callback that is notified when an OLAPDMLBackgroundParser changes state.
 */
package oracle.olap.dml.parser;

public interface OLAPDMLParserEventListener {
  void stateChanged(OLAPDMLBackgroundParser p);
}
