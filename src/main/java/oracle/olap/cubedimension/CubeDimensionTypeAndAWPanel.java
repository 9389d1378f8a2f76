/*
 * Adds a dimension-type row to the AWPanel base form: a label and two grouped radio buttons, one
 * for standard and one for time dimensions. Choosing a button writes the type onto the edited
 * CubeDimension, as "TIME" or null. It also sets or clears the not-skip-level and not-ragged flags
 * of each hierarchy whose getHierarchyLevelType is true. On load the buttons mirror the stored
 * type, and in editing mode they are disabled. For a new dimension, a listener picks the time
 * button when the name contains the localized time word, until a button is chosen by hand.
 */
package oracle.olap.cubedimension;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.ideimpl.db.DBUILayoutHelper;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.db.view.AWPanel;

/**
 * Panel containing the dimension type and AW GENERATION standard and time radio buttons.
 */
public class CubeDimensionTypeAndAWPanel extends AWPanel<CubeDimension> implements ItemListener {
    //Label to show dimension_type text
    private JLabel dimensionTypeLabel;
    // standardDimensionRadioButton for selection of standard dimension
    private JRadioButton standardDimensionRadioButton;
    // TimeDimensionRadioButton for selection of time dimension
    private JRadioButton timeDimensionRadioButton;
    //boolean to know whether panel is initialized or not
    private boolean initialized = false;
    //boolean to know whether radio button is selected or not
    private boolean radioButtonSelected = false;
    //resource for different strings
    Resources resources = new OLAPResources();

    /**
     * Only builds the widgets; listeners, grouping and layout are added later in layoutComponents
     * and initialisePanel.
     */
    public CubeDimensionTypeAndAWPanel()
    {
        dimensionTypeLabel = new JLabel( resources.getString("CUBE_DIMENSION_TYPE_AW_PANEL_TYPE_LABEL"));
        standardDimensionRadioButton = new JRadioButton(resources.getString("CUBE_DIMENSION_TYPE_AW_PANEL_TYPE_STANDARD"));
        timeDimensionRadioButton=  new JRadioButton(resources.getString("CUBE_DIMENSION_TYPE_AW_PANEL_TYPE_TIME"));
    }

    /**
     * Updates the dimension type from the selected radio button and sets the skip-level and ragged flags of level based hierarchies
     * */
    public void itemStateChanged(ItemEvent event) {
        // Uses exact class equality, so only plain JRadioButton sources pass; an instance of a
        // JRadioButton subclass would be ignored.
        if (event.getSource().getClass().equals(JRadioButton.class)) {
            // Records a manual choice, which stops the name listener from changing the type
            // afterwards.
            radioButtonSelected = true;
            setDimensionType();
            // Switching buttons fires two events, one for the deselected button and one for the
            // selected one, so this loop can run twice. The result is the same each time because
            // it reads the current button state.
            for (CubeDimensionHierarchy hierarchy : getUpdatedObject().getHierarchies()) {
                if (hierarchy.getHierarchyLevelType())
                {
                    // Time dimensions get both flags true and standard ones both false;
                    // hierarchies that are not level based are left untouched.
                    if(timeDimensionRadioButton.isSelected())
                    {
                        hierarchy.setNotSkipLevel(true);
                        hierarchy.setNotRagged(true);
                    }
                    else
                    {
                        hierarchy.setNotSkipLevel(false);
                        hierarchy.setNotRagged(false);
                    }
                }
            }
        }
    }

    private void setDimensionType() {
        // A standard dimension is stored as null rather than as a type name; only the time button
        // produces a value.
        String dimensionTypeVisibility = null;
        if (timeDimensionRadioButton.isSelected()) {
            dimensionTypeVisibility = "TIME";
        }
        getUpdatedObject().setDimensionType(dimensionTypeVisibility);
    }

    protected void initialisePanel() {
        super.initialisePanel();
        // Listeners are detached while the buttons are set from the model. Otherwise the
        // setSelected calls below would fire itemStateChanged, mark a manual choice and rewrite
        // the hierarchy flags.
        standardDimensionRadioButton.removeItemListener(this);
        timeDimensionRadioButton.removeItemListener(this);
        if (isEditing()) {
            disableDimensionTypeRadioButtons();
        }
        String dimensionType = getUpdatedObject().getDimensionType();
        // A null type selects standard, and a case-insensitive "TIME" selects time. Any other
        // value leaves the buttons as they were.
        if (dimensionType == null) {
            standardDimensionRadioButton.setSelected(true);
        } else if (dimensionType.equalsIgnoreCase("TIME")) {
            timeDimensionRadioButton.setSelected(true);
        }
        // Because each button's listener is removed just above, repeated initialisePanel calls do
        // not stack extra registrations.
        standardDimensionRadioButton.addItemListener(this);
        timeDimensionRadioButton.addItemListener(this);
        // The object listener is attached only on the first initialisation; later calls do not add
        // another.
        if (!initialized) {
            initialized = true;
            getUpdatedObject().addObjectListener(new DBObjectListener() {

                public void objectUpdated(DBObjectChange change) {

                    // Name-based guessing stops after a radio button event and never applies while
                    // an existing dimension is being edited.
                    if(radioButtonSelected || isEditing())
                        return;

                    Set<String> set = change.getPropertiesChanged().keySet();
                    for (String propertyChanged : set) {
                        if (propertyChanged.equals("name")) {
                            if (getUpdatedObject() != null) {

                                // Check if the name of the cube dimension contains the localized time dimension name
                                String dimName = getUpdatedObject().getName();
                                // The check is a case-insensitive substring test, because both
                                // sides are uppercased. For example, a resource text "Abc" matches
                                // the name "X_ABC_DIM".
                                if (dimName != null
                                        && dimName.length() > 0
                                        && dimName
                                        .toUpperCase()
                                        .indexOf(
                                                resources
                                                        .getString("DIMENSION_NAME_FOR_TIME")
                                                        .toUpperCase()) >= 0) {

                                    // If the button was not already selected, this fires
                                    // itemStateChanged, which also sets radioButtonSelected. After
                                    // that, later name changes no longer switch the type.
                                    timeDimensionRadioButton.setSelected(true);
                                    setDimensionType();
                                }
                            }
                        }
                    }

                }
            });
        }
    }

    private void disableDimensionTypeRadioButtons() {
        standardDimensionRadioButton.setEnabled(false);
        timeDimensionRadioButton.setEnabled(false);
    }

    protected void layoutComponents(DBUILayoutHelper helper) {
        super.layoutComponents(helper);
        helper.nextRow();
        standardDimensionRadioButton.addItemListener(this);
        timeDimensionRadioButton.addItemListener(this);
        // The ButtonGroup makes the two buttons mutually exclusive, so selecting one deselects the
        // other.
        ButtonGroup objectGroup = new ButtonGroup();
        objectGroup.add(standardDimensionRadioButton);
        objectGroup.add(timeDimensionRadioButton);
        JPanel dimensionTypePanel = new JPanel();
        dimensionTypePanel.setLayout(new FlowLayout());
        dimensionTypePanel.add(standardDimensionRadioButton);
        dimensionTypePanel.add(timeDimensionRadioButton);
        helper.add(dimensionTypeLabel, 1, 1, false, true);
        helper.add(dimensionTypePanel, 1, 1, false, true);
        // In editing mode only the label is greyed here; the buttons themselves are disabled in
        // initialisePanel.
        if (isEditing()) {
            dimensionTypeLabel.setEnabled(false);
        }
    }
}
