/*
 * Shows a dimension as a clickable label in a template and builds an expression from the dimension
 * name and an optional member. init takes the base dimension from the template context and passes
 * it to setDimension, which seeds the member from the key column of one row of the dimension view.
 * Clicking the label opens a modal member picker, and confirming it replaces the member.
 * getExpression and getValue return the same text: dimension PRODUCT with member ALL gives
 * PRODUCT='ALL', no member gives PRODUCT, and no dimension gives an empty string.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.FontMetrics;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.olap.app.dimension.SelectMemberDialog;
import oracle.olap.app.hyper.HyperLabel;
import oracle.olap.app.hyper.HyperLabelActionListener;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionView;
import oracle.olap.app.olapmetadata.DimensionViewColumn;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamBaseDimension extends TemplateHyperParam {

	private HyperLabel hyperLabel = new HyperLabel("");
	private Dimension dimension;
	private String member; 
	
	private final static Logger LOG = Logger.getLogger(TemplateHyperParamBaseDimension.class.getName());
	/**
	 * One static pattern shared by every instance; getPattern returns this same object each time.
	 */
	private final static ParseNode pattern =  new ParseNode("base_dimension", Type.DIMENSION.toString(), ParseNode.PatternType.NONE );
	
	
	public ParseNode getPattern() {
		return pattern;
	}

	public TemplateHyperParamBaseDimension() {
		hyperLabel.addActionListener(new HyperLabelActionListener(){

			@Override
			public void actionPerformed(Object arg0, String arg1) {
				showDimensionSelection();
			}
			
		});
	}

	/**
	 * Requires setDimension to have run, because dimension is dereferenced at once; a dimension
	 * without a default hierarchy passes a null hierarchy name to the dialog.
	 */
	private void showDimensionSelection() {
		 DimensionHierarchy defaultDimensionHierarchy = dimension.getDefaultHierarchy();
		 String hierName = null; 
		 if (defaultDimensionHierarchy != null) {
			 hierName = defaultDimensionHierarchy.getName();
		 }
		 SelectMemberDialog dlg = new SelectMemberDialog(getTemplateContext().getDatabase().getConnection(), dimension.getSchema().getName(), dimension.getName(), hierName);
			dlg.setSize(500,450);
			dlg.setLocationRelativeTo(hyperLabel);
			// Because the dialog is modal, setVisible blocks until it closes, so clickedOK can be
			// read right after it.
			dlg.setModal(true);
			dlg.setVisible(true);
			if (dlg.clickedOK()) {
				member = dlg.getSelectedMember();
				// The label is rebuilt from getValue so it shows DIM='member'; on cancel the
				// member and the label stay as they were.
				hyperLabel.setText((String) getValue());
			}
	}
	
	public void setDimension(Dimension dim) throws SQLException, IOException {
		dimension = dim; 
		// The label shows the bare name first and is replaced only if a key row is found.
		hyperLabel.setText(dim.getName());				
		// Query for value of key column
		DimensionView dimensionView = dimension.getView();
		DimensionViewColumn dimColumn = dimensionView.findColumnType("KEY");
		if (dimColumn != null) {
			// rownum=1 limits the result to a single row; with no KEY column or no rows, member
			// keeps its previous value.
			String query = "select "+dimColumn.getName()+" from "+dimensionView.getName()+" where rownum=1";
			Iterator resultIterator = getTemplateContext().getDatabase().executeSQL(query).iterator();
			while (resultIterator.hasNext()) {
				// The first column of the first row is cast to String, and the loop stops after
				// that one row.
				member = (String)((List) resultIterator.next()).get(0);
				hyperLabel.setText((String) getValue());
				break;
			}
		}
		
	}
	
	public String getExpression() {
		if (dimension != null) {
			if (member == null) {
				return dimension.getName();
			}
			return dimension.getName()+"='"+member+"'";
		}
	
		return "";
	}

	public Object getValue() {
		if (dimension != null) {
			if (member == null) {
				return dimension.getName();
			}
			return dimension.getName()+"='"+member+"'";
		}
		
		return "";
	}

	/**
	 * Only the label text changes, never the dimension or the member, so getExpression is
	 * unaffected; the result is always true.
	 */
	public boolean setValue(Object value) {
		if (value instanceof String) {
			hyperLabel.setText((String) value);
		}
		return true;
	}

	public Component getComponent() {
		return hyperLabel;
	}

	public void propertyChange(PropertyChangeEvent paramPropertyChangeEvent) {
		
	}
	
	/**
	 * Without a base dimension nothing is set; a failure in setDimension is logged as a warning
	 * and not rethrown.
	 */
	public void init() {
		if (getTemplateContext().getBaseDimension() != null) {
			try {
				setDimension(getTemplateContext().getBaseDimension());
			} catch (Exception e1) {
				LOG.log(Level.WARNING, e1.getLocalizedMessage(), e1);
			}
		}
	}
	
	/**
	 * Width in pixels of the expression text in the label's current font.
	 */
	public int getPixelSize(int charHeight) {
        FontMetrics fontMetrics = this.hyperLabel.getFontMetrics(this.hyperLabel.getFont());
        String expr = getExpression();
        int pixels = fontMetrics.stringWidth(expr);
        
        return pixels;
    }

}
