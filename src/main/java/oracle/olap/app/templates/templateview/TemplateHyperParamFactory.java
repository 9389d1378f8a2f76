package oracle.olap.app.templates.templateview;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.templates.templatelist.Param;
import oracle.olap.app.templates.templateview.templateparameters.Dependancy;
import oracle.olap.app.templates.templateview.templateparameters.TemplateParameter;
import oracle.olap.app.templates.templateview.templateparameters.TemplateParameterTypes;
import oracle.olap.app.templates.view.TemplateContext;

/**
 * TemplateHyperParamFactory: The template parameter factory.  This is responsible for reading
 * templateparameters.xml file, and creating the specific TemplateHyperParams defined in that.
 */
public class TemplateHyperParamFactory {
    //The only instance of this.
    private static TemplateHyperParamFactory factory;

    //A list of template parameters
    private HashMap<String, TemplateParameter> paramMap;

    //The logger for this.
    private static Logger LOG = Logger.getLogger(TemplateHyperParamFactory.class.getName());

    //Contants for indexes.
    public static final int DEF_VALUE_INDEX = 0;
    public static final int TYPE_INDEX = 1;
    public static final int EXPRESSION_PROPERTY_INDEX = 2;
    public static final int NAME_INDEX = 3;

    /**
     * Creates the factory, reading the templateparameters.xml.
     */
    private TemplateHyperParamFactory() {
        // Maps each parameter type from templateparameters.xml to its definition. A later entry
        // with the same type replaces an earlier one.
        TemplateParameterTypes tpt = null;
        try {

            tpt =
                (TemplateParameterTypes)JavaXMLBind.BindToJava(TemplateHyperParamFactory.class.getResource("templateparameters.xml"),
                                                               TemplateParameterTypes.class.getPackage().getName(),
                                                               null);
            paramMap = new HashMap<String, TemplateParameter>(tpt.getTemplateParameters().size());
            for (Iterator iterator = tpt.getTemplateParameters().iterator(); iterator.hasNext();) {
                TemplateParameter param = (TemplateParameter)iterator.next();
                String type = param.getType();
                paramMap.put(type, param);
            }
        } catch (Exception ex) {
            // A load failure is only logged. The factory is still returned by getInstance.
            LOG.finest("Could not load Parameter types Xml file.");
            LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Gets the only instance of this template parameter factory.
     * @return the only instance of this template parameter factory.
     */
    public static TemplateHyperParamFactory getInstance() {
        // The lazy singleton is created on first use.
        if (factory == null) {
            factory = new TemplateHyperParamFactory();
        }
        return factory;
    }

    /**
     * Gets the query parameter type from a definition String and the template parameter.
     * @param view The BaseTemplateHyperView in which this param sits.
     * @param hyperContext The TemplateHyperContext that this hyperContext may belong to.
     * @param templateContext TemplateContext containing the context of the query parameter.
     * @param definition The definition String.
     * @param finder ParamFinder used to find a template parameter.
     * @return TemplateHyperParam An instance of a specified parameter type.
     */
    public TemplateHyperParam getHyperParam(final BaseTemplateHyperView view,
                                            final TemplateHyperContext hyperContext,
                                            final TemplateContext templateContext,
                                            final ParamFinder finder,
                                            String definition) {
        Param p = null;
        String[] tokens = splitDefinition(definition);
        if (finder != null) {
            // When the finder knows the name, the Param's type, name, expression property and
            // default replace all parsed tokens, even with nulls.
            p = finder.getParam(tokens[NAME_INDEX]);
            if (p != null) {
                tokens[TYPE_INDEX] = p.getType();
                tokens[NAME_INDEX] = p.getName();
                tokens[EXPRESSION_PROPERTY_INDEX] = p.getExpressionProperty();
                tokens[DEF_VALUE_INDEX] = p.getDefault();
            }
        }

        return instantiateHyperParam(view, templateContext, hyperContext,
                                     finder, p, tokens[TYPE_INDEX], tokens[EXPRESSION_PROPERTY_INDEX],
                                     tokens[NAME_INDEX],
                                     tokens[DEF_VALUE_INDEX]);
    }

    /**
     * Instantiate a new hyper param object, of the specified type, with the specified name.
     * @param view The view in which this TemplateHyperParam sits.
     * @param tp The template paramer finder.
     * @param context The context in which this appears.
     * @param param the template parameter for this hyperparam.
     * @param type The type of Hyper param to constuct.
     * @return A new hyper param, or null if it could not be created.
     */
    private TemplateHyperParam instantiateHyperParam(final BaseTemplateHyperView view,
                                                     final TemplateContext context,
                                                     final TemplateHyperContext hyperContext,
                                                     final ParamFinder tp,
                                                     final Param param,
                                                     String type,
                                                     String expressionProperty,
                                                     String name,
                                                     String defaultValue) {
        // Parameter types missing from templateparameters.xml give null rather than an exception.
        final TemplateParameter tParam = paramMap.get(type);
        if (tParam == null) {
            LOG.severe(String.format("Parameter Type %s not found!", type));
            return null;
        }

        // A single-instance type is shared within a hyper context. An existing param of the same
        // type is reused, or else one with the same name, instead of creating another.
        if (tParam.isSingleInstance() && hyperContext != null && hyperContext.getTemplateHyperParamFinder() != null) {
            TemplateHyperParamFinder hf = hyperContext.getTemplateHyperParamFinder();
            TemplateHyperParam p = hf.getHyperParamForType(type);
            if (p == null) {
                p = hf.getHyperParamForName(name);
            }
            if (p != null) {
               return p;
            }
       }

        try {
            // Requires an accessible no-argument constructor on the configured class. Other
            // construction failures are not caught here.
            final TemplateHyperParam p = (TemplateHyperParam)tParam.getParamClass().newInstance();

            // All setters and dependency registrations run before listenerSafeInit, so init sees
            // the view, contexts, Param and finder already in place.
            p.setType(type);
            p.setCanWrap(tParam.isCanWrap());
            p.setBaseTemplateHyperView(view);
            p.setContext(context);
            p.setTemplateHyperContext(hyperContext);
            p.setParam(param);
            p.setFinder(tp);
            if (name != null) {
                 p.setName(name);
            } else {
                // With no name, the param is named after its type.
                p.setName(type);
            }
            if (defaultValue != null) {
                p.setDefault(defaultValue);
            }
            if (expressionProperty != null) {
                p.setExpressionProperty(expressionProperty);
            }
            for (Dependancy d : tParam.getDependancies()) {
                p.addDependantParam(d.getType());
            }
            p.listenerSafeInit();
            return p;
        } catch (InstantiationException ex) {
            LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        } catch (IllegalAccessException ex) {
            LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
        return null;
    }

    /**
     * Takes a definition and splits it up into is parts.
     * @param def The definition.
     * @return String[] the component pieces that make up the definition.
     */
    public static String[] splitDefinition(final String def) {
        // The format is name[.property][:default], and the '.' is expected before the ':'. Type is
        // always the same as name. Examples: "dimension" gives name dimension. "hierarchy.name"
        // gives name hierarchy and property name. "hierarchy.name:X" also sets default X.
        final String[] ret = new String[] {null,null,null,null};
        int idx1 = def.indexOf(':');
        int idx2 = idx1 == -1 ? def.indexOf('.') : def.substring(0, idx1).indexOf('.');

        if (idx2 == -1 && idx1 == -1) {
            ret[NAME_INDEX] = def;
            ret[TYPE_INDEX] = def;
        } else if (idx2 == -1 && idx1 != -1) {
            // With only a ':', e.g. "measure:Sales" gives name measure and default Sales.
            ret[NAME_INDEX] = def.substring(0,idx1);
            ret[TYPE_INDEX] = ret[NAME_INDEX];
            ret[DEF_VALUE_INDEX] = def.substring(idx1+1);
        } else if (idx2 != -1 && idx1 == -1) {
            ret[NAME_INDEX] = def.substring(0,idx2);
            ret[TYPE_INDEX] = ret[NAME_INDEX];
            ret[EXPRESSION_PROPERTY_INDEX] = def.substring(idx2+1);
        } else if (idx2 != -1 && idx1 != -1){
            ret[NAME_INDEX] = def.substring(0,idx2);
            ret[TYPE_INDEX] = ret[NAME_INDEX];
            ret[EXPRESSION_PROPERTY_INDEX] = def.substring(idx2+1,idx1);
            ret[DEF_VALUE_INDEX] = def.substring(idx1+1);
        }
        return ret;
    }
}
