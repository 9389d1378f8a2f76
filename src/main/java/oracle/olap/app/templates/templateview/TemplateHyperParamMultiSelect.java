/*
 * Base for template parameters whose value is a list of strings picked in a dialog. A hyper label
 * shows the selections joined by commas, and clicking it calls `showPicker`. `showPicker` opens a
 * modal OK/Cancel dialog around the subclass's `multiSelectEditor` and, on OK, passes the editor's
 * items to `setValue`. `setValue` replaces `selections`, refreshes the label (trimmed to
 * `maxWidth` pixels once `getPixelSize` has set it) and fires VALUE_CHANGED. Subclasses must set
 * `multiSelectEditor` and `editorTitle` before the picker opens, and may swap in their own dialog
 * listener in their constructor.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import oracle.olap.app.hyper.HyperLabel;
import oracle.olap.app.hyper.HyperLabelActionListener;
import oracle.olap.app.syntaxparser.ParseNode;

/**
 * This is a Template param used to represent a multi select editor.
 * It displays a "long" hyper link. To display the MultiSelect editor,
 * your subclass will need to provide the multiSelectEditor.
 */
public abstract class TemplateHyperParamMultiSelect extends TemplateHyperParam
{
    /**
     * Used only to report failures while trimming label text.
     */
    private static final Logger LOG = Logger.getLogger(TemplateHyperParamMultiSelect.class.getName());


    /**
     * The committed selection. `setValue` replaces the list instead of changing it in place.
     */
    protected List<String> selections;
    protected HyperLabel multiSelectHyperLabel;
    /**
     * Null until a subclass assigns it; `showPicker` uses it without a check.
     */
    protected MultiSelectEditor multiSelectEditor;
    protected String helpID;
    protected String editorTitle;
    /**
     * Zero means the label text is not trimmed. `getPixelSize` sets it.
     */
    protected int maxWidth;
    /**
     * Both the dialog and the pane are recreated on every `showPicker` call. The listener matches
     * events against the current pane.
     */
    protected JDialog selectionDialog;
    protected JOptionPane pane;
    protected PropertyChangeListener selectionJOptionPanePropertyChangeListener;
    /**
     * Static, so every instance shares the width last measured by a constructor.
     */
    private static int dotWidth;

