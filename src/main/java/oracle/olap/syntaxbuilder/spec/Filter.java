package oracle.olap.syntaxbuilder.spec;

/**
 * Chooses the elements a FilterIterator yields.
 */
public interface Filter<T> {
    boolean matches(T element);
}
