// Stand-in for the host IDE's db editor (oracle.dbtools.raptor.editors.DbEditor).
package oracle.dbtools.raptor.editors;

public class DbEditor {
}
