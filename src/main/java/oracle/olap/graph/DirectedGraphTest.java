/*
 * Drives DirectedGraph with string sequences and compares the topological order it prints against
 * expected text, reporting the first mismatch. main runs only the sequence-based cases. test1
 * instead builds a graph from explicit vertex indexes and edges, and just prints the resulting
 * order.
 */
package oracle.olap.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.util.Pair;

/**
* This is the test class for the DirectedGraph class. 
*
* 
*/
public class DirectedGraphTest
{

    private static final String GRAPH_HAS_CYCLES_MSG = "ERROR: Graph has cycles";

    /**
     * Renders the sort result as vertex data joined by "->", or the cycle message when
     * topologicalSort returns null. For example, sorted A, B, C gives "A->B->C".
     */
    private static String topologicalSort(DirectedGraph graph)
    {
        StringBuffer testStr = new StringBuffer();
        Vertex[] sortedOrder = graph.topologicalSort();
        if (sortedOrder == null)
            testStr.append(GRAPH_HAS_CYCLES_MSG);
        else
        {
            // Bounded by getSize, which matches the sorted array length because both come from the
            // same vertex list.
            for (int i = 0; i < graph.getSize(); i++)
                testStr.append(sortedOrder[i].getData() + "->");
            // Drops the trailing "->". The length check keeps an empty graph from calling delete
            // with a negative start.
            if (testStr.length() > 0)
                testStr.delete(testStr.length() - 2, testStr.length());
        }

        return testStr.toString();
    }

    private static void test()
    {
        // Each pair holds the input sequences, each a comma-separated chain of ordered names, plus
        // the expected output. The first case adds LEVEL5 before LEVEL1 alongside LEVEL1 before
        // LEVEL5, so a cycle is expected. The second omits that edge and sorts to
        // LEVEL1->LEVEL2->LEVEL3->LEVEL5.
        Pair[] testValues =
        { new Pair(new String[]
        { "LEVEL1,LEVEL2,LEVEL3", "LEVEL1,LEVEL3", "LEVEL1,LEVEL5", "LEVEL3,LEVEL5", "LEVEL5,LEVEL1" }, GRAPH_HAS_CYCLES_MSG),

        new Pair(new String[]
        { "LEVEL1,LEVEL2,LEVEL3", "LEVEL1,LEVEL3", "LEVEL1,LEVEL5", "LEVEL3,LEVEL5" }, "LEVEL1->LEVEL2->LEVEL3->LEVEL5"),

        };

        boolean testPass = true;
        for (Pair p : testValues)
        {
            List<List<String>> sequences = new ArrayList<List<String>>();
            // Splitting on commas turns "LEVEL1,LEVEL3" into a two-element sequence, which the
            // graph constructor turns into one edge from LEVEL1 to LEVEL3.
            for (int i = 0; i < ((String[]) p.getFirst()).length; i++)
                sequences.add(Arrays.asList(((String[]) p.getFirst())[i].split(",")));
            // =================================================
            DirectedGraph graph = new DirectedGraph(sequences);
            String testStr = topologicalSort(graph);
            // =================================================
            if (!testStr.equals(p.getSecond()))
            {
                // Stops at the first failing case, so the success message below prints only when
                // every case matched.
                System.out.println("Failed on Test below");
                System.out.println(String.format("%s=%s", sequences, testStr));
                testPass = false;
                break;
            }

        }

        if (testPass)
            System.out.println("All the tests ran successfully!");
    }

    public static void test1()
    {
        DirectedGraph graph = new DirectedGraph();
        // The trailing numbers are the indexes addVertex assigns in insertion order, and the
        // addEdge calls below refer to them.
        graph.addVertex("A"); // 0
        graph.addVertex("B"); // 1
        graph.addVertex("C"); // 2
        graph.addVertex("D"); // 3
        graph.addVertex("E"); // 4
        graph.addVertex("F"); // 5
        graph.addVertex("G"); // 6
        graph.addVertex("H"); // 7
        
        graph.addEdge(0, 3); // AD
        graph.addEdge(0, 4); // AE
        graph.addEdge(1, 4); // BE
        graph.addEdge(2, 5); // CF
        graph.addEdge(3, 6); // DG
        graph.addEdge(4, 6); // EG
        graph.addEdge(5, 7); // FH
        graph.addEdge(6, 7); // GH

        System.out.println(topologicalSort(graph));
    }

    public static void main(String[] args)
    {
        test();
    }

}
