/*
 * Lets the user pick non-derived measures from every cube of the template's schema, shown through
 * a hyper label inside a left-aligned panel. `initValues` sets the label to the default link text
 * and builds a shuttle editor listing "cube.measure" names. `showPicker` rebuilds the selection
 * from the label text when no selection is held, then opens a modal OK/Cancel dialog. The replaced
 * listener accepts an empty OK and records it in `isOk`. `getValue` returns the expression string:
 * the qualified names joined by commas, the default link text once after an empty OK, or null
 * otherwise.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.ParseNode;

public class TemplateHyperParamMeasureSelectionDMLExpression
        extends TemplateHyperParamMultiSelect
{
    /**
     * The label is wrapped in this panel, and the panel is what `getComponent` hands out.
     */
    private final JPanel gui;
    /**
     * Component name given to the label so it can be found by name.
     */
    private final String MULTI_SELECT_HYPER_LABEL_NAME="MULTI_SELECT_HYPER_LABEL_NAME";
    private boolean isOk;

    public TemplateHyperParamMeasureSelectionDMLExpression() {
        super();
        gui = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        // The label comes from the superclass constructor, which has already run here.
        multiSelectHyperLabel.setName(MULTI_SELECT_HYPER_LABEL_NAME);
        gui.add(multiSelectHyperLabel);
        // Replaces the base listener. Unlike the single-cube picker, an OK with nothing selected
        // is accepted.
        selectionJOptionPanePropertyChangeListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                String prop = evt.getPropertyName();
                if (selectionDialog.isVisible()
                    && (evt.getSource() == pane)
                    && (prop.equals(JOptionPane.VALUE_PROPERTY)))
                {
                    Object value = pane.getValue();
                    if (value == JOptionPane.UNINITIALIZED_VALUE)
                    {
                        //ignore reset
                        return;
                    }
                    // Then process value
                    int iValue = ((Integer)value).intValue();
                    if (iValue == JOptionPane.OK_OPTION)
                    {
                        // Consumed by `getExpression`, which returns the default link text once
                        // when the selection is empty.
                        isOk = true;
                        // With an empty OK, `showPicker` then calls `setValue` with an empty list.
                        // That calls `getExpression`, which sees `isOk`, returns the link text and
                        // clears the flag, so the label ends up showing the link again.
                        if (multiSelectEditor.getSelectedItems().size()==0)
                        {
                            multiSelectHyperLabel.setText("");
                        }
                    }
                    // Any real value, OK or cancel, closes the dialog and unblocks `showPicker`.
                    selectionDialog.setVisible(false);
                }
            }
        };
    }

    /*
     * Calculate Label text based on previous default expression.
     */
    @Override
    public void showPicker()
    {
        // The label text is the only record of an earlier choice when `selections` is empty, for
        // example after the label was set from a previously saved expression.
        String labelText = multiSelectHyperLabel.getText();
        //if the label holds a measure list instead of the default link and selections are empty
        if(((labelText.indexOf(',')>0) || (!labelText.equals(OLAPArb.getString("DEFAULT_MEASURES_SELECTION_LINK")))) && (selections.size()==0))
        {
            //calculate Label text based on previous default expression
            String[] measures = labelText.split(",");
            // Example: a label reading "SALES.QTY,UNITS.COST" splits into two items. They are put
            // in the editor and committed with `setValue`, which fires VALUE_CHANGED and rewrites
            // the label.
            List<String> selMeasures = new ArrayList<String>();
            if(measures.length>0)
            {
                selMeasures.addAll(Arrays.asList(measures));
                //set selected measure in the Editor
                multiSelectEditor.setSelectedItems(selMeasures);
                //update selections
                setValue(selMeasures);
            }
        }
        //the default link is shown, so start with an empty selection
        else if(labelText.equals(OLAPArb.getString("DEFAULT_MEASURES_SELECTION_LINK")))
        {
            // The label shows the default link, so the picker opens with nothing selected and any
            // stale list is dropped.
            selections = new ArrayList<String>();
            //set Measures in the Editor
            multiSelectEditor.setSelectedItems(selections);
        }
        // The editor starts from the rebuilt, emptied or carried-over selections.
        multiSelectEditor.setSelectedItems(selections);

        //setup for our modal dialog based on JOptionPane.showDialog()
        pane = new JOptionPane(multiSelectEditor, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, null);

        // A new pane is made on every call, and the listener compares event sources against this
        // field.
        pane.addPropertyChangeListener(selectionJOptionPanePropertyChangeListener);

        // A non-Frame result is cast to Dialog.
        Window window = getWindowForComponent(multiSelectHyperLabel);
        if (window instanceof Frame)
        {
            selectionDialog = new JDialog((Frame)window, editorTitle, true);
        } else
        {
            selectionDialog = new JDialog((Dialog)window, editorTitle, true);
        }

        selectionDialog.setContentPane(pane);
        selectionDialog.setLocationRelativeTo(multiSelectHyperLabel);
        selectionDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        //Let the component determine the size of the dialog
        selectionDialog.pack();
        selectionDialog.setResizable(true);
        // Setting the size after `pack` overrides the packed size, so the dialog opens at 400 by
        // 300.
        selectionDialog.setSize(new Dimension(400, 300));

        // show dialog and wait for ok or cancel or close
        selectionDialog.setVisible(true);
        // `setVisible(true)` blocks on the modal dialog until the listener hides it; `dispose`
        // then frees it.
        selectionDialog.dispose();
        //Don't change the value of value if the dialog was
        // cancelled.
        if (pane.getValue() instanceof Integer)
        {
            // Only OK commits; cancel keeps the current selections.
            if (((Integer)pane.getValue()).intValue() == JOptionPane.OK_OPTION)
            {
                //only modify value for non cancelled events
                Object mcs = multiSelectEditor.getSelectedItems();
                // `setValue` copies the items into `selections` and refreshes the label from
                // `getExpression`.
                setValue( mcs );
            }
        }
    }

    @Override
    public Component getComponent() {
        return gui;
    }

    /**
     * Must run before `showPicker`, which needs the editor that `initValues` creates.
     */
    public void init() {
        initValues(getTemplateContext().getSchema());
    }

    /**
     * Unlike the single-cube picker, entries keep their cube prefix. Example:
     * ["SALES.QTY","UNITS.COST"] gives "SALES.QTY,UNITS.COST".
     */
    public String getExpression()
    {
        // Emptiness is judged from the committed selections, which are also what gets joined.
        List<String> items = selections;
        StringBuilder expr = new StringBuilder();
        if(items.size()>0) {
            Iterator<String> i = selections.iterator();
            if (i.hasNext()) {
                expr.append(i.next());
                while (i.hasNext()) {
                    expr.append(',');
                    expr.append(i.next());
                }
            }
        } else {
            if(isOk)
            {
              expr.append(OLAPArb.getString("DEFAULT_MEASURES_SELECTION_LINK"));
              // The flag is cleared, so the link text is returned for only one call after an empty
              // OK.
              isOk=false;
            } else {
              // With no selection and no pending OK, the expression and therefore `getValue` are
              // null.
              return null;
            }
        }
        return expr.toString();
    }

    /**
     * Resets the label to the default link text and builds a fresh editor. `selections` is left as
     * it was.
     */
    public void initValues(Schema schema) {
        multiSelectHyperLabel.setText(OLAPArb.getString("DEFAULT_MEASURES_SELECTION_LINK"));
        editorTitle = getTemplateHyperContext().getResources().getString( "BUILD_SPECIFICATION_MEASURE_SELECTION_LABEL" );
        String helpID = getTemplateHyperContext().getResources().getString( "BUILD_SPECIFICATION_MEASURE_SELECTION_LABEL" );
        List<Cube> cubes = schema.getCubes();
        List<String> availableMeasures = new ArrayList<String>();
         //  add all non-derived measures to available list
        for( Cube cube : cubes )
        {
            List<Measure> measures = cube.getMeasures();
            for( Measure measure : measures )
            {
                if( !measure.isDerived() )
                {
                    String measureName = measure.getName();
                    // The cube prefix keeps measures of different cubes that share a name apart in
                    // the list.
                    String qualifedMeasure = String.format("%s.%s",cube.getName(),measureName);
                    availableMeasures.add(qualifedMeasure);
                }
            }
        }
        String availableListTitle = getTemplateHyperContext().getResources().getString( "BUILD_SPECIFICATIONS_AVAILABLE_MEASURE_LIST_LABEL" );
        String selectedListTitle = getTemplateHyperContext().getResources().getString( "BUILD_SPECIFICATIONS_SELECTED_MEASURE_LIST_LABEL" );

        multiSelectEditor = new MultiSelectShuttlePanel( availableMeasures,availableListTitle,selectedListTitle );
    }

    /**
     * Returns a String rather than the base class's list. Because `getExpression` clears `isOk`,
     * calling this can use up a pending empty OK.
     */
    @Override
    public Object getValue() {
        return getExpression();
    }

    /**
     * Builds a LOOP node with no child patterns.
     */
    public ParseNode getPattern()
    {
        return new ParseNode("measures_dml_expression",null,ParseNode.PatternType.LOOP);
    }
}
