/*
 * A bean root whose list grows with each addTemplateParameter call, in call order; the getter
 * hands out the live list.
 */
package oracle.olap.app.templates.templateview.templateparameters;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of templateparameters.xml: the list of parameter types.
 */
public class TemplateParameterTypes {
    private final List<TemplateParameter> templateParameters = new ArrayList<TemplateParameter>();

    public TemplateParameterTypes() {
    }

    public void addTemplateParameter(TemplateParameter parameter) {
        templateParameters.add(parameter);
    }

    public List<TemplateParameter> getTemplateParameters() {
        return templateParameters;
    }
}