    public TemplateHyperParamMultiSelect()
    {
        selections = new ArrayList<String>();
        multiSelectHyperLabel = new HyperLabel("");
        // `showPicker` is overridable, so a click runs the subclass's version when there is one.
        multiSelectHyperLabel.addActionListener(new HyperLabelActionListener()
        {
            public void actionPerformed(Object source, String command)
            {
                showPicker();
            }
        });
        // Width of the "..." suffix, reserved by `trimToPixels`.
        dotWidth = multiSelectHyperLabel.getFontMetrics(multiSelectHyperLabel
                .getFont()).stringWidth("...");
        //Lets add a PropertyChangeListener so that we can tell when the Dialog
        // has been dismissed (by clicking OK!)
        selectionJOptionPanePropertyChangeListener =
                new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                {
                    // Closes the dialog on any real button value, OK or cancel. Null and reset
                    // values are ignored. Which button it was is read afterwards in `showPicker`.
                    if (selectionDialog.isVisible()
                            && (evt.getSource() == pane)
                            && (evt.getPropertyName().equals(
                            JOptionPane.VALUE_PROPERTY))
                            && (evt.getNewValue() != null)
                            && (evt.getNewValue() !=
                            JOptionPane.UNINITIALIZED_VALUE))
                    {
                        selectionDialog.setVisible(false);
                    }
                }
                };
    }

    /**
     * The default version of this lets the user pick items in the multi select editor.
     */
    protected void showPicker()
    {
        // The editor opens showing the committed selections.
        multiSelectEditor.setSelectedItems(selections);

        // Then show a JOptionPane with the multi select editor in it...
        pane = new JOptionPane(multiSelectEditor, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, null);

        pane.addPropertyChangeListener(selectionJOptionPanePropertyChangeListener);

        // Finds the Frame or Dialog that will own the modal dialog.
        Window window = getWindowForComponent(multiSelectHyperLabel);
        if (window instanceof Frame) {
            selectionDialog = new JDialog((Frame)window, editorTitle, true);
        } else {
            // Any window that is not a Frame is cast to Dialog.
            selectionDialog = new JDialog((Dialog)window, editorTitle, true);
        }

        selectionDialog.setContentPane(pane);
        selectionDialog.setLocationRelativeTo(multiSelectHyperLabel);
        // Application modality blocks input to all other windows while the picker is open.
        selectionDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        //Let the component determine the size of the dialog
        selectionDialog.pack();

        selectionDialog.setResizable(true);
        // Setting the size after `pack` overrides the packed size, giving a fixed 400 by 300
        // start.
        selectionDialog.setSize(new Dimension(400, 300));

        // show dialog and wait for ok or cancel or close
        selectionDialog.setVisible(true);
        // `setVisible(true)` blocks until the listener hides the dialog; `dispose` releases it
        // afterwards.
        selectionDialog.dispose();

        //Don't change the value of value if the dialog was
        // cancelled.
        if (pane.getValue() instanceof Integer)
        {
            // Only OK commits. Cancel, or a value that is not an Integer, leaves `selections`
            // untouched.
            if (((Integer)pane.getValue()).intValue() ==
                    JOptionPane.OK_OPTION)
            {
                //only modify value for non cancelled events
                Object value = multiSelectEditor.getSelectedItems();
                setValue(value);
            }
        }
    }

    /**
     * Walks up the parent chain until it reaches a Frame or Dialog. If the chain ends at null, it
     * falls back to the shared root frame from `JOptionPane`, which throws `HeadlessException`
     * where no display exists.
     */
    protected Window getWindowForComponent(Component parentComponent)
            throws HeadlessException
    {
        if (parentComponent == null)
        {
            return JOptionPane.getRootFrame();
        }
        if (parentComponent instanceof Frame ||
                parentComponent instanceof Dialog)
        {
            return (Window)parentComponent;
        }
        return getWindowForComponent(parentComponent.getParent());
    }

    public Component getComponent()
    {
        return multiSelectHyperLabel;
    }

    /**
     * Returns the live list held in `selections`.
     */
    public Object getValue()
    {
        return selections;
    }

    /**
     * Input that is not a List is rejected with false and fires no event. ParseNode items
     * contribute their value; any other item contributes its `toString`.
     */
    public boolean setValue(Object aValue)
    {
        //Fire property change if the value changed...
        if (aValue instanceof List)
        {
            // The event is built before `selections` is replaced, so its old value is the previous
            // list and its new value is the argument.
            PropertyChangeEvent evt = new PropertyChangeEvent(this, "VALUE_CHANGED", selections, aValue);

            List aList = (List)aValue;
            selections = new ArrayList<String>(aList.size());

            Iterator i = aList.iterator();
            while(i.hasNext())
            {
                Object item = i.next();
                if(item instanceof ParseNode)
                {
                    selections.add(((ParseNode) item).getValue());
                } else
                {
                    String sItem = item.toString();
                    selections.add(sItem);
                }
            }

            // The label is rebuilt from the new selections via `getExpression`, which subclasses
            // may override.
            String str = getExpression();
            if (maxWidth > 0)
            {
                str = trimToPixels(maxWidth, str);
                multiSelectHyperLabel.setText(str);
            }    else    {
                multiSelectHyperLabel.setText(str);
            }

            // Fired after the label has been updated.
            firePropertyChangeEvent(evt);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the text unchanged when no limit is set, the text is empty, it already fits, or the
     * limit is no wider than "...". Otherwise it cuts the text proportionally and re-measures
     * until it fits in the limit minus the dot width. Example: 40 characters measuring 400px, a
     * 220px limit and 20px dots give a 200px target and a first cut to 40/400*200 = 20 characters.
     * Any failure is logged and the text at that point is returned.
     */
    private String trimToPixels(int maxPixels, String str)
    {
        try
        {
            if (maxPixels == 0 || str == null || str.length() == 0)
            {
                return str;
            }
            int w = multiSelectHyperLabel.getFontMetrics(multiSelectHyperLabel.getFont()).stringWidth(str);

            /* trim only if the text is wider than maxPixels
             * and there is room left for the dots
             */
            if (w > maxPixels && maxPixels > dotWidth)
            {
                maxPixels = maxPixels - dotWidth;
                // Several passes may be needed because characters differ in width, so a
                // proportional cut can still be too wide.
                while (w > maxPixels && str.length() > 0)
                {
                    int chars =
                            (int)((double)str.length() / (double)w *
                                    (double)maxPixels);
                    // Stops once the estimate would not shorten the string, which keeps the loop
                    // from running forever.
                    if (chars >= str.length())
                    {
                        break;
                    }
                    str = str.substring(0, chars);
                    w = multiSelectHyperLabel.getFontMetrics(multiSelectHyperLabel
                            .getFont()).stringWidth(str);
                }
                str = str + "...";
            }
        }

        catch (Throwable e)
        {
            // The text logged and returned may already be partly cut.
            LOG.log(Level.WARNING, String.format("Could not trim the expression %s", str), e);
        }
        return str;
    }

    /**
     * Example: ["A","B","C"] gives "A,B,C"; an empty list gives "".
     */
    public String getExpression()
    {
        StringBuilder expr = new StringBuilder();
        Iterator<String> i = selections.iterator();
        if( i.hasNext() )
        {
            expr.append(i.next());
            while( i.hasNext() )
            {
                expr.append(',');
                expr.append(i.next());
            }
        }

        return expr.toString();
    }


    /**
     * Stores the limit so that later `setValue` calls also trim. Returns the rendered width of the
     * trimmed label text, which can be less than the limit.
     */
    public int getPixelSize(int pixelSize)
    {
        maxWidth = pixelSize;
        String str = getExpression();
        str = trimToPixels(pixelSize, str);
        multiSelectHyperLabel.setText(str);
        int w = multiSelectHyperLabel.getFontMetrics(multiSelectHyperLabel.getFont()).stringWidth(str);
        return w;
    }
}
