package oracle.olap.syntaxbuilder.spec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The elements of a list that a filter matches, in order. A null list yields nothing.
 */
public class FilterIterator<T> implements Iterable<T> {
    private final List<T> matches = new ArrayList<T>();

    public FilterIterator(List<T> list, Filter<? super T> filter) {
        if (list != null)
            for (T t : list)
                if (filter.matches(t))
                    matches.add(t);
    }

    public Iterator<T> iterator() {
        return matches.iterator();
    }
}
