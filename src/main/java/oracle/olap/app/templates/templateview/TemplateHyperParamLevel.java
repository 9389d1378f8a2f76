/*
 * Offers the levels of one dimension in a combo box and turns the selection into a DIM.LEVEL
 * expression. A dimension arrives through propertyChange, and setDimension refills the combo and
 * fires VALID_PROPERTY when validity flips. The renderer shows level names, and setValue also
 * accepts a parsed node whose text names a level.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.FontMetrics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.olap.app.olapmetadata.DimensionLevel;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.db.IdentifierElement;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamLevel
	extends TemplateHyperParamCombo
	implements PropertyChangeListener {
	
	private static Logger LOG = Logger.getLogger(TemplateHyperParamLevel.class.getName());
	
	private oracle.olap.app.olapmetadata.Dimension dimension;
	
	private static final ParseNode pattern = 
		new ParseNode( "level", Type.STRING.toString(), ParseNode.PatternType.NONE );
	
	@Override
	public boolean setValue(Object value) {
		if ( value instanceof ParseNode ) {
			// The node's text is unquoted when it starts with a quote. Only the last element of
			// its IdentifierElement is compared with level names. If no level matches, the node
			// goes to the base setValue as is.
			String level = ((ParseNode) value).getValue();
			if ( level.charAt( 0 ) == '\'' )
				level = level.substring( 1, level.length() - 1);
			IdentifierElement idElement = new IdentifierElement( level );
			String dimLevelName = idElement.get( idElement.getCount() - 1 );
			for ( int i=0; i<getComboBoxModel().getSize(); i++ ) {
				Object element = getComboBoxModel().getElementAt( i );
				if ( !( element instanceof DimensionLevel ) )
					continue;
				DimensionLevel dl = (DimensionLevel) element;
				if ( dl.getName().equals( dimLevelName ) )
					return setValue( dl );
			}
		}
		return super.setValue(value);
	}

	public TemplateHyperParamLevel() {
		// The previous renderer is kept and given uiValue text, so items render as level names
		// while the model holds DimensionLevel objects.
		ListCellRenderer renderer = hyperCombo.getRenderer();
		hyperCombo.setRenderer( new ListCellRenderer() {
			@Override
			public Component getListCellRendererComponent( JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				return renderer.getListCellRendererComponent( list, uiValue( value ), index, isSelected, cellHasFocus );
			}
		} );
	};
	
	protected String uiValue(Object value) {
		// Strings pass through and anything else is cast to DimensionLevel, so the model must hold
		// only these two kinds.
		if ( value instanceof String )
			return (String) value;
		else
			return ((DimensionLevel) value).getName();
	}

	@Override
	public int getPixelSize(int point) {
		FontMetrics metrics = hyperCombo.getFontMetrics( hyperCombo.getFont() );
		// Width of the selected item's display text in the combo's font, or 0 with no selection.
		return ( getValue() == null ) ? 0 : metrics.stringWidth( uiValue( getValue() ) );
	}
	
	@Override
	public ParseNode getPattern() { return pattern; }

	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		Object newVal = propertyChangeEvent.getNewValue();		
		// Only Dimension values are handled; other events are ignored.
		if ( newVal instanceof oracle.olap.app.olapmetadata.Dimension )
			setDimension( (oracle.olap.app.olapmetadata.Dimension) newVal );
	}
	
	private void setDimension( oracle.olap.app.olapmetadata.Dimension dimension ) {
		// The model is cleared before refilling. A dimension without levels hides the combo. A
		// null dimension leaves it empty with visibility unchanged.
		// Validity is compared before and after so VALID_PROPERTY fires only on an actual change.
		boolean oldValid = isValid();
		removeAllElements();
		this.dimension = dimension;
		if ( dimension != null ) {
			List<DimensionLevel> dimLevels = dimension.getLevels();
			if ( dimLevels.size() == 0 ) {
				setVisible( false );
			} else {
				setVisible( true );
				for ( DimensionLevel dl : dimLevels ) {
					addElement( dl );
				}
			}
		}
		boolean newValid = isValid();
		if ( oldValid != newValid )
			firePropertyChangeEvent( new PropertyChangeEvent( this, "VALID_PROPERTY", oldValid, newValid ) );
		
	}
	
	@Override
	public Object getValue() {
		return getSelectedElement();
	}
		
	@Override
	public String getExpression() {
		Object value = getSelectedElement();
		// A String or empty selection yields an empty expression; a level yields DIM.LEVEL.
		if ( value == null || value instanceof String )
			return "";
		else {
			DimensionLevel level = (DimensionLevel) value;
			// Example: level YEAR of dimension TIME yields TIME.YEAR.
			return String.format( "%s.%s", level.getDimension().getName(), level.getName() );
		}
	}
	
}
