// Stand-in for the host IDE's go-to-definition action (oracle.dbtools.parser.plsql.IdentifierDefinitionLookup).
package oracle.dbtools.parser.plsql;

import oracle.ide.Ide;

public class IdentifierDefinitionLookup {
    public static final int DEF_LOOKUP_ID = Ide.findOrCreateCmdID("IdentifierDefinitionLookup");
}
