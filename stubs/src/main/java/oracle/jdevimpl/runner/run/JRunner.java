// Stand-in for the host IDE's run command helper (oracle.jdevimpl.runner.run.JRunner).
package oracle.jdevimpl.runner.run;

import oracle.ide.Context;

public class JRunner {
    public static Context prepareProcessContext(Context context, boolean debug) {
        Context c = Context.newIdeContext(context.getNode());
        c.setView(context.getView());
        return c;
    }
}
