/*
 * Declares four ways to show a throwable to the user, each overload leaving out one more of title,
 * description and parent.
 */
package oracle.olap.app;

import java.awt.Component;

/**
 * Shows an error to the user.
 */
public interface ErrorDisplay {
    public void show(Throwable ex, String title, String description, Component parent);

    public void show(Throwable ex, String description, Component parent);

    public void show(Throwable ex, Component parent);

    public void show(Throwable ex);
}
