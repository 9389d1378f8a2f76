package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatelist.Param;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.db.IdentifierElement;

/**
 * This class defines the base class for all control handlers which can be
 * added to <TEMPLATE>. They control how the widget is
 * rendered and behaves.
 *
 * A TemplateHyperParam shows the UI for a String. Subclasses deal with
 * editing particular types of templated substrings such as a Dimension,
 * a Measure etc.
 */

public abstract class TemplateHyperParam implements PropertyChangeListener
{
    private String name;
    private String defaultValue;
    private boolean editable;
    private String type;
    private String expressionProperty;
    private List<TemplateHyperParam> optionalParams;
    private List<PropertyChangeListener> propertyChangeListeners;

    /**
     * The set of parameter types which depend on this parameter.
     */
    private Set<String> dependentParamsType;

    private boolean canWrap;

    /**
     * Parameters are added to the GUI unless setAddToGUI(false) is called.
     */
    private boolean addToGUI = true;

    private BaseTemplateHyperView baseTemplateHyperView;

    /**
     * The parameter to which this component is bound.
     */
    private Param param;

    private TemplateHyperContext templateHyperContext;

    private TemplateContext templateContext;

    private ParamFinder paramFinder;

    public final static String READONLY = "readonly";

    public static final String VISIBLE_PROPERTY = "visible";

    public static final String VALUE_CHANGED    = "VALUE_CHANGED";

    public final static String VALID_PROPERTY = "VALID_PROPERTY";

    private boolean isOptional;

    /**
     * Create a new instance of TemplateHyperParam
     */
    public TemplateHyperParam()
    {
        // The listener list is created eagerly, so add, remove and fire never meet a null list.
        // The dependency set and the optional list are created only on first use.
        this.propertyChangeListeners = new ArrayList<PropertyChangeListener>();
        // A new parameter is editable until setEditable(false) is called.
        this.editable = true;
    }

    /**
     * Returns the Swing component which provides the user interface for this
     * control
     * @return the Swing component which provides the user interface for this
     * control
     */
    public abstract Component getComponent();

    /**
     * Returns the object which results from the value of this control
     * @return the object which results from the value of this control
     */
    public abstract Object getValue();

    /**
     * Returns the object which results from the value of this control
     * @param param id of the param which calls it
     * @return the object which results from the value of this control
     */
    public Object getValue(String param)
    {
        return getValue();
    }

    /**
     * Sets the value to be displayed
     * @param value The value to be displayed
     * @return True if the new value was able to set the GUI otherwise false
     */
    public abstract boolean setValue(Object value);

    /**
     * Returns the DML expression which results from the value of this control
     * @return the DML expression which results from the value of this control
     */
    public String getExpression(String id)
    {
        return getExpression();
    }

    /**
     * Returns the DML expression which results from the value of this control
     * @return the DML expression which results from the value of this control
     */
    public abstract String getExpression();

    public void listenerSafeInit()
    {
    }

    public void init()
    {
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        //Nothing By Default
    }

    /**
     * The default is stored even when setValue reports that the control could not display it.
     */
    public void setDefault(String defaultValue)
    {
        this.defaultValue = defaultValue;
        setValue(defaultValue);
    }

