// Stand-in for the host IDE's table of program parameters for a run (oracle.dbtools.raptor.runner.ParamTableModel).
package oracle.dbtools.raptor.runner;

import javax.swing.table.DefaultTableModel;

public class ParamTableModel extends DefaultTableModel {
}
