// Stand-in for the host IDE's error of an incomplete wizard state machine (oracle.ide.wizard.FSMInvalidException).
package oracle.ide.wizard;

public class FSMInvalidException extends Exception {
    public FSMInvalidException(String message) {
        super(message);
    }
}
