/*
 * Edits the storage settings of a Cube: compression, the shared data type, global composites, and
 * the order and sparsity of its dimensions. initialisePanel copies the cube's state into the
 * widgets, and commitPanel checks the widget state and writes it back. A rule violation in
 * commitPanel throws a TraversalException with a localized message. The compress checkbox controls
 * whether the data type controls and the global composites checkbox are enabled, both on load and
 * through its action listener. The dimension table edits a separate list held in sparseTableModel,
 * which commitPanel compares with the cube to decide whether to replace its dimension array.
 */
package oracle.olap.cube.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.OracleSQLDataType;
import oracle.olap.app.ui.DataTypeUI;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cube.model.CubePartition;
import oracle.olap.util.OLAPListTablePanel;

/**
 * Panel for the storage properties of a cube.
 */
public class CubeStoragePanel extends BaseEditorPanel<Cube>
{

  /**
   * Its selected state picks compressed or uncompressed storage at commit, and it drives the
   * enabled state of dataTypeUI and globalCompositesCheckBox.
   */
  private JCheckBox compressCheckBox;

  /**
   * Shows the cube's SQL storage type; it is editable only while compression is selected, but its
   * value is written back on every commit.
   */
  private DataTypeUI dataTypeUI;

  /**
   * Forced off and disabled whenever compression is selected, so the two options are never both
   * chosen from the UI.
   */
  private JCheckBox globalCompositesCheckBox;
  /**
   * Rows are the cube's dimensions in displayed order; commitPanel reads them back, including any
   * reordering or sparse changes.
   */
  private CubeSparsityTableModel sparseTableModel =
                               new CubeSparsityTableModel<CubeDimensionality>();

  private JPanel dimSparsityPanel;

  /**
   * The constructor for the panel.
   */
  public CubeStoragePanel()
  {
    super();
    // Creates every widget field; initialisePanel dereferences them, so this must have run first.
    layoutComponents();
  }

  protected void initialisePanel()
  {
    Cube cube = getUpdatedObject();
    CubeDimensionality[] dimensions = cube.getDimensions();
    ArrayList<CubeDimensionality> dimensionList = new ArrayList<CubeDimensionality>();
    // Copies the array into a new list, so reordering rows in the table does not reorder the
    // cube's array until commitPanel calls setDimensions.
    Collections.addAll(dimensionList, dimensions);
    sparseTableModel.setRowList(dimensionList);
    compressCheckBox.setSelected(cube.isCompress());

    String tmpStr = cube.getSqlCubeStorageType();
    // OracleSQLDataType splits the stored type string into the type name, size and scale that the
    // three controls show separately.
    OracleSQLDataType oracleSQLDataType = new OracleSQLDataType(tmpStr);
    dataTypeUI.setDataType(oracleSQLDataType.getDataType());
    dataTypeUI.setDataTypeScale(oracleSQLDataType.getDataTypeScale());
    dataTypeUI.setDataTypeSize(oracleSQLDataType.getDataTypeSize());
    // Keeps the data type controls under the same rule the compress listener applies when the box
    // is clicked.
    dataTypeUI.setEnabled(compressCheckBox.isSelected());

    String sparse_type = cube.getSparseType();
    if (compressCheckBox.isSelected())
    {
      globalCompositesCheckBox.setSelected(false);
      globalCompositesCheckBox.setEnabled(false);
    }
    else if ("SPARSE_GLOBAL".equalsIgnoreCase(sparse_type))
    {
      // If not compressed and the sparse type is SPARSE_GLOBAL, the global
      // composites checkbox is selected and enabled.
      globalCompositesCheckBox.setSelected(true);
      globalCompositesCheckBox.setEnabled(true);
    }
  }

