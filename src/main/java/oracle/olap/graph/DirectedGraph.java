package oracle.olap.graph;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import oracle.javatools.util.Pair;

/**
 * This is a directed graph that allows you to sort a sequence of items topologically if 
 * possible and detects cycles. 
 *
 * @param <T> type of data in the Vertex
 *
 */
public class DirectedGraph<T>
{
    /**
     * Position in this list is the vertex index used by edges and by findVertex. Vertex data must
     * be non-null, because findVertex calls equals on it.
     */
    private LinkedList<Vertex<T>> vertexes;

    /**
     * Edges are (from, to) index pairs. Duplicates are kept here but collapse to a single 1 in the
     * matrix.
     */
    private List<Pair<Integer, Integer>> edges;

    // Used for the topological sort.
    private int[][] adjacencyMatrix;

    /**
     * During topologicalSort this counts the vertices not yet removed. It is reset to the full
     * count before the method returns.
     */
    private int vertexCount;

    private Vertex<T>[] vertexList;
    private Vertex<T>[] sortedArray;

    /**
     * === Constructor ===
     * 
     * Initializes the graph and adds the sequences to its vertexes
     * 
     * @param sequences
     *            a list of a list of items that already have a user defined
     *            order
     */
    public DirectedGraph(List<List<T>> sequences)
    {
        this();

        for (List<T> sequence : sequences)
        {
            // -1 marks the first item of a sequence, which gets no incoming edge from that
            // sequence.
            int prevIndex = -1;
            for (T str : sequence)
            {
                int index = this.findVertex(str);
                if (index == -1)
                {
                    this.addVertex(str);
                    // The new vertex is appended, so this lookup returns the last index.
                    index = findVertex(str);
                }
                // Each consecutive pair becomes an edge, e.g. "A,B,C" gives A->B and B->C. A
                // repeated item such as "A,A" makes a self-edge, which the sort reports as a
                // cycle.
                if (prevIndex != -1)
                    this.addEdge(prevIndex, index);
                prevIndex = index;
            }
        }
    }

    /**
     * === Constructor ===
     * 
     * Initializes the graph
     * 
     */
    public DirectedGraph()
    {
        this.vertexes = new LinkedList<>();
        this.edges = new ArrayList<>();
    }
    
    /**
     * 
     * @return the number of vertexes in the graph
     */
    public int getSize()
    {
        return vertexes.size();
    }

    /**
     * 
     * @return the vertexes in the graph
     */
    public Vertex<T>[] getVertexes()
    {
        return vertexes.toArray(new Vertex[vertexes.size()]);
    }
    
    /**
     * 
     * @param data for a Vertex-based item 
     */
    public void addVertex(T data)
    {
        Vertex<T> newVertex = new Vertex<T>(data);
        vertexes.add(newVertex);
    }

    /**
     * 
     * @param data being searched for 
     * @return the index of the Vertex in the Graph, or -1 if it is not present
     */
    public int findVertex(T data)
    {
        for (int i = 0; i < vertexes.size(); i++)
        {
            if (vertexes.get(i).getData().equals(data))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * 
     * @param from index of the source vertex
     * @param to index of the target vertex
     */
    public void addEdge(int from, int to)
    {
        edges.add(new Pair<Integer, Integer>(from, to));
    }

    /*
     * ### Topological Sorting on Directed Acyclic Graphs ### This method is
     * used to produce an ordered list from the partial set obtained when the
     * list of values were added as sequences, since there was no order already
     * present.
     * 
     * Also since we allow the creation of circular lists of the format A->B->C->A
     * - there are cycles in the details of the hierarchy , this is used to
     * detect cycles.
     */

    public Vertex<T>[] topologicalSort()
    {
        // Allocate memory for vertexList =====================
        int size = vertexes.size();
        // The vertex list is copied on every call, so vertexes added later appear only after the
        // next sort.
        this.vertexList = new Vertex[size];
        vertexCount = 0;
        for (Vertex<T> v : vertexes)
        {
            vertexList[vertexCount++] = v;
        }
        // =====================

        // Allocate memory for AdjMat =====================
        adjacencyMatrix = new int[size][size];
        for (int i = 0; i < size; ++i)
            for (int j = 0; j < size; ++j)
                adjacencyMatrix[i][j] = 0;
        // =====================

        // Allocate memory for sortedArray =====================
        this.sortedArray = new Vertex[size];
        // =====================

        for (Pair<Integer, Integer> p : edges)
        {
            // Edge indices must be below size, or this throws ArrayIndexOutOfBoundsException.
            adjacencyMatrix[p.getFirst()][p.getSecond()] = 1;
        }

        int origCount = vertexCount;
        
        // Each pass removes one vertex with no outgoing edges and writes it into the last free
        // slot. Sinks fill the array from the end, so sources come first.
        while (vertexCount > 0)
        {
            int currentVertex = noSuccessors(); // find vertex with no successors
  
            // If no remaining vertex is free of outgoing edges, a cycle exists. vertexCount is
            // restored and null is returned.
            if (currentVertex == -1)
            {
                vertexCount = origCount;
                return null;
            }

            // With 4 vertices the first sink goes to index 3 and the last to index 0.
            sortedArray[vertexCount - 1] = vertexList[currentVertex];

            deleteVertex(currentVertex);
        
        }

        vertexCount = origCount;
        return sortedArray;
    }

    // =================================
    // Function: -1 Failure to find, else return index of vertex with no successors
    // =================================
    public int noSuccessors()
    {
        // Only the top-left vertexCount x vertexCount block is live. Entries beyond it are left
        // over from earlier deletions.
        for (int rowCounter = 0; rowCounter < vertexCount; ++rowCounter)
        {
            boolean foundNone = false;
            for (int colCounter = 0; colCounter < vertexCount; ++colCounter)
            {
                if (adjacencyMatrix[rowCounter][colCounter] > 0)
                {
                    foundNone = true;
                    break;
                }
            }
            if (!foundNone)
                return rowCounter;
        }
        return -1;
    }

    private void deleteVertex(int delVert)
    {
        // Removing the last live vertex needs no shifting, only the shrinking of the count.
        if (delVert != vertexCount - 1) // if not last vertex, delete from vertexList
        {
            for (int j = delVert; j < vertexCount - 1; ++j)
                vertexList[j] = vertexList[j + 1];

            // Rows are shifted first, so the column shift covers only the vertexCount - 1 rows
            // still live.
            for (int row = delVert; row < vertexCount - 1; ++row)
                moveRowUp(row, vertexCount);
            for (int col = delVert; col < vertexCount - 1; ++col)
                moveColLeft(col, vertexCount - 1);
        }
        vertexCount--; // 1 less vertex
    }

    // =================================
    // Function: for deleteVertex() - vertical adjacency matrix compaction
    // =================================
    private void moveRowUp(int row, int length)
    {
        for (int col = 0; col < length; ++col)
            adjacencyMatrix[row][col] = adjacencyMatrix[row + 1][col];
    }

    private void moveColLeft(int col, int length)
    {
        for (int row = 0; row < length; ++row)
            adjacencyMatrix[row][col] = adjacencyMatrix[row][col + 1];
    }

}
