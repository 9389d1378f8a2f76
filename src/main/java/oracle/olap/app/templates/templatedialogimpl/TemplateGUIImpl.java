/*
 * Wraps a template hyper view in a Swing panel and turns the view's value-change events into
 * syntax-change notifications for registered listeners. getComponent builds the panel once,
 * registers the change listener and checks the required parameters; the getSyntax methods return
 * the view's expression only when that check passed. loadParseNode, getSyntax(mode) and
 * setValueMap push values into the flattened parameter list from getAllHyperParams while the
 * ignoreChanges counter suppresses notifications. getComponent must run before values are loaded
 * or read, and dispose detaches the listener and drops the panel.
 */
package oracle.olap.app.templates.templatedialogimpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.app.templates.templatedialog.TemplateGUI;
import oracle.olap.app.templates.templateview.BaseTemplateHyperView;
import oracle.olap.app.templates.templateview.TemplateGroupHyperView;
import oracle.olap.app.templates.templateview.TemplateHyperParam;
import oracle.olap.app.templates.templateview.TemplateHyperView;

public class TemplateGUIImpl extends TemplateGUI {
    private static final Logger LOG =
      Logger.getLogger(TemplateGUIImpl.class.getName());
    private final BaseTemplateHyperView view;
    private boolean valid;
    private final TemplateHelperImpl templateHelper;
    private Map<String, String> paramValues;
    private JPanel message;
    /**
     * Counter rather than flag: each suppressing step increments it and decrements it afterwards,
     * so nested suppressions (getComponent called inside loadParseNode) keep notifications off
     * until the outermost step ends.
     */
    private volatile int ignoreChanges = 0;
    private List<TemplateHyperParam> pendingHyperParams;
    private PropertyChangeListener changeListener =
      new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evnt) {
            // Value changes made by this class itself happen while the counter is above zero and
            // are ignored, so listeners hear about user edits only.
            if (ignoreChanges == 0) {
                if ("VALUE_CHANGED".equals(evnt.getPropertyName())) {
                    try {
                        fireSyntaxChanged(evnt.getSource());
                    } catch (Throwable e) {
                        LOG.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
            }
        }
    };


    /**
     * Creates a new TemplateGUIImpl object.
     * @param pTemplateHelper
     * @param pView
     */
    public TemplateGUIImpl(TemplateHelperImpl pTemplateHelper,
                           BaseTemplateHyperView pView) {
        view = pView;
        templateHelper = pTemplateHelper;
    }


    /**
     * Return the syntax generated from GUI
     * @return The syntax
     * @throws SQLException
     * @throws IOException
     */
    public String getSyntax() throws SQLException, IOException {
        // valid stays false until getComponent has run, and becomes false there if any required
        // parameter is invalid; in both cases callers get null.
        if (valid) {
            return view.getExpression();
        } else {
            return null;
        }
    }

    /**
     * Load a parse node into the GUI
     * @param oNode The parse node
     * @param sSyntax The syntax
     */
    public void loadParseNode(ParseNode oNode, String sSyntax) {
        // Without a pattern matcher nothing can be mapped, so the call does nothing, and the panel
        // is not built either.
        if (templateHelper.getParsePatternMatcher() == null) {
            return;
        }
        ignoreChanges++;
        try {
            // Builds the panel and its parameters first, because the matcher needs the parameter
            // list to exist.
            getComponent();
            // load up the nodes into the parameters.
            pendingHyperParams = new ArrayList<TemplateHyperParam>();

            // The list is rebuilt on every load and then filled by the matcher from the parse node
            // tree.
            getAllHyperParams(view, pendingHyperParams);
            templateHelper.getParsePatternMatcher().loadParseNodes(oNode, pendingHyperParams);
        } finally {
            ignoreChanges--;
        }
    }

    /**
     * Get the syntax with the given mode
     * @param oMode The mode
     * @throws SQLException
     * @throws IOException
     * @return The syntax
     */
    public TemplateData getSyntax(TemplateData.Mode oMode) throws SQLException,
    IOException {
        ignoreChanges++;
        String sTemp = null;
        try {
            LinkedList<TemplateHyperParam> oList = new LinkedList<TemplateHyperParam>();
            getAllHyperParams(view, oList);
            // In WRAP mode, a "selection" entry supplied earlier through setValueMap is copied
            // into every wrappable parameter; for example, a map holding selection=X sets each
            // isCanWrap parameter to X before the expression is read.
            if (oMode == TemplateData.Mode.WRAP && paramValues != null) {
                if (paramValues.get("selection") != null) {
                    for (TemplateHyperParam oParam : oList) {
                        if (oParam.isCanWrap()) {
                            oParam.setValue(paramValues.get("selection"));
                        }
                    }
                }
            }
            // Still gated by valid, so the returned TemplateData may hold a null syntax; its
            // offset and length are -1.
            sTemp = getSyntax();
        } finally {
            ignoreChanges--;
        }
        return new TemplateData(sTemp, oMode);
    }

    /**
     * Initializer
     */
    public void createAllTemplateParams() {
        getComponent();
    }

    /**
     * Get the main component (panel) for this GUI
     * @return The component
     */
    @Override
    public Component getComponent() {
        // The panel is built once and reused until dispose clears it; if an exception interrupts
        // building, the partly built panel is returned and is not rebuilt.
        if (message == null) {
            try {
                message = new JPanel(new BorderLayout(0, 0));
                message.setName(TemplateGUI.CONTAINER_NAME);
                message.add(Box.createVerticalStrut(3), BorderLayout.SOUTH);
                message.add(Box.createHorizontalStrut(3), BorderLayout.WEST);
                message.add(Box.createHorizontalStrut(3), BorderLayout.EAST);

                // Creating the view's panel may set parameter values, and those must not reach
                // listeners as syntax changes.
                ignoreChanges++;
                JPanel oContainer;
                try {
                    oContainer = view.getPanel(0);
                } finally {
                    ignoreChanges--;
                }
                view.addPropertyChangeListener(changeListener);

                // Computed once per object: parameters that any other parameter lists as optional
                // are removed, so only required parameters decide validity.
                if (nonOptionals == null) {
                    nonOptionals = new LinkedList<TemplateHyperParam>();
                    getAllHyperParams(view, nonOptionals);
                    LinkedList<TemplateHyperParam> toRemove = new LinkedList<TemplateHyperParam>();
                    for (TemplateHyperParam par : nonOptionals) {
                        toRemove.addAll(par.getOptionalHyperParams());
                    }

                    nonOptionals.removeAll(toRemove);
                }
                // Starts true and is cleared by any invalid required parameter; each error message
                // becomes an HTML paragraph in a label shown in place of the editor panel.
                valid = true;
                StringBuilder sB = new StringBuilder("<html><body>");
                for (TemplateHyperParam oParam : nonOptionals) {
                    if (!oParam.isValid()) {
                        valid = false;
                        sB.append("<p>");
                        sB.append(oParam.getErrorMessage());
                        sB.append("</p>");
                    }
                }
                sB.append("</body></html>");

                if (valid) {
                    message.add(oContainer);
                } else {
                    message.add(new JLabel(sB.toString()));
                }
            } catch (Exception e) {
                if (templateHelper.getTemplate() != null) {
                    LOG.log(Level.SEVERE,
                            String.format("Error creating %s template",
                                          templateHelper.getTemplate().getName()),
                            e);
                } else {
                    LOG.log(Level.SEVERE,
                            String.format("Error creating %s template",
                                          view.getName()),
                            e);
                }
            }
        }
        return message;
    }

    private List<TemplateHyperParam> nonOptionals;


    /**
     * Flattens the view tree depth-first: group views recurse into their children, plain hyper
     * views append their parameters, and other view types add nothing. If a group fails to list
     * its views, the failure is logged and the parameters already collected are kept.
     */
    static void getAllHyperParams(BaseTemplateHyperView pView,
                                  List<TemplateHyperParam> pList) {
        if (pView instanceof TemplateGroupHyperView) {
            try {
                for (BaseTemplateHyperView oView : ((TemplateGroupHyperView)pView).getAllTemplateViews()) {
                    getAllHyperParams(oView, pList);
                }
            } catch (Exception e) {
                LOG.warning(String.format("Could not get views for group %s",
                                          (pView).getName()));
            }
        } else if (pView instanceof TemplateHyperView) {
            for (TemplateHyperParam oParam : pView.getHyperParams()) {
                pList.add(oParam);
            }
        }
    }


  /**
   * For internal use only
   * @param pMap The map
   */
    public void setValueMap(Map<String, String> pMap) {
        // Ensures the parameters exist first. A failing parameter is logged and the rest are still
        // filled; the map is kept for WRAP mode.
        getComponent();
        ignoreChanges++;
        LinkedList<TemplateHyperParam> oList = new LinkedList<TemplateHyperParam>();
        getAllHyperParams(view, oList);
        for (TemplateHyperParam oParam : oList) {
            try {
                oParam.setValueMap(pMap);
            } catch (Exception e) {
                LOG.warning(String.format("Error trying to load parameter values for %s",
                                          oParam.getName()));
            }
        }
        paramValues = pMap;
        ignoreChanges--;
    }

    /**
     * A later getComponent builds a fresh panel and registers the listener again, while the cached
     * nonOptionals list is reused.
     */
    public void dispose() {
        message = null;
        view.removePropertyChangeListener(changeListener);
    }
}
