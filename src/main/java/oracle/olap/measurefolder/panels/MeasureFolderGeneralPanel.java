/*
 * Edit panel for a measure folder that lays out the inherited description fields above an embedded
 * MeasureFolderDetailsPanel for choosing measures. initialisePanel gives the details panel the
 * folder and the database provider before it loads. commitPanel lets the base class commit first,
 * then has the details panel overwrite the folder's measures.
 */
package oracle.olap.measurefolder.panels;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Database;
import oracle.olap.db.view.GeneralBaseEditorPanel;
import oracle.olap.measurefolder.MeasureFolderInitializer;
import oracle.olap.measurefolder.model.MeasureFolder;

public class MeasureFolderGeneralPanel extends GeneralBaseEditorPanel<MeasureFolder> {
	private MeasureFolderDetailsPanel detailsPanel;
	
	public MeasureFolderGeneralPanel() {
		detailsPanel =  new MeasureFolderDetailsPanel();
		layoutComponents();
		setDbObjectInitializer(new MeasureFolderInitializer());
	}
	
	private void layoutComponents() {
		registerDescriptionFields();
        // Registers the measures table with the component factory under the name "measures".
        getComponentFactory().registerComponent(detailsPanel.getMeasuresTable(), "measures");
                
        this.setLayout(new BorderLayout());
		
		JPanel descriptionFields = new JPanel();
		descriptionFields.setLayout(new GridBagLayout());
		descriptionFields.setName("MeasureFolderPanel.PNL_CONTEXT");
		layoutDescriptionFields(descriptionFields);
		
	    JPanel filler = new JPanel(new GridBagLayout());
	    filler.add(descriptionFields, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
	            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
	    
	    detailsPanel.setBorder(BorderFactory.createEtchedBorder());
	    // The details panel gets all the extra space, while the description fields keep their
	    // natural height.
	    filler.add(detailsPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
	            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

	    this.setLayout(new BorderLayout());
	    add(filler, BorderLayout.CENTER);
	}
	
	@Override
	protected void initialisePanel() {
		super.initialisePanel();
		// Order matters: the details panel reads the folder and the provider in its own
		// initialisePanel.
		detailsPanel.setUpdatedObject(getUpdatedObject());
		detailsPanel.setProvider((Database)getProvider());
		detailsPanel.initialisePanel();
	}
	
	@Override
	protected void commitPanel() throws TraversalException {
		super.commitPanel();
		// parent folder assignment is currently disabled
		if(enableParentMeasureFolderCombo && getOriginalObject() == null){
			getUpdatedObject().setParentMeasureFolderName("MEASURE_FOLDER1");
		}
		// Runs last, so the checked measures replace whatever measure list the folder held.
		detailsPanel.commitPanel();
	}
	
	   private static final boolean enableParentMeasureFolderCombo = false;	
}
