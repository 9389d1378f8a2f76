package oracle.olap.app.hyper;

/**
 * Told when a HyperLabel is clicked, with the label and its text.
 */
public interface HyperLabelActionListener {
    public void actionPerformed(Object source, String text);
}
