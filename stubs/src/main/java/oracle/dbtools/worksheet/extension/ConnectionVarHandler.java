// Stand-in for the host IDE's value of the connection user template variable (oracle.dbtools.worksheet.extension.ConnectionVarHandler).
package oracle.dbtools.worksheet.extension;

public class ConnectionVarHandler {
}
