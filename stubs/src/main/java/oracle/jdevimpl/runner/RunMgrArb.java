// Stand-in for the host IDE's run manager texts (oracle.jdevimpl.runner.RunMgrArb).
package oracle.jdevimpl.runner;

import oracle.dbtools.raptor.utils.MessagesBase;

/** Texts by number, read from RunMgrArb.properties; format works like MessageFormat. */
public class RunMgrArb extends MessagesBase {
    private static final RunMgrArb INSTANCE = new RunMgrArb();

    private RunMgrArb() {
        super(RunMgrArb.class.getName(), RunMgrArb.class.getClassLoader());
    }

    public static String getString(int id) {
        return INSTANCE.getStringImpl(String.valueOf(id));
    }

    public static String format(int id, Object... args) {
        return INSTANCE.formatImpl(String.valueOf(id), args);
    }
}
