// Stand-in for the host IDE's grammar rule (oracle.dbtools.parser.RuleTuple).
package oracle.dbtools.parser;

import java.io.Serializable;
import java.util.Arrays;

/** head ::= rhs[0] rhs[1] ... */
public class RuleTuple implements Comparable<RuleTuple>, Serializable {
    public final String head;
    public final String[] rhs;

    public RuleTuple(String head, String[] rhs) {
        this.head = head;
        this.rhs = rhs;
    }

    @Override
    public String toString() {
        return head + ": " + String.join(" ", rhs) + ";";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RuleTuple && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return head.hashCode() * 31 + Arrays.hashCode(rhs);
    }

    @Override
    public int compareTo(RuleTuple o) {
        return toString().compareTo(o.toString());
    }
}