  protected void commitPanel() throws TraversalException
  {
    Cube cube = getUpdatedObject();
    // Read before any setter below changes the cube.
    boolean isqm = cube.isMVOn();
    boolean isCubePartitioned = cube.isPartitioned();

    List<CubeDimensionality> sparseTableModelList = sparseTableModel.getRowList();
    // Snapshot of the table rows, in the order the user left them.
    CubeDimensionality[] subDimensions = sparseTableModelList
                                         .toArray(new CubeDimensionality[sparseTableModelList.size()]);

    // Check to see if dimensions were reordered. If subDimensions and
    // dimensions names are not equal, then the order has changed and new
    // order should be saved. Or if the sparse state of any of the
    // dimensions has been changed.
    boolean inOrder = true;
    CubeDimensionality[] dimensions = getUpdatedObject().getDimensions();
    // The arrays are compared position by position on name and sparse flag. For example, cube
    // [TIME, PRODUCT] with table [PRODUCT, TIME] differs at index 0, so the new order is saved.
    if (subDimensions.length == dimensions.length)
    {
      for (int i = 0; i < subDimensions.length; i++)
      {
        if (!dimensions[i].getName().equals(subDimensions[i].getName()))
        {
          inOrder = false;
          break;
        }
        // Dimension names equal, check if the sparse property has changed.
        if (dimensions[i].isSparse() != subDimensions[i].isSparse())
        {
          inOrder = false;
          break;
        }
      }
    }

    if (!inOrder)
    {
      cube.setDimensions(subDimensions);
    }

    // isAllDense turns false at the first sparse row, and any dense row after that throws. So all
    // dense dimensions must come before all sparse ones: [dense, sparse, sparse] passes, [sparse,
    // dense] fails. With no sparse rows, isAllDense stays true.
    boolean isAllDense = true;
    // a dense dimension may not follow a sparse one
    for (CubeDimensionality cubeDim : subDimensions)
    {
      if (cubeDim.isSparse())
        isAllDense = false;

      if (!cubeDim.isSparse() && !isAllDense)
        throw new TraversalException(OLAPArb.get(
                                       "CUBE_STORAGE_DENSE_DIM_CANNOT_FOLLOW_SPARSE_ERROR_MSG"));
    }

    // Validation for use compression
    // 1. One or more dims must be sparse to use compression
    // 2. Measure data types must match cube data type
    if (compressCheckBox.isSelected())
    {
      if (isAllDense)
        throw new TraversalException(OLAPArb.get(
                                       "CUBE_STORAGE_COMPRESSION_ONE_DIM_MUST_BE_SPARSE_ERROR_MSG"));

      // Compressed storage fixes these settings: sparse type COMPRESSED, SHARED measure storage
      // and no precompute condition.
      cube.setSparseType("COMPRESSED");
      cube.setMeasureStorage("SHARED");
      cube.setPrecomputeCondition(null);

      // check measures for invalid aggregation rules
      CubeMeasure[] measures = cube.getMeasures();
      // Each failing measure name is appended after a newline, so one error can list them all.
      StringBuffer measureNames = new StringBuffer();

      String globalDataType = dataTypeUI.getSQLDataType();

      for (CubeMeasure measure : measures)
      {

        // Under compression, any measure with a consistent solve spec is rejected, whatever its
        // data type.
        if (measure.getConsistentSolveSpec() != null)
        {
          measureNames.append("\n");
          measureNames.append(measure.getName());
        }
        else
        {
          // global data type set and not equal to measure data type
          // and measure does not allow auto data type change
          String measureDataType = measure.getDataType();
          // A type mismatch only counts when a global type is set and the measure does not allow
          // an automatic type change. Even then it is tolerated if both base types are NUMBER,
          // DECIMAL or INTEGER.
          if (!measure.isMeasureAllowAutoDataTypeChange()
              && globalDataType != null
              && !globalDataType.equalsIgnoreCase(measureDataType))
          {
            // only numeric types can be mismatched; must be numeric
            // both global and measure datatypes
            int paratmp = globalDataType.indexOf("(");

            // Strips size and scale, e.g. "NUMBER(10,2)" becomes "NUMBER"; the stripped value
            // stays in globalDataType for later measures in the loop.
            if (paratmp != -1)
              globalDataType = globalDataType.substring(0, paratmp);

            if (!globalDataType.equalsIgnoreCase("NUMBER")
                && !globalDataType.equalsIgnoreCase("DECIMAL")
                && !globalDataType.equalsIgnoreCase("INTEGER"))
            {
              measureNames.append("\n");
              measureNames.append(measure.getName());
            }
            else
            {
              // must strip off any annotation
              int paratmp2 = measureDataType.indexOf("(");

              if (paratmp2 != -1)
              {
                measureDataType = measureDataType.substring(0, paratmp2);
              }

              // Example: global NUMBER(10,2) with a measure of INTEGER passes, since both are
              // numeric; a measure of VARCHAR2(20) strips to VARCHAR2 and is listed.
              if (!measureDataType.equalsIgnoreCase("NUMBER")
                  && !measureDataType.equalsIgnoreCase("DECIMAL")
                  && !measureDataType.equalsIgnoreCase("INTEGER"))
              {
                measureNames.append("\n");
                measureNames.append(measure.getName());
              }
            }
          }
        }
      }

      // Thrown only after every measure is checked, so the message names all offenders at once.
      if (measureNames.length() > 0)
      {
        throw new TraversalException(OLAPArb.format(
                                       "CUBE_STORAGE_COMPRESSION_MEAS_AGG_ERROR_MSG",
                                       measureNames));
      }

      // Defaults to 40 percent only when no value is set and the cube is unpartitioned; an
      // existing value is kept.
      if (cube.getPrecomputePercent() == null &&
          !cube.isPartitioned())
        cube.setPrecomputePercent(40);
    }
    else
    {
      // doing a not compressed
      if (isqm)
        throw new TraversalException(OLAPArb.get(
                                       "CUBE_STORAGE_COMPRESSION_MV_ERROR_MSG"));

      // if partitioned all partitions must be 0%, if not partitioned the cube
      // must be 0%
      if (isCubePartitioned)
      {
        CubePartition[] partitions = cube.getPartitions();

        // Uncompressed storage allows at most one partition, and that single partition's
        // precompute percent is reset to 0.
        if (partitions.length > 1)
          throw new TraversalException(OLAPArb.get(
                                         "CUBE_STORAGE_COMPRESSION_PARTITION_ERROR_MSG"));
        else if (partitions.length == 1)
        {
          CubePartition partition = partitions[0];
          if (partition.getPrecomputePercent() != 0)
            partition.setPrecomputePercent(0);
        }
      }

      // These fixed values may be overridden below by SPARSE_GLOBAL or DENSE.
      cube.setSparseType("SPARSE");
      cube.setMeasureStorage("INDEPENDENT");
      cube.setPrecomputePercent(0);
    }
    // global composites
    if (globalCompositesCheckBox.isSelected())
    {
      boolean isPartitioned = cube.isPartitioned();
      // need at least 2 dimension
      boolean dimsOk = subDimensions.length >= 2 ? true : false;
      boolean partiOk = true;
      String partiDimName = cube.getPartitionDimensionName();

      // partiOk turns false when the cube's partition dimension name matches a dense row, compared
      // case-insensitively.
      for (CubeDimensionality cubeDim : subDimensions)
      {
        // look for a dense partition dimension
        if (!cubeDim.isSparse() && partiDimName != null
            && partiDimName.equalsIgnoreCase(cubeDim.getName()))
        {
          partiOk = false;
          break;
        }
      }

      // Passes only when the cube is partitioned and its partition dimension is dense. Example:
      // partitioned on TIME with TIME dense continues; with TIME sparse, or no partitioning, it
      // throws.
      if (!isPartitioned || partiOk)
        throw new TraversalException(OLAPArb.get(
                                       "CUBE_STORAGE_COMPOSITEINDEX_NOT_PARTITIONED_ERROR_MSG"));

      // must have 2+ dimensions to support global composites
      if (!dimsOk)
        throw new TraversalException(OLAPArb.get(
                                       "CUBE_STORAGE_COMPOSITEINDEX_HAS2DIMS_ERROR_MSG"));

      // Global composites also need at least one sparse dimension.
      if (isAllDense)
        throw new TraversalException(OLAPArb.get(
                                       "CUBE_STORAGE_ONE_DIM_MUST_BE_COMPOSITEINDEX_ERROR_MSG"));

      // Replaces the SPARSE value set in the uncompressed branch.
      cube.setSparseType("SPARSE_GLOBAL");
    }

    // Runs last, so a cube with no sparse dimensions always ends as DENSE. Compressed and
    // global-composite cases with all dense dimensions have already thrown.
    if (isAllDense)
    {
      cube.setSparseType("DENSE");
    }

    // Written in both modes, even while the data type controls are disabled.
    cube.setSqlCubeStorageType(dataTypeUI.getSQLDataType());
  }

