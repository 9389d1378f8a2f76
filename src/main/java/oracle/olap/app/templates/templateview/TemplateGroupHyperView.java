/*
 * Shows a template group as a column of child views, each either a single template view or another
 * group, and builds the group's expression from their values. init fills templateHyperViews once:
 * a CUBE context makes child views per cube dimension filtered by each template's condition, a
 * dimension context does so for the base dimension, and any other context makes one view per
 * template plus a trailing blank one for list groups. getPanel lays the children out in a
 * GridBagLayout and must run before addNewTemplateView or addTemplateToPanel, which continue its
 * layout cursor. getExpression walks the child tree into this view's parameter maps before
 * expanding the expression. Child views report to this view as property change listener, and
 * adding, removing or reordering rows raises TEMPLATE_ADDED, TEMPLATE_REMOVED or
 * TEMPLATE_REORDERED.
 */
package oracle.olap.app.templates.templateview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.javatools.icons.OracleIcons;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.templates.templatelist.BaseTemplate;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templatelist.TemplateList;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.stringexpr.ParseException;
import oracle.olap.stringexpr.StringExprParser;

public class TemplateGroupHyperView extends BaseTemplateHyperView {
    /**
     * Parameter type key that setHierarchy looks up.
     */
    private final static String HIERARCHY = "HIERARCHY";
    private static final Logger LOG = Logger.getLogger(TemplateGroupHyperView.class.getName());
    /**
     * Height in pixels of the strut below each ordered row.
     */
    private static final int SPACING = 3;

    /**
     * Child views in display order; addNewTemplateView and the arrow handler keep it matching the
     * row order on screen.
     */
    private final List<BaseTemplateHyperView> templateHyperViews = new ArrayList();

    /**
     * Makes init build the children once; getTemplateViews and getPanel both call init.
     */
    private boolean initialized = false;
    /**
     * Layout cursor created by getPanel; gridy holds the next free row and is reused by later
     * additions.
     */
    private GridBagConstraints c;
    /**
     * Nesting level for the left indent; getPanel raises it by one when the group shows its own ui
     * row.
     */
    private int depth;
    
    /**
     * Left inset per nesting level, in pixels; depth 2 gives an indent of 40.
     */
    private static final int TEMPLATE_INDENT = 20;

    /**
     * Construct template group view
     * @param parent the parent view
     * @param context context for database access
     * @param hyperContext context for the hyper components
     * @param templateGroup
     * @param expressionMap
     * @throws java.sql.SQLException
     * @throws java.io.IOException
     */
    public TemplateGroupHyperView(BaseTemplateHyperView parent, TemplateContext context,
                                  TemplateHyperContext hyperContext, TemplateGroup templateGroup, Map<String, String> expressionMap) throws SQLException, IOException {
        super(parent, context, hyperContext, templateGroup, templateGroup, expressionMap);
        // Placeholder panel that getPanel replaces once it has rows to show.
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    }
    
    public TemplateGroupHyperView(BaseTemplateHyperView parent, TemplateContext context,
                                  TemplateHyperContext hyperContext, TemplateGroup templateGroup) throws SQLException, IOException {
        this(parent, context, hyperContext, templateGroup, null);
    }

