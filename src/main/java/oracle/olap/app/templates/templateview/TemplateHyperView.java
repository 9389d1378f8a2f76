/*
 * Wraps one template in a checkbox view and builds measure names, descriptions and SQL expression
 * text from it. The constructor takes the label from the template name, localized through the
 * template list's resource file when resources exist, and sets the name suffix to "_" plus the
 * template type. The generate methods start from a default built from the measure plus a suffix,
 * and use the template's naming rule instead when that rule evaluates to non-blank text.
 * generateFromRule stores the current measure and hierarchy in fields, and getValue reads those
 * fields when it resolves a variable name. getSQLExpressions fills "{...}" tokens in the
 * expressions of the template's first dependency, and the dependent-name helpers briefly swap this
 * view's naming rule for the dependent template's rule.
 */
package oracle.olap.app.templates.templateview;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;

import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.NamedObjectWithDesc;
import oracle.olap.app.templates.templatelist.Param;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateDependent;
import oracle.olap.app.templates.templatelist.TemplateExpression;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templatelist.TemplateList;
import oracle.olap.app.templates.templatelist.TemplateNameFormat;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.stringexpr.NameSyntaxParseException;
import oracle.olap.stringexpr.ParseException;
import oracle.olap.stringexpr.StringExprParser;
import oracle.olap.stringexpr.TokenMgrError;

public class TemplateHyperView extends BaseTemplateHyperView {

    private final static Logger LOG =
            Logger.getLogger(TemplateHyperView.class.getName());
    /**
     * Checkbox label. setDesc changes only this field, not the text of a checkbox that already
     * exists.
     */
    private String desc;
    private String nameSuffix;
    /**
     * Stays null when the view is built with a null template, so setEnabled, isEnabled and
     * isSelected need a template to work.
     */
    private JCheckBox checkBox;
    /**
     * Naming rules for the generate methods. When it is null, or the matching rule is null, each
     * generate method returns its default.
     */
    private TemplateNameFormat templateNameFormat;
    /**
     * Set by generateFromRule before each parse and read by getValue. The values from the last
     * call stay here afterwards; they are never cleared.
     */
    private Measure baseMeasure;
    private DimensionHierarchy levelHier;

    public TemplateHyperView(TemplateGroupHyperView parent,
                        TemplateContext context,
                        TemplateHyperContext tcx, Template template,
                        TemplateGroup templateGroup
                        ) {

        // No substitution map is passed for a template that is built this way.
        this(parent, context, tcx, template, templateGroup, null);

    }

    public TemplateHyperView(TemplateGroupHyperView parent,
                        TemplateContext context,
                        TemplateHyperContext tcx, Template template,
                        TemplateGroup templateGroup,
                        Map<String, String> templategroupSubstitionMap) {
        super(parent, context, tcx, template, templateGroup, templategroupSubstitionMap);
        if (template != null) {
            desc = template.getName();
            nameSuffix = "_" + template.getType();
            // The template name becomes localized only when both resources and a template list are
            // present. The lookup uses the template name as the key within the list's file.
            if (tcx.getResources() != null) {
            	if(template.getTemplateList() != null) {
	                desc = tcx.getResources().getXLIFFResource(
	                        template.getTemplateList().getFileName(), desc);
            	}
            }
            checkBox = new JCheckBox(desc);
            // The initial check state comes from the template. After that, isSelected reads the
            // checkbox and not the template.
            checkBox.setSelected(template.isSelected());
        }
    }

    @Override
    public TemplateList getTemplateList() {
        return getTemplate().getTemplateList();
    }
    
    public JCheckBox getCheckBox() {
        return checkBox;
    }

