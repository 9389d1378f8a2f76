package oracle.olap.cubeviewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.data.CubeDataViewer;
import oracle.olap.data.CubeMetadataContext;

/**
 * The CubeDataViewerDialog is a modal Swing dialog that presents cube data in a
 * CubeDataViewerPanel, with Close and Help buttons below it.
 */
public class CubeDataViewerDialog extends JDialog implements CubeDataViewer {

  private CubeMetadataContext cubeMetadataContext;

  private List<String> languages;

  /**
   * The parent window.
   */
  private JFrame parent;

  private final HelpProvider helpProvider;

  /*
   *  UI fields and panels
   */
  private JPanel panel;

  /**
   * The data viewer.
   */
  private CubeDataViewerPanel dataPanel;

  private Action closeAction;
  private Action helpAction;

  /**
   * Constructs a CubeDataViewerDialog for the cube of the given metadata context.
   *
   * @param parent The parent window of this dialog
   */
  public CubeDataViewerDialog(JFrame parent, HelpProvider helpProvider, CubeMetadataContext cubeMetadataContext, List<String> languages) throws SQLException, IOException {
    // An empty list means no hierarchies start out selected.
    this(parent, helpProvider, cubeMetadataContext, languages, Collections.EMPTY_LIST);
  }

  /**
   * Constructs a CubeDataViewerDialog for the cube of the given metadata context.
   *
   * @param parent The parent window of this dialog
   */
  public CubeDataViewerDialog(JFrame parent, HelpProvider helpProvider, CubeMetadataContext cubeMetadataContext, List<String> languages, List<DimensionHierarchy> previouslySelectedDimensionHierarchies) throws SQLException, IOException {
    super(parent);

    this.parent = parent;

    this.helpProvider = helpProvider;
    this.cubeMetadataContext = cubeMetadataContext;
    this.languages = languages;
    Cube selectedCube = cubeMetadataContext.getCube();
    String schemaName = selectedCube.getSchema().getName();
    String cubeName = selectedCube.getName();
    setTitle(OLAPArb.format("CUBE_DATA_VIEWER_TITLE", schemaName, cubeName));

    // create UI components
    panel = new JPanel();
    dataPanel = new CubeDataViewerPanel(this, helpProvider, cubeMetadataContext, previouslySelectedDimensionHierarchies, languages);
    dataPanel.setName("dataPanel");
    // The dialog takes 80% of the IDE main window, with a floor of 700x500. A 1000x700 window
    // gives 800x560; 800x600 gives 640x480, and since the width is under 700 the whole size
    // becomes 700x500.
    Dimension jdvSize = Ide.getMainWindow().getSize();
    jdvSize.setSize(jdvSize.getWidth() * 0.8, jdvSize.getHeight() * 0.8);
    if ((jdvSize.getWidth() < 700) || (jdvSize.getHeight() < 500)) {
      setSize(700, 500);
    } else {
      setSize(jdvSize);
    }

    // center the dialog
    setLocationRelativeTo(parent);
    // Because the dialog is modal, setVisible(true) in showViewer blocks until the dialog is
    // closed.
    setModal(true);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // in case dialog is closed via X button handle same as via the close button
    addWindowListener(new WindowAdapter() {
      // windowClosed fires after every dispose, so the Close button path runs cleanUp twice.
      // cleanUp must therefore tolerate repeated calls.
      public void windowClosed(WindowEvent e) {
        try {
          dataPanel.cleanUp();
        } catch (Exception exc) {
          // nothing we can do about this at this point
        }
      }
    });

    // AbstractAction actions
    closeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        try {
          // Exceptions are swallowed so that dispose below still runs.
          dataPanel.cleanUp();
        } catch (Exception exc) {
          // nothing we can do about this at this point
        }
        dispose();
      }
    };
    helpAction = new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        helpProvider.showHelp(panel, "olap_cube_viewer_dialog");
      }
    };

    // The actions must exist before layout, because the buttons are built from closeAction and
    // helpAction.
    layoutComponents();
    registerKeyboardActions();
  }

  @Override
  public void showViewer() {
    setVisible(true);
    // This runs only after the modal dialog has closed.
    cubeMetadataContext.getCube().setSelected(false);
  }

  @Override
  public void init(CubeMetadataContext cubeMetadataContext) {
    // Only the field is replaced; dataPanel keeps the context it was built with.
    this.cubeMetadataContext = cubeMetadataContext;
  }

  @Override
  public void cleanup() {

  }

  /**
   * Lays out the components in this dialog.
   */
  private void layoutComponents() {
    // close button
    JButton butClose = new JButton(closeAction);
    butClose.setName("closeButton");
    // The text and the mnemonic both come from the same resource string: the marker is stripped
    // for display and the key is taken from it.
    butClose.setText(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_CLOSE_BUTTON_TEXT")));
    butClose.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_CLOSE_BUTTON_TEXT")));

    // help button
    JButton butHelp = new JButton(helpAction);
    butHelp.setName("helpButton");
    butHelp.setText(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
    butHelp.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));

    DialogButtonBar bb = new DialogButtonBar();
    bb.setName("bb");
    bb.add(butHelp, DialogButtonBar.CONSTRAINT_HELP);
    bb.add(butClose, DialogButtonBar.CONSTRAINT_CANCEL);

    panel.setName("panel");
    setContentPane(panel);
    panel.setLayout(new GridBagLayout());

    int row = 0;
    // The data panel has y weight 1.0, so it takes all extra height. The button bar below has
    // weight 0 and keeps its preferred height.
    panel.add(dataPanel, new GridBagConstraints(0, row, 1
            /*column span*/, 1 /*row span*/, 1.0 /*x weight*/, 1.0 /*y weight*/, GridBagConstraints.NORTHWEST /*anchor*/, GridBagConstraints.BOTH /*fill mode*/, new Insets(5, 0, 0, 0) /*row margin*/, 0 /*horiz pad*/, 5 /*vert pad*/));
    row++;
    panel.add(bb, new GridBagConstraints(0, row, 1
            /*column span*/, 1 /*row span*/, 1.0 /*x weight*/, 0.0 /*y weight*/, GridBagConstraints.NORTHWEST /*anchor*/, GridBagConstraints.HORIZONTAL /*fill mode*/, new Insets(5, 5, 5, 5) /*row margin*/, 5 /*horiz pad*/, 5 /*vert pad*/));
  }

  /**
   * Registers keyboard actions for this dialog, specific to this dialog
   * (the Close and Help buttons).
   */
  private void registerKeyboardActions() {
    JComponent rootPanel = getRootPane();
    // Registered on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape and F1 work
    // wherever focus is inside the dialog.
    rootPanel.registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    rootPanel.registerKeyboardAction(helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

}
