/*
 * Lets a template parameter hold a list of dimension members, shown as a clickable label of quoted
 * keys such as 'A','B'. When a hierarchy arrives through propertyChange, setHierarchy runs the
 * parameter's default query while holding a connection lock and fills both the label and the qdrs
 * array from the rows. Clicking the label opens a modal hierarchy viewer seeded with qdrs. On OK,
 * the selected member nodes replace qdrs and the label, and a VALUE_CHANGED event is fired.
 * getExpression returns the label text and getValue returns qdrs, so setHierarchy and the dialog
 * update the two together.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FontMetrics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.hyper.HyperLabel;
import oracle.olap.app.hyper.HyperLabelActionListener;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatelist.Param;
import oracle.olap.app.templates.templatelist.QDRData;
import oracle.olap.app.tree.model.DefaultNode;
import oracle.olap.app.tree.model.HierarchyNodeData;
import oracle.olap.hierarchyviewer.HierarchyET;
import oracle.olap.hierarchyviewer.HierarchyViewerDialog;
import oracle.olap.syntaxbuilder.olapihelpers.Type;
import oracle.olap.util.OLAPErrorDisplay;

public class TemplateHyperParamHierarchyMembers extends TemplateHyperParam implements PropertyChangeListener {
	private static Logger LOG = Logger.getLogger(TemplateHyperParamHierarchyMembers.class.getName());
	
	private DimensionHierarchy hierarchy;
	private HyperLabel membersHyperLabel;
	/**
	 * Members currently chosen. The viewer dialog receives this array as its initial selection,
	 * and getValue returns it. It starts as a single placeholder entry, and setHierarchy resets it
	 * to that entry before loading defaults.
	 */
	private QDRData[] qdrs = { new QDRData("","0","") };
	
	private static final String TEMP_DEFAULT = "'Q1'"; // placeholder until the hierarchy's default members are loaded
	public static final String DIMENSION_PROPERTY = "dimension";
	
	/**
	 * One shared LEVEL-typed LOOP node; getPattern returns this same instance for every object of
	 * this class.
	 */
	private static final ParseNode pattern = new ParseNode( "hierarchy_members", Type.LEVEL.toString(), ParseNode.PatternType.LOOP );

	public TemplateHyperParamHierarchyMembers() {
		// The label shows the placeholder until setHierarchy loads real defaults, and every click
		// on it opens the member selector.
		this.membersHyperLabel = new HyperLabel( TEMP_DEFAULT );
		membersHyperLabel.addActionListener( new HyperLabelActionListener() {
			@Override
			public void actionPerformed( Object source, String value ) {
				showHierarchyMembersDialog();				
			}
		});		
	}

	@Override
	public	Component getComponent() {
		return membersHyperLabel;
	}
	
	/**
	 * Builds one HierarchyET per hierarchy of the bound hierarchy's dimension, or a single one
	 * with a null hierarchy when the dimension is flat. A tree that fails to load is logged and
	 * skipped. hierarchy is dereferenced directly, so setHierarchy must have run first.
	 */
	private void showHierarchyMembersDialog() {
		
		OLAPErrorDisplay errorDisplay = new OLAPErrorDisplay();
		String dialogTitle = OLAPArb.getString( "DIMENSION_MEMBER_SELECTOR_TITLE" );
		OLAPResources resources = new OLAPResources();
		
		Connection connection = getTemplateHyperContext().getConnection();
		Dimension dimension = hierarchy.getDimension();
		
		List<HierarchyET> trees = new ArrayList<>();
		if ( ! dimension.isFlat() ) {
			for ( DimensionHierarchy dimHier : dimension.getHierarchies() )
				try {
					HierarchyET hier = new HierarchyET( connection, dimension, dimHier );
					trees.add( hier );
				} catch (SQLException e) {
					LOG.log( Level.SEVERE, e.getLocalizedMessage(), e );
				} catch (IOException e) {
					LOG.log( Level.SEVERE, e.getLocalizedMessage(), e );
				}
		}
		else
			try {
				HierarchyET hier = new HierarchyET( connection, dimension, null );
				trees.add( hier );
			} catch (SQLException e) {
				LOG.log( Level.SEVERE, e.getLocalizedMessage(), e );
			} catch (IOException e) {
				LOG.log( Level.SEVERE, e.getLocalizedMessage(), e );
			}
		
		// With no loaded tree (every load failed, or a non-flat dimension has no hierarchies), an
		// error dialog is shown instead of the viewer.
		if ( trees.size() > 0 ) {
			try {
				String treeName = hierarchy.getName();
				// Opens in member-selection mode on the tree named after the bound hierarchy, with
				// qdrs as the pre-selected members.
				HierarchyViewerDialog hierarchyViewerDialog = new HierarchyViewerDialog(SwingUtilities.getWindowAncestor( membersHyperLabel ), dialogTitle, trees, treeName, resources, "SELECT_DIMENSION_MEMBERS_MODE", qdrs );
				// Application modality makes setVisible block until the dialog closes, so the OK
				// check below sees the final selection.
				hierarchyViewerDialog.setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
				final int defaultWidth = 350;
				final int defaultHeight = 400;			
				java.awt.Dimension defaultDimension = new java.awt.Dimension( defaultWidth, defaultHeight );
				hierarchyViewerDialog.setPreferredSize( defaultDimension );
				hierarchyViewerDialog.setSize( defaultDimension );
				hierarchyViewerDialog.setLocationRelativeTo( membersHyperLabel );
				hierarchyViewerDialog.setVisible( true );						
				if ( hierarchyViewerDialog.isOKSelected() ) {
					JTree tree = hierarchyViewerDialog.getTree();
					TreePath[] treePaths = tree.getSelectionPaths();
					StringBuffer buf = new StringBuffer();
					if ( treePaths != null ) {
						// Sized to all selected paths, but only HierarchyNodeData nodes fill
						// slots; qdrs takes the filled ones.
						QDRData[] selectedQdrs = new QDRData[treePaths.length];
						// Example: three selected paths of which two are member nodes K1 and K2
						// leave qdrsIndex at 2. selectedQdrs then has one empty slot, and buf
						// holds "'K1','K2'," before the trailing comma is trimmed.
						int qdrsIndex = 0;
						for ( TreePath treePath : treePaths ) {
							DefaultNode defaultNode = (DefaultNode) treePath.getLastPathComponent();
							if ( defaultNode.getUserObject() instanceof HierarchyNodeData ) {
								HierarchyNodeData hierarchyNodeData = ((HierarchyNodeData) defaultNode.getUserObject());
								buf.append( "'" + hierarchyNodeData.dimKey+"'" );
								buf.append( "," );
								selectedQdrs[qdrsIndex++] = new QDRData( hierarchy, hierarchyNodeData.dimKey, hierarchyNodeData.desc ); 
							}
						}
						// If no selected path carries member data, qdrs, the label and listeners
						// are all left unchanged.
						if ( qdrsIndex > 0 ) {
							qdrs = Arrays.copyOf( selectedQdrs, qdrsIndex );
							if ( buf.charAt( buf.length()-1 ) == ',' )
								buf.deleteCharAt( buf.length()-1 );
							setValue( buf );
							// Listeners get the trimmed list text as the new value, with null as
							// the old value.
							firePropertyChangeEvent( new PropertyChangeEvent( this, "VALUE_CHANGED", null, buf ) );
						}
					}
				}	
			} catch (Exception e) {
				// A failure anywhere in showing or reading the dialog is reported to the user and
				// logged. qdrs changes only if the failure came after its assignment.
				errorDisplay.show(
						e, OLAPArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR"), 
						OLAPArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"), membersHyperLabel );
				LOG.log( Level.SEVERE, e.getLocalizedMessage(), e );
			}
		} else {
			MessageDialog.error( membersHyperLabel, 
				OLAPArb.get("DIMENSION_MEMBER_SELECTOR_NOT_FOUND"), 
				OLAPArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"), null );
		}
		
	}
	
	@Override
	public int getPixelSize( int point ) {
		String hyperText = membersHyperLabel.getText();
		// Measures the label's current text in its own font; an empty label reports a fixed 100
		// pixels.
		if ( hyperText.length() > 0 ) {
			FontMetrics metrics = membersHyperLabel.getFontMetrics( membersHyperLabel
					.getFont() );
			return metrics.stringWidth( hyperText );
		}
		return 100;
	}

	@Override
	public ParseNode getPattern() { return pattern; }

	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		// Only DimensionHierarchy values are handled; events carrying anything else are ignored.
		if ( propertyChangeEvent.getNewValue() instanceof DimensionHierarchy )
			setHierarchy( (DimensionHierarchy) propertyChangeEvent.getNewValue() );
	}
	
	private void setHierarchy( DimensionHierarchy hierarchy ) {
		// The same instance returns early, so repeated events do not re-run the query.
		if ( this.hierarchy == hierarchy )
			return;
		
		// hierarchy is stored before the Param check, so the dialog can still open without a
		// Param, but then the label and qdrs keep their earlier values.
		this.hierarchy = hierarchy;
		Param param = getParam();
		if ( param == null )
			return;
		// The Param's default holds a query here; setDefault keeps such query text out of the base
		// default.
		String query = param.getDefault();
		Connection connection = getTemplateHyperContext().getConnection();
		DBUtil dbutil = DBUtil.getInstance( connection );
		// The label and qdrs drop back to the placeholder before querying, so a failed, refused or
		// empty load never leaves the previous hierarchy's members showing.
		setValue( TEMP_DEFAULT );
		qdrs = new QDRData[] { new QDRData("","0","") };
		ResultSet rs = null;
		ArrayList<Object> bindVars = new ArrayList<>();
		
		// If the lock is refused, the method returns with the placeholder in place and no query
		// run.
		if ( ! Connections.getInstance().lock( connection ) )
			return;
		try {
			query = getBaseTemplateHyperView().getExpression( query, null ); // substitute nested parameters
			rs = dbutil.executeQuery( query, bindVars );
			List<String> defaultMembers = new ArrayList<>();
			if ( rs != null ) {
				while ( rs.next() ) {
					// Only the first column of each row is read, as a member key.
					defaultMembers.add( rs.getString( 1 ) );
				}
			}
			// With no rows, qdrs and the label keep the placeholder.
			if ( ! defaultMembers.isEmpty() ) {
				qdrs = new QDRData[ defaultMembers.size() ];
				StringBuilder sb = new StringBuilder();
				for ( int i=0; i<qdrs.length; i++ ) {
					String dimKey = defaultMembers.get( i );
					qdrs[i] = new QDRData( hierarchy, dimKey, "" );
					sb.append( String.format( "'%s',", dimKey ) );
				}
				// Example: rows A and B build "'A','B',", and this removes the final comma to give
				// "'A','B'". The list is non-empty here, so a comma is always present.
				sb.deleteCharAt( sb.lastIndexOf( "," ) );
				setValue( sb.toString() );
			}
		} catch ( Exception e ) {
			LOG.log( Level.SEVERE, e.getLocalizedMessage(), e );
		} finally {
			if ( rs != null ) {
				DBUtil.closeResultSet( rs );
			}
			Connections.getInstance().unlock( connection );
		}
	}

	@Override
	public Object getValue() {
		return qdrs;
	}
	
	@Override
	public String getExpression() {
		return membersHyperLabel.getText();
	}

	@Override
	public void setVisible( boolean visible ) {
		super.setVisible( visible );
	}

	@Override
	public void setDefault( String defaultVal ) {
		// Case-insensitive check: defaults starting with "select " are not passed to the base
		// class.
		if ( ! defaultVal.toLowerCase().startsWith( "select " ) )
			super.setDefault( defaultVal );
	}
	
	@Override
	public boolean setValue( Object value ) {
		// Sets only the label text via toString. qdrs is untouched, so after a direct call
		// getExpression and getValue can disagree.
		membersHyperLabel.setText( value.toString() );
		return true;
	}

}
