// Stand-in for the host IDE's states of a worksheet result tab (oracle.dbtools.worksheet.WorksheetState).
package oracle.dbtools.worksheet;

public enum WorksheetState { NEW, OPENED, PINNED, CLOSED }
