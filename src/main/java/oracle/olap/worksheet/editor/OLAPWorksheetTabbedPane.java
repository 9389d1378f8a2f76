package oracle.olap.worksheet.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.ITabCloseListner;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetState;
import oracle.ide.controls.customtab.DefaultCustomTabPage;

/**
 * This extension of CustomTabbedPane overrides several key methods to customize
 * the behavior of Worksheet tabs, such as replacing an unpinned, closeable tab
 * that has the same id as a newly added one.
 * 
 */
public class OLAPWorksheetTabbedPane extends CustomTabbedPane {

	protected JSplitPane splitter = null;

	public void setSplitter(JSplitPane splitterArg) {
		this.splitter = splitterArg;

		if(null != this.splitter) {
			// A double-click toggles the divider: at the minimum it moves to the maximum, and
			// anywhere else it moves to the minimum.
			_customTab.addMouseListener(new MouseAdapter() {
				@Override 
				public void mouseClicked(MouseEvent e) {
					if ((SwingUtilities.isLeftMouseButton(e)) && e.getClickCount() == 2) {	
						int divLoc = splitter.getDividerLocation();
						int minLoc = splitter.getMinimumDividerLocation();
						int maxLoc = splitter.getMaximumDividerLocation();
						if (e.isShiftDown()) {
							// shift+doubleclick resets the splitter to
							// its preferred sizes
							splitter.resetToPreferredSizes();
							return;
						}
						if (divLoc == minLoc) {
							splitter.setDividerLocation(maxLoc);
						} else {
							splitter.setDividerLocation(minLoc);
						}
						// The location before the toggle is recorded as the split pane's last
						// divider location.
						splitter.setLastDividerLocation(divLoc);
					}
				}
			});
		}		
	}		
	
	/**
	 * Add a tab to the dock that presents the WorksheetResultPanel
	 * 
	 * @param result
	 *            The WorksheetResultPanel to be added to the dock
	 * @param listeners
	 *            Listeners to be added
	 */
	public void addTab(WorksheetResultPanel result,	List<ITabCloseListner> listeners) {
		JComponent comp = result.getGUI();
		/**
		 * If there is a panel with the same id that is closeable and not pinned,
		 * we will replace it Otherwise, we will add
		 */
		String resultID = result.getID();
		// Every page's user object is assumed to be a WorksheetResultPanel. Only the first
		// closeable, unpinned tab with the same ID is replaced.
		for (int i = 0; i < _model.getSize(); i++) {
			DefaultCustomTabPage page = (DefaultCustomTabPage) _model.get(i);
			WorksheetResultPanel r = (WorksheetResultPanel) page
					.getUserObject();
			if (page.isCloseable() && r.getID().equals(resultID) && !r.isPinned()) {
				replaceTab(page, result, listeners);
				return;
			}
		}
		// This is reached only when no tab could be replaced; an already present panel is just
		// selected.
		int pos = getPanelIndex(comp);
		// activate current panel, if it's already open
		if (pos >= 0) {
			setSelectedIndex(pos);
		} else {
			// if the result cannot be closed, it has to be first tab
			if (!result.isCloseable()) {
				// A result that cannot be closed is always inserted at index 0, ahead of closeable
				// tabs.
				addTab(0, result, listeners);
			} else {
				// add one to end normally
				addTab(_content.getComponentCount(), result, listeners);
			}
		}
	}

	/**
	 * Replace a tab with another WorksheetResultPanel
	 * 
	 * @param origPage
	 *            The original tab to be replaced
	 * @param result
	 *            The new WorksheetResultPanel for the result
	 * @param listeners
	 *            List of tab close listeners to be notified
	 */
	public void replaceTab(DefaultCustomTabPage origPage, WorksheetResultPanel result, List<ITabCloseListner> listeners) {
		WorksheetResultPanel curResult = (WorksheetResultPanel) origPage.getUserObject();
		JComponent curComp = curResult.getGUI();
		int pos = getPanelIndex(curComp);
		if (pos >= 0) {
			// After removal, addTab runs its search again, so a further matching unpinned tab
			// would be replaced in turn. If the old panel is not in the content, nothing changes.
			removeTab(origPage);
			addTab(result, listeners);
		}
	}

