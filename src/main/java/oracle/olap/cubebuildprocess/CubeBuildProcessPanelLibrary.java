/*
 * Describes the create and edit dialog for cube build processes. It registers one General panel
 * with its help topic and shows that panel's title in both modes. It supplies the dialog titles,
 * one verifier, an analytic-workspace header panel, a fixed dialog size and the help topic of the
 * DDL page.
 */
package oracle.olap.cubebuildprocess;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.olap.OLAPArb;
import oracle.olap.cubebuildprocess.panels.CubeBuildProcessGeneralPanel;
import oracle.olap.db.BaseCubeVerifier;
import oracle.olap.db.BasePanelLibrary;
import oracle.olap.db.view.AWPanel;

public class CubeBuildProcessPanelLibrary extends BasePanelLibrary {

	/**
	 * Used as the key in `addPanel` and in `getTitles`, so the two must stay the same string for
	 * the panel to be found.
	 */
	private static final String GENERAL = OLAPArb.get("GENERAL.TITLE");

	public CubeBuildProcessPanelLibrary() {
		super("CUBE BUILD PROCESS");

		addPanel(GENERAL, CubeBuildProcessGeneralPanel.class,
				"olap_create_cube_build_process");
	}

	@Override
	protected List<String> getTitles(DBObject object,
			DBObjectProvider provider, boolean edit) {
		List<String> titles = new ArrayList<String>();
		// The same single title is returned for create and edit, whatever object or provider is
		// passed.
		titles.add(GENERAL);

		return titles;
	}

	@Override
	protected List<String> getSimpleTitles() {
		return null;
	}

	@Override
	public String getCreateTitle() {
		return OLAPArb.get("BUILD_PROCESS_CREATE_TITLE");
	}

	@Override
	public String getEditTitle() {
		return OLAPArb.get("BUILD_PROCESS_EDIT_TITLE");
	}

	@Override
	public boolean canEditObject(DBObject object, DBObjectProvider provider) {
		return true;
	}

	@Override
	protected Map<String, Class> getVerifiers(boolean edit) {
		Map<String, Class> verifiers = new HashMap<String, Class>();
		// The verifier is registered by class under its name and is used for both create and edit.
		verifiers.put("BaseCubeVerifier", BaseCubeVerifier.class);
		return verifiers;
	}

	@Override
	public Class<? extends Traversable> getHeader() {
		// The cast through raw `Class` lets the `AWPanel` class literal be returned as the bounded
		// wildcard type; it is unchecked.
		return (Class<? extends Traversable>) (Class) AWPanel.class;
	}

	@Override
	public Dimension getSize(boolean wizard) {
		// Fixed at 720 by 600 pixels whether or not the dialog is a wizard.
		return new Dimension(720, 600);
	}

	@Override
	public Navigable getDDLNavigable() {
		// Reuses the base DDL page and changes only its help topic.
		Navigable nav = super.getDDLNavigable();
		nav.setHelpID("olap_create_cube_ddl");
		return nav;
	}
}
