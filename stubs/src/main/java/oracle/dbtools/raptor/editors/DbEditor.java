// Stand-in for the host IDE's editor of database source (oracle.dbtools.raptor.editors.DbEditor).
package oracle.dbtools.raptor.editors;

import oracle.ide.editor.Editor;

public abstract class DbEditor extends Editor implements IDBEditor {
}
