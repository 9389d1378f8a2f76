/*
 * Runs a standalone Swing demo of the completion editors on a 50-row, 5-column table. Column 1
 * uses a CompletionCellEditor backed by a CompletionStringMatchProvider, or a combo box with
 * CompletionComboBoxEditor when isDropdown is set, and column 2 uses a plain text editor.
 * Separately, each key release in the combo editor refills an InfoTip-hosted list through
 * showList. Enter or a double click in that list then runs selectListItem, which copies the chosen
 * value into the combo box and into the cell being edited.
 */
package oracle.olap.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.javatools.ui.completion.CompletionTextField;
import oracle.javatools.ui.infotip.InfoTip;
import oracle.javatools.ui.infotip.InfoTipStyles;
import oracle.javatools.ui.infotip.templates.BasicTemplate;

public class CompletionTableTest {
	final JFrame frame = new JFrame();

	final JComboBox comboBox = new JComboBox(new Object[] { "What", "Who",
			"Where" });
	final DefaultListModel dlm = new DefaultListModel();
	final JList list = new JList(dlm) ;
	JScrollPane sp = new JScrollPane(list) ;
	BasicTemplate bt = new BasicTemplate(sp);
	final InfoTip it = new InfoTip(bt, InfoTipStyles.CODE);
	final DefaultTableModel tableModel = new DefaultTableModel();
	/**
	 * Each selection change, from a click or from arrow keys, immediately starts editing the newly
	 * selected cell and then moves focus onward, so no extra click is needed to open the editor.
	 */
	final JTable table = new JTable(tableModel) {
	    @Override
	    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
	        super.changeSelection(row, column, toggle, extend);
	        table.editCellAt(row, column);
	        table.transferFocus();
	    }
	};
	JScrollPane ts = new JScrollPane(table) ;

	/**
	 * Editing row and column are -1 when no cell is being edited, and in that case the value only
	 * reaches the combo box.
	 */
	private void selectListItem() {
		int editingRow = table.getEditingRow() ;
		int editingColumn = table.getEditingColumn() ;
		Object obj = list.getSelectedValue() ;
		System.out.println(obj);
		comboBox.getEditor().setItem(obj);
		comboBox.setSelectedItem(obj);
		if (editingRow >= 0 && editingColumn >= 0) {
			tableModel.setValueAt(obj, editingRow, editingColumn) ;
		}
	}

	/**
	 * Rebuilds the list from the combo editor's text. An empty text leaves the list empty.
	 * Otherwise the first element is always the edited cell as "row_column", for example "-1_-1"
	 * when nothing is being edited. After it come the generated strings that contain the text,
	 * matched case-sensitively; typing "p1" adds "abcdefghijklmnop1" and "abcdefghijklmnop10"
	 * through "abcdefghijklmnop19", 11 strings after that first element.
	 */
	private void showList() {
		String text = (String)comboBox.getEditor().getItem();
		dlm.clear();
		if (text.length() == 0) {
			return;
		}
		String obj = table.getEditingRow() + "_" + table.getEditingColumn() ;
		dlm.addElement(obj) ;
		for(int i=0;i<50;i++) {
			String item = "abcdefghijklmnop" +  new Integer(i).toString() ;
			if (item.indexOf(text) >= 0) {
				dlm.addElement(item) ;
			}
		}

		// The tip appears only when at least one generated string matched, so the size is above 1,
		// and the typed text is not the "row_column" element itself.
		if ( (dlm.getSize() > 1) && (!text.equals(dlm.getElementAt(0)))) {
			list.setSelectedIndex(0);
			it.show(comboBox) ;
		}
	}

	private void launch() {
		Object[] columns;
		Object[] rows;
		Object[] obj ;
		// The array holds 50 slots but only the first 10 are filled, which seeds the list with
		// entries 0 to 9 before anything is typed.
		obj = new Object[50] ;
		for(int i=0;i<10;i++) {
			obj[i] = "abcdefghijklmnop" +  new Integer(i).toString() ;
			dlm.addElement(obj[i]) ;
		}
		int ncol = 5 ;
		columns = new Object[ncol];
		for(int j=0;j<ncol;j++) {
			columns[j] = "Col" + new Integer(j).toString() ;
		}
		tableModel.setColumnIdentifiers(columns);
		// Each cell reads "row_columnabcdefghijklmnop" with 1-based numbers, for example row 0,
		// column 2 gives "1_3abcdefghijklmnop".
		for(int i=0;i<50;i++) {
			rows = new Object[5] ;
			for(int j=0;j<ncol;j++) {
				rows[j] = new Integer(i+1).toString() + "_" + new Integer(j+1).toString() + "abcdefghijklmnop" ;
			}
			tableModel.addRow(rows);
		}
		
		comboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ke) {
				showList() ;
			}
		}) ;
		
		// Create a completion text field backed by a string match provider
		List<String> list = new ArrayList<String>();

	    // Produces twenty insight strings, "0.abcdefg" through "19.abcdefg".
	    for (int i=0;i<20;i++) {
	        list.add(String.format("%d.%s", i, "abcdefg"));
	    }

	    CompletionTextField field = new CompletionTextField();
	    		// The popup's own insight list is passed in as the list whose renderer the
	    		// provider wraps with separators.
	    		CompletionStringMatchProvider provider =
	                new CompletionStringMatchProvider((JComponent)field.getPopupHandler().getInsightList(), list);

	    // Registering the provider makes the popup handler ask it for insights as the user types
	    // in the field.
	    field.getPopupHandler().registerInsightProvider(provider);

		// False selects the CompletionCellEditor path; true installs the completion field as an
		// editable combo box editor instead.
		boolean isDropdown = false ;
		TableColumn col = table.getColumnModel().getColumn(1);
		if (isDropdown) {
			CompletionComboBoxEditor editor = new CompletionComboBoxEditor(field);
			comboBox.setEditor(editor);
			comboBox.setEditable(true);

			col.setCellEditor(new DefaultCellEditor(comboBox));
		} else {
			CompletionCellEditor editor = new CompletionCellEditor(field, (CompletionProviderWithFilter)provider);
			col.setCellEditor(editor);
		}
		table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JTextField()));

		AbstractAction selectAction =
		    new AbstractAction()
		    {
		      public void actionPerformed(ActionEvent actionEvent)
		      {
		        selectListItem();
		      }
		    };

		  // "this.list" is needed here because the local "list" declared above is the List of
		  // insight strings and shadows the JList field.
		  this.list.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "selectAction");
		  this.list.getActionMap().put("selectAction", selectAction);

		  this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		  this.list.addListSelectionListener(new ListSelectionListener() {
		      public void valueChanged(ListSelectionEvent e) {
		          if (!e.getValueIsAdjusting()) {
		          }
		      }
		  });

		  // Double clicks in the demo list commit the selection, the same as Enter.
		  this.list.addMouseListener(new MouseAdapter() {
		  // double mouse click selects
		  public void mouseClicked(MouseEvent e) {
			  if (e.getClickCount() == 2) {
				  selectListItem();
			  }
		}
		  });
		JButton showButton = new JButton("Tip");
		showButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					it.show(comboBox);
				}
			});
		JButton hideButton = new JButton("Tip Hide");
		hideButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					it.hide();
				}
			});
		JButton closeButton = new JButton("Close");
		closeButton .addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					frame.setVisible(false) ;
				}
			});
		JPanel panel = new JPanel();
		panel.add(ts);
		panel.add(showButton);
		panel.add(hideButton);
		panel.add(closeButton);

		frame.setSize(300, 300);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(panel);
		// pack resizes the frame to the panel's preferred size, replacing the 300 by 300 size set
		// above.
		frame.pack();
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		new CompletionTableTest().launch();
	}
}
