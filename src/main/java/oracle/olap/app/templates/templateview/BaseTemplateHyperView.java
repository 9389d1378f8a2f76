/*
 * Builds a Swing panel for one template from its UI text and resolves identifiers for the
 * template's string expressions. getPanel splits the localized UI text into plain-text labels and
 * parameter widgets made by TemplateHyperParamFactory, links parameter dependencies up the
 * parent-view chain, and installs a Resizer that wraps the widgets into rows. Lookups search four
 * places in a fixed order: hyper params, the collected values in allParams and
 * currentParameterValues, the cube or base-dimension metadata, and getTemplateValue. In the shown
 * code, parameters are added only while getPanel builds the panel, so name and type lookups find
 * nothing before the first successful getPanel call.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.EventListenerList;

import oracle.javatools.icons.OracleIcons;
import oracle.olap.OLAPArb;
import oracle.olap.app.Resources;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.NamedObject;
import oracle.olap.app.olapmetadata.NamedObjectWithDesc;
import oracle.olap.app.templates.templatelist.BaseTemplate;
import oracle.olap.app.templates.templatelist.Param;
import oracle.olap.app.templates.templatelist.TemplateExpression;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templatelist.TemplateList;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.stringexpr.ParamEval;
import oracle.olap.stringexpr.ParamProperty;
import oracle.olap.stringexpr.ParamStringExpr;
import oracle.olap.stringexpr.ParamValue;
import oracle.olap.stringexpr.ParseException;
import oracle.olap.stringexpr.StringExprParser;
import oracle.olap.util.ButtonMenu;

/**
 * One view serves as the value source for the expression parser, the parameter finder for its
 * hyper context and the relay for parameter property changes.
 */
public abstract class BaseTemplateHyperView implements TemplateHyperParamFinder, ParamFinder, ParamValue, ParamEval, PropertyChangeListener, ParamProperty {
	private static final Logger LOG = Logger.getLogger(BaseTemplateHyperView.class.
			getName());
	public final static String TEMPLATE_ADDED = "TEMPLATE_ADDED";
	public final static String TEMPLATE_REMOVED = "TEMPLATE_REMOVED";
	public final static String TEMPLATE_REORDERED = "TEMPLATE_REORDERED";

	private static final int VERTICAL_SPACING = 5;
	/**
	 * Horizontal gap added to each non-zero component width when the Resizer packs components into
	 * rows.
	 */
	private static final int PARAM_SPACING = 13;
	/**
	 * Index just past the "$sexpr" prefix, where evaluateStringExpr expects either ':' or '['.
	 */
	private static final int EXPR_MARK_LENGTH = "$sexpr".length();

	private final BaseTemplate baseTemplate;
	private final TemplateGroup templateGroup;
	/**
	 * Keyed by parameter type string and applied through setDefault in getPanel; may be null.
	 */
	private final Map<String, String> paramDefaults;
	/**
	 * Holds every parameter, optional ones included, flattened depth-first in the order
	 * addParameterComponents meets them.
	 */
	private final List<TemplateHyperParam> hyperParams;
	private final TemplateContext templateContext;
	/**
	 * Receivers of the parameter events that propertyChange relays.
	 */
	private final EventListenerList propertyChangeListeners;
	private final TemplateHyperContext hyperContext;
	/**
	 * Each value is a single String, or a List<String> once putAllParamValue has stored a second
	 * value under the same name.
	 */
	private final Map<String, Object> allParams;
	private final BaseTemplateHyperView parentTemplateHyperView;
	/**
	 * Starting guess only; getPanel replaces it with the label font's max ascent plus 5 before any
	 * sizing.
	 */
	protected int ROW_HEIGHT = 12;
	/**
	 * Set only after UI text is found, so a template without UI text makes getPanel return null
	 * and try again on the next call.
	 */
	private boolean panelInitialized;
	protected JPanel panel;
	/**
	 * Width entries in the order their labels and parameter widgets went into the panel; the
	 * Resizer walks them in this order to wrap rows.
	 */
	private LinkedList<GuiComponent> components = new LinkedList<GuiComponent>();
	/**
	 * Named "$sexpr:name[...]$" results land here, and getAllParamValue reads it after allParams.
	 */
	protected HashMap<String, String> currentParameterValues = new HashMap<String, String>();

	/**
	 * Width entry for either a fixed text label or a parameter widget whose width can change.
	 */
	private static class GuiComponent {
		private TemplateHyperParam param;
		private int width;

		GuiComponent(final TemplateHyperParam param) {
			this.param = param;
		}

		/**
		 * A label is measured once from its own font and text, so a later text change does not
		 * alter this width.
		 */
		GuiComponent(final JLabel label) {
			width = (label.getFontMetrics(label.getFont())).stringWidth(label.getText());
		}

