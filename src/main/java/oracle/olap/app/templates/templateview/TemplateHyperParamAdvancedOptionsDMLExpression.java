/*
 * Shows a link that opens a dialog holding a nested TemplateListHyperView, and reports that nested
 * view's DML expression as this parameter's expression. init must run first: it builds the nested
 * view from the advancedOptionsDMLExpression.xml resource and registers this object as its
 * listener. propertyChange copies the nested expression into dmlExpression and marks it changed.
 * When the dialog closes with OK after such a change, VALUE_CHANGED goes to this parameter's own
 * listeners. setValue reads DIMENSION and LOOP clauses from a parsed expression and pushes the
 * dense/sparse choices and selected measures into the nested panel's widgets.
 */
package oracle.olap.app.templates.templateview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import oracle.dbtools.raptor.controls.UIUtils;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.hyper.HyperLabel;
import oracle.olap.app.hyper.HyperLabelActionListener;
import oracle.olap.app.hyper.HyperLinkCombo;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.app.templates.view.TemplateHyperContextImpl;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamAdvancedOptionsDMLExpression extends TemplateHyperParam implements PropertyChangeListener
{
    private final JPanel gui;
    private final JPanel advOptionsPanel;
    private final HyperLabel advOptionsLink;
    /**
     * True after setValue loads a ParseNode, false after setValue gets anything else, and
     * otherwise the result of the last dialog. While it is false and isLoading is not set,
     * getExpression returns the empty string.
     */
    private boolean isOk;
    private TemplateListHyperView templateListHyperView;
    private ParseNode pattern;
    /**
     * Set by the first getPattern call and never cleared in this class, so from then on
     * getExpression returns dmlExpression whatever isOk holds.
     */
    private boolean isLoading;
    private final String RESERVED_WORD_LOOP = "LOOP";
    private final String RESERVED_WORD_DIMENSION = "DIMENSION";
    private final String RESERVED_WORD_DENSE = "DENSE";
    private final String RESERVED_WORD_SPARSE = "SPARSE";
    private final String MULTI_SELECT_HYPER_LABEL_NAME = "MULTI_SELECT_HYPER_LABEL_NAME";
    private String dmlExpression;
    private boolean hasChanged; // the advanced options template reported a value change
    private static final Logger LOG = Logger.getLogger(TemplateHyperParamAdvancedOptionsDMLExpression.class.getName());

    public TemplateHyperParamAdvancedOptionsDMLExpression()
    {
        gui = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        advOptionsPanel = new JPanel(new BorderLayout());
        advOptionsPanel.setPreferredSize(new Dimension(450, 300));
        advOptionsLink = getAdvancedOptionsLink();
        if (advOptionsLink != null)
        {
            gui.add(advOptionsLink);
        }
    }

    public Component getComponent()
    {
        return gui;
    }

    public void init()
    {
        try
        {
            setUpTemplate(getTemplateContext());
        }
        catch (IOException ioe)
        {
            LOG.log(Level.SEVERE, ioe.getMessage(), ioe);
        }
        catch (SQLException sqle)
        {
            LOG.log(Level.SEVERE, sqle.getMessage(), sqle);
        }
    }

    private void setUpTemplate(TemplateContext tc) throws SQLException, IOException
    {
        if (tc != null)
        {
            OLAPResources olapResources = new OLAPResources("/oracle/olap/measureexpression/advancedOptionsDMLExpression.xml");
            TemplateHyperContextImpl templateHyperContext = new TemplateHyperContextImpl(tc.getDatabase().getConnection(), olapResources,
                                                                                         null, TemplateHyperContext.ResizeMode.LEGACY);
            // make sure the schema is loaded
            tc.getCube().getSchema().setLoaded(true);
            // The nested view gets its own TemplateContext over the same database, with metadata
            // built from the current cube.
            TemplateContext loadingTemplateContext = new TemplateContext(tc.getDatabase(), new TemplateMetadata(tc.getCube()));
            templateListHyperView = new TemplateListHyperView(loadingTemplateContext, templateHyperContext,
                                   TemplateHyperParamAdvancedOptionsDMLExpression.class, "/oracle/olap/measureexpression/advancedOptionsDMLExpression.xml");
            templateListHyperView.addPropertyChangeListener(this);
            dmlExpression = templateListHyperView.getExpression();
            advOptionsPanel.add(templateListHyperView.getPanel());
        }
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals(VALUE_CHANGED))
        {
            try
            {
                dmlExpression = templateListHyperView.getExpression();
            }
            catch (Exception e)
            {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            }

            // Set even when reading the expression failed, in which case the previous
            // dmlExpression is kept but the next OK still fires.
            hasChanged = true;
        }
    }

    private HyperLabel getAdvancedOptionsLink()
    {
        HyperLabel retVal = new HyperLabel(OLAPArb.getString("ADVANCED_DML_EXPRESSION_OPTIONS_LINK_LABEL"));
        retVal.addActionListener(new HyperLabelActionListener()
        {
            public void actionPerformed(Object source, String target)
            {
                // The event carries null as old value and an empty string as new value, so
                // listeners must call getExpression or getValue to read the result.
                PropertyChangeEvent evt = new PropertyChangeEvent(this, VALUE_CHANGED, null, "");
                isOk = UIUtils.showPanelAsDialog(advOptionsPanel, OLAPArb.getString("ADVANCED_DML_EXPRESSION_OPTIONS_TITLE"),
                                                 null, 7);
                // A cancelled dialog leaves hasChanged as it was, so an edit made before
                // cancelling is still reported at the next OK.
                if (isOk && hasChanged)
                {
                    firePropertyChangeEvent(evt);
                    hasChanged = false;
                }
            }
        });
        return retVal;
    }

    public Object getValue()
    {
        return getExpression();
    }

    /**
     * Returns true in every case. A ParseNode sets isOk and is parsed. Null or any other object
     * sets isOk to false and resets the widgets to defaults.
     */
    public boolean setValue(Object value)
    {
        StringBuilder outputSb = new StringBuilder();
        Stack<String> measuresNameStack = new Stack<String>();
        HashMap<String, String> measuresValueMap = new HashMap<String, String>();
        int index = 0;
        String dim;
        String val;
        boolean isLastIter = false;

        if (value != null && value instanceof ParseNode)
        {

            isOk = true;

            // The tokens read are the children of the value node's parent, that is the value node
            // and its siblings.
            List<ParseNode> optionsChildrenList = ((ParseNode) ((ParseNode) value).getParent()).getChildren();

            for (index = 0; index < optionsChildrenList.size(); index++)
            {
                // The scan starts two tokens after DIMENSION and stops at LOOP. Tokens equal to
                // DENSE are skipped. Every other token is taken as a dimension name and maps to
                // DENSE when the next token is DENSE, and to SPARSE otherwise. For DIMENSION x
                // TIME DENSE PRODUCT LOOP, TIME maps to DENSE and PRODUCT to SPARSE.
                if (optionsChildrenList.get(index).getUserObject().equals(RESERVED_WORD_DIMENSION))
                {
                    int tmpIndex = index;
                    for (tmpIndex = index + 2; tmpIndex < optionsChildrenList.size(); tmpIndex++)
                    {
                        if ((optionsChildrenList.get(tmpIndex)).getUserObject().equals(RESERVED_WORD_LOOP))
                        {
                            break;
                        }
                        dim = optionsChildrenList.get(tmpIndex).getUserObject().toString();
                        if (tmpIndex + 1 < optionsChildrenList.size())
                        {
                            val = optionsChildrenList.get(tmpIndex + 1).getUserObject().toString();
                        }
                        else
                        {
                            val = "";
                            isLastIter = true;
                        }

                        if (!dim.equalsIgnoreCase("DENSE"))
                        {
                            measuresNameStack.push(dim);
                            if (!val.equalsIgnoreCase("DENSE"))
                            {
                                measuresValueMap.put(measuresNameStack.pop(), RESERVED_WORD_SPARSE);
                            }
                            else
                            {
                                measuresValueMap.put(measuresNameStack.pop(), RESERVED_WORD_DENSE);
                            }
                        }
                    }
                    // If the scan reached the last token without meeting LOOP, tmpIndex equals the
                    // list size; for example, size 6 gives index 5, so the next get stays in
                    // range. Otherwise index points at the LOOP token, which the following check
                    // handles.
                    if (isLastIter)
                    {
                        index = tmpIndex - 1;
                    }
                    else
                    {
                        index = tmpIndex;
                    }

                }
                // The token two places after LOOP is the first measure, and each later token is
                // appended after a comma, so LOOP x M1 M2 gives M1,M2. index then equals the list
                // size, which ends the outer loop.
                if (optionsChildrenList.get(index).getUserObject().equals(RESERVED_WORD_LOOP))
                {
                    int tmpIndex = index;
                    outputSb.append(optionsChildrenList.get(tmpIndex + 2).getUserObject());
                    for (tmpIndex = tmpIndex + 3; tmpIndex < optionsChildrenList.size(); tmpIndex++)
                    {
                        outputSb.append(",");
                        outputSb.append(optionsChildrenList.get(tmpIndex).getUserObject());
                    }
                    index = tmpIndex;
                }
            }
        }
        else // initialize the output
        {
            isOk = false;
            outputSb.append(OLAPArb.getString("DEFAULT_MEASURES_SELECTION_LINK"));
            for (oracle.olap.app.olapmetadata.Dimension dimension : getTemplateContext().getCubeDimensions())
            {
                measuresValueMap.put(dimension.getName(), RESERVED_WORD_SPARSE);
            }
        }
        if (outputSb.length() == 0)
        {
            outputSb.append(OLAPArb.getString("DEFAULT_MEASURES_SELECTION_LINK"));
        }

        // This needs templateListHyperView, which exists only after init ran with a non-null
        // template context.
        findPanelComponents(templateListHyperView.getPanel(), outputSb, measuresValueMap);

        return true;
    }

    /**
     * Walks the panel tree with an explicit stack, descending only through JPanel, JScrollPane and
     * JViewport. Each container's direct children are handled in order, and nested containers come
     * afterwards, last pushed first.
     */
    private void findPanelComponents(JPanel panel, StringBuilder enteredValuesSb, HashMap<String, String> measuresValueMap)
    {
        Stack<Component> panelStack = new Stack<Component>();
        Stack<String> currMeasuresNameStack = new Stack<String>();
        panelStack.push(panel);
        while (!panelStack.empty())
        {
            JComponent comp = ((JComponent) panelStack.pop());
            if (comp instanceof JPanel || comp instanceof JScrollPane || comp instanceof JViewport)
            {
                for (Component childComp : comp.getComponents())
                {
                    if (childComp instanceof HyperLabel)
                    {
                        if ((((HyperLabel) childComp).getName()).equals(MULTI_SELECT_HYPER_LABEL_NAME))
                        {
                            ((HyperLabel) childComp).setText(enteredValuesSb.toString());
                        }
                    }
                    else if (childComp instanceof HyperLinkCombo)
                    {
                        HyperLinkCombo currHlc = (HyperLinkCombo) childComp;
                        ComboBoxModel cbmodel = currHlc.getModel();
                        Object item = currHlc.getSelectedItem();
                        // Pairing relies on visiting order: a combo holding a Dimension pushes its
                        // name, and the next combo holding an ItemElement pops it and looks up
                        // that dimension's DENSE or SPARSE value.
                        if (item instanceof oracle.olap.app.olapmetadata.Dimension)
                        {
                            currMeasuresNameStack.push(((oracle.olap.app.olapmetadata.Dimension) item).getName());
                        }
                        if (item instanceof ItemElement && !currMeasuresNameStack.isEmpty())
                        {
                            String selectedDenseSparse = measuresValueMap.get(currMeasuresNameStack.pop());
                            for (int i = 0; i < cbmodel.getSize(); i++)
                            {
                                // Items are matched by toString. If the dimension has no map entry
                                // or no item matches, the combo keeps its current selection.
                                if ((cbmodel.getElementAt(i)).toString().equals(selectedDenseSparse))
                                {
                                    currHlc.setSelectedItem(cbmodel.getElementAt(i));
                                    break;
                                }
                            }
                        }
                    }
                    else if (childComp instanceof JPanel || childComp instanceof JScrollPane || childComp instanceof JViewport)
                    {
                        panelStack.push((JComponent) childComp);
                    }
                }
            }
        }
    }

    /**
     * When isOk is false and isLoading is not set, this resets the widgets through setValue(null)
     * and returns an empty string instead of dmlExpression.
     */
    public String getExpression()
    {
        if (!isOk && !isLoading)
        {
            setValue(null);
            return "";
        }
        return dmlExpression;
    }

    public ParseNode getPattern()
    {
        // Created lazily per instance, and creating it is what sets isLoading.
        if (this.pattern == null)
        {
            pattern = new ParseNode("dml_advanced_options", Type.STRING.toString(), false);
            isLoading = true;
        }
        return pattern;
    }

    public int getPixelSize(int offsetX)
    {
        return 0;
    }
}
