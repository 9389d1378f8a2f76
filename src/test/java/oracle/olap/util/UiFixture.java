package oracle.olap.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

/** Windows and components of the screens as the tests reach them. */
public final class UiFixture {
    private UiFixture() {
    }

    /** The first component of the type in the container's tree. */
    public static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            T t = k instanceof Container ? find((Container) k, type) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    /** The first component of the name in the container's tree. */
    public static Component find(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName()))
                return k;
            Component f = k instanceof Container ? find((Container) k, name) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    /** Waits for a showing window of the type. */
    public static <T extends Window> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 1200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
        throw new AssertionError("no window " + type.getSimpleName());
    }

    /** Waits for a showing window of the name. */
    public static Window await(String name) throws InterruptedException {
        for (int i = 0; i < 1200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (name.equals(w.getName()) && w.isShowing())
                    return w;
        throw new AssertionError("no window " + name);
    }

    /** The value of the object's own field of the name. */
    public static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    public static void disposeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }
}
