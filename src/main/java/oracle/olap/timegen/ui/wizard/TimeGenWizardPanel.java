/*
 * Abstract base for the wizard's step panels; each step loads its data from the traversal context,
 * keeps that context, and validates its fields, throwing TraversalException to block leaving the
 * step.
 */
package oracle.olap.timegen.ui.wizard;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

//base panel for this wizard
public abstract class TimeGenWizardPanel extends DefaultTraversablePanel
{
    public abstract void initializeData(TraversableContext context);
 
    
    public abstract void setContext(TraversableContext context);
    
    
    public abstract void validateFields(TraversableContext context) throws TraversalException;
}
