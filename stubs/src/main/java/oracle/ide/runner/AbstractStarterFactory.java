// Stand-in for the host IDE's base factory of starters (oracle.ide.runner.AbstractStarterFactory).
package oracle.ide.runner;

import java.util.List;
import oracle.ide.Context;
import oracle.ide.model.Displayable;
import oracle.ide.model.Node;

public abstract class AbstractStarterFactory {
    public abstract String getName();

    public abstract Object canStart(RunProcess process, Node node, List list);

    public abstract Starter createStarter(RunProcess process, Node node, Object target);

    public boolean enableRunDebugActions(Context context) {
        return false;
    }

    public Displayable getDisplayable(RunProcess process, Context context, Node node, Object target) {
        return null;
    }
}
