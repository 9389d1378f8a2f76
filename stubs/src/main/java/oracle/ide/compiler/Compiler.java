// Stand-in for the host IDE's compiler front (oracle.ide.compiler.Compiler).
package oracle.ide.compiler;

import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.LogPage;

public class Compiler {
    private static final Compiler INSTANCE = new Compiler();
    private final AbstractLogPage output = new AbstractLogPage("Compiler");

    public static Compiler getCompiler() {
        return INSTANCE;
    }

    public LogPage getOutputLog() {
        return output;
    }
}
