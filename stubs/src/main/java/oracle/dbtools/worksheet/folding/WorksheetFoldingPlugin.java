// Stand-in for the host IDE's worksheet folding plugin (oracle.dbtools.worksheet.folding.WorksheetFoldingPlugin).
package oracle.dbtools.worksheet.folding;

public class WorksheetFoldingPlugin {
}
