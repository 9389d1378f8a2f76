/*
 * Holds a numeric template parameter typed into a `NumberTextField`, which is wrapped in a
 * hyperlink-style field. The text starts as "1". Losing focus fires VALUE_CHANGED with the current
 * text. `getExpression` and `getValue` return that text, or "1" when it is empty. `setValue`
 * writes through the wrapper field. `getPattern` lazily builds a number-typed node named after the
 * parameter.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;

import oracle.bali.ewt.text.NumberTextField;
import oracle.olap.app.hyper.HyperLinkField;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamNumber extends TemplateHyperParam
{
    /**
     * The component handed out by `getComponent`; it wraps `tf`.
     */
    private HyperLinkField hyperLinkField;
    /**
     * The editable field whose text `getExpression` reads.
     */
    private NumberTextField tf;
    private static final String DEFAULT_VALUE = "1";
    private ParseNode pattern;

    public TemplateHyperParamNumber()
    {
        tf = new NumberTextField(Integer.valueOf(1), 4);
        tf.setText(DEFAULT_VALUE);
        hyperLinkField = new HyperLinkField(tf);
        // Each focus loss reports the text, whether or not it changed.
        hyperLinkField.addFieldFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                changed(tf.getText());
            }
        });
    }

    /**
     * Null or empty text fires nothing. The event's old value is always null, so the event does
     * not show whether the value really changed.
     */
    private void changed(String name)
    {
        if (name != null && name.length() > 0)
        {
            //Fire property change if the value changed...
            PropertyChangeEvent evt =
                    new PropertyChangeEvent(this, "VALUE_CHANGED", null, name);
            firePropertyChangeEvent(evt);
        }
    }

    /*
     * Use this method to set label initial value
     */
    public void setNumber(int number)
    {
        // Writes the field directly and fires no event.
        tf.setText(Integer.toString(number));
    }

    public Component getComponent()
    {
        return hyperLinkField;
    }

    /**
     * Example: empty text yields "1"; "12" yields "12".
     */
    public String getExpression()
    {
        String str = tf.getText();
        if (str.length() > 0)
            return str;
        else
            return DEFAULT_VALUE;
    }

    public Object getValue()
    {
        return getExpression();
    }

    /**
     * Always returns true. A null value is ignored; a ParseNode contributes its value, and
     * anything else its string form.
     */
    public boolean setValue(Object aValue)
    {
        if (aValue != null) {
            if (aValue instanceof ParseNode) {
                ParseNode pna = (ParseNode)aValue;
                hyperLinkField.setText(String.valueOf(pna.getValue()));
            } else {
                hyperLinkField.setText(String.valueOf(aValue));
            }
        }
        return true;
    }

    /**
     * Built once, on the first call, with the parameter name at that time.
     */
    public ParseNode getPattern()
    {
        if( pattern == null )
        {
            pattern = new ParseNode(getName(),Type.NUMBER.toString(),ParseNode.PatternType.NONE);
        }
        return pattern;
    }

    /**
     * The argument is ignored. Returns the pixel width of the current expression in the field's
     * font.
     */
    public int getPixelSize(int pixels)
    {
        FontMetrics fm = hyperLinkField.getFontMetrics(hyperLinkField.getFont());
        int w = fm.stringWidth( getExpression() );
        return w;
    }

    public String getDefault()
    {
        return DEFAULT_VALUE;
    }
}