    public String getDefault()
    {
        return this.defaultValue;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public boolean isEditable()
    {
        return this.editable;
    }

    /**
     * Visibility is read from the Swing component, so it also reflects changes made directly on
     * the component.
     */
    public boolean isVisible()
    {
        return getComponent().isVisible();
    }

    public void setVisible(boolean visible)
    {
        // VISIBLE_PROPERTY is fired only on a real change, so its old value !visible is always the
        // previous state. Setting the same visibility twice notifies nobody.
        if (getComponent().isVisible() != visible)
        {
            getComponent().setVisible(visible);
            firePropertyChangeEvent(new PropertyChangeEvent(this, VISIBLE_PROPERTY,
                                                            !visible, visible));
        }
    }

    public void setValueMap(Map<String, String> valueMap) throws SQLException,
                                                                 IOException
    {
        //Override when needed
    }

    /**
     * Registers the HyperParams whose type depends on this HyperParam as
     * Property Change Listeners of this HyperParam
     * @param candidates The list of all the other HyperParams which may
     * depend on this one
     * @return True if at least one dependent HyperParam was registered otherwise
     * False
     */
    public final boolean setUpDependencies(List<TemplateHyperParam> candidates)
    {
        // A null set means addDependantParam was never called, and no listener is registered.
        if (dependentParamsType == null) //no dependencies
        {
            return false;
        }
        boolean hasDependencies = false;
        // Every candidate whose type is in the set is registered. Calling this twice, or passing
        // the same candidate twice, registers it twice, and it then receives each event twice.
        for (TemplateHyperParam candidate : candidates)
        {
            String candidateType = candidate.getType();
            if (dependentParamsType.contains(candidateType))
            {
                addPropertyChangeListener(candidate);
                hasDependencies = true;
            }
        }
        return hasDependencies;
    }

    /**
     * Add the dependentParamType to the set of dependent HyperParam types.
     *
     * @param dependentParamType dependent HyperParam type
     */
    public final void addDependantParam(String dependentParamType)
    {
        if (dependentParamsType == null)
        {
            // The set is created on first use. Adding a type that is already present changes
            // nothing.
            dependentParamsType = new HashSet<String>();
        }
        dependentParamsType.add(dependentParamType);

    }

    /**
     * Returns the name of this sub-String
     * @return the name of this sub-String
     */
    public final String getName()
    {
        // An explicit name takes precedence over the bound param's name. The result is null when
        // neither is set.
        if (name != null)
        {
            return name;
        }
        if (param != null)
        {
            return param.getName();
        }
        return null;
    }

     /**
     * Sets the name of this sub-String
     * @param name the name of this sub-String
     */
    public final void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the type of this sub-String
     * @return the type of this sub-String
     */
    public final String getType()
    {
        return type;
    }

    /**
     * Sets the type of this sub-String
     * @param type the type of this sub-String
     */
    public final void setType(String type)
    {
        this.type = type;
    }

    public final void setContext(TemplateContext context)
    {
        this.templateContext = context;
    }

    public final void setTemplateHyperContext(TemplateHyperContext templateHyperContext)
    {
        this.templateHyperContext = templateHyperContext;
    }

    public final TemplateHyperContext getTemplateHyperContext()
    {
        return templateHyperContext;
    }

    /**
     * Returns the template context associated with this TemplateHyperParam
     * @return the template context associated with this TemplateHyperParam
     */

    public final TemplateContext getTemplateContext()
    {
        return templateContext;
    }



    /**
     * Returns the ParamFinder for thid <CODE>TemplateHyperParam</CODE>
     * @return the ParamFinder for thid <CODE>TemplateHyperParam</CODE>
     */
    public final ParamFinder getParamFinder()
    {
        return paramFinder;
    }

    /**
     * Sets the ParamFinder for this <CODE>TemplateHyperParam</CODE>
     * @param paramFinder the ParamFinder for this <CODE>TemplateHyperParam</CODE>
     */
    public final void setFinder(ParamFinder paramFinder)
    {
        this.paramFinder = paramFinder;
    }


    public final void setParam(Param param)
    {
        this.param = param;
    }

    public final Param getParam()
    {
        return param;
    }

    public final void setBaseTemplateHyperView(BaseTemplateHyperView hyperPanel)
    {
        this.baseTemplateHyperView = hyperPanel;
    }

    public final BaseTemplateHyperView getBaseTemplateHyperView()
    {
        return baseTemplateHyperView;
    }

    /**
     * Associate the optional <TEMPLATE> with this template hyper param
     * @param templateHyperParamOpt the optional <TEMPLATE>
     */
    protected final void addOptionalHyperParams(TemplateHyperParam templateHyperParamOpt)
    {
        if (optionalParams == null)
        {
            // The list is created on first use and keeps insertion order and duplicates.
            optionalParams = new ArrayList<TemplateHyperParam>();
        }
        optionalParams.add(templateHyperParamOpt);
    }

    /**
     * Clear the list of the associated optional <TEMPLATE>
     */
    protected final void clearOptionalHyperParams()
    {
        if (optionalParams == null)
        {
            return;
        }
        optionalParams.clear();
    }

    /**
     * Returns the list of optional <TEMPLATE>
     * @return the list of optional <TEMPLATE>
     */
    public final List<TemplateHyperParam> getOptionalHyperParams()
    {
        // When nothing was added, the immutable shared empty list is returned. Otherwise the live
        // list is returned, so changes a caller makes to it affect this parameter.
        if (optionalParams == null)
        {
            return Collections.<TemplateHyperParam>emptyList();
        }
        return optionalParams;
    }

    public final void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeListeners.add(listener);
    }