    public String getType() {
        return getTemplate().getType();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescSuffix() {
        return " " + desc;
    }

    @Override
	protected String getUi() {
		// The template's own UI is used only when the group defines none. When the group has a UI,
		// this returns null and the group-level UI takes precedence.
		return this.getTemplateGroup().getUi() == null && this.getTemplate() != null? this.getTemplate().getUi() : null;
	}

    @Override
	public boolean setupTemplateHyperParamDependencies(List<TemplateHyperParam> templateHyperParams) {
		return setupHyperParamDependencies(templateHyperParams);
	}
	
	public TemplateNameFormat getTemplateNameFormat() {
        return templateNameFormat;
    }

    public void setTemplateNameFormat(TemplateNameFormat templateNameFormat) {
        this.templateNameFormat = templateNameFormat;
    }
    
	public void setNameSuffix(String suffix) {
		this.nameSuffix = suffix;
	}

	public String getNameSuffix() {
		return nameSuffix;
	}

    public void setEnabled(boolean enabled) {
        checkBox.setEnabled(enabled);
    }

    public boolean isEnabled() {
        return checkBox.isEnabled();
    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }

    public Param getParam(String name) {
        // Parameters declared on the template win over the superclass lookup. The match is exact
        // and case-sensitive, and parameters with a null name are skipped.
        List<Param> params = ((Template)getTemplate()).getParams();
        for (Param param : params) {
            if (param.getName() != null && param.getName().equals(name)) {
                return param;
            }
        }
    	return super.getParam(name);
    }

    /**
     * Generates the name or one of the descriptions selected by key.
     *
     * @param key - name, description, shortDescription or longDescription
     * @param meas - measure
     * @param dim - hierarchy
     * @param suffix - suffix appended to the default value
     * @return the generated value, or an empty string for an unknown key
     */
    public String generateName(String key, 
    						   Measure meas, 
    						   DimensionHierarchy dim, 
    						   String suffix) throws NameSyntaxParseException, SQLException, IOException {
    	// Keys match without regard to case. Any other key, such as "short_description", falls
    	// through and returns an empty string.
    	if(key.equalsIgnoreCase("name")) {
    		return generateName(meas, dim, suffix);
    	} else if(key.equalsIgnoreCase("description")) {
    		return generateDescription(meas, dim, suffix);
    	} else if(key.equalsIgnoreCase("shortDescription")) {
    		return generateShortDescription(meas, dim, suffix);    		
    	} else if(key.equalsIgnoreCase("longDescription")) {
    		return generateLongDescription(meas, dim, suffix);
    	}
    	return "";
    }
    
    public String generateName(Measure meas, DimensionHierarchy dim, String suffix) throws NameSyntaxParseException, SQLException, IOException {
        // The default is the measure name plus the suffix, for example "SALES" + "_YTD" gives
        // "SALES_YTD".
        String name = meas.getName() + suffix;
        if (templateNameFormat != null && templateNameFormat.getName() != null) {
            String ruleName = generateFromRule(templateNameFormat.getName(), meas, dim);
            // A rule that produces only whitespace keeps the default name.
            if (ruleName.trim().length() > 0) {
                name = ruleName;
            }
        }
        // Both the default name and a rule result pass through this step and the cut to 30
        // characters below. For example, "Sales Year To Date" becomes "Sales_Year_To_Date", and a
        // 35-character result keeps only its first 30 characters.
        name = name.replace(' ', '_');

        // Limit the name to 30 characters
        if (name.length() > 30) {
        	name = name.substring(0, 30);
        }
        return name;
    }

    public String generateDescription(Measure meas, DimensionHierarchy dim, String suffix) throws NameSyntaxParseException, SQLException, IOException {
        // Descriptions are returned as they are, with no space replacement and no length limit.
        String description = meas.getDescription() + suffix;
        if (templateNameFormat != null && templateNameFormat.getDescription() != null) {
            String ruleDescription = generateFromRule(templateNameFormat.getDescription(), meas, dim);
            if (ruleDescription.trim().length() > 0) {
                return ruleDescription;
            }
        }
        return description;
    }

    public String generateShortDescription(Measure meas, DimensionHierarchy dim, String suffix) throws NameSyntaxParseException, SQLException, IOException {
        String description = meas.getShortDescription() + suffix;
        if (templateNameFormat != null && templateNameFormat.getShortDescription() != null) {
            String ruleDescription = generateFromRule(templateNameFormat.getShortDescription(), meas, dim);
            if (ruleDescription.trim().length() > 0) {
                return ruleDescription;
            }
        }
        return description;
    }

    public String generateLongDescription(Measure meas, DimensionHierarchy dim, String suffix) throws NameSyntaxParseException, SQLException, IOException {
        // The default is built from the measure's plain description, which is the same default as
        // generateDescription; only the rule differs.
        String description = meas.getDescription() + suffix;
        if (templateNameFormat != null && templateNameFormat.getLongDescription() != null) {
            String ruleDescription = generateFromRule(templateNameFormat.getLongDescription(), meas, dim);
            if (ruleDescription.trim().length() > 0) {
                return ruleDescription;
            }
        }
        return description;
    }

    /**
    * Evaluates a naming rule for the given measure and hierarchy.
    *
    * @param name - rule expression
    * @param meas - measure
    * @param dim - hierarchy
    * @return the evaluated rule
    */
    public String generateFromRule(String name, Measure meas, DimensionHierarchy dim) throws NameSyntaxParseException, SQLException, IOException {
    	try {
    	    // Both fields must be set before parsing, because the parser is given this view, and
    	    // getValue resolves variables against these fields.
    	    this.baseMeasure = meas;
    	    this.levelHier = dim;
    		return StringExprParser.getParseTree(name, this, getVisibleParamNames());
    	} catch (ParseException e) {
    		throw new NameSyntaxParseException(name, e);
    	} catch (TokenMgrError e) {
    		throw new NameSyntaxParseException(name, e);
    	} catch (RuntimeException e) {
    		throw new NameSyntaxParseException(name, e);
    	}
    }


    /**
    * Get the value of a hypervariable
    *
    * @param name - hypervariable name
    * @param m - measure
    * @param h - hierarchy
    * @return String - value
    */
    private String getObjectValue(String name, Measure m, DimensionHierarchy h) throws SQLException, IOException {

        // Removes one leading and one trailing brace, then trims. For example, "{
        // measure_description }" becomes "measure_description".
        if (name.startsWith("{")) {
            name = name.substring(1, name.length());
        }
        if (name.endsWith("}")) {
            name = name.substring(0, name.length() - 1);
        }

        name = name.trim();
        // The prefixes are compared without regard to case. "hierarchy_level" must be tested
        // before "hierarchy", because "hierarchy" is a prefix of it. For example,
        // "measure_short_description" asks for "short_description", while a bare "measure" asks
        // for "name".
        if (name.toLowerCase().startsWith("measure")) {
            String measName = "name";
            if (name.length() > "measure_".length()) {
                measName = name.substring("measure_".length(), name.length());
            }
            return getObjectDesc(m, measName);

        } else if (name.toLowerCase().startsWith("hierarchy_level")) {
            // The level comes from the "hierarchy_level" property, not from the hierarchy
            // argument. The sub-key is taken only when the name starts with lowercase
            // "hierarchy_level_", so "HIERARCHY_LEVEL_description" resolves to the level's name.
            Object level = getProperty("hierarchy_level");
            if (level instanceof NamedObjectWithDesc) {
                String levelName = "name";
                if(name.startsWith("hierarchy_level_")) {
                    levelName = name.substring("hierarchy_level_".length(), name.length());
                }
                return getObjectDesc((NamedObjectWithDesc)level, levelName);
            } else if(level != null){
                // A level value that has no description is returned through toString. An absent
                // level yields "".
                return level.toString();
            }
            return "";
    	} else if(name.toLowerCase().startsWith("hierarchy")) {
    		// Unlike the level variables, hierarchy variables read the hierarchy argument passed
    		// in.
    		return getObjectDesc(h, name.length() > "hierarchy_".length() ? name.substring("hierarchy_".length(), name.length()) : "name");
        } else if (name.toLowerCase().startsWith("level")) {
            String levelName = "name";
            if (name.length() > "level_".length()) {
                levelName = name.substring("level_".length(), name.length());
            }
            // Only a DimensionHierarchyLevel held under "LEVEL" resolves, through its dimension
            // level. Any other value falls through to "".
            Object ob = getProperty("LEVEL");
            if (ob instanceof DimensionHierarchyLevel) {
            	DimensionHierarchyLevel l = (DimensionHierarchyLevel)ob;
            	if (l != null){
            		return getObjectDesc(l.getDimensionLevel(), levelName);
            	}
            }

        } else if (name.toLowerCase().startsWith("dimension")) {
            String dimName = "name";
            if (name.length() > "dimension_".length()) {
                dimName = name.substring("dimension_".length(), name.length());
            }
            // Only a Dimension held under "DIMENSION" resolves; anything else yields "".
            Object ob = getProperty("DIMENSION");
            if (ob instanceof Dimension) {
                return getObjectDesc((Dimension) ob, dimName);
            }

        } else {
            // Any other name is read as a property as it stands. Non-string values are returned
            // through toString, and a missing property yields "".
            Object ob = getProperty(name);
            if (ob != null) {
                if (ob instanceof String) {
                    return (String) ob;
                }
                return ob.toString();
            }
        }
        return "";
    }

    /**
     * Get the value of a hypervariable on an object
     *
     * @param objsource - object
     * @param hyperVar - hypervariable name
     * @return String - value
     */
    public static String getObjectDesc(NamedObjectWithDesc objsource,
    								   String hyperVar) {
    	
        // Keys match without regard to case. "description" and "short_description" fall back to
        // the name when the value is null or empty. "long_description" returns the description
        // with no fallback, so it may be null. Any other key returns the name.
        String value = objsource.getName();
        if (hyperVar.equalsIgnoreCase("name")) {
            return value;
        }
        if (hyperVar.equalsIgnoreCase("description")) {
            value = objsource.getDescription();
        }
        if (hyperVar.equalsIgnoreCase("short_description")) {
            value = objsource.getShortDescription();
        }
        if (hyperVar.equalsIgnoreCase("long_description")) {
            return objsource.getDescription();
        }
        if (value == null || value.length() == 0) {
            value = objsource.getName();
        }
        return value;
    }

    public Object getValue(String name) {
        String value = null;
        try {
            // "index$" (any case) returns this view's position in its parent as an Integer. Every
            // other name is resolved against the fields stored by generateFromRule.
            if (name.equalsIgnoreCase("index$")) {
                int index = getParentTemplateHyperView().indexOf(this);
                return new Integer(index);
            } else {
                value = getObjectValue(name, baseMeasure, levelHier);
            }
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }
        return value;
    }

	public String getName() {
		// Returns null when there is no template.
		return getTemplate() != null ? getTemplate().getName() : null;
	}
	
	public List<TemplateHyperParam> getHyperParams() {
		// When the parent group defines a UI, this view shares the group's parameters. The
		// instanceof test also rules out a null parent.
		if(getParentTemplateHyperView() instanceof TemplateGroupHyperView) {
			TemplateGroupHyperView templateGroupHyperView = (TemplateGroupHyperView)getParentTemplateHyperView();
			if(templateGroupHyperView != null && templateGroupHyperView.getUi() != null) {
				
				return templateGroupHyperView.getHyperParams();
			}
		}
	
		return super.getHyperParams();
	}
	
	public String getExpression() throws SQLException, IOException {
		// Builds the expression with no measure.
		return getExpression(null);
	}
		
	public String getExpression(Measure m) throws SQLException, IOException {
		// Returns null when there is no template. Otherwise the template's raw expression is
		// passed on with the measure.
		if(getTemplate() == null) {
			return null;
		}
		
		return getExpression(getTemplate().getExpression(), m);
	}
	
    public HashMap<String, String> getSQLExpressions(Measure m, DimensionHierarchy h) throws SQLException, IOException {
    	Template t = (Template)getTemplate();
        // Only the first dependency is used, and only when its cube has SQL expressions enabled.
        // Otherwise the result is null. The measure is dereferenced only after dependencies are
        // found to exist. The map is keyed by expression type, so a later expression with the same
        // type replaces an earlier one.
        if (!t.getTemplateDependencies().isEmpty() 
            && m.getCube().isSQLExpressionsEnabled()) {
            TemplateDependent td = t.getTemplateDependencies().get(0);
            List<TemplateExpression> exprs = td.getTemplateExpressions();
            HashMap<String, String> map = new HashMap<>();
            for (TemplateExpression exp : exprs) {
                String expval = replaceExpressionTokens(m, h, exp.getExpression());
				map.put(exp.getType(), expval);
            }
            return map;
        }
        return null;
    }

    private String replaceExpressionTokens(Measure m, DimensionHierarchy h, String expression) throws SQLException, IOException {
        String exp = expression;
        // Each pass replaces the first token, rebuilds the string and scans again, so the loop
        // ends when no "{" is left or a token has no closing brace.
        while (exp.indexOf("{") >= 0) {
            int tokenStart = exp.indexOf("{");
            int tokenEnd = exp.indexOf("}");
            if (tokenEnd >= 0) {
                String token = exp.substring(tokenStart + 1, tokenEnd);
                // The split token gives the type at index 3 and the parameter name at index 2.
                String[] elements = TemplateHyperParamFactory.splitDefinition(token);
                String type = elements[3];
                String paramName = elements[2];

            	// Try first to get an hyper param for the name.
                TemplateHyperParam hyperParam = getHyperParamForName(type);
                if(hyperParam == null) { 
                	// Not able to find one, try with the type.
                	hyperParam = getHyperParamForType(type); 
                }
                // A type that is neither a hyper parameter nor a built-in type is substituted as
                // its own text. For example, with measure ID "SALES_CUBE.SALES" and view name
                // "SALES_VIEW", "measure" gives "SALES_CUBE.SALES" and "measure_column_name" gives
                // "SALES_VIEW.SALES".
                String substValue = type;
                if(hyperParam != null) {
                	substValue = hyperParam.getExpression(paramName);
                } else if (type.equalsIgnoreCase("measure")) {
                    if (m != null) {
                        substValue = m.getID();
                    }
                } else if (type.equalsIgnoreCase("dependent")) {
                    substValue = getDependentMeasureName(m, h);
                } else if (type.equalsIgnoreCase("measure_quoted")) {
                    substValue = quoteExpression(m.getID());
                } else if (type.equalsIgnoreCase("measure_quoted_description")) {
                    substValue = quoteMeasureDescriptionExpression(m);
                } else if (type.equalsIgnoreCase("dependent_quoted")) {
                    substValue = quoteExpression(getDependentMeasureName(m, h));
                } else if (type.equalsIgnoreCase("dependent_quoted_description")) {
                    String prop = getDependentMeasureDescription(m, h);
                    substValue = quoteDependentDescriptionExpression(m, prop);
                } else if (type.equalsIgnoreCase("measure_column_name")) {
                    substValue = getSQLName(m);
                } else if (type.equalsIgnoreCase("dependent_column_name")) {
                    substValue = getSQLDependentName(m, h);
                }
                String pre = exp.substring(0, tokenStart);
                String post = exp.substring(tokenEnd + 1, exp.length());
                exp = pre + substValue + post;
            } else {
                // Unclosed token, nothing more to replace
                break;
            }
        }
        return exp;
    }

    private TemplateNameFormat getDependentTemplateNameFormat() {
        // Finds the first template in the list whose type matches the first dependency's type,
        // ignoring case. If none matches, the result is null.
        String type = ((Template)getTemplate()).getTemplateDependencies().get(0).getType();
        List<Template> templates = getTemplateList().getTemplatesOnly();
        for (Template t : templates) {
            if (t.getType() != null && t.getType().equalsIgnoreCase(type)) {
                return t.getTemplateNameFormat();
            }
        }
        return null;
    }

    /**
     * Temporarily installs the dependent template's name rule and generates a name with suffix "_"
     * plus the dependency type. The finally block restores this view's rule even if generation
     * throws. The result is "cubeName.generatedName". A rule parse error is logged and gives "".
     * Both name formats must be non-null.
     */
    private String getDependentMeasureName(Measure m, DimensionHierarchy h) throws SQLException, IOException {
        String ret = "";
        String type = ((Template)getTemplate()).getTemplateDependencies().get(0).getType();
        TemplateNameFormat dependentNameFmt = getDependentTemplateNameFormat();
        try {
            String dependentRule = dependentNameFmt.getName();
            String myRule = getTemplateNameFormat().getName();
            getTemplateNameFormat().setName(dependentRule);
            try {
                ret = String.format("%s.%s", m.getCube().getName(), generateName(m, h, "_" + type));
            } finally {
                getTemplateNameFormat().setName(myRule);
            }
        } catch (NameSyntaxParseException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        return ret;
    }

    private String getDependentMeasureDescription(Measure m, DimensionHierarchy h) throws SQLException, IOException {
        String ret = "";
        TemplateNameFormat dependentNameFmt = getDependentTemplateNameFormat();
        try {
            String dependentRule = dependentNameFmt.getDescription();
            String myRule = getTemplateNameFormat().getDescription();
            getTemplateNameFormat().setDescription(dependentRule);
            try {
                // Uses the dependent description rule with an empty suffix. A parse error is
                // discarded and the result is "".
                ret = generateDescription(m, h, "");
            } finally {
                getTemplateNameFormat().setDescription(myRule);
            }
        } catch (NameSyntaxParseException e) {
        }
        return ret;
    }

    private String getSQLName(Measure m) {
        // Keeps the text after the first dot of the ID, or the whole ID if it has no dot. For
        // example, "SALES_CUBE.SALES" gives "SALES", which is then prefixed with the cube's view
        // name.
        String id = m.getID().substring(m.getID().indexOf(".") + 1);
        return m.getCube().getViewName() + "." + id;
    }

    private String getSQLDependentName(Measure m, DimensionHierarchy h) throws SQLException, IOException {
        String ret = "";
        String type = ((Template)getTemplate()).getTemplateDependencies().get(0).getType();
        TemplateNameFormat dependentNameFmt = getDependentTemplateNameFormat();
        try {
            String dependentRule = dependentNameFmt.getName();
            String myRule = getTemplateNameFormat().getName();
            getTemplateNameFormat().setName(dependentRule);
            try {
                // Same swap as getDependentMeasureName, but qualified by the cube's view name
                // instead of the cube name.
                ret = String.format("%s.%s", m.getCube().getViewName(), generateName(m, h, "_" + type));
            } finally {
                getTemplateNameFormat().setName(myRule);
            }
        } catch (NameSyntaxParseException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        return ret;
    }

    private String quoteExpression(String expression) {
        // Quotes each dot-separated part. "A.B" builds "\"A\".\"B\".\"", and the trailing ".\"" is
        // then removed to give "\"A\".\"B\"". An empty input returns a single quote character.
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(expression, ".");
        sb.append("\"");
        while (st.hasMoreTokens()) {
            sb.append(st.nextToken() + "\".\"");
        }
        if (sb.toString().endsWith(".\"")) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.toString();
    }
    
    private String quoteMeasureDescriptionExpression(Measure m) {
        StringBuffer sb = new StringBuffer();
        // The cube description falls back to the cube name when it is empty or null, and the
        // measure description does the same with the measure name. The result is
        // "\"cube\".\"measure\"".
        String cdesc = (!"".equals(m.getCube().getDescription())) ? m.getCube().getDescription() : m.getCube().getName();
        cdesc = cdesc == null? m.getCube().getName() : cdesc;
        String mdesc = (!"".equals(m.getDescription())) ? m.getDescription() : m.getName();
        mdesc = mdesc == null? m.getName() : mdesc;
        sb.append("\"" + cdesc + "\".\"" + mdesc + "\"");

        return sb.toString();
    }
    
    private String quoteDependentDescriptionExpression(Measure m, String dependentDesc) {
        StringBuffer sb = new StringBuffer();
        String cdesc = (!"".equals(m.getCube().getDescription())) ? m.getCube().getDescription() : m.getCube().getName();
        cdesc = cdesc == null? m.getCube().getName() : cdesc;
        // The dependent description is inserted as given; only the cube part has a fallback.
        sb.append("\"" + cdesc + "\".\"" + dependentDesc + "\"");

        return sb.toString();
    }

    public void checkDependentTemplateView(String structureName) {

    }

    public void checkReferencedTemplateView(String structureName) { }

}
