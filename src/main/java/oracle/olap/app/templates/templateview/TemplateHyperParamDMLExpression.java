/*
 * Holds a free-form DML expression string, with an empty panel as its component. The value starts
 * as '1' in quotes. setValue takes a string-type ParseNode's full text, any other object's
 * toString, or null to reset. Both getValue variants and getExpression return the same stored
 * value.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamDMLExpression extends TemplateHyperParam {
	private final Component gui;
	private final static String DEFAULT_VALUE = "'1'";
	private String value;
	private ParseNode pattern; // Do not initialize here

	public TemplateHyperParamDMLExpression() {
		this.value = DEFAULT_VALUE;
		gui = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	}

	public Component getComponent() {
		return gui;
	}

	public Object getValue() {
		return getExpression();
	}

	public Object getValue(String paramString) {
		return getValue();
	}

	public boolean setValue(Object value) {
		boolean validParam = true;
		if (value != null) {
			if (value instanceof ParseNode) {
				ParseNode pn = (ParseNode) value;
				// A node of any other type returns false and keeps the current value.
				if (Type.valueFrom(pn.getType()) != Type.STRING)
					validParam = false;
				else
					this.value = pn.getFullValue();
			} else
				this.value = value.toString();
		} else
			this.value = DEFAULT_VALUE;
		
		return validParam;
	}

	public String getExpression() {
		return this.value;
	}

	/*
	 * Pattern is created lazily on first use
	 */
	public ParseNode getPattern() {
		// The first call fixes the parameter name: "dmlexpression" is used if no parameter is set
		// yet, and it stays that way because the pattern is never rebuilt.
		if (pattern == null) {
			pattern = new ParseNode("''", Type.STRING.toString(), false);
			String paramName = "dmlexpression";
			if (getParam() != null) {
				paramName = getParam().getName();
			}
			pattern.addParamName(paramName);
		}

		return pattern;
	}

	@Override
	public int getPixelSize(int charSize) {
		return 0;
	}

}
