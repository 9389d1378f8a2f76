/*
 * Lays out a list table with a column of six buttons beside it: add, remove, and the four move
 * actions of OLAPListTableModel. initTablePanel creates the buttons and arranges them with
 * GroupLayout. initializeData binds each button to its model action, so it needs the buttons to
 * exist. The table it builds shows a cell's text as that cell's tooltip.
 */
package oracle.olap.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

import oracle.dbtools.raptor.controls.listtable.ListTablePanel;

public class OLAPListTablePanel<T> extends ListTablePanel
{
  public OLAPListTablePanel(OLAPListTableModel<T> listTableModel)
  {
    // Without the flag, the add and remove buttons are hidden and only the four move buttons show.
    this(listTableModel, false);
  }

  public OLAPListTablePanel(OLAPListTableModel<T> listTableModel,
      boolean withAddRemove)
  {
    super(listTableModel);
    setName("OLAPListTablePanel");
    if (!withAddRemove)
    {
      // The buttons must already exist here, which means initTablePanel has to have run inside the
      // superclass constructor. The fields have no initializers, so Java keeps what was assigned
      // to them during that call.
      _addBtn.setVisible(false);
      _removeBtn.setVisible(false);
    }
  }

  private JButton _addBtn;
  private JButton _removeBtn;
  private JButton _firstBtn;
  private JButton _prevBtn;
  private JButton _nextBtn;
  private JButton _lastBtn;

  protected void initTablePanel()
  {
    _addBtn = new JButton();
    _removeBtn = new JButton();
    _firstBtn = new JButton();
    _prevBtn = new JButton();
    _nextBtn = new JButton();
    _lastBtn = new JButton();

    // Sets the smallest size, 30 by 16, that GroupLayout will shrink each button to.
    _addBtn.setMinimumSize(new Dimension(30, 16));
    _removeBtn.setMinimumSize(new Dimension(30, 16));
    _firstBtn.setMinimumSize(new Dimension(30, 16));
    _prevBtn.setMinimumSize(new Dimension(30, 16));
    _nextBtn.setMinimumSize(new Dimension(30, 16));
    _lastBtn.setMinimumSize(new Dimension(30, 16));

    GroupLayout groupLayout = new GroupLayout(this);
    this.setLayout(groupLayout);
    groupLayout.setAutoCreateGaps(true);
    groupLayout.setAutoCreateContainerGaps(true);

    // Create a sequential group for the horizontal axis:
    // the table followed by a column of buttons.

    GroupLayout.SequentialGroup hGroup = groupLayout.createSequentialGroup();

    // The scroll pane starts at its preferred width but may stretch up to Short.MAX_VALUE, so
    // extra horizontal space goes to the table rather than the button column.
    hGroup.addComponent(getTableScrollPane(), GroupLayout.DEFAULT_SIZE,
        GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE);
    hGroup.addGroup(groupLayout
        .createParallelGroup()
        .addComponent(_addBtn)
        .addComponent(_removeBtn)
        .addComponent(_firstBtn)
        .addComponent(_prevBtn)
        .addComponent(_nextBtn)
        .addComponent(_lastBtn)
    );

    groupLayout.setHorizontalGroup(hGroup);

    // Vertically the table and the button stack share one span. The two flexible gaps, above and
    // below the buttons, take up the spare height equally, which centres the buttons beside the
    // table.
    GroupLayout.ParallelGroup vGroup = groupLayout.createParallelGroup();
    vGroup.addComponent(getTableScrollPane());
    vGroup.addGroup(groupLayout
        .createSequentialGroup()
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(_addBtn)
        .addComponent(_removeBtn)
        .addComponent(_firstBtn)
        .addComponent(_prevBtn)
        .addComponent(_nextBtn)
        .addComponent(_lastBtn)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );

    groupLayout.setVerticalGroup(vGroup);

    // initializeListeners is called last, after every button and the layout exist.
    initializeListeners();
  }

  @Override
  protected void initializeData()
  {
    super.initializeData();
    // Add action
    AbstractAction actionAdd = (AbstractAction) getListTableModel()
        .getAddAfterSelectedAction();
    // setAction copies the action's icon, text and enabled state onto the button. The model's
    // icon-only actions therefore decide how each button looks and when it is enabled.
    _addBtn.setAction(actionAdd);
    _addBtn.setName("ListTable.Add");
    // Each action also goes into the inherited _actions collection. The casts require the model
    // getters to return AbstractAction, which the four move getters in OLAPListTableModel do.
    _actions.add(actionAdd);

    // Remove action
    AbstractAction actionRemove = (AbstractAction) getListTableModel()
        .getRemoveSelectedAction();
    _removeBtn.setAction(actionRemove);
    _removeBtn.setName("ListTable.Remove");
    _actions.add(actionRemove);

    // Move first action
    AbstractAction actionFirst = (AbstractAction) getListTableModel()
        .getMoveSelectedFirstAction();
    _firstBtn.setAction(actionFirst);
    _firstBtn.setName("ListTable.First");
    _actions.add(actionFirst);

    // Move previous action
    AbstractAction actionPrev = (AbstractAction) getListTableModel()
        .getMoveSelectedPreviousAction();
    _prevBtn.setAction(actionPrev);
    _prevBtn.setName("ListTable.Previous");
    _actions.add(actionPrev);

    // Move next action
    AbstractAction actionNext = (AbstractAction) getListTableModel()
        .getMoveSelectedNextAction();
    _nextBtn.setAction(actionNext);
    _nextBtn.setName("ListTable.Next");
    _actions.add(actionNext);

    // Move last action
    AbstractAction actionLast = (AbstractAction) getListTableModel()
        .getMoveSelectedLastAction();
    _lastBtn.setAction(actionLast);
    _lastBtn.setName("ListTable.Last");
    _actions.add(actionLast);
  }

  protected JTable newTable()
  {
    JTable table = new JTable()
    {
      /**
       * Version ID for serialized form. JDK serialization uses this to discern
       * various versioned reps while de-serializing.
       */
      static private final long serialVersionUID = 1L;

      @Override
      public Dimension getPreferredScrollableViewportSize()
      {
        return super.getPreferredScrollableViewportSize();
      }

      @Override
      public String getToolTipText(MouseEvent e)
      {
        Object value = null;
        Point pnt = e.getPoint();
        int row = rowAtPoint(pnt);
        int col = columnAtPoint(pnt);

        // The tooltip is the string form of the cell under the mouse. A null value or empty text
        // gives null, and Swing then shows no tooltip.
        value = getValueAt(row, col);
        String toolTipText = value == null ? null : value.toString();
        if (null != toolTipText && toolTipText.length() == 0)
          toolTipText = null;

        return toolTipText;
      }
    };
    table.setName("ListTable");

    return table;
  }
}
