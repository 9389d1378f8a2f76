package oracle.olap.db.view;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.ide.Ide;
import oracle.ide.db.components.ComponentWrapper;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.db.AWListRunnable;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.util.UIStringUtils;

/**
 * Base editor panel for schema objects that carry a description, a short and a long description,
 * and optionally an analytic workspace.
 */
public abstract class GeneralBaseEditorPanel<T extends AbstractSchemaObjectWithDesc> extends BaseEditorPanel<T>
        implements DescriptionFields, PropertyChangeListener {

    /**
     * Guards the one-time setup in initialisePanel, so the listeners added there are registered
     * only once.
     */
    private boolean m_initialized;

    // Short Description
    private JLabel shortDescLabel = new JLabel();
    // Long Description
    private JLabel longDescLabel = new JLabel();
    // Description
    private JLabel descLabel = new JLabel();

    private JTextField descriptionFld = new JTextField();
    private JTextField shortDescriptionFld = new JTextField();
    private JTextField longDescriptionFld = new JTextField();

    private JLabel awLabel = new JLabel();
    private JLabel awNameLabel = new JLabel();
    private DefaultComboBoxModel awModel = new DefaultComboBoxModel();
    private JComboBox awComboBox = new JComboBox(awModel);
    private DBObjectInitializer dbObjectInitializer;

    //keep track of whether long description text field has been updated by user.
    private boolean longDescTextFieldUpdated = false;
    //keep track of whether short description field has been updated by user.
    private boolean shortDescTextFieldUpdated = false;
    //keep track of whether description field has been updated by user.
    private boolean descriptionTextFieldUpdated = false;

    //key for storing list of AW in datacontext
    private static final String ANALYTIC_WORKSPACE_LIST = "ANALYTIC_WORKSPACE_LIST";

    public GeneralBaseEditorPanel() {
        super();

    }

    /**
     * Returns the value of descLabel.
     *
     * @return the descLabel.
     */
    public JLabel getDescriptionLabel() {
        return descLabel;
    }

    /**
     * Returns the value of shortDescLabel.
     *
     * @return the shortDescLabel.
     */
    public JLabel getShortDescriptionLabel() {
        return shortDescLabel;
    }

    /**
     * Returns the value of longDescLabel.
     *
     * @return the longDescLabel.
     */
    public JLabel getLongDescriptionLabel() {
        return longDescLabel;
    }

    /**
     * Returns the value of descriptionFld.
     *
     * @return the descriptionFld.
     */
    public JTextField getDescriptionFld() {
        return descriptionFld;
    }

    /**
     * Returns the value of shortDescriptionFld.
     *
     * @return the shortDescriptionFld.
     */
    public JTextField getShortDescriptionFld() {
        return shortDescriptionFld;
    }

    /**
     * Returns the value of longDescriptionFld.
     *
     * @return the longDescriptionFld.
     */
    public JTextField getLongDescriptionFld() {
        return longDescriptionFld;
    }

    /**
     * Subclasses return true to fetch the workspace list and to lay out the workspace row.
     */
    public boolean isAnalyticWorkspaceRequired() {
        return false;
    }

    /**
     * Utility method for initializing long descriptions, short description
     * and descriptions text area from the updated object properties.
     *
     */
    protected void updateDescriptions() {
        //populate long description field
        String longDesc = getUpdatedObject().getLongDescription();
        longDescriptionFld.setText(longDesc);

        //populate short description field.
        String shortDesc = getUpdatedObject().getShortDescription();
        shortDescriptionFld.setText(shortDesc);

        //populate description field .
        String desc = getUpdatedObject().getDescription();
        descriptionFld.setText(desc);
    }

    protected void setDbObjectInitializer(DBObjectInitializer dbObjectInitializer) {
        this.dbObjectInitializer = dbObjectInitializer;
    }

    /**
     * The first call turns name sync on, resets dirty marks, adds key listeners, loads workspaces,
     * runs the initializer and attaches the object listener. Later calls only refresh the fields
     * and the edit-mode workspace display.
     */
    protected void initialisePanel() {

        if (!m_initialized) {
            //signifies that change of name will result in default synchronization of
            //all descriptions (if they have not been modified).
            GeneralBaseEditorPanelContext.getInstance().setDescriptionSynchOn(true);
            //initialize description text field states (updated or not)
            initializeDescriptionTextFieldModifiedState();
            //initialize description fields key listeners
            initializeDescriptionFieldKeyListeners();

            //fetch aws and populate the list of analytic workspaces
            if (isAnalyticWorkspaceRequired())
                initAnalyticWorkspaces();
            //initialize a new object unless it is based on a template object
            if (!isEditing() && dbObjectInitializer != null) {
                if(getUpdatedObject().getProperties().get("TemplateObject")== null)
                    dbObjectInitializer.init(getProvider(), getOriginalObject(), getUpdatedObject());
            }

            getUpdatedObject().addObjectListener(new DBObjectListener() {

                public void objectUpdated(DBObjectChange change) {
                    // if a new object is added, the new child
                    //object should be marked as new
                    List cVec = change.getOwnedObjectsAdded();
                    if (cVec != null && cVec.size() > 0) {
                        // Unchecked cast of a raw list; only AbstractChildObjectWithDesc entries
                        // are marked new.
                        for (DBObject obj : (List<DBObject>)cVec) {
                            if (obj instanceof AbstractChildObjectWithDesc) {
                                ((AbstractChildObjectWithDesc)obj).setNewObject();
                            }
                        }
                    }
                    // if we try to edit and existing object
                    //we do not want to synchronize description
                    //and name
                    if (isEditing()) {
                        return;
                    }

                    // for a new object if description corresponds to the object name
                    //each time the object name is changed synchronize description with the object name
                    //but only if the description has not been changed by user.
                    Map chg = change.getPropertiesChanged();
                    synchronizeDescriptionsFromName(chg);

                }
            });
        }

        //initialize long description and description fields
        //with the values from updated object.
        updateDescriptions();

        // In edit mode the workspace is fixed: the combo box is hidden and the name is shown as a
        // label in the same grid cell.
        if (isEditing()) {
            String selectedAWName = ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getAnalyticWorkspace();
            awModel.setSelectedItem(selectedAWName);
            awNameLabel.setText(selectedAWName);
            awNameLabel.setVisible(true);
            awComboBox.setVisible(false);
        }
        m_initialized = true;
    }

    /**
     * Initialization for object states maintained for editor panel.
     */
    private void initializeDescriptionTextFieldModifiedState() {
        // A new object starts with all three descriptions clean so the name can drive them; an
        // edited object keeps its dirty marks.
        if (!isEditing()) {
            AbstractSchemaObjectWithDesc updatedObj = (AbstractSchemaObjectWithDesc)getUpdatedObject();
            updatedObj.markDescriptionDirty(false);
            updatedObj.markLongDescriptionDirty(false);
            updatedObj.markShortDescriptionDirty(false);

        }
    }

    /**
     * Key listeners set for the description text fields mark the text
     * as updated by user on every key release.
     */
    private void initializeDescriptionFieldKeyListeners() {
        // One adapter is shared by all three fields and the event source picks the field. Each key
        // release copies the text straight into the object and sets that field's flag, which stops
        // name sync for that field from then on.
        KeyAdapter keyAdapter = new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                AbstractSchemaObjectWithDesc updatedObj = (AbstractSchemaObjectWithDesc)getUpdatedObject();

                if (e.getSource() == longDescriptionFld) {
                    updatedObj.setLongDescription( longDescriptionFld.getText());
                    longDescTextFieldUpdated = true;
                } else if (e.getSource() == shortDescriptionFld) {
                    updatedObj.setShortDescription( shortDescriptionFld.getText());
                    shortDescTextFieldUpdated = true;
                } else if (e.getSource() == descriptionFld) {
                    updatedObj.setDescription( descriptionFld.getText());
                    descriptionTextFieldUpdated = true;
                }
            }
        };
        // Add key listener for the long description text field
        longDescriptionFld.addKeyListener(keyAdapter);
        // Add key listener for the short description text field.
        shortDescriptionFld.addKeyListener(keyAdapter);
        // Add key listener for the description text field.
        descriptionFld.addKeyListener(keyAdapter);
    }

    /**
     * This helper method is used to conditional synchronize the name
     * of the object to descriptions (both at the panel level and also object level).
     *
     * @param objsProperty  map containing the properties
     *       changed.
     */
    private void synchronizeDescriptionsFromName(Map<String, PropertyChangeEvent> objsProperty) {
        // The flag lives in a singleton shared by every editor panel.
        if (!GeneralBaseEditorPanelContext.getInstance().isDescriptionSynchOn()) {
            return;
        }

        String newName = null;
        for (String key :  objsProperty.keySet()) {
            // Only a change of the "name" property triggers sync; other changed keys are ignored.
            if (key.equals("name")) {

                //prefer the name typed in the name field of the editor panel header, if there is one
                ComponentWrapper compWrapper = OLAPHeaderPanelReference.getInstance().getOLAPHeaderPanel()
                        .getPanelHelper().findComponentWrapper("name");
                if (compWrapper == null) {
                    newName = ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getName();
                } else {
                    Object addedCompFld = compWrapper.getActiveComponent();
                    if (addedCompFld instanceof JTextField) {
                        String cFldText = ((JTextField)addedCompFld).getText();
                        //remove '"' characters from the typed name
                        if (cFldText.contains("\"")) {
                            String modifiedValue = cFldText.replaceAll("\"", "");
                            ((JTextField)addedCompFld).setText(modifiedValue);
                        }
                        newName = ((JTextField)addedCompFld).getText();
                    } else {
                        newName = ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getName();
                    }
                }

                AbstractSchemaObjectWithDesc updatedObj = (AbstractSchemaObjectWithDesc)getUpdatedObject();
                String description = descriptionFld.getText();
                String longDesc = longDescriptionFld.getText();
                String shortDesc = shortDescriptionFld.getText();

                // Each text is compared with the object's current name, not with newName.
                boolean isDescEqualToName = description != null
                        && UIStringUtils.isObjectNameAndDescriptionEqual(((AbstractSchemaObjectWithDesc)getUpdatedObject()).getName(), description);
                boolean isLongDescEqualToName = longDesc != null
                        && UIStringUtils.isObjectNameAndDescriptionEqual(((AbstractSchemaObjectWithDesc)getUpdatedObject()).getName(), longDesc);
                boolean isShortDescEqualToName = shortDesc != null
                        && UIStringUtils.isObjectNameAndDescriptionEqual(((AbstractSchemaObjectWithDesc)getUpdatedObject()).getName(), shortDesc);

                //objects set their internal marking for 'description' modified state.
                descriptionTextFieldUpdated = descriptionTextFieldUpdated || updatedObj.getDescriptionDirty();
                // These flags never go back to false here: once the field or the object marks a
                // description dirty, sync skips it.
                longDescTextFieldUpdated = longDescTextFieldUpdated || updatedObj.getLongDescriptionDirty();
                shortDescTextFieldUpdated = shortDescTextFieldUpdated || updatedObj.getShortDescriptionDirty();

                //Only set description if it has not been changed
                //and also either description has not been set or does not match the name.
                if (!descriptionTextFieldUpdated
                        && (description == null || !isDescEqualToName)) {
                    updatedObj.setDescription(UIStringUtils.convertDescription(newName));
                }

                //Only set long description if it has not been changed
                //and also either long description has not been set or does not match the name.
                if (!longDescTextFieldUpdated
                        && (longDesc == null || !isLongDescEqualToName)) {
                    updatedObj.setLongDescription( UIStringUtils.convertDescription(newName));
                }

                //Only set short description if it has not been changed
                //and also either short description has not been set or does not match the name.
                if (!shortDescTextFieldUpdated
                        && (shortDesc == null || !isShortDescEqualToName)) {
                    updatedObj.setShortDescription(UIStringUtils.convertDescription(newName));
                }

                //when description is updated in updated object, update the view.
                updateDescriptions();
            }
        }
    }

    /**
     * All three field texts are copied into the object even if unchanged. The workspace is written
     * only when the model has entries; otherwise the object keeps its current one.
     */
    protected void commitPanel() throws TraversalException {
        String descrip = descriptionFld.getText();
        getUpdatedObject().setDescription( descrip);

        String sDescrip = shortDescriptionFld.getText();
        getUpdatedObject().setShortDescription( sDescrip);

        String lDescrip = longDescriptionFld.getText();
        getUpdatedObject().setLongDescription( lDescrip);

        // set the selected AW,
        // if analytic workspaces exist in this schema
        int numOfAWs = awModel.getSize();
        if (numOfAWs > 0) {
            String selectedAWName = (String)awModel.getSelectedItem();
            ((AbstractSchemaObjectWithDesc)getUpdatedObject()).setAnalyticWorkspace(selectedAWName);
        }


    }

    /**
     * Registers the description fields on this page.
     */
    protected void registerDescriptionFields() {
        PanelUtil.registerDescriptionFields(getComponentFactory(), this);
    }

    /**
     * Receives the combo box's selection events from layoutDescriptionFields; a subclass can
     * override it to react to them.
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        //this method is intentionally left blank
    }

    protected void registerAnalyticWorkspaceField() {
        getComponentFactory().registerComponent(awLabel, awComboBox, OLAPArb.get("ANALYTIC_WORKSPACE_LABEL"),
              "analyticWorkspace");
    }


    /**
     * Returns the last row used, so callers place their fields below it. The row after the
     * descriptions is taken for the workspace even when none is required.
     */
    protected int layoutDescriptionFields(JPanel parent) {
        awNameLabel.setVisible(false);
        // The text is set only when empty, so text set earlier is kept.
        if (awLabel.getText().length() == 0)
            awLabel.setText(OLAPArb.get("ANALYTIC_WORKSPACE_LABEL"));
        int row = PanelUtil.layoutDescriptionFields(parent, this, 0);

        //add analytic workspace field
        ++row;
        if (isAnalyticWorkspaceRequired()) {

            parent.add(awLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(5, 0, 0, 15), 0, 0));
            parent.add(awComboBox, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                  new Insets(5, 0, 0, 0), 0, 0));

            // Shares the combo box's cell; initialisePanel shows one or the other.
            parent.add(awNameLabel, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 0), 0, 0));
            // Every call adds another listener, so each layout call adds one more delivery of each
            // selection.
            awComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ie) {
                    // A change of selection also fires DESELECTED for the old item; only the new
                    // one is passed on.
                    if (ie.getStateChange() == ItemEvent.SELECTED) {
                        String selectedItem = (String)ie.getItem();
                        PropertyChangeEvent pcEvent =
                            new PropertyChangeEvent(this, "analyticWorkspace", null, selectedItem);
                        propertyChange(pcEvent);
                    }
                }
            });
        }
        return row;
    }


    /**
     * The list is fetched once per data context and reused by the other panels. A failed fetch
     * stores null, so the next panel fetches again.
     */
    protected void initAnalyticWorkspaces() {
        List<String> awList = null;
        Object value = getDataContext().get(ANALYTIC_WORKSPACE_LIST);
        if (value == null) {
            Database db = (Database)getProvider();
            String schemaName = ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema().getName();
            awList = getAnalyticWorkspaces(db.getConnection(), schemaName);
            //put the AW list in the data context so other panels won't have to get it again
            getDataContext().put(ANALYTIC_WORKSPACE_LIST, awList);
        } else {
            awList = (List<String>)value;
        }
        // After clearing, DefaultComboBoxModel selects the first element added, so selectedAW is
        // the first workspace, or null when the list is empty.
        awModel.removeAllElements();
        // set the first AW as an value for a newly created cube
        if (awList != null) {
            for (String aw : awList) {
                awModel.addElement(aw);
            }
        }
        String selectedAW = (String)awModel.getSelectedItem();


        //when object is in edit mode , analytic workspace name is fetched
        //and set by caller methods using editor
        if (!isEditing()) {
            ((AbstractSchemaObjectWithDesc)getUpdatedObject()).setAnalyticWorkspace(selectedAW);
        }

    }

    /**
     * Returns list of analytic workspace names
     *
     * @param conn database connection
     * @param ownerName owner name
     * @return list of the analytic workspace objects.
     */
    private List<String> getAnalyticWorkspaces(Connection conn, String ownerName) {
        // Returns null on any failure after showing an error dialog; the caller then leaves the
        // model empty.
        List<String> awNames = null;
        try {
            // Construct the aw list query
            AWListRunnable awListRunnable = new AWListRunnable(conn, ownerName);
            // Any placeholder in the title text is filled with an empty string.
            String barTitle = MessageFormat.format(OLAPArb.get("AW.FETCH.TITLE"), ""); 
            ProgressBar pBar = new ProgressBar(Ide.getMainWindow(), barTitle, awListRunnable, true);
            pBar.setCancelable(false);
            awListRunnable.setProgressBar(pBar);
            pBar.start(OLAPArb.get("AW.FETCH.LIST"), null);

            // An exception caught by the runnable is rethrown here so one handler reports every
            // failure.
            if (awListRunnable.getException() != null) {
                throw awListRunnable.getException();
            } else {
                awNames = awListRunnable.getAnalyticWorkspaces();
            }
        } catch (Exception ex) {
            // leave awNames = null, if this operation fails
            String errorText = null;
            String exMsg = ex.getLocalizedMessage();
            // Falls back to the class name when the message is null or empty.
            if (exMsg == null || exMsg.length() == 0) {
                exMsg = ex.getClass().toString();
            }
            String titleStr = OLAPArb.get("AW.FETCH.TITLE"); 
            MessageDialog.error(Ide.getMainWindow(), exMsg, titleStr, errorText);
        }
        return awNames;
    }
}