		/**
		 * Labels give their stored width plus spacing; visible params are measured again on each
		 * call; hidden params give 0. A 40-pixel label yields 53, and a visible param that
		 * measures 0 also yields 0 with no spacing.
		 */
		int getWidth(final int maxWidth) {
			if (param == null) {
				return width + PARAM_SPACING;
			}
			else if (param.isVisible()) {
				width = param.getPixelSize(maxWidth);
				return width == 0 ? width : width + PARAM_SPACING;
			}
			return 0;
		}
	}

	/**
	 * Recomputes the panel's size whenever the panel, its found container, its ancestors or any
	 * parameter reports a change.
	 */
	private class Resizer extends ComponentAdapter implements PropertyChangeListener,
			HierarchyListener, AncestorListener {
		private TemplateHyperContext.ResizeMode mode;
		private Component container;

		public Resizer(final TemplateHyperContext.ResizeMode mode) {
			this.mode = mode;
		}

		/**
		 * Checks the panel and its nine nearest parents for a component named
		 * "TEMPLATEGUI_CONTAINER". On a match, the resize listener moves from the panel to that
		 * container. Otherwise the panel itself is used as the width source.
		 */
		private void findContainer() {
			int maxDepth = 10;
			container = panel;
			while (container != null && maxDepth > 0 && !("TEMPLATEGUI_CONTAINER".equals(container.
					getName()))) {
				container = container.getParent();
				--maxDepth;
			}
			if (maxDepth == 0 || container == null) {
				container = panel;
			}
			else {
				panel.removeComponentListener(this);
				container.addComponentListener(this);
			}
		}

		@Override
		public void componentResized(final ComponentEvent paramArg) {
			calculateSize();
		}

		@Override
		public void propertyChange(final PropertyChangeEvent paramArg) {
			calculateSize();
		}

		@Override
		public void hierarchyChanged(final HierarchyEvent paramArg) {
			calculateSize();
		}

		/**
		 * Packs component widths into rows no wider than the available width and sets the panel to
		 * the resulting row count times ROW_HEIGHT.
		 */
		private void calculateSize() {
			try {
				if (container == null || panel == container) {
					findContainer();
				}
				// The 6 pixels leave a margin inside the container; a width of 0 or less skips
				// sizing, for example before the panel is laid out.
				int maxWidth = container.getWidth() - 6;
				int oldWidth = panel.getWidth();
				int oldHeight = panel.getHeight();
				if (maxWidth > 0) {
					// Any ancestor narrower than the current limit caps it at that width minus 50;
					// with a container 606 wide, maxWidth is 600, and a 500-wide ancestor lowers
					// it to 450.
					Component c = container.getParent();
					while (c != null) {
						int cw = c.getWidth();
						if (cw < maxWidth) {
							maxWidth = cw - 50;
						}
						c = c.getParent();
					}
					// Example with maxWidth 100 and widths 53, 40, 30: the running total goes 53,
					// 93, 123; at 123 a second row starts and the line width resets to 30, giving
					// two rows.
					int lineWidth = 0;
					int panelHeight = ROW_HEIGHT;
					boolean allHidden = true;
					for (GuiComponent comp : components) {
						int compWidth = comp.getWidth(maxWidth);
						lineWidth += compWidth;
						allHidden &= (compWidth == 0);
						if (lineWidth >= maxWidth) {
							panelHeight += ROW_HEIGHT;
							lineWidth = compWidth;
						}
					}
					// When every width is 0, including the case of no components, the panel
					// collapses to height 0.
					if (allHidden) {
						panelHeight = 0;
					}
					else {
						// A last line wider than maxWidth, such as one very wide widget, adds one
						// row for each further maxWidth it spans.
						while (lineWidth > maxWidth) {
							panelHeight += ROW_HEIGHT;
							lineWidth -= maxWidth;
						}
					}
					boolean sizeChanged;
					Dimension d = null;
					// In PARAMETER mode, a single-row panel shrinks to its content width;
					// otherwise it takes the full available width.
					if (mode == TemplateHyperContext.ResizeMode.PARAMETER && panelHeight == ROW_HEIGHT) {
						d = new Dimension(lineWidth, panelHeight);
						sizeChanged = (lineWidth != oldWidth || panelHeight != oldHeight);
					}
					else {
						d = new Dimension(maxWidth, panelHeight);
						sizeChanged = (maxWidth != oldWidth || panelHeight != oldHeight);
					}
					panel.setPreferredSize(d);
					panel.setMinimumSize(d);
					panel.setSize(d);
					// Revalidation and repaint happen only when the size differs from the current
					// one, so repeated events at the same size do not relayout; the parent is
					// invalidated in either case.
					if (sizeChanged) {
						panel.revalidate();
						panel.repaint();
					}
					if (panel.getParent() != null) {
						panel.getParent().invalidate();
					}
				}
			}
			catch (Throwable t) {
				// Any failure is logged rather than passed back to the Swing event that triggered
				// the resize.
				LOG.log(Level.SEVERE, "Error calculating template size", t);
			}
		}

		@Override
		public void ancestorAdded(final AncestorEvent paramArg) {
			calculateSize();
		}

		/**
		 * Moves the listener back to the panel and forgets the container, so the next
		 * calculateSize searches again from wherever the panel ends up.
		 */
		@Override
		public void ancestorRemoved(final AncestorEvent paramArg) {
			if (container != null && container != panel) {
				container.removeComponentListener(this);
				panel.addComponentListener(this);
				container = null;
			}
		}

		@Override
		public void ancestorMoved(final AncestorEvent paramArg) {
		}
	}