  private void layoutComponents()
  {
    this.setName(getClass().getName());
    getComponentFactory();

    String descLabelStr = OLAPArb.get("CUBE.STORAGE.DESC");

    // A read-only text area styled as a label: word wrap, no border, a label's background and no
    // focus, so long text wraps.
    JTextArea descLabel = new JTextArea(descLabelStr, 3, 45);
    descLabel.setName("descLabel");
    descLabel.setEditable(false);
    descLabel.setLineWrap(true);
    descLabel.setWrapStyleWord(true);
    descLabel.setBorder(null);
    descLabel.setBackground(new JLabel().getBackground());
    descLabel.setFocusable(false);

    String compressLabelStr = OLAPArb.get(
                                "CUBE.STORAGE.USE.COMPRESSION.CHECKBOX.LABEL");
    compressCheckBox = new JCheckBox(compressLabelStr);
    compressCheckBox.setName("compressCheckBox");

    dataTypeUI = new DataTypeUI((ComponentFactory)null);

    String globalCompositesCheckBoxStr = OLAPArb.get(
                                           "CUBE.STORAGE.USE.GLOBAL.COMPOSITES.CHECKBOX.LABEL");
    globalCompositesCheckBox = new JCheckBox(globalCompositesCheckBoxStr);
    globalCompositesCheckBox.setName("globalCompositesCheckBox");

    dimSparsityPanel = getDimSparsityPanel();

    this.setLayout(new GridBagLayout());

    // yCord is the grid row. Rows run: description, compress, type, size, scale, global
    // composites, table; two columns, with labels in column 0 and fields in column 1.
    int yCord = 0;
    this.add(descLabel, new GridBagConstraints(0, yCord, 2, 1, 1.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.BOTH,
                 new Insets(5, 5, 0, 12), 0, 0));

    yCord++;
    this.add(compressCheckBox, new GridBagConstraints(0, yCord, 2, 1, 0.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                 new Insets(5, 5, 0, 12), 0, 0));

    yCord++;
    this.add(dataTypeUI.getDataTypeLabel(), new GridBagConstraints(0, yCord, 1,
             1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
             new Insets(5, 5, 0, 12), 0, 0));
    this.add(dataTypeUI.getDataTypeComboBox(), new GridBagConstraints(1, yCord,
             1, 1, 1.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    yCord++;
    this.add(dataTypeUI.getDataTypeSizeLabel(), new GridBagConstraints(0, yCord,
             1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
             new Insets(5, 5, 0, 12), 0, 0));
    this.add(dataTypeUI.getDataTypeSizeTextField(), new GridBagConstraints(1,
             yCord, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    yCord++;
    this.add(dataTypeUI.getDataTypeScaleLabel(), new GridBagConstraints(0, yCord,
             1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
             new Insets(5, 5, 0, 12), 0, 0));
    this.add(dataTypeUI.getDataTypeScaleTextField(), new GridBagConstraints(1,
             yCord, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

    yCord++;
    this.add(globalCompositesCheckBox,
             new GridBagConstraints(0, yCord, 2, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                         new Insets(5, 5, 0, 12), 0, 0));

    yCord++;
    // The table is the only component with vertical weight, so it takes any extra height.
    this.add(dimSparsityPanel, new GridBagConstraints(0, yCord, 2, 1, 1.0, 1.0,
                 GridBagConstraints.WEST, GridBagConstraints.BOTH,
                 new Insets(5, 5, 0, 12), 0, 0));

    // Applies the load-time rules live. Checking the box enables the data type controls and clears
    // and disables global composites. Unchecking re-enables global composites but leaves it
    // unselected.
    compressCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        final boolean newCompState = compressCheckBox.isSelected();
        // enable data type panel if use compression set
        dataTypeUI.setEnabled(newCompState);
        if (newCompState)
        {
          globalCompositesCheckBox.setSelected(false);
          globalCompositesCheckBox.setEnabled(false);
        }
        else
          globalCompositesCheckBox.setEnabled(true);
      }
    });
  }

  private JPanel getDimSparsityPanel()
  {
    // Shares sparseTableModel, so edits here land in the list commitPanel reads.
    OLAPListTablePanel<CubeDimensionality> otp = new OLAPListTablePanel<CubeDimensionality>(sparseTableModel);
    otp.setEditable(true);
    otp.setMinimumSize(new Dimension(60, 125));

    JTable tab = otp.getTable();
    tab.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    // Only one dimension row can be selected at a time.
    tab.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    return otp;
  }
}
