/*
 * Holds a free-text template parameter typed into a text field, which is wrapped in a
 * hyperlink-style field. The text starts as "description". Losing focus fires VALUE_CHANGED with
 * the text, and `getExpression` and `getValue` return the field text as it stands. `setValue`
 * writes through the wrapper. `getPattern` lazily builds a text-typed node named after the
 * parameter.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JTextField;

import oracle.olap.app.hyper.HyperLinkField;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

/**
 * This is a TemplateHyperParam which represents an editable expression.
 * It functions similar to a JTextField.
 */
public class TemplateHyperParamText extends TemplateHyperParam
{
    /**
     * The field that `getExpression` reads and the focus listener reports.
     */
    private JTextField textField;
    private ParseNode pattern;
    private HyperLinkField hyperLinkField;

    /**
     * Initial text of the field.
     */
    private static final String DEFAULT="description";

    public TemplateHyperParamText()
    {
        // todo:  can we bring this from a resource bundle?
        textField = new JTextField( DEFAULT );
        // The wrapper is the component returned by `getComponent`.
        hyperLinkField = new HyperLinkField(textField);
        hyperLinkField.addFieldFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
              changed(textField.getText());
            }
        });
    }

    /**
     * Null or empty text fires nothing. The old value in the event is always null.
     */
    private void changed(String name)
    {
        if(name != null && name.length()>0)
        {
          //Fire property change if the value changed...
          PropertyChangeEvent evt = new PropertyChangeEvent(this,"VALUE_CHANGED",null, name);
          firePropertyChangeEvent(evt);
        }
    }

    public Component getComponent()
    {
        return hyperLinkField;
    }

    public Object getValue()
    {
        return getExpression();
    }

    /**
     * Always returns true. Null is ignored; a ParseNode contributes its value, and anything else
     * its string form.
     */
    public boolean setValue(Object value)
    {
        if( value != null )
        {
            if( value instanceof ParseNode )
            {
                final ParseNode pn = (ParseNode)value;
                hyperLinkField.setText(String.valueOf(pn.getValue()));
            }
            else
            {
                hyperLinkField.setText(String.valueOf(value));
            }
        }
        return true;
    }

    /**
     * Unlike the number parameter, empty text stays "" and gets no default.
     */
    public String getExpression()
    {
        String str = textField.getText();
        if( str.length() > 0 )
            return str;
        return "";
    }

    /**
     * Built once, using the name the parameter has at the first call.
     */
    public ParseNode getPattern()
    {
        if( pattern == null )
            pattern = new ParseNode( getName(), Type.TEXT.toString(), ParseNode.PatternType.NONE);
        return pattern;
    }

    /**
     * The argument is ignored; the result is the width of the current text in the field's font.
     */
    public int getPixelSize(int pixels)
    {
        FontMetrics fm = hyperLinkField.getFontMetrics(hyperLinkField.getFont());
        int w = fm.stringWidth( getExpression() );
        return w;
    }
}
