/*
 * Supplies the base panel library with the editor for measure folder objects. It shows a General
 * panel for picking measures, then a Description panel, in that order for every object and mode.
 * It also gives the dialog titles, the verifier map and the header panel class, and it allows
 * editing of any folder.
 */
package oracle.olap.measurefolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.olap.OLAPArb;
import oracle.olap.db.BaseCubeVerifier;
import oracle.olap.db.BasePanelLibrary;
import oracle.olap.db.view.AWPanel;
import oracle.olap.measurefolder.panels.MeasureFolderDescriptionPanel;
import oracle.olap.measurefolder.panels.MeasureFolderGeneralPanel;

public class MeasureFolderPanelLibrary extends BasePanelLibrary {

	private static final String DETAILS = OLAPArb.get("MEASURE_FOLDER_DETAILS_LABEL");
	private static final String DESCRIPTION = OLAPArb.get("DESCRIPTIONS.TITLE");
	private static final String GENERAL = OLAPArb.get("GENERAL.TITLE");
	boolean enableMeasureSelector = false;
	
	/**
	 * Registers both panels under the localized titles that getTitles returns, so each title names
	 * the panel class added here.
	 */
	public MeasureFolderPanelLibrary() {
		super("MEASURE FOLDER");
		addPanel(GENERAL, MeasureFolderGeneralPanel.class, "olap_create_measure_folder", new String[0]);
		addPanel(DESCRIPTION, MeasureFolderDescriptionPanel.class, "olap_create_measurefolder_descriptions", new String[0]);
	}

	@Override
	protected List<String> getTitles(DBObject object, DBObjectProvider sampleProvider, boolean multipleMode) {
		List<String> titles = new ArrayList<String>();
		titles.add(GENERAL);
		titles.add(DESCRIPTION);
		return titles;
	}

	@Override
	protected List<String> getSimpleTitles() {
		return null;
	}
	
	public String getCreateTitle() {
		return OLAPArb.get("MEASURE_FOLDER_CREATE_TITLE");
	}
	
	public String getEditTitle() {
		return OLAPArb.get("MEASURE_FOLDER_EDIT_TITLE");
	}

	@Override
	public boolean canEditObject(DBObject object, DBObjectProvider provider) {
		return true;
	}
    /**
     * Builds a map with a single entry that maps the name to the cube verifier class; the
     * simpleMode flag does not change it.
     */
    protected Map<String, Class> getVerifiers(boolean simpleMode)
    {
      Map xx = new HashMap();
      xx.put("BaseCubeVerifier", BaseCubeVerifier.class);
      return xx;
    }
    public Class<? extends Traversable> getHeader()
    {
      return AWPanel.class;
    }
}
