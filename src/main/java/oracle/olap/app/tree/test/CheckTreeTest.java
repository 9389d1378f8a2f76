/*
 * A demo program that builds a small Time hierarchy of DefaultMutableTreeNodes and shows it in a
 * JTree2 with checkboxes added by CheckTreeManager. A button prints whether the Calendar Month
 * node is checked and then checks the root path. Static fields share the manager and the two nodes
 * between main and the button handler.
 */
package oracle.olap.app.tree.test;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.olap.app.tree.model.CheckTreeSelectionModel;
import oracle.olap.app.tree.view.CheckTreeManager;
import oracle.olap.app.tree.view.JTree2;

public class CheckTreeTest
{
  private static CheckTreeManager checkTreeManager;
  private static JTree2 tree;
  /**
   * node is the leaf that checkSelection queries; root is the hidden top node.
   */
  private static DefaultMutableTreeNode node, root;

  public static void main(String[] args)
  {
    root = new DefaultMutableTreeNode("root");
    DefaultMutableTreeNode time = new DefaultMutableTreeNode("Time");
    DefaultMutableTreeNode fiscal = new DefaultMutableTreeNode("Fiscal");
    DefaultMutableTreeNode fiscalQuarter = new DefaultMutableTreeNode("Fiscal Quarter");
    DefaultMutableTreeNode fiscalMonth = new DefaultMutableTreeNode("Month");
    DefaultMutableTreeNode calendar = new DefaultMutableTreeNode("Calendar");
    DefaultMutableTreeNode calendarQuarter = new DefaultMutableTreeNode("Calendar Quarter");
    DefaultMutableTreeNode calendarMonth = new DefaultMutableTreeNode("Month");
    fiscal.add(fiscalQuarter);
    fiscal.add(fiscalMonth);
    calendar.add(calendarQuarter);
    calendar.add(calendarMonth);
    time.add(fiscal);
    time.add(calendar);
    root.add(time);
    // Two nodes are labelled "Month"; this keeps the one under Calendar.
    node = calendarMonth;

    tree = new JTree2(root);
    // With the root hidden, the root handles let the user expand and collapse "Time".
    tree.setRootVisible(false);

    tree.setShowsRootHandles(true);

    // The manager must be created after the tree, because it wraps the tree's current renderer and
    // reads its model.
    checkTreeManager = new CheckTreeManager(tree); // add the listener

    // All rows are expanded before display, so every level is visible at once.
    tree.setExpandAll();

    JFrame frame = new JFrame("JTree with CheckBoxes");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    JButton button = new JButton("What?");
    ActionListener actionListener = new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        checkSelection();
      }
    };
    button.addActionListener(actionListener);

    JPanel panel = new JPanel();
    panel.setLayout(new GridLayout(2, 1));
    panel.add(new JScrollPane(tree));
    panel.add(button);
    frame.getContentPane().add(panel);
    frame.setSize(300, 400);
    frame.setVisible(true);
  }

  private static void checkSelection()
  {
    CheckTreeSelectionModel selectionModel = checkTreeManager.getSelectionModel();
    // The path is rebuilt from parent links, so it matches the tree's own node objects.
    boolean isSelected = selectionModel.isPathSelected(JTree2.getPath(node), true);
    System.out.println("Fiscal is=" + isSelected);
    // setSelectionPath replaces whatever is selected with the root path alone.
    selectionModel.setSelectionPath(JTree2.getPath(root));
  }
}
