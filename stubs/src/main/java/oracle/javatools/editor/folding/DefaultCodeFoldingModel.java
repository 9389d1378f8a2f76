// Stand-in for the editor library's folding model (oracle.javatools.editor.folding.DefaultCodeFoldingModel).
package oracle.javatools.editor.folding;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import oracle.javatools.editor.BasicDocument;

/** Holds the root block of a document; reload tells the listeners (the margin) to redraw. */
public class DefaultCodeFoldingModel<B extends DefaultFoldingBlock> implements CodeFoldingModel<B> {
    private final BasicDocument document;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
    protected B root;

    @SuppressWarnings("unchecked")
    public DefaultCodeFoldingModel(BasicDocument document) {
        this.document = document;
        this.root = (B) new DefaultFoldingBlock(0, 0, "", true);
    }

    public BasicDocument getDocument() {
        return document;
    }

    public B getRoot() {
        return root;
    }

    public void setRoot(B root) {
        lock.writeLock().lock();
        try {
            this.root = root;
        } finally {
            lock.writeLock().unlock();
        }
    }

    public Iterator<B> getChildren(B block) {
        return block.getChildren();
    }

    public void readLock() {
        lock.readLock().lock();
    }

    public void readUnlock() {
        lock.readLock().unlock();
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void reload() {
        for (ChangeListener l : listeners)
            l.stateChanged(new ChangeEvent(this));
    }
}
