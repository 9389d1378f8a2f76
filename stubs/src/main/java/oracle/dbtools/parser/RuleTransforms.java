// Stand-in for the host IDE's grammar rule rewrites (oracle.dbtools.parser.RuleTransforms).
package oracle.dbtools.parser;

import java.util.Set;

public class RuleTransforms {
    public static void eliminateEmptyProductions(Set<RuleTuple> rules) {
    }

    public static void substituteSingleUnaryProductions(Set<RuleTuple> rules) {
    }
}
