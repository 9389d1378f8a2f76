// Stand-in for the host IDE's source translator and its message log (oracle.jdeveloper.compiler.Translator).
package oracle.jdeveloper.compiler;

import oracle.ojc.interfaces.Storage;

public class Translator {
    /** Receives the translator's messages. */
    public interface Log {
        void error(Storage storage, int line, int column, int number, String message);

        void warning(Storage storage, int line, int column, int number, String message);
    }
}
