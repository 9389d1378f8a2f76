/*
 * Callback that receives the template hyper param whose item was selected.
 */
package oracle.olap.app.templates.templateview;

public interface ItemSelectedListener
{
    public void itemSelected(TemplateHyperParam param);
}