    public final void removePropertyChangeListener(PropertyChangeListener listener)
    {
        // Only the first matching registration is removed, so a listener added twice stays
        // registered once.
        propertyChangeListeners.remove(listener);
    }

    protected final void firePropertyChangeEvent(PropertyChangeEvent pe)
    {
        // Listeners run on the calling thread. Adding or removing a listener from inside
        // propertyChange during this loop makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for (PropertyChangeListener pcl: propertyChangeListeners)
        {
            pcl.propertyChange(pe);
        }
    }

    /**
     * Sets the name of the bean property of the TemplateHyperView to which the
     * expression of this TemplateHyperParam should be bound.
     * @param expressionProperty the name of the bean property of the TemplateHyperView to which the
     * expression of this TemplateHyperParam should be bound.
     */
    public final void setExpressionProperty(String expressionProperty)
    {
        this.expressionProperty = expressionProperty;
    }

    /**
     * Returns the name of the bean property of the TemplateHyperView to which the
     * expression of this TemplateHyperParam should be bound.
     * @return the name of the bean property of the TemplateHyperView to which the
     * value of this TemplateHyperParam should be bound.
     */
    public final String getExpressionProperty()
    {
        return expressionProperty;
    }

    /**
     * A leading schema part is removed only when it equals the schema exactly, case included. For
     * example, parts (SALES, CUBE1) become "CUBE1" and (SALES, CUBE1, M) become "CUBE1.M". A null
     * schema, a different first part, or one or four or more parts return the value unchanged.
     */
    protected final String stripSchema(String value, String schema)
    {
        if (schema != null)
        {
            IdentifierElement ie = new IdentifierElement(value);
            if (ie.getCount() > 0)
            {
                if (ie.getFirst().equals(schema))
                {
                    if (ie.getCount() == 2)
                    {
                        return ie.getSecond();
                    }
                    else if (ie.getCount() == 3)
                    {
                        return String.format("%s.%s", ie.getSecond(), ie.getThird());
                    }
                }
            }
        }
        return value;
    }

    /**
     * Returns the parse tree pattern for which this TemplateHyperParam is suitable
     * @return the parse tree pattern for which this TemplateHyperParam is suitable
     */
    public abstract ParseNode getPattern();

    /**
     * Returns true if the state of this control is valid.
     * @return true if the state of this control is valid.
     */
    public boolean isValid()
    {
        return true;
    }

    /**
     * If the state of this control is invalid then this method must
     * return a message to the user describing the problem otherwise
     * it returns null
     * @return a message to the user describing the problem otherwise
     * it returns null
     */
    public String getErrorMessage()
    {
        return null;
    }


    public void setCanWrap(boolean canWrap)
    {
        this.canWrap = canWrap;
    }

    public boolean isCanWrap()
    {
        return this.canWrap;
    }

    public abstract int getPixelSize(int offsetX);

    public final boolean isAddToGUI()
    {
        return addToGUI;
    }

    public final void setAddToGUI(boolean addToGUI)
    {
        this.addToGUI = addToGUI;
    }

    public final boolean isOptional()
    {
        return isOptional;
    }


    public final void setIsOptional(boolean isOptional)
    {
        this.isOptional = isOptional;
    }
}
