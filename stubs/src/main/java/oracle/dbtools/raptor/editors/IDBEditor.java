// Stand-in for the host IDE's idb editor (oracle.dbtools.raptor.editors.IDBEditor).
package oracle.dbtools.raptor.editors;

public interface IDBEditor {
}
