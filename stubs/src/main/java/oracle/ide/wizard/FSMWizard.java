// Stand-in for the host IDE's wizard driven by a state machine (oracle.ide.wizard.FSMWizard).
package oracle.ide.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.CommitListener;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;

public class FSMWizard {
    private final FSM fsm;
    private final TraversableContext context;
    private final List<CommitListener> commitListeners = new CopyOnWriteArrayList<>();
    private final Deque<FSM.State> visited = new ArrayDeque<>();
    private final Map<FSM.State, Traversable> pages = new HashMap<>();
    private final JPanel page = new JPanel(new BorderLayout());
    private final DefaultListModel<String> roadmap = new DefaultListModel<>();
    private final JButton back = new JButton("< Back");
    private final JButton next = new JButton("Next >");
    private final JButton finish = new JButton("Finish");
    private final JButton cancel = new JButton("Cancel");
    private String title = "";
    private boolean roadmapVisible;
    private Dimension size = new Dimension(600, 400);
    private WizardDialog dialog;
    private Traversable current;

    public FSMWizard(FSM fsm, Namespace data) {
        this.fsm = fsm;
        this.context = new TraversableContext(data);
        context.setWizardCallbacks((b, n, f) -> {
            back.setEnabled(b && visited.size() > 1);
            next.setEnabled(n);
            finish.setEnabled(f);
        });
    }

    public void setWizardTitle(String title) {
        this.title = title;
    }

    public void setRoadmapVisible(boolean visible) {
        roadmapVisible = visible;
    }

    public void setDefaultWizardSize(int kind) {
        size = kind == 0 ? new Dimension(500, 350) : new Dimension(600, 400);
    }

    public Dimension getPreferredSize() {
        return size;
    }

    public void addCommitListener(CommitListener l) {
        commitListeners.add(l);
    }

    public WizardDialog getDialog(Frame owner) {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(back);
        buttons.add(next);
        buttons.add(finish);
        buttons.add(cancel);
        JPanel all = new JPanel(new BorderLayout());
        if (roadmapVisible) {
            JList<String> list = new JList<>(roadmap);
            list.setEnabled(false);
            JScrollPane sp = new JScrollPane(list);
            sp.setPreferredSize(new Dimension(160, 0));
            all.add(sp, BorderLayout.WEST);
        }
        page.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        all.add(page, BorderLayout.CENTER);
        all.add(buttons, BorderLayout.SOUTH);
        dialog = new WizardDialog(owner, title, all);
        dialog.setSize(size.width + 200, size.height + 100);
        back.addActionListener(e -> goBack());
        next.addActionListener(e -> goNext());
        finish.addActionListener(e -> doFinish());
        cancel.addActionListener(e -> {
            for (CommitListener l : commitListeners) {
                l.cancel(new ApplyEvent(this));
            }
            dialog.closeDialog(true);
        });
        show(fsm.getStartState());
        return dialog;
    }

    private void show(FSM.State state) {
        try {
            current = pages.containsKey(state) ? pages.get(state) : state.getStep().getTraversableClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        pages.put(state, current);
        visited.push(state);
        roadmap.clear();
        visited.descendingIterator().forEachRemaining(s -> roadmap.addElement(s.getStep().getTitle()));
        page.removeAll();
        page.add(current.getComponent(), BorderLayout.CENTER);
        back.setEnabled(visited.size() > 1);
        next.setEnabled(!state.isFinal());
        finish.setEnabled(state.isFinal());
        current.onEntry(context);
        page.revalidate();
        page.repaint();
    }

    private boolean leave() {
        try {
            current.onExit(context);
            return true;
        } catch (TraversalException e) {
            e.showMessageDialog(page);
            return false;
        }
    }

    private void goNext() {
        FSM.State target = fsm.next(visited.peek(), current.getExitTransition());
        if (target != null && leave()) {
            show(target);
        }
    }

    private void goBack() {
        if (visited.size() > 1) {
            visited.pop();
            show(visited.pop());
        }
    }

    private void doFinish() {
        if (!leave()) {
            return;
        }
        ApplyEvent e = new ApplyEvent(this);
        try {
            for (CommitListener l : commitListeners) {
                l.checkCommit(e);
            }
            for (CommitListener l : commitListeners) {
                l.commit(e);
            }
        } catch (TraversalException ex) {
            for (CommitListener l : commitListeners) {
                l.rollback(e);
            }
            ex.showMessageDialog(page);
            return;
        }
        dialog.closeDialog(false);
    }
}
