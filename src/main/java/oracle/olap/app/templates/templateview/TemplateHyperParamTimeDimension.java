/*
 * Offers only the template context's time dimension in the inherited dimension combo box. `init`
 * clears the list, and when a time dimension exists it adds and selects it and fires a change
 * event. `getErrorMessage` supplies the resource text used when no time dimension is found.
 */
package oracle.olap.app.templates.templateview;

import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Dimension;

public class TemplateHyperParamTimeDimension extends TemplateHyperParamDimension
{
    public TemplateHyperParamTimeDimension()
    {
        super();
    }

    @Override
    public String getErrorMessage()
    {
        return OLAPArb.getString( "EXPRESSION_EDITOR_ERROR_NO_TIME_DIMENSION" );
    }

    @Override
    public void init()
    {
        Dimension d = getTemplateContext().getTimeDimension();
        // Clearing first keeps repeated `init` calls from stacking up entries. With no time
        // dimension the list stays empty and no event fires.
        removeAllElements();

        if (d != null)
        {
            addElement(d);
            // The only element is at index 0.
            setSelectedElement(getComboBoxModel().getElementAt(0));
            firePropertyChangeEvent();
        }
    }

}
