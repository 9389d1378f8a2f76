// Stand-in for the host IDE's object information editor (oracle.dbtools.raptor.plsql.InfoPanel).
package oracle.dbtools.raptor.plsql;

import oracle.ide.editor.Editor;

public abstract class InfoPanel extends Editor {
}