    private void init(Map<String, String> expressionMap) throws SQLException, IOException {
        if (!this.initialized) {
            // Set before building, so every later call returns at once.
            initialized = true;

            TemplateContext context = getTemplateContext();
            TemplateHyperContext hyperContext = getTemplateHyperContext();
            TemplateGroup templateGroup = getTemplateGroup();
            // CUBE context: each dimension of the cube gets its own TemplateContext holding that
            // dimension's metadata and the cube; e.g. 3 dimensions and 2 templates whose
            // conditions hold give 6 children, grouped by dimension.
            if (templateGroup.getContext() != null && "CUBE".equalsIgnoreCase(templateGroup.getContext())) {
                Cube cube = getTemplateContext().getCube();
                // Without a cube no children are built.
                if (cube != null) {
                    for (Dimension dimension : cube.getDimensions()) {
                        TemplateContext templateContextd = new TemplateContext(context.getDatabase(), new TemplateMetadata(dimension));
                        templateContextd.setCube(cube);
                        for (BaseTemplate nested : templateGroup.getTemplates()) {
                            boolean isValid = true;
                            String validationCriteria = nested.getCondition();
                            // The condition is evaluated against the dimension and the result read
                            // with Boolean.parseBoolean, so only the text "true" (any case) keeps
                            // the template.
                            if (validationCriteria != null) {
                                try {
                                    isValid = Boolean.parseBoolean(StringExprParser.getParseTree(validationCriteria, dimension));
                                } catch (ParseException ex) {
                                    LOG.log(Level.FINE, ex.getMessage(), ex);
                                }
                            }
                            if (isValid)
                                addTemplateView(nested, templateContextd, hyperContext, templateGroup, expressionMap);
                        }
                    }
                }
            } else if (templateGroup.getContext() != null && "dimension".equalsIgnoreCase(templateGroup.getContext())) {
                Dimension dimension = getTemplateContext().getBaseDimension();
                TemplateContext templateContextd = new TemplateContext(context.getDatabase(), new TemplateMetadata(dimension));
                for (BaseTemplate nested : templateGroup.getTemplates()) {
                    boolean isValid = true;
                    String validationCriteria = nested.getCondition();
                    if (validationCriteria != null) {
                        try {
                            isValid = Boolean.parseBoolean(StringExprParser.getParseTree(validationCriteria, dimension));
                        } catch (ParseException ex) {
                            LOG.log(Level.FINE, ex.getMessage(), ex);
                        }
                    }
                    if (isValid)
                        addTemplateView(nested, templateContextd, hyperContext, templateGroup, expressionMap);
                }
            } else {
                // Any other or null context: the group's own context is passed through and no
                // condition filters the templates.
                for (BaseTemplate nested : templateGroup.getTemplates()) {
                    addTemplateView(nested, context, hyperContext, templateGroup, expressionMap);
                }
                // A list group gets a trailing view built from a null template, which
                // createTemplateView turns into a TemplateHyperView; addNewTemplateView keeps this
                // view last.
                if (templateGroup.isList())
                    this.addTemplateView(null, context, hyperContext, templateGroup, expressionMap);
            }
        }
    }
    
    private BaseTemplateHyperView addTemplateView(BaseTemplate nested, TemplateContext context,
                                                  TemplateHyperContext hyperContext, TemplateGroup templateGroup,
                                                  Map<String, String> expressionMap) throws SQLException,
                                                                                            IOException {
        BaseTemplateHyperView templateView =
            createTemplateView(nested, context, hyperContext, templateGroup, expressionMap);
        // createTemplateView returns null for a template that is neither a Template nor a
        // TemplateGroup, and such templates are skipped.
        if (templateView != null) {
            templateHyperViews.add(templateView);
        }
        return templateView;
    }

