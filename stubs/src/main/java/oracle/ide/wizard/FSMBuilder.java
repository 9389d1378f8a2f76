// Stand-in for the host IDE's builder of wizard state machines (oracle.ide.wizard.FSMBuilder).
package oracle.ide.wizard;

public class FSMBuilder {
    private static final String START = "start";
    private final FSM fsm = new FSM();
    private FSM.State current;

    public void newStartState(Step step, String data) {
        current = new FSM.State(START, step, false);
        fsm.states.put(START, current);
        fsm.start = current;
    }

    public void newState(String id, Step step, String data) {
        current = new FSM.State(id, step, false);
        fsm.states.put(id, current);
    }

    public void newFinalState(String id, Step step) {
        current = new FSM.State(id, step, true);
        fsm.states.put(id, current);
    }

    /** Adds an exit from the state created last. */
    public void addStateTrans(String transition, String target) {
        current.exits.put(transition, target);
    }

    public FSM getFSM() throws FSMInvalidException {
        if (fsm.start == null) {
            throw new FSMInvalidException("No start state");
        }
        for (FSM.State s : fsm.states.values()) {
            for (String to : s.exits.values()) {
                if (!fsm.states.containsKey(to)) {
                    throw new FSMInvalidException("Unknown state " + to);
                }
            }
        }
        return fsm;
    }
}
