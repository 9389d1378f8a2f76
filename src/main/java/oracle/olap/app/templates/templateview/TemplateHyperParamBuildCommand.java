/*
 * Holds a BUILD command as text, with an empty left-aligned panel as its component and no editing
 * widget. The value starts as BUILD wrapping LOAD. setValue accepts a build-process ParseNode (its
 * full text), any other object (wrapped in BUILD(...)), or null (reset to the default).
 * getExpression returns the value verbatim.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.FlowLayout;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import javax.swing.JPanel;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamBuildCommand extends TemplateHyperParam {

	private static final ParseNode pattern =  new ParseNode("buildcommand", Type.BUILDPROCESS.toString(), ParseNode.PatternType.SKIP_CHILDREN );
	static {
		pattern.setUserObject("BUILD");
		pattern.setCheckName(true);
	}
	private JPanel gui;
	private String value;
	private final static String DEFAULT_VALUE = "BUILD(\n LOAD \n)\n";
	private final static String WRAP = "BUILD(\n %s \n)\n";
	
	public TemplateHyperParamBuildCommand(){
		this.gui = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.value = DEFAULT_VALUE;
	}
	
	public Component getComponent() {
		return this.gui;
	}

	public Object getValue() {
		return this.value;
	}
	
	public boolean setValue(Object value) {
        boolean validParam = true;
        if (value != null) {
            if (value instanceof ParseNode) {
                ParseNode pn = (ParseNode) value;
                // A ParseNode of any other type makes the result false and leaves the value
                // unchanged.
                if (Type.valueFrom(pn.getType()) != Type.BUILDPROCESS)
                    validParam = false;
                else
                    this.value = pn.getFullValue();
            } else {
                // The object's toString fills %s, so setValue("LOAD CLEAR") stores "BUILD(\n LOAD
                // CLEAR \n)\n".
                this.value = String.format(WRAP, value);
            }
        } else {
            this.value = DEFAULT_VALUE;
        }
        return validParam;
    }
	
	@Override
	public String getExpression() {
		return this.value;
	}
	
	public ParseNode getPattern() {
		return pattern;
	}

	/**
	 * The value map is ignored; only setValue changes the command text.
	 */
	@Override
	public void setValueMap(Map<String, String> valueMap) throws SQLException, IOException {
	}

	/**
	 * Reports zero width regardless of the text.
	 */
	@Override
	public int getPixelSize(int charSize) {
		return 0;
	}

}
