/*
 * Demonstrates Swing drag and drop in a dialog. Two text components and a button transfer their
 * text. A list of five strings exports its selection and reports, in a message box, where dropped
 * text would land. The list's handler never changes its model: canImport decides whether the drop
 * is accepted, importData only describes the drop position, and displayDropLocation defers the
 * message until the drop finishes. main builds the dialog and shows it modally.
 */
package oracle.olap.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;

public class TextEditorDragDrop extends JDialog {

  //    - constructor ---------------------------------------------------------

  public TextEditorDragDrop() {
    List ar = new ArrayList();
    ar.add(ar);

    JPanel jPanel1 = new JPanel();
    jPanel1.setLayout(new GridBagLayout());

    DefaultListModel listModel = new DefaultListModel();
    listModel.addElement("hello1");
    listModel.addElement("hello2");
    listModel.addElement("hello3");
    listModel.addElement("hello4");
    listModel.addElement("hello5");
    JList jList1 = new JList(listModel);
    jList1.setVisibleRowCount(-1);
    jList1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // The list's handler accepts only string drops onto an item or a gap, and exports the selected
    // items as one newline-joined string.
    TransferHandler transferHandler =
      new TransferHandler() {

        public boolean canImport(TransferSupport info) {
          DataFlavor[] dataFlavours = info.getDataFlavors();
          // The content of every offered flavor is read as text and echoed line by line to
          // standard output; a flavor that cannot give a reader only prints a stack trace, so the
          // check below still runs.
          for (int i = 0; i < dataFlavours.length; i++) {

            DataFlavor df = dataFlavours[i];

            df.isFlavorTextType();

            // Get Reader for Drag&Drop Content
            try (Reader reader = df.getReaderForText(info.getTransferable());
                 BufferedReader bsr = new BufferedReader(reader)) {

              String line = null;
              while ((line = bsr.readLine()) != null) {
                System.out.println(line); // Print to standard output
              }

            } catch (Exception e) {
              e.printStackTrace();

            }

          }

          if (!info.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return false;
          }

          // Check for insert location
          JList.DropLocation dl = (JList.DropLocation)info.getDropLocation();
          // With DropMode.ON_OR_INSERT a location is either on an item or between items; an index
          // of -1 means neither, so the drop is refused.
          if (dl.getIndex() == -1) {
            return false;
          } else {
            return true;
          }

        }

        public boolean importData(TransferHandler.TransferSupport info) {
          // Paste and other transfers that are not drops are rejected before the drop location is
          // read, since only a drop has one.
          if (!info.isDrop()) {
            return false;
          }
          if (!info.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            displayDropLocation("List doesn't accept a drop of this type.");
            return false;
          }

          JList.DropLocation dl = (JList.DropLocation)info.getDropLocation();
          DefaultListModel listModel = (DefaultListModel)jList1.getModel();
          // The string under the pointer is used only for a drop on an item; an insert past the
          // last item has an index equal to the size, so the value stays null there.
          int index = dl.getIndex();
          boolean insert = dl.isInsert();
          // Get the current string under the drop (none when inserting past the end).
          String value = index < listModel.getSize() ? (String)listModel.getElementAt(index) : null;

          // Get the string that is being dropped.
          Transferable t = info.getTransferable();
          String data;
          try {
            data = (String)t.getTransferData(DataFlavor.stringFlavor);
          } catch (Exception e) {
            return false;
          }

          // Display a dialog with the drop information.
          String dropValue = "\"" + data + "\" dropped ";

          // An insert index i falls between items i-1 and i: with hello1 to hello5, index 2
          // reports between "hello2" and "hello3", index 0 reports the beginning and index 5 the
          // end.
          if (insert) {
            if (dl.getIndex() == 0) {
              displayDropLocation(dropValue + "at beginning of list");

            } else if (dl.getIndex() >= jList1.getModel().getSize()) {
              displayDropLocation(dropValue + "at end of list");
            } else {
              String value1 = (String)jList1.getModel().getElementAt(dl.getIndex() - 1);
              String value2 = (String)jList1.getModel().getElementAt(dl.getIndex());
              displayDropLocation(dropValue + "between \"" + value1 + "\" and \"" + value2 + "\"");
            }
          } else {
            // The value is being dropped on an item in the list.
            displayDropLocation(dropValue + "on top of \"" + value + "\"");

          }

          // Returning false reports that nothing was imported, and the list model is left
          // unchanged whatever was dropped.
          return false;
        }

        public int getSourceActions(JComponent c) {
          // Only copying is offered, so dragging out of the list never removes its items.
          return COPY;
        }

        protected Transferable createTransferable(JComponent c) {
          JList sourceList = (JList)c;
          Object[] values = sourceList.getSelectedValues();

          StringBuffer buff = new StringBuffer();

          // The selected values are joined with newlines and no trailing one, so hello1 and hello3
          // give "hello1\nhello3"; a null value adds an empty entry.
          for (int i = 0; i < values.length; i++) {
            Object val = values[i];
            buff.append(val == null ? "" : val.toString());
            if (i != values.length - 1) {
              buff.append("\n");
            }
          }
          return new StringSelection(buff.toString());

        }

      };
    jList1.setTransferHandler(transferHandler);

    jList1.setDropMode(DropMode.ON_OR_INSERT);

    JEditorPane jEditorPane1 = new JEditorPane();
    jEditorPane1.setText("select channel, sum(sales)\nfrom units_fact");

    // Dragging is enabled on both text components, so selected text can be dragged into the list
    // or into the other component.
    jEditorPane1.setDragEnabled(true);

    JTextArea jTextArea1 = new JTextArea();

    jTextArea1.setText("select channel, sum(sales)\nfrom units_fact");
    jTextArea1.setDragEnabled(true);

    JButton jButton2 = new JButton("What");
    JButton jButtonCancel = new JButton("Close");

    // A property-based handler transfers the component's text bean property, so a drag from the
    // button exports "What", and a drop on the editor pane replaces its whole text instead of
    // inserting at the caret; the text area keeps its default handler.
    jButton2.setTransferHandler(new TransferHandler("text"));
    JTextField jTextField1 = new JTextField("Drop");

    jEditorPane1.setTransferHandler(new TransferHandler("text"));


    // add the components
    int count = 0;
    // Rows are counted from zero. Only the list's scroll pane has vertical weight, so it takes the
    // extra height, and the text field in the last row takes the extra width.
    jPanel1.add(jEditorPane1,
      new GridBagConstraints(0, count, 3, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(5, 5, 0, 12), 0, 0));
    count++;
    jPanel1.add(jTextArea1,
      new GridBagConstraints(0, count, 3, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(5, 5, 0, 12), 0, 0));
    count++;

    jPanel1.add(new JLabel("Column List"),
      new GridBagConstraints(0, count, 3, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    count++;
    jPanel1.add(new JScrollPane(jList1), new GridBagConstraints(0, count, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(5, 5, 0, 12), 0, 0));
    count++;
    jPanel1.add(jButtonCancel, new GridBagConstraints(0, count, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    jPanel1.add(jButton2, new GridBagConstraints(1, count, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    jPanel1.add(jTextField1, new GridBagConstraints(2, count, 1, 1, 1, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 12), 0, 0));

    setContentPane(jPanel1);
    // add listeners
    jButtonCancel.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          dispose();
        }

      });

    jButton2.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
        }

      });


    // Pressing the mouse on the button starts a copy drag through its property handler, which
    // exports the button's text.
    jButton2.addMouseListener(new MouseAdapter() {

        public void mousePressed(MouseEvent e) {
          if (e.getSource() instanceof JButton) {
            JButton b = (JButton)e.getSource();
            b.getTransferHandler().exportAsDrag(b, e, TransferHandler.COPY);
          }
        }

      });
  }

  private void displayDropLocation(final String string) {
    // The message is shown after the current drop callback returns, so the modal box does not
    // block the drag-and-drop handling that called it.
    SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          JOptionPane.showMessageDialog(null, string);
        }

      });
  }

  public static void main(String[] str) {
    TextEditorDragDrop dialog = new TextEditorDragDrop();
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // Because the dialog is modal, setVisible blocks main until the dialog is closed and disposed.
    dialog.setModal(true);
    dialog.setSize(400, 400);
    dialog.setLocation(400, 400);
    dialog.setVisible(true);
  }

}