	public BaseTemplateHyperView(final BaseTemplateHyperView parentTemplateHyperView,
			final TemplateContext templateContext, final TemplateHyperContext hyperContext,
			final BaseTemplate baseTemplate, final TemplateGroup templateGroup) {
		this(parentTemplateHyperView, templateContext, hyperContext, baseTemplate, templateGroup,
				null);
	}

	/**
	 * hyperContext must be non-null, because this view registers itself there as the parameter
	 * finder before anything else uses the context.
	 */
	public BaseTemplateHyperView(final BaseTemplateHyperView parentTemplateHyperView,
			final TemplateContext templateContext, final TemplateHyperContext hyperContext,
			final BaseTemplate baseTemplate, final TemplateGroup templateGroup,
			final Map<String, String> paramDefaults) {
		this.baseTemplate = baseTemplate;
		this.templateGroup = templateGroup;
		this.templateContext = templateContext;
		this.hyperContext = hyperContext;
		this.parentTemplateHyperView = parentTemplateHyperView;
		hyperContext.setTemplateHyperParamFinder(this);
		propertyChangeListeners = new EventListenerList();
		hyperParams = new ArrayList<TemplateHyperParam>();
		allParams = new HashMap<String, Object>();
		// Left-aligned flow with 4-pixel horizontal and 2-pixel vertical gaps; the Resizer sets
		// this panel's sizes.
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		this.paramDefaults = paramDefaults;
	}

	public BaseTemplateHyperView getParentTemplateHyperView() {
		return parentTemplateHyperView;
	}

	/**
	 * Clears both value sources that getAllParamValue reads.
	 */
	protected void clearAllParamValues() {
		currentParameterValues.clear();
		allParams.clear();
	}

	/**
	 * Collected values from allParams take precedence over values from currentParameterValues.
	 */
	protected Object getAllParamValue(final String paramName) {
		Object v = allParams.get(paramName);
		if (v == null) {
			v = currentParameterValues.get(paramName);
		}
		return v;
	}

	protected void putAllParamValueOld(final String paramName, final Object paramValue) {
		allParams.put(paramName, paramValue);
	}

	/**
	 * The first put stores the String. A second put turns it into a list holding both values, and
	 * later puts append. Example: "a" then "b" gives ["a","b"]. A null value after the first still
	 * converts to a list but is not added. A null first value leaves the key null, so the next put
	 * counts as the first.
	 */
	protected void putAllParamValue(final String paramName, final String paramValue) {
		Object currentData = allParams.get(paramName);
		if (currentData == null) {
			allParams.put(paramName, paramValue);
		}
		else {
			List<String> valuelist = null;
			if (currentData instanceof String) {
				valuelist = new ArrayList<String>();
				valuelist.add(currentData.toString());
				allParams.put(paramName, valuelist);
			}
			else {
				valuelist = (List) currentData;
			}
			if (paramValue != null) {
				valuelist.add(paramValue);
			}
		}
	}

	public abstract TemplateList getTemplateList();

	public abstract String getName();

	public TemplateGroup getTemplateGroup() {
		return templateGroup;
	}

	public BaseTemplate getTemplate() {
		return baseTemplate;
	}

	public TemplateContext getTemplateContext() {
		return templateContext;
	}

