// Stand-in for the host IDE's connection var handler (oracle.dbtools.worksheet.extension.ConnectionVarHandler).
package oracle.dbtools.worksheet.extension;

public class ConnectionVarHandler {
}
