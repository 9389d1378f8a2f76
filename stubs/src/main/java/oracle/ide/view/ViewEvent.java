// Stand-in for the host IDE's view event (oracle.ide.view.ViewEvent).
package oracle.ide.view;

import java.util.EventObject;

public class ViewEvent extends EventObject {
    public ViewEvent(View view) {
        super(view);
    }

    public View getView() {
        return (View) getSource();
    }
}
