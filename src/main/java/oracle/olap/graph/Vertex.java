package oracle.olap.graph;

/**
 * A vertex of a DirectedGraph, holding one item.
 */
public class Vertex<T> {
    private final T data;

    public Vertex(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
