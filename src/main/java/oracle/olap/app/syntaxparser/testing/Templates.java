/*
 * Collects Template objects in a list created on first use; getTemplates returns an immutable
 * empty list until the first addTemplate, then the live list itself.
 */
package oracle.olap.app.syntaxparser.testing;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Templates
{
    List<Template> templates;

    public void addTemplate(Template template)
    {
        if (templates == null)
        {
            templates = new LinkedList<Template>();
        }

        templates.add(template);
    }

    public List<Template> getTemplates()
    {
        if (templates == null)
        {
            return Collections.emptyList();
        }
        return templates;
    }
}
