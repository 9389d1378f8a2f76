// Stand-in for the host IDE's run manager texts (oracle.jdevimpl.runner.RunMgrArb).
package oracle.jdevimpl.runner;

public class RunMgrArb {
    public static String getString(int id) {
        return "RunMgr." + id;
    }

    public static String format(int id, Object... args) {
        StringBuilder b = new StringBuilder(getString(id));
        for (Object a : args) {
            b.append(' ').append(a);
        }
        return b.toString();
    }
}
