/*
 * Checks that DirectedGraph, built from lists of comma-separated items, merges them by topological
 * sort into one order that every list keeps. It also checks that a cycle or an item that follows
 * itself gives no order.
 */
package oracle.olap.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DirectedGraphRulesTest {
    private static DirectedGraph<String> graph(String... sequences) {
        List<List<String>> l = new ArrayList<List<String>>();
        for (String s : sequences)
            l.add(Arrays.asList(s.split(",")));
        return new DirectedGraph<String>(l);
    }

    private static List<String> sorted(DirectedGraph<String> g) {
        // Only the first getSize() entries of the array are read; a null result from
        // topologicalSort is passed on as null.
        Vertex<String>[] order = g.topologicalSort();
        if (order == null)
            return null;
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < g.getSize(); i++)
            out.add(order[i].getData());
        return out;
    }

    @Test
    void sequencesAreMergedInAnOrderEveryOneKeeps() {
        assertEquals(List.of("L1", "L2", "L3", "L5"), sorted(graph("L1,L2,L3", "L1,L3", "L1,L5", "L3,L5")));
        assertEquals(List.of("YEAR", "QUARTER", "MONTH", "DAY"), sorted(graph("QUARTER,MONTH", "YEAR,QUARTER", "MONTH,DAY")));
    }

    @Test
    void aCycleOrARepeatedItemGivesNoOrder() {
        assertNull(sorted(graph("L1,L2,L3", "L3,L5", "L5,L1")));
        // A,A makes an edge from A to itself, which counts as a cycle.
        assertNull(sorted(graph("A,A")));
    }
}
