/*
 * Switches one registered window between busy and default cursors through a single shared
 * instance; callers set the window, toggle cursors around work, then reset.
 */
package oracle.olap.db.view;

import java.awt.Window;

import oracle.olap.app.util.CursorUtil;

/**
 * Defines class to handle busy cursor for transactions.
 */
public class TransactionWaitCursorManager {
    private Window dialogWindow;
    private static TransactionWaitCursorManager _transactionWaitCursorManager;

    private TransactionWaitCursorManager() {
    }

    public void reset() {
        this.dialogWindow = null;
    }

    public static TransactionWaitCursorManager getInstance() {
        // Created on first call; every later call returns it, so all callers share one window.
        if (_transactionWaitCursorManager == null) {
            _transactionWaitCursorManager = new TransactionWaitCursorManager();
        }
        return _transactionWaitCursorManager;
    }

    public void setDialog(Window dialogWindow) {
        this.dialogWindow = dialogWindow;
    }

    public void showWaitCursor() {
        // Without a window, or after reset, both cursor methods do nothing.
        if (dialogWindow != null) {
            CursorUtil.setBusyCursor(dialogWindow);
        }
    }

    public void showDefaultCursor() {
        if (dialogWindow != null) {
            CursorUtil.setDefaultCursor(dialogWindow);
        }
    }
}