	/**
	 * Add a tab at the specified index
	 * 
	 * @param pos
	 *            index at which the tab should be added
	 * @param panel
	 *            tab content
	 * @param listeners
	 *            tab close listeners
	 */
	public void addTab(int pos, WorksheetResultPanel panel,
			List<ITabCloseListner> listeners) {
		// generate unique name for the tab
		String tabText = getUniqueName(pos, panel, false);
		panel.setTabLabel(tabText);
		// tab page whose icon always reflects the panel's current icon
		final DefaultCustomTabPage page = new DefaultCustomTabPage(
				panel.getTabIcon(), tabText, panel.getGUI()) {
			// The icon is read from the panel on each request, so icon changes show without
			// rebuilding the page.
			public Icon getIcon() {
				return panel.getTabIcon();
			}
		};

		if (panel.isCloseable()) {
			page.setCloseable(true);
		} else {
			page.setCloseable(false);
		}
		page.setTooltip(panel.getTabToolTip());
		_model.add(pos, page);
		panel.getGUI().setName(tabText);
		_content.add(panel.getGUI(), tabText, pos);
		((List) listeners).add(panel);
		_closeListenters.put(page, listeners);
		panel.setState(WorksheetState.OPENED);
		setSelectedIndex(pos);
	}

	/**
	 * Returns user object associated with the currently selected tab in the
	 * tabbedPane.
	 * 
	 * @return WorksheetResultPanel selected panel
	 */
	public WorksheetResultPanel getSelectedResultPanel() {
		return (WorksheetResultPanel) getActivePanel();
	}

	/**
	 * Generate a unique tab name
	 * 
	 * @param pos
	 *            Position of the tab
	 * @param panel
	 *            Tab content
	 * @param forceMultiple
	 *            not used
	 * @return unique tab name
	 */
	protected String getUniqueName(int pos, WorksheetResultPanel panel, boolean forceMultiple) {
		String baseName = panel.getTabLabel();
		String result = baseName;
		// At position 0 the base name is kept. Otherwise the suffix is one past the highest
		// trailing number among same-class tabs whose label starts with the base name. For
		// example, "Query" and "Query 2" give "Query 3", and "Query" alone gives "Query 1".
		if (pos > 0) {
			List<String> existingSaves = new ArrayList<String>();
			for (int i = 0; i < _model.getSize(); i++) {
				DefaultCustomTabPage child = (DefaultCustomTabPage) _model
						.get(i);
				WorksheetResultPanel existingPanel = (WorksheetResultPanel) child
						.getUserObject();
				String existingName = existingPanel.getTabLabel();
				if (existingName.startsWith(baseName)
						&& panel.getClass()
								.getName()
								.equals(existingPanel.getClass().getName())) {
					existingSaves.add(existingPanel.getTabLabel());
				}
			}
			if (existingSaves.size() == 0) {
				result = baseName;
			} else {
				int lastIndex = 0;
				for (String existName : existingSaves) {
					int curIndex = getIndexFromTabLabel(existName);
					lastIndex = Math.max(lastIndex, curIndex);
				}
				result = baseName + " " + (lastIndex + 1);
			}
		}
		return result;
	}

	/**
	 * Extracts the numeric portion of the name, as this is used to generate the
	 * unique name
	 * 
	 * @param name
	 *            Tab name
	 * @return Numeric portion that is an integer
	 */
	private int getIndexFromTabLabel(String name) {
		// Only the trailing run of digits is parsed, so "Result 12" gives 12. An all-digit label
		// parses whole. A label with no trailing digits, or a number too large for an int, gives
		// 0.
		String number = name;
		// XXX depends on number being pos, not neg
		for (int i = name.length() - 1; i >= 0; i--) {
			if (!Character.isDigit(name.charAt(i))) { // found start of trailing digits
				if ((i + 1) < name.length()) {
					number = name.substring(i + 1);
				}
				break;
			}
		}
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Generate dynamic context menu for the tab
	 */
	@Override
	protected JMenuItem[] getDynamicMenuItems(Object tab) {
		// The clicked tab is excluded from the panels handed to its menu builder. Tabs that are
		// not worksheet results get no dynamic items.
		if (tab instanceof WorksheetResultPanel) {
			WorksheetResultPanel tabpage = (WorksheetResultPanel) tab;
			List<WorksheetResultPanel> onTop = new LinkedList<WorksheetResultPanel>();
			for (int i = 0; i < _model.getSize(); i++) {
				DefaultCustomTabPage child = (DefaultCustomTabPage) _model
						.get(i);
				if (child.getUserObject() instanceof WorksheetResultPanel) {
					WorksheetResultPanel panel = (WorksheetResultPanel) child
							.getUserObject();
					if (panel != tabpage) {
						onTop.add(panel);
					}
				}
			}
			return tabpage.getTabDynamicCtxMenu(onTop
					.toArray(new WorksheetResultPanel[0]));
		}
		return null;
	}

}