    @Override
    public BaseTemplateHyperView addNewTemplateView(BaseTemplate nested, TemplateContext context,
                                                    TemplateHyperContext hyperContext, TemplateGroup templateGroup,
                                                    Map<String, String> expressionMap) throws SQLException,
                                                                                              IOException {
        BaseTemplateHyperView templateView =
            createTemplateView(nested, context, hyperContext, templateGroup, expressionMap);
        if (templateView != null) {
            // The new view goes just before the current last view, which stays last; e.g. [A, B,
            // blank] becomes [A, B, new, blank]. Needs at least one child and an earlier getPanel
            // call so c and the row panel exist.
            BaseTemplateHyperView lastView = templateHyperViews.get(templateHyperViews.size() - 1);
            // Takes the last row out of the list and the panel, which also raises
            // TEMPLATE_REMOVED.
            removeTemplateView(lastView);
            templateHyperViews.add(templateView);
            templateHyperViews.add(lastView);
            // Moving the cursor back one row lets the new view take the freed row and pushes the
            // last view one row below it.
            c.gridy--;
            this.addTemplateToPanel(templateView);
            this.addTemplateToPanel(lastView);
            // Layout refresh is deferred to the event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    panel.revalidate();
                    panel.repaint();
                }
            });
            propertyChange(new PropertyChangeEvent(this, "TEMPLATE_ADDED", null, null));
        }
        return templateView;
    }

    @Override
    public BaseTemplateHyperView createTemplateView(BaseTemplate nested, TemplateContext context,
                                                    TemplateHyperContext hyperContext, TemplateGroup templateGroup,
                                                    Map<String, String> expressionMap) throws SQLException,
                                                                                              IOException {
        BaseTemplateHyperView templateView = null;
        // A null template also yields a TemplateHyperView, the blank row of a list group.
        if (nested instanceof Template || nested == null) {
            Template template = (Template)nested;
            templateView =
                    new TemplateHyperView(this, context, hyperContext, template, templateGroup, expressionMap);
        } else if (nested instanceof TemplateGroup) {
            templateView =
                    new TemplateGroupHyperView(this, context, hyperContext, (TemplateGroup)nested,
                                               expressionMap);
        }
        if (templateView != null) {
            // Child changes reach this view's propertyChange through this listener.
            templateView.addPropertyChangeListener(this);
        }
        return templateView;
    }

    @Override
    public boolean removeTemplateView(BaseTemplateHyperView templateView) {
        // wasRemoved is false when the view was not a child, but the panel search and event below
        // still run.
        boolean wasRemoved = this.templateHyperViews.remove(templateView);
        Component row = templateView.panel;
        // The child's panel may be wrapped in a container and arrow row, so the walk climbs to the
        // ancestor that is a direct child of this.panel; if none is found the panel is left
        // untouched.
        while (row != null && row.getParent() != this.panel)
            row = row.getParent();
        if (row != null)
            this.panel.remove(row);
        propertyChange(new PropertyChangeEvent(this, "TEMPLATE_REMOVED", null, null));
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                panel.revalidate();
                panel.repaint();
            }
        });
        return wasRemoved;
    }

    public String getName() {
        return getTemplateGroup().getName();
    }

    public TemplateList getTemplateList() {
        return getTemplateGroup().getTemplateList();
    }

    public String getLocalizedName() {
        // Falls back to the raw group name when there are no resources or no template list;
        // otherwise the name is looked up in the XLIFF resource of the list's file.
        if (getTemplateHyperContext().getResources() == null || getTemplateList() == null)
            return getTemplateGroup().getName();
        return getTemplateHyperContext().getResources().getXLIFFResource(getTemplateList().getFileName(),
                                                                          getTemplateGroup().getName());
    }

    public List<TemplateHyperView> getTemplateViews() throws SQLException, IOException {
        // Builds the children on first use.
        init(null);
        List<TemplateHyperView> templateViews = new ArrayList();
        for (BaseTemplateHyperView view : templateHyperViews) {
            // Nested groups are left out; only direct TemplateHyperView children are returned.
            if (view instanceof TemplateHyperView)
                templateViews.add((TemplateHyperView)view);
        }
        return templateViews;
    }
    
    public List<BaseTemplateHyperView> getAllTemplateViews() {
        // Returns the live list, not a copy, so a caller changing it changes this group's
        // children.
        if (this.templateHyperViews == null)
            return Collections.emptyList();
        else
            return this.templateHyperViews;
    }

    protected Object getTemplateValue(String templateId) throws SQLException, IOException {
        // For this group's own id with no group expression, the value is the list of children
        // whose expression is not null, or null if there are none; getExpression on a child group
        // also rebuilds that child's parameter maps.
        if (getTemplate().getName().equals(templateId) && getExpression() == null) {
            List<BaseTemplateHyperView> templateValues = new ArrayList();
            for (BaseTemplateHyperView view : templateHyperViews) {
                if (view.getExpression() != null) {
                    templateValues.add(view);
                }
            }
            return templateValues.size() == 0 ? null : templateValues;
        }
        // Otherwise a depth-first search: the first child returning a non-null value wins.
        for (BaseTemplateHyperView view : templateHyperViews) {
            Object value = view.getTemplateValue(templateId);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    protected Object getAllParamValue(String paramId) {
        // This view's own value comes first, then children in order, stopping at the first
        // non-null.
        Object val = super.getAllParamValue(paramId);
        if (val == null) {
            for (BaseTemplateHyperView view : templateHyperViews) {
                val = view.getAllParamValue(paramId);
                if (val != null)
                    break;
            }
        }
        return val;
    }

    protected int indexOf(BaseTemplateHyperView view) {
        return templateHyperViews.indexOf(view);
    }

    protected String getUi() {
        return getTemplateGroup().getUi();
    }

    public String getExpression() throws SQLException, IOException {
        return getExpression(getTemplateGroup().getExpression());
    }

    public String getExpression(String expressionString) throws SQLException, IOException {
        // Old values are cleared before the rebuild so values from a previous build don't linger.
        clearAllParamValues();
        buildExpressionMap(this);
        String expression = getExpression(expressionString, null);
        return expression;
    }

    /**
     * All entries land in this view's maps, including those of grandchildren reached by recursion,
     * so the top group sees every nested value.
     */
    private void buildExpressionMap(TemplateGroupHyperView parent) throws SQLException, IOException {
        for (BaseTemplateHyperView view : parent.templateHyperViews) {
            // Children without a template, such as the blank row of a list group, add no entries.
            if (view instanceof BaseTemplateHyperView && view.getTemplate() != null) {
                BaseTemplateHyperView nested = view;
                String name = view.getName();
                String expression = view.getExpression();
                // Each child's expression is stored under its name; list parameters and the
                // child's template expressions are added to the same map after it.
                currentParameterValues.put(name, expression);
                super.putAllParamValue(name, expression);
                List<TemplateHyperParam> params = nested.getHyperParams();
                for (TemplateHyperParam param : params) {
                    if (param instanceof TemplateHyperParamList) {
                        TemplateHyperParamList ll = (TemplateHyperParamList)param;
                        super.putAllParamValue(ll.getName(), ll.getExpression());
                    }
                }
                Map expressionMap = nested.getTemplateExpressions();
                for (Object keyObj : expressionMap.keySet()) {
                    super.putAllParamValue((String)keyObj, (String)expressionMap.get(keyObj));
                }
            }

            // Group children are also descended into, whether or not they added entries above.
            if (view instanceof TemplateGroupHyperView) {
                buildExpressionMap((TemplateGroupHyperView)view);
            }
        }
    }

    /**
     * valid ends up holding only the last parameter's result; with no parameters it stays false.
     */
    public boolean setupTemplateHyperParamDependencies(List<TemplateHyperParam> hyperParams) {
        boolean valid = false;
        List<TemplateHyperParam> params = getHyperParams();
        for (TemplateHyperParam param : params) {
            valid = param.setUpDependencies(hyperParams);
            // Combo parameters fire a property change event once their dependencies are set up.
            if (param instanceof TemplateHyperParamCombo) {
                ((TemplateHyperParamCombo)param).firePropertyChangeEvent();
            }
        }
        return valid;
    }

    /**
     * Lays out an optional header row for the group's own ui, then one row per child with a panel,
     * indented by depth; e.g. depth 1 with a ui puts the header at row 0 and children from row 1
     * with an indent of 40.
     */
    public JPanel getPanel(int depth) throws SQLException, IOException {
        this.depth = depth;
        // Children must exist before the loop below reads them.
        init(null);
        String ui = getUi();

        JPanel grouppanel = new JPanel();
        grouppanel.setLayout(new GridBagLayout());
        this.c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 0);
        c.ipadx = 0;
        // ROW_HEIGHT is added as vertical padding to every row.
        c.ipady = ROW_HEIGHT;

        // A group with its own ui puts the header panel from the superclass at row 0 and nests its
        // children one level deeper.
        if (ui != null) {
            this.panel = super.getPanel(depth);
            grouppanel.add(this.panel, this.c);
            c.gridy++;
            depth++;
            this.depth = depth;
        }

        JPanel container = null;
        boolean isNested = false;
        boolean isOrdered = this.getTemplateGroup().isOrdered();
        for (BaseTemplateHyperView templateHyperView : this.templateHyperViews) {
            JPanel panel = templateHyperView.getPanel(depth);
            ComponentAdapter listener = new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                }
            };
            // A child without a panel gets no row and leaves the cursor where it is.
            if (panel != null) {
                container = new JPanel(new BorderLayout(0, 0));
                container.setName("TEMPLATEGUI_CONTAINER");
                container.add(panel);
                panel.addComponentListener(listener);
                isNested = true;
                // GridBagLayout copies the constraints on add, so changing c and its insets
                // afterwards doesn't move rows already added.
                c.insets.left = TEMPLATE_INDENT * depth;
                if (isOrdered) {
                    grouppanel.add(arrowRow(container, grouppanel), this.c);
                } else {
                    grouppanel.add(panel, this.c);    
                }
                c.gridy++;
            }
            // this.panel becomes the group panel only once a child has produced a panel; otherwise
            // the header or placeholder panel is returned.
            if (isNested) {
                this.panel = grouppanel;
            }
        }
        return this.panel;
    }
    
    /**
     * The row of an ordered group: the up and down arrows to the left of the row's container.
     */
    private JPanel arrowRow(JPanel container, JPanel parent) {
        // Arrows sit WEST of the row's container, with a strut of SPACING pixels below.
        JPanel arrowPanel = new JPanel();
        arrowPanel.setLayout(new BoxLayout(arrowPanel, BoxLayout.X_AXIS));
        JLabel arrow = new JLabel(OracleIcons.getIcon("up.png"));
        // Up arrow moves the row one index back, down arrow one forward.
        arrow.addMouseListener(new ArrowClickHandler(container, -1, parent));
        arrowPanel.add(arrow);
        arrow = new JLabel(OracleIcons.getIcon("down.png"));
        arrow.addMouseListener(new ArrowClickHandler(container, 1, parent));
        arrowPanel.add(arrow);
        JPanel holderPanel = new JPanel(new BorderLayout());
        holderPanel.add(arrowPanel, BorderLayout.WEST);
        holderPanel.add(container, BorderLayout.CENTER);
        holderPanel.add(Box.createVerticalStrut(SPACING), BorderLayout.SOUTH);
        return holderPanel;
    }

    /**
     * Swaps the child shown in the arrow's row container with its neighbour at index + direction,
     * in both the view list and the row containers. The index is looked up on each click, from the
     * view whose panel the container holds, so each arrow stays bound to its row, not to a view.
     */
    private class ArrowClickHandler extends MouseAdapter {
        /**
         * Group panel revalidated after a swap, along with its own parent, which must exist.
         */
        private final JPanel parent;
        private final int direction;
        private final JPanel container;
        
        ArrowClickHandler(JPanel container, int direction, JPanel parent) {
            this.container = container;
            this.direction = direction;
            this.parent = parent;
        }

        public void mouseClicked(MouseEvent e) {
            // index stays -1 if no child's panel sits in this container, and the click then does
            // nothing.
            int index = -1;
            for (int i = 0; i < templateHyperViews.size(); i++) {
                if (templateHyperViews.get(i).panel.getParent() == container)
                    index = i;
            }
            int swapIndex = index + direction;
            // Up on the first row or down on the last is ignored; e.g. with 3 children, down on
            // index 2 gives swapIndex 3 and nothing moves.
            if (index >= 0 && swapIndex >= 0 && swapIndex < templateHyperViews.size()) {
                BaseTemplateHyperView hyperView = templateHyperViews.get(swapIndex);
                JPanel panel = hyperView.panel;
                JPanel panelContainer = (JPanel)panel.getParent();
                BaseTemplateHyperView swapHyperView = templateHyperViews.get(index);
                JPanel swapPanel = swapHyperView.panel;
                JPanel swapPanelContainer = (JPanel)swapPanel.getParent();
                // List and panels are swapped together so the list order keeps matching the order
                // on screen.
                templateHyperViews.set(index, hyperView);
                templateHyperViews.set(swapIndex, swapHyperView);
                // Each panel leaves its container before joining the other, since a component has
                // one parent.
                swapPanelContainer.remove(swapPanel);
                panelContainer.remove(panel);
                swapPanelContainer.add(panel);
                panelContainer.add(swapPanel);
                swapPanelContainer.validate();
                panel.validate();
                this.parent.revalidate();
                this.parent.getParent().revalidate();
                PropertyChangeEvent evt = 
                    new PropertyChangeEvent(this, "TEMPLATE_REORDERED", null, null);
                // Raises TEMPLATE_REORDERED through this view's own propertyChange.
                propertyChange(evt);
            }
        }
    }

    private void addTemplateToPanel(BaseTemplateHyperView templateHyperView) throws SQLException,
                                                                                    IOException {
        // Reuses the depth, cursor and row panel set by the last getPanel call.
        JPanel panel = templateHyperView.getPanel(this.depth);
        if (panel != null) {
            c.insets.left = TEMPLATE_INDENT * this.depth;
            if (this.getTemplateGroup().isOrdered()) {
                // An ordered group shows the row with its arrows, as getPanel does.
                JPanel container = new JPanel(new BorderLayout(0, 0));
                container.setName("TEMPLATEGUI_CONTAINER");
                container.add(panel);
                // Here this.panel is the group panel that getPanel installed.
                this.panel.add(arrowRow(container, this.panel), c);
            } else {
                this.panel.add(panel, c);
            }
            c.gridy++;
        }
    }
    
    /**
     * Sets the given hierarchy on the group's hierarchy parameter, if any.
     * @param hier selected hierarchy in syntax builder
     */
    public void setHierarchy(DimensionHierarchy hier) throws SQLException, IOException {
        // Does nothing when the group has no HIERARCHY parameter or it is of another class;
        // otherwise hier must not be null.
        TemplateHyperParam hp = this.getHyperParamForType(HIERARCHY);
        if (hp != null) {
            if (hp instanceof TemplateHyperParamHierarchy) {
                ((TemplateHyperParamHierarchy)hp).setValue(hier.getName());
            } 
        } 
    }
}
