// Stand-in for the host IDE's param table model (oracle.dbtools.raptor.runner.ParamTableModel).
package oracle.dbtools.raptor.runner;

public class ParamTableModel {
}
