/*
 * Lets the user pick measures of one cube in a dual-list shuttle shown in a modal dialog. `init`
 * takes the cube from the template context and calls `setCube`. `setCube` builds the list of
 * non-derived measures in "cube.measure" form, installs a new shuttle editor and selects every one
 * of those measures by default through `setValue`. The replaced dialog listener refuses OK while
 * nothing is selected. `getExpression` joins the measure part of each selection with commas.
 */
package oracle.olap.app.templates.templateview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.db.IdentifierElement;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

/**
 * This is a TemplateHyperParam which represents a comma separated list of
 * cube measures ( eg: "MEASURE1,MEASURE2, MEASURE3").
 *
 */
public class TemplateHyperParamMeasureSelection extends TemplateHyperParamMultiSelect
{
    /**
     * Set only by `setCube` and returned by `getCube`.
     */
    private Cube cube;
    public TemplateHyperParamMeasureSelection()
    {
        // The superclass constructor runs first, so this assignment overwrites the base listener
        // before `showPicker` ever registers one on a pane.
        selectionJOptionPanePropertyChangeListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                String prop = evt.getPropertyName();
                // Only value changes of the pane currently shown are handled, and only while its
                // dialog is visible.
                if (selectionDialog.isVisible()
                        && (evt.getSource() == pane)
                        && (prop.equals(JOptionPane.VALUE_PROPERTY)))
                {
                    Object value = pane.getValue();

                    // The reset below also fires a value change. Returning here keeps that echo
                    // from being read as a button press.
                    if (value == JOptionPane.UNINITIALIZED_VALUE)
                    {
                        //ignore reset
                        return;
                    }

                    // Then process value
                    int iValue = ((Integer)value).intValue();
                    if (iValue == JOptionPane.OK_OPTION)
                    {
                        // Hiding the dialog unblocks `setVisible(true)` in `showPicker`, which
                        // then sees OK and commits the editor's items.
                        if(multiSelectEditor.getSelectedItems().size()>0){
                            selectionDialog.setVisible(false);
                        } else {
                        // at least one measure must be selected; keep the dialog open
                        String message = OLAPArb.get("CUBE_DATA_VIEWER_NO_MEASURES_SELECTED_ERROR_MSG");
                        String title = OLAPArb.get("BUILD_SPECIFICATION_MEASURE_SELECTION_ERROR_TITLE");
                        MessageDialog.error(Ide.getMainWindow(), message, title, null);
                        // Property change events are not fired when the new value equals the old
                        // one. Without this reset, a second OK press would set the same value and
                        // never reach this listener.
                        pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                     }
                    } else  {
                        // Any other button value, such as cancel, just closes the dialog;
                        // `showPicker` then leaves the selections unchanged.
                        selectionDialog.setVisible(false);
                    }
                }
            }
        };
    }

    /**
     * Builds a LOOP node named measure_selection that wraps a single measure-typed node of the
     * same name.
     */
    public ParseNode getPattern()
    {
        ParseNode laPatterns = new ParseNode("measure_selection",null,ParseNode.PatternType.LOOP);
        ParseNode node = new ParseNode("measure_selection",Type.MEASURE.toString(),ParseNode.PatternType.NONE);
        laPatterns.add(node);
        return laPatterns;
    }

    /**
     * Rebuilds the editor for the given cube and must run before the picker can open. The template
     * hyper context and the cube must be non-null. Example: cube SALES with measures QTY and
     * derived MARGIN gives the available list ["SALES.QTY"].
     */
    private void setCube(Cube cube)
    {
        this.cube = cube;

        // No help topic is set for this editor.
        helpID = null;
        editorTitle = getTemplateHyperContext().getResources().getString( "BUILD_SPECIFICATION_MEASURE_SELECTION_LABEL" );
        List<Measure> measures = cube.getMeasures();
        List<String> availableMeasures = new ArrayList<String>();
        String availableListTitle = getTemplateHyperContext().getResources().getString( "BUILD_SPECIFICATIONS_AVAILABLE_MEASURE_LIST_LABEL" );
        String selectedListTitle = getTemplateHyperContext().getResources().getString( "BUILD_SPECIFICATIONS_SELECTED_MEASURE_LIST_LABEL" );
         //  add all non-derived measures to available list
        for( Measure measure : measures )
        {
            if( !measure.isDerived() )
            {
                String measureName = measure.getName();
                // The cube prefix keeps the entries in the same form as
                // `getDefaultCubeMeasureSelection` produces, so the default selection matches the
                // available list.
                String qualifedMeasure = String.format("%s.%s",cube.getName(),measureName);
                availableMeasures.add(qualifedMeasure);
            }

        }

        multiSelectEditor = new MultiSelectShuttlePanel( availableMeasures,availableListTitle,selectedListTitle );
        // Preselects all non-derived measures. `setValue` fires VALUE_CHANGED and rewrites the
        // label.
        setValue( getDefaultCubeMeasureSelection( cube ) );
    }

    public Cube getCube()
    {
        return cube;
    }

    //Joins the measure part of each qualified selection with commas
    public String getExpression()
    {
        StringBuilder expr = new StringBuilder();
        Iterator<String> i = selections.iterator();
        if( i.hasNext() )
        {
            // Each stored entry is "cube.measure"; only the second element of the parsed
            // identifier is written. An empty selection list yields "".
            IdentifierElement measureOl = new IdentifierElement(i.next());
            expr.append( measureOl.getSecond() );
            while( i.hasNext() )
            {
                expr.append(',');
                measureOl = new IdentifierElement(i.next());
                expr.append( measureOl.getSecond() );
            }
        }
        return expr.toString();
    }

    /**
     * Reads the cube passed in, not the `cube` field. It applies the same non-derived filter as
     * `setCube`, and returns a new list on each call.
     */
    public List<String> getDefaultCubeMeasureSelection(Cube cube)
    {
        List<Measure> measures = cube.getMeasures();
        String cubeName = cube.getName();
        List<String> selectedMeasures = new ArrayList<String>();
        for( Measure  m: measures)
        {
            if(!m.isDerived())
            {
                selectedMeasures.add(cubeName + "." + m.getName());
            }
        }
        return selectedMeasures;
    }

    /**
     * Must be called before the picker is shown, since `multiSelectEditor` is only created in
     * `setCube`.
     */
    public void init()
    {
        setCube(getTemplateContext().getCube());
    }
}
