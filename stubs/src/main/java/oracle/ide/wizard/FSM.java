// Stand-in for the host IDE's wizard state machine (oracle.ide.wizard.FSM).
package oracle.ide.wizard;

import java.util.LinkedHashMap;
import java.util.Map;

public class FSM {
    /** One state: its step, its exits by transition name, and whether it may finish. */
    public static class State {
        final String id;
        final Step step;
        final boolean last;
        final Map<Object, String> exits = new LinkedHashMap<>();

        State(String id, Step step, boolean last) {
            this.id = id;
            this.step = step;
            this.last = last;
        }

        public Step getStep() {
            return step;
        }

        public boolean isFinal() {
            return last;
        }
    }

    final Map<String, State> states = new LinkedHashMap<>();
    State start;

    public State getStartState() {
        return start;
    }

    /** The state reached from the given state by the transition, or its only exit when the transition is unknown. */
    public State next(State from, Object transition) {
        String to = from.exits.get(transition);
        if (to == null && from.exits.size() == 1) {
            to = from.exits.values().iterator().next();
        }
        return to == null ? null : states.get(to);
    }
}
