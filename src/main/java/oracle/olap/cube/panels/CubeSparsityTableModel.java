/*
 * Presents a list of CubeDimensionality rows as a three-column table of physical order, dimension
 * name and sparse flag, in which only the sparse column can be edited. The model listens to its
 * own change events and, on each one, renumbers the physical order of the rows to match their list
 * position.
 */
package oracle.olap.cube.panels;

import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.olap.OLAPArb;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.util.OLAPListTableModel;

public class CubeSparsityTableModel< T > extends OLAPListTableModel< CubeDimensionality > implements TableModelListener
{
  /**
   * Column indexes used by getValueAt, setValueAt and isCellEditable; each must equal the position
   * of its label in COL_NAMES and COL_TIPS.
   */
  public static final int ORDER     = 0;
  public static final int DIMENSION = 1;
  public static final int SPARSE    = 2;

  private static final String[] COL_NAMES =
                                    {
      OLAPArb.get( "CUBE.STORAGE.DIMENSION.GRID.ORDER.COLUMN.LABEL" ),
      OLAPArb.get( "CUBE.STORAGE.DIMENSION.GRID.DIMENSION.COLUMN.LABEL" ),
      OLAPArb.get( "CUBE.STORAGE.DIMENSION.GRID.SPARSE.COLUMN.LABEL" )
  };

  /**
   * Tooltips are built from the same keys as the column labels, so each header tip repeats its
   * label.
   */
  private static final String[] COL_TIPS =
                                   {
      OLAPArb.get( "CUBE.STORAGE.DIMENSION.GRID.ORDER.COLUMN.LABEL" ),
      OLAPArb.get( "CUBE.STORAGE.DIMENSION.GRID.DIMENSION.COLUMN.LABEL" ),
      OLAPArb.get( "CUBE.STORAGE.DIMENSION.GRID.SPARSE.COLUMN.LABEL" )
  };

  /*
   *Constructor
   */
  public CubeSparsityTableModel()
  {
    super( COL_NAMES, COL_TIPS );
    // Registering itself as a listener is what makes tableChanged run after changes to this model.
    addTableModelListener( this );
  }

  /**
   * Sets this list table model with the provided table.
   */
  @Override
  public void setTable( JTable table )
  {
    super.setTable( table );
    // Lets a keystroke on a cell pass focus to that cell's editor, which here can only be the
    // sparse column.
    table.setSurrendersFocusOnKeystroke( true );
  }

  /**
   * Return appropriate property.
   */
  @Override
  protected Object getValueAt( CubeDimensionality cubeDim, int columnIndex )
  {
    Object value = null;
    // An unknown column index matches no case and yields null.
    switch ( columnIndex )
    {
      case ORDER:
        value = Integer.valueOf( cubeDim.getPhysicalOrder() );
        break;
      case DIMENSION:
        value = cubeDim.getName();
        break;
      case SPARSE:
        value = Boolean.valueOf( cubeDim.isSparse() );
        break;
    }
    return value;
  }

  /**
   * Sets the value of an object property.
   */
  @Override
  protected void setValueAt( Object value, CubeDimensionality cubeDim, int columnIndex )
  {
    switch ( columnIndex )
    {
      case ORDER:
        // Each cast expects the value type that getValueAt returns for the same column.
        cubeDim.setPhysicalOrder( (Integer)value );
        break;
      case DIMENSION:
        cubeDim.setName( (String)value );
        break;
      case SPARSE:
        cubeDim.setSparse( (Boolean)value );
        break;
    }
  }

  /**
   * Controls whether a column should have a cell editor.
   */
  @Override
  protected boolean isCellEditable( CubeDimensionality cubeDim,  int columnIndex )
  {
    boolean retval = false;
    switch ( columnIndex )
    {
      case ORDER:
        retval = false;
        break;
      case DIMENSION:
        retval = false;
        break;
      case SPARSE:
        retval = true;
        break;
    }
    return retval;
  }


  /**
   * Renumbers the physical order of the rows whenever the table changes.
   */
  @Override
  public void tableChanged( TableModelEvent e )
  {
    List< ? > rows = getRowList();
    //renumber the rows in list order
    int i = 0;
    for ( Object row : rows )
    {
      if ( row instanceof CubeDimensionality )
      {
        // The pre-increment numbers rows from 1, so three rows get orders 1, 2 and 3; rows of any
        // other type are skipped and take no number.
        setValueAt( Integer.valueOf( ++i ), (CubeDimensionality)row, ORDER );
      }
    }
  }
}