	public TemplateHyperContext getTemplateHyperContext() {
		return hyperContext;
	}

	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		propertyChangeListeners.add(PropertyChangeListener.class, listener);
	}

	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		propertyChangeListeners.remove(PropertyChangeListener.class, listener);
	}

	/**
	 * EventListenerList stores class and listener in pairs, so the loop takes every second slot,
	 * from the last-added listener to the first.
	 */
	public void propertyChange(final PropertyChangeEvent e) {
		Object listeners[] = propertyChangeListeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			((PropertyChangeListener) listeners[i + 1]).propertyChange(e);
		}
	}

	/**
	 * Matches by parameter name first, then by type string.
	 */
	public Object getProperty(final String propName) throws SQLException, IOException {
		TemplateHyperParam param = getHyperParamForName(propName);
		if (param == null) {
			param = getHyperParamForType(propName);
		}
		if (param != null) {
			Object value = param.getValue(propName);
			// An ItemElement value is replaced by its expression, so callers get expression text
			// rather than the element.
			if (value instanceof ItemElement) {
				value = ((ItemElement) value).getExpression();
			}
			return value;
		}
		return null;
	}

	protected abstract String getUi();

	/**
	 * Returns null here; each resolver chain uses it as the last fallback.
	 */
	protected Object getTemplateValue(final String line) throws SQLException, IOException {
		return null;
	}

	protected int indexOf(final BaseTemplateHyperView v) {
		return 0;
	}

	public Object getValue(final String paramName) {
		Object result = null;
		try {
			result = getTemplateValue(paramName);
		}
		catch (Exception e) {
			LOG.log(Level.SEVERE,
					String.format("Fetching Template Value property %s", paramName), e);
		}
		return result;
	}

	/**
	 * Only the first value is inspected. A view yields its full expression for "expression$" (any
	 * case), and otherwise its collected value, falling back to its property. A NamedObject
	 * answers the attribute itself. If fetching the expression fails, the error is logged and null
	 * is returned.
	 */
	public Object getValue(final String attr, final Object... values) {
		if (values != null && values.length > 0) {
			Object value = values[0];
			if (value instanceof BaseTemplateHyperView) {
				BaseTemplateHyperView view = (BaseTemplateHyperView) value;
				if (!attr.equalsIgnoreCase("expression$")) {
					Object value2 = view.getAllParamValue(attr);
					if (value2 == null) {
						try {
							value2 = view.getProperty(attr);
						}
						catch (Exception e) {
							LOG.log(Level.SEVERE,
									String.format("Error fetching Template Property %s", attr), e);
						}
					}
					return value2;
				}
				else {
					try {
						return view.getExpression();
					}
					catch (Exception e) {
						LOG.log(Level.SEVERE, "Error fetching Template Value Expressions", e);
					}
				}
			}
			if (value instanceof NamedObject) {
				return ((NamedObject) value).getValue(attr);
			}
		}
		return (null);
	}

	public abstract String getExpression() throws SQLException, IOException;

	/**
	 * Evaluates a single "$sexpr[...]$" or "$sexpr:name[...]$" block; a named
	 * result is also stored in the current parameter values.
	 */
	private String evaluateStringExpr(final String text) throws SQLException, IOException {
		// Example "$sexpr:total[a+b]$": index 6 holds ':', the '[' is at 12, the name is "total"
		// and the body runs from 13 up to the final "]$", giving "a+b". Without ':' the body
		// starts at index 7.
		String expName = null;
		int id_end = EXPR_MARK_LENGTH;
		if (text.charAt(id_end) == ':') {
			id_end = text.indexOf('[', id_end);
			expName = text.substring(EXPR_MARK_LENGTH + 1, id_end);
		}
		String expBody = text.substring(id_end + 1, text.length() - 2);
		String expText = expBody;
		String result;
		try {
			// The parser's static ParamValue is saved here and set back after a successful parse.
			ParamValue old_param = StringExprParser.getParamValue();
			// Resolves identifiers in the order property, collected value, metadata, template
			// value. Metadata returns the identifier itself when there is no cube or base
			// dimension, so getTemplateValue is reached only when such a context exists and lacks
			// the property.
			result = StringExprParser.getParseTree(expText, new ParamValue() {
				@Override
				public Object getValue(String id) throws SQLException, IOException {
					Object o = getProperty(id);
					if (o == null) {
						o = getAllParamValue(id);
					}
					if (o == null) {
						o = getMetadataProperty(id);
					}
					if (o == null) {
						o = getTemplateValue(id);
					}
					return o;
				}
			});

			StringExprParser.setParamValue(old_param);
			if (expName != null) {
				currentParameterValues.put(expName, result);
			}
		}
		catch (ParseException ex) {
			// Instead of throwing, the result becomes text naming the failed expression and the
			// parser message.
			LOG.log(Level.SEVERE, String.format("Expression %s failed with %s", expText,
					ex.getMessage()), ex);
			result = String.format(" \"%s\"->%s\n", expText, ex.getMessage());
		}
		return result;
	}

	/**
	 * Replaces "$sexpr...]$" blocks one at a time, taking the first remaining block each pass,
	 * until none are left or no closing "]$" remains.
	 */
	private String evaluateStringExprs(String text) throws SQLException, IOException {
		if (text == null) {
			return null;
		}
		int expStart = -1;
		while ((expStart = text.indexOf("$sexpr")) != -1) {
			int expEnd = text.indexOf("]$");
			if (expEnd < 0) {
				break;
			}
			String expText = text.substring(expStart, expEnd + 2);
			String result = evaluateStringExpr(expText);
			String preText = "";
			preText = text.substring(0, expStart);
			// A null result with no text before it makes the whole string null; with text before
			// it, the block is simply removed.
			if (result == null) {
				if (preText.isEmpty()) {
					return null;
				}
				result = "";
			}

			text = preText + result + text.substring(expEnd + 2, text.length());
		}
		return text;
	}

	/**
	 * "cube" (any case) reads the property from the context's cube. Any other parent name is
	 * matched against parameter types in this view and then its ancestors, and the property is
	 * read from that parameter's NamedObject value. If neither applies, the property is read from
	 * the default context.
	 */
	private Object getMetadataProperty(final String parentName, String propertyName) {
		if (parentName != null && parentName.equalsIgnoreCase("cube")) {
			Cube c = getTemplateContext().getCube();
			if (c != null) {
				return getMetadataProperty(c, propertyName);
			}
		}
		else {
			TemplateHyperParam param = getScopedHyperParamForType(parentName);
			if (param != null) {
				Object o = param.getValue(propertyName);
				if (o instanceof NamedObject) {
					NamedObject n = (NamedObject) o;
					if (n != null) {
						return getMetadataProperty(n, propertyName);
					}
				}
			}
		}
		return getMetadataProperty(propertyName);
	}

	/**
	 * Uses the base dimension unless the context is a cube. With no such object it returns the
	 * property name itself, not null.
	 */
	private Object getMetadataProperty(String propertyName) {
		Object value = propertyName;
		NamedObjectWithDesc s = null;
		if (!getTemplateContext().isCube()) {
			s = getTemplateContext().getBaseDimension();
		}
		else {
			s = getTemplateContext().getCube();
		}
		if (s != null) {
			value = getMetadataProperty(s, propertyName);
		}
		return value;
	}

	/**
	 * A null or empty property name gives null without asking the object.
	 */
	private Object getMetadataProperty(NamedObject context, String propertyName) {
		Object value = null;
		if (propertyName != null && propertyName.length() > 0) {
			value = context.getValue(propertyName);
		}
		return value;
	}

	public String getExpression(final String exp, final Measure measure) throws SQLException, IOException {
		return getExpression(exp, measure, null);
	}

	/**
	 * The resolver order matches evaluateStringExpr. This view and currentParameterValues are
	 * passed along with the measure and the element.
	 */
	public String getExpression(final String exp, final Measure measure, final ItemElement element) throws SQLException, IOException {
		return ParamStringExpr.getInstance().getExpression(exp, new ParamValue() {
			public Object getValue(String id) throws SQLException, IOException {
				Object o = getProperty(id);
				if (o == null) {
					o = getAllParamValue(id);
				}
				if (o == null) {
					o = getMetadataProperty(id);
				}
				if (o == null) {
					o = getTemplateValue(id);
				}
				return o;
			}
		}, this, measure, element, currentParameterValues);
	}

	/**
	 * Resolves one parameter reference with an optional qualifier to text. The element's optional
	 * parameter wins when its name matches exactly. Otherwise a case-insensitive name lookup runs,
	 * then a type lookup.
	 */
	public String getParamPropertyValue(final String parameterName, final String qualifier, final Measure parentMeasure, final ItemElement itemElement, final HashMap<String, String> paramCurrentValues) throws SQLException, IOException {
		TemplateHyperParam param;
		// Only an exact, case-sensitive name match selects the element's own optional parameter.
		if (itemElement != null && itemElement.getOptional() != null && itemElement.getOptional().
				getName().equals(parameterName)) {
			param = itemElement.getOptional();
		}
		else {
			param = getHyperParamForName(parameterName);
		}
		if (param == null) {
			param = getHyperParamForType(parameterName);
		}
		String result = parameterName;
		if (param != null) {
			Object value = param.getValue();
			// With a qualifier and a NamedObject value, the result is that object's property; if
			// the property is absent, the parameter name is returned unchanged.
			if (qualifier != null && value != null && value instanceof NamedObject) {
				NamedObject n = (NamedObject) value;
				Object temp = getMetadataProperty(n, qualifier);
				if (temp != null) {
					result = temp.toString();
				}
			}
			else {
				// Otherwise the parameter's expression for the qualifier is expanded again through
				// getExpression, passing an ItemElement value through as the element.
				String exp = param.getExpression(qualifier);
				if (value instanceof ItemElement) {
					result = getExpression(exp, parentMeasure, (ItemElement) value);
				}
				else {
					result = getExpression(exp, parentMeasure);
				}
			}
		}
		else {

			// With no matching parameter, "measure" gives the parent measure's ID, or the name
			// itself when there is no measure.
			if (parameterName.equalsIgnoreCase("measure")) {
				if (parentMeasure != null) {
					result = parentMeasure.getID();
				}
			}
			else {
				String propertyName = qualifier;
				String parentId = null;
				if (propertyName == null) {
					propertyName = parameterName;
				}
				if (parameterName != null) {
					parentId = parameterName;
				}
				// Example: name "cube" with qualifier "name" looks up "name" among collected
				// values, then reads the cube's "name" property. Without a qualifier, the
				// parameter name is used as the property. null is returned when neither lookup
				// yields a value.
				Object v = getAllParamValue(propertyName);
				if (v != null) {
					result = v.toString();
				}
				else {
					v = getMetadataProperty(parentId, propertyName);
					if (v != null) {
						result = v.toString();
					}
					else {
						result = null;
					}
				}
			}
		}
		// Only results backed by a real parameter are recorded in the supplied map.
		if (param != null) {
			paramCurrentValues.put(parameterName, result);
		}
		return result;
	}

	/**
	 * Returns null here; the add-step menu built in getPanel calls this on the parent view.
	 */
	public BaseTemplateHyperView addNewTemplateView(BaseTemplate template, TemplateContext templateContext, TemplateHyperContext hyperContext, TemplateGroup group, Map<String, String> paramDefaults) throws SQLException, IOException {
		return null;
	}

	public BaseTemplateHyperView createTemplateView(BaseTemplate template, TemplateContext templateContext, TemplateHyperContext hyperContext, TemplateGroup group, Map<String, String> paramDefaults) throws SQLException, IOException {
		return null;
	}

	public boolean removeTemplateView(BaseTemplateHyperView v) {
		return false;
	}

	/**
	 * Builds the panel only once and returns the same panel on later calls.
	 */
	public JPanel getPanel(int column) throws SQLException, IOException {
		if (panelInitialized == false) {
			String ui = getUi();
			// A view with a template but no UI text returns null and stays uninitialized.
			if (getTemplate() != null && ui == null) {
				return null;
			}
			panelInitialized = true;
			// The context hears metadata updates while the window showing this view is open. A view
			// without a resolved context has nothing to hear.
			panel.addHierarchyListener(new HierarchyListener() {
				public void hierarchyChanged(HierarchyEvent e) {
					if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && (panel.isShowing() || e.getChanged() instanceof Window)
							&& templateContext != null && templateContext.getSchema() != null)
						templateContext.setListening(panel.isShowing());
				}
			});
			int strLen = 0;
			Resources resources = hyperContext.getResources();
			panel.removeAll();
			// UI text is swapped for its localized XLIFF entry from the template list's file
			// before tokenizing.
			if (resources != null && ui != null && getTemplateList() != null) {
				ui = resources.getXLIFFResource(getTemplateList().getFileName(), ui);
			}
			// Under a list template, a view holding a template gets a delete button that asks the
			// parent to remove it. A view with no template gets an add menu with one item per
			// template in the group, and each item asks the parent to add that template.
			if (parentTemplateHyperView != null && parentTemplateHyperView.getTemplate() != null && parentTemplateHyperView.getTemplate().isList()) {
				if (getTemplate() != null) {
					JButton button = new JButton(OracleIcons.getIcon("delete.png"));
					button.setToolTipText(OLAPArb.get("CALC_TEMPLATE_REMOVE_STEP_TOOL_TIP"));
					button.setPreferredSize(new Dimension(25, 17));
					panel.add(button);
					button.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							parentTemplateHyperView.removeTemplateView(BaseTemplateHyperView.this);
						}
					});
				}
				else {
					JPopupMenu popupMenu = new JPopupMenu();
					java.util.List<BaseTemplate> templates = templateGroup.getTemplates();
					java.util.List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
					for (final BaseTemplate childTemplate : templates) {
						String menu = "";
						if (resources != null && templateGroup.getTemplateList() != null) {
							menu = resources.getXLIFFResource(templateGroup.getTemplateList().getFileName(), childTemplate.getMenu());
						}
						else {
							menu = childTemplate.getMenu();
						}
						JMenuItem menuItem = new JMenuItem(menu);
						popupMenu.add(menuItem);
						menuItems.add(menuItem);
						menuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								try {
									parentTemplateHyperView.addNewTemplateView(childTemplate, getTemplateContext(), getTemplateHyperContext(), templateGroup, null);
								}
								catch (Exception ex) {
									LOG.log(Level.SEVERE, "Exception adding a child template", ex);
								}
							}
						});
					}
					JToggleButton toggleButton = ButtonMenu.createButtonMenu(null, OracleIcons.getIcon("add.png"), menuItems);
					toggleButton.setToolTipText(OLAPArb.get("CALC_TEMPLATE_ADD_STEP_TOOL_TIP"));
					toggleButton.setPreferredSize(new Dimension(50, 17));
					panel.add(toggleButton);
				}
			}
			// A single Resizer is shared by the panel and all its parameters.
			Resizer resizer = new Resizer(hyperContext.getResizeMode());
			if (ui != null) {
				JLabel l = new JLabel();
				// Row height follows the default label font, so rows fit one line of text plus 5
				// pixels.
				ROW_HEIGHT = l.getFontMetrics(l.getFont()).getMaxAscent() + 5;
				// Example UI "Add {measure} to total" yields the text runs "Add ", then the
				// placeholder "measure" (group 3), then " to " and "total". A lone brace matches
				// neither branch and is skipped.
				Matcher tokens = tokenizer.matcher(ui);
				while (tokens.find()) {
					String text = tokens.group(1);
					if (text != null) {
						JLabel uiItem = new JLabel(text);
						strLen += text.length();
						panel.add(uiItem);
						components.add(new GuiComponent(uiItem));
					}
					else {
						String expression = tokens.group(3);
						strLen += 40;
						TemplateHyperParam param = null;
						// The widget is named after the template plus the placeholder text, for
						// example "T.measure" for template T.
						param = TemplateHyperParamFactory.getInstance().getHyperParam(this, hyperContext, templateContext, this, expression);
						if (param != null) {
							param.getComponent().setName(baseTemplate.getName() + "." + expression);
							addParameterComponents(param);
						}
						else {
							// An unresolved placeholder shows as a label but gets no width entry,
							// so the Resizer ignores its width.
							panel.add(new JLabel("PARAM:" + expression));
						}
					}
				}
				// Dependencies are linked only after every parameter exists, then each parameter
				// is initialized, and defaults are applied last.
				setupAllHyperParamDependencies();

				for (TemplateHyperParam hp : hyperParams) {
					hp.init();
				}

				for (TemplateHyperParam hyperParam : hyperParams) {
					String aDefault;
					// Defaults are matched by parameter type, not by name.
					if (paramDefaults != null && (aDefault = paramDefaults.get(hyperParam.getType())) != null) {
						hyperParam.setDefault(aDefault);
					}
					if (hyperContext.getResizeMode() != TemplateHyperContext.ResizeMode.LEGACY) {
						hyperParam.addPropertyChangeListener(resizer);
					}
				}

			}
			// Non-legacy modes size the panel dynamically. LEGACY mode uses a fixed width of 400,
			// with a height set by the estimated character count.
			if (hyperContext.getResizeMode() != TemplateHyperContext.ResizeMode.LEGACY) {
				panel.addHierarchyListener(resizer);
				panel.addAncestorListener(resizer);
				panel.addComponentListener(resizer);
			}
			else if (strLen > 300) {
				// Each text run counts its length and each placeholder counts 40; for example,
				// three placeholders plus 60 characters give 180, which selects height 60.
				panel.setPreferredSize(new Dimension(400, 84));
			}
			else if (strLen > 260) {
				panel.setPreferredSize(new Dimension(400, 72));
			}
			else if (strLen > 170) {
				panel.setPreferredSize(new Dimension(400, 60));
			}
			else {
				panel.setPreferredSize(new Dimension(400, 24));
			}
		}
		return panel;
	}

	/**
	 * This view relays each parameter's events. Optional parameters are added right after their
	 * owner and marked optional.
	 */
	private void addParameterComponents(TemplateHyperParam param) {
		param.addPropertyChangeListener(this);
		hyperParams.add(param);

		// Only parameters flagged for the GUI get a widget in the panel and a width entry.
		if (param.isAddToGUI()) {
			panel.add(param.getComponent());
			components.add(new GuiComponent(param));
		}
		for (final TemplateHyperParam optional : param.getOptionalHyperParams()) {
			optional.setIsOptional(true);
			addParameterComponents(optional);
		}
	}

	public void setupAllHyperParamDependencies() {
		setupHyperParamDependencies(hyperParams);
	}

	public abstract boolean setupTemplateHyperParamDependencies(final List<TemplateHyperParam> hyperParams);

	/**
	 * Every parameter first sees the whole list. Then ancestors, starting at the grandparent
	 * rather than the immediate parent, are asked in turn until one reports it handled the list.
	 */
	public boolean setupHyperParamDependencies(final List<TemplateHyperParam> hyperParams) {
		for (TemplateHyperParam hp : hyperParams) {
			hp.setUpDependencies(hyperParams);
		}
		boolean found = false;
		BaseTemplateHyperView currentView = getParentTemplateHyperView();
		if (currentView != null) {
			currentView = currentView.getParentTemplateHyperView();
		}
		while (!found && currentView != null) {
			found = currentView.setupTemplateHyperParamDependencies(hyperParams);
			if (!found) {
				currentView = currentView.getParentTemplateHyperView();
			}
		}
		return found;
	}

	/**
	 * Visibility is read from each widget. A parameter without a name is listed by its type
	 * string.
	 */
	public List<String> getVisibleParamNames() throws SQLException, IOException {
		List<String> result = new ArrayList<String>();
		for (final TemplateHyperParam param : getHyperParams()) {
			if (param.getComponent().isVisible()) {
				if (param.getName() != null) {
					result.add(param.getName());
				}
				else {
					result.add(param.getType().toString());
				}
			}
		}
		return result;
	}

	/**
	 * Case-insensitive, and also accepts the name with "_name" or "_description" appended;
	 * "Time_description" matches a parameter named "time". The first match in list order wins.
	 */
	public TemplateHyperParam getHyperParamForName(final String paramName) {
		for (final TemplateHyperParam param : getHyperParams()) {
			String name = param.getName();
			if (name != null) {
				if (name.equalsIgnoreCase(paramName)) {
					return param;
				}
				if ((name + "_name").equalsIgnoreCase(paramName)) {
					return param;
				}
				if ((name + "_description").equalsIgnoreCase(paramName)) {
					return param;
				}
			}
		}
		return null;
	}

	/**
	 * Searches this view, then each ancestor in turn, and returns the nearest match.
	 */
	public TemplateHyperParam getScopedHyperParamForType(final String typeName) {
		TemplateHyperParam result = getHyperParamForType(typeName);
		BaseTemplateHyperView tempView = this.parentTemplateHyperView;
		while (result == null && tempView != null) {
			result = tempView.getHyperParamForType(typeName);
			tempView = tempView.parentTemplateHyperView;
		}
		return result;
	}

	/**
	 * The first parameter in list order whose type string equals the name, ignoring case.
	 */
	public TemplateHyperParam getHyperParamForType(final String typeName) {
		for (final TemplateHyperParam param : getHyperParams()) {
			if (param.getType().toString().equalsIgnoreCase(typeName)) {
				return param;
			}
		}
		return null;
	}

	/**
	 * Exact, case-sensitive match, first in the group's params, then in the template list's.
	 */
	public Param getParam(final String paramName) {
		for (final Param param : templateGroup.getParams()) {
			if (param.getName() != null && param.getName().equals(paramName)) {
				return param;
			}
		}
		if (getTemplateList() != null) {
			for (final Param param : getTemplateList().getParams()) {
				if (param.getName() != null && param.getName().equals(paramName)) {
					return param;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<TemplateHyperParam> getHyperParams() {
		return hyperParams;
	}

	public List<String> getParamNames() {
		List<String> paramNames = new ArrayList<String>();
		for (final TemplateHyperParam param : hyperParams) {
			if (param.getName() != null) {
				paramNames.add(param.getName());
			}
			else {
				paramNames.add(param.getType().toString());
			}
		}
		return paramNames;
	}

	protected Map<String, String> getParamDefaults() {
		return paramDefaults;
	}

	/**
	 * Returns the live map that named expression results are written into.
	 */
	public HashMap<String, String> getCurrentParameterValues() {
		return currentParameterValues;
	}

	/**
	 * An expression missing from the template is looked up by name in the template list; each is
	 * then expanded with no measure.
	 */
	public Map<String, String> getTemplateExpressions() throws SQLException, IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (final TemplateExpression templateExpression : baseTemplate.getTemplateExpressions()) {
			String name = templateExpression.getName();
			String exp = templateExpression.getExpression();
			if (exp == null) {
				TemplateExpression te = getTemplateList() != null ? getTemplateList().findTemplateExpression(name) : null;
				if (te != null) {
					exp = te.getExpression();
				}
			}
			exp = getExpression(exp, null);
			map.put(name, exp);
		}
		return map;
	}

	// Splits UI text into plain text runs (group 1) and {parameter} placeholders (group 3).
	private final static Pattern tokenizer = Pattern.compile(
			"((?:\\s*[^{}\\s]+\\s*)|(?:\\s+))|(\\{([^{}]+)\\})");

}
