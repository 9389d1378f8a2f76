/*
 * Supplies the suggestion list and row renderer for column completion in a source editor, working
 * on ColumnIdentifier entries. getInsightData filters the entries in columnIdentifiers against the
 * document text before the caret, and completeInsight writes the chosen identifier over the whole
 * document. The filter flag is shared state: setFilter(false) or blank text turns off matching for
 * one lookup only, because getInsightData sets the flag back to true at the end. The renderer
 * gives each row a data type icon and can draw a separator between rows.
 */
package oracle.olap.map.panels;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.olap.OLAPImagesArb;
import oracle.olap.db.IdentifierElement;
import oracle.olap.util.CompletionProviderWithFilter;
import oracle.olap.util.ListSeparatorsRenderer;

/**
 *  This class controls the popup portion of the auto completion mechanism
 *  for the source code editor.
 *  To handle the main wrapper class ColumnIdentifier, a seperate renderer is provided
 *  @see CompletionProviderWithFilter
 **/
public class CompletionColumnMatchProvider implements CompletionProviderWithFilter<ColumnIdentifier> 
{
    /**
     * Every candidate, in the order given; filtering never removes anything from this list, it
     * only builds a new result array.
     */
    private List<ColumnIdentifier> columnIdentifiers;
    private boolean filter = true;
    private final ListCellRenderer renderer;
    
    public CompletionColumnMatchProvider(JList jList, Collection<ColumnIdentifier> initAvailableStrings) 
    {
        this(jList);
        columnIdentifiers.addAll(initAvailableStrings);
    }
    
    /**
     * The component must really be a JList, otherwise the cast throws ClassCastException.
     */
    public CompletionColumnMatchProvider(JComponent jList, Collection<ColumnIdentifier> initAvailableStrings) 
    {
        this((JList)jList);
        columnIdentifiers.addAll(initAvailableStrings);
    }
    
    public CompletionColumnMatchProvider(JList jList) 
    {
        this.columnIdentifiers = new ArrayList<ColumnIdentifier>();
        this.renderer = new ListSeparatorsRenderer(jList.getCellRenderer()) {
            
            // Draws a separator below a row when IdentifierElement gives a count of 2 for both
            // this row and the next, and their getFirst values differ; the last row never gets
            // one.
            protected boolean addSeparatorAfter(JList list, Object value, int index) 
            {
                Object nextValue = null;
                if (index+1 < list.getModel().getSize())
                    nextValue = list.getModel().getElementAt(index+1);
                if (nextValue != null)
                {
                	IdentifierElement nextElement = new IdentifierElement(nextValue.toString());
                	IdentifierElement thisElement = new IdentifierElement(value.toString());
                	if(nextElement.getCount() == 2 && thisElement.getCount() == 2)
                	{
                		return !nextElement.getFirst().equals(thisElement.getFirst());
                	}
                }
                return false;
            }
            
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
            	Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            	if(comp instanceof JLabel && value instanceof ColumnIdentifier)
            	{
            		JLabel jLabel = (JLabel)comp;
            		ColumnIdentifier columnIdentifier = (ColumnIdentifier)value;
            		// The three checks run in order without else, so if a column reports more than
            		// one type the last true test sets the icon; a column reporting none gets no
            		// icon set here.
            		if(columnIdentifier.getColumn().isDate())
            		{
            			jLabel.setIcon(OLAPImagesArb.getIcon("DATATYPE_DATE"));
            		}
            		if(columnIdentifier.getColumn().isNumeric())
            		{
            			jLabel.setIcon(OLAPImagesArb.getIcon("DATATYPE_NUMBER"));
            		}
            		if(columnIdentifier.getColumn().isString())
            		{
            			jLabel.setIcon(OLAPImagesArb.getIcon("DATATYPE_STRING"));
            		}
            	}
            	return comp;
            }
        };
    }
    
    public void setStrings(Collection<ColumnIdentifier> ci) 
    {
    	filter = true;
        columnIdentifiers.clear();
        columnIdentifiers.addAll(ci);
    }
    
    public void setFilter(boolean filter) 
    {
        this.filter = filter;
    }
    
    public ListCellRenderer getCellRenderer() 
    {
        return renderer;
    }
    
    public boolean handlesInsight(Document doc, int pos)
    {
    	return true;
    }
    
    public ColumnIdentifier[] getInsightData(Document doc, int pos) 
    {
        List<ColumnIdentifier> matches = new ArrayList<ColumnIdentifier>();
        try 
        {
            // Matching uses all text from the document start to the caret, not just the current
            // word, and it is lowercased so the test is case-insensitive.
            String insightText = doc.getText(0, pos).toLowerCase();
            
            // Blank input lists every column of a valid data type, whatever the filter flag says.
            if(insightText.trim().length() == 0)
            	this.filter = false;
            
            for (ColumnIdentifier ci : columnIdentifiers) 
            {
            	String identifier = ci.getIdentifier();
                if (this.filter) 
                {
                    if (identifier.toLowerCase().indexOf(insightText.toLowerCase()) >= 0
                    		&& MapPanel.isColumnValidDataType(ci.getColumn().getDataType()))
                    {
                        matches.add(ci);
                    }
                } 
                else 
                {
                	if(MapPanel.isColumnValidDataType(ci.getColumn().getDataType()))
                	{
                		matches.add(ci);
                	}
                }
            }
            
            // A single match that already equals the typed text, for example text amount against
            // identifier AMOUNT, brings back the full list, so the popup offers alternatives
            // instead of only the finished name.
            if(matches.size() == 1)
            {
            	if(MapPanel.isColumnValidDataType(matches.get(0).getColumn().getDataType()))
            	{
            		if(matches.get(0).getIdentifier().equalsIgnoreCase(insightText))
            		{
            			matches.clear();
            			matches.addAll(columnIdentifiers);
            		}
            	}
            	else
            	{
            		matches.clear();
            	}
            }
            
            // When nothing matches, the full unfiltered list is shown, including columns that
            // MapPanel.isColumnValidDataType rejects.
            if(matches.size() == 0)
            {
            	matches.addAll(columnIdentifiers);
            }
            
            // Restores filtering so that a setFilter(false) or blank-text call affects only this
            // one lookup.
            this.filter = true;
        } 
        catch (BadLocationException ble) 
        {
            return new ColumnIdentifier[0];
        }
        return matches.toArray(new ColumnIdentifier[matches.size()]);
    }
    
    public void completeInsight(Document doc, int insertPos, ColumnIdentifier ci) 
    {
        try 
        {
            // The whole document is replaced and insertPos is ignored, because the match was made
            // against all of the text before the caret; a BadLocationException is swallowed.
            doc.remove(0, doc.getLength());
            doc.insertString(0, ci.getIdentifier(), null);
        } 
        catch (BadLocationException ble) 
        {
        }
    }
    
    /**
     * Every typed character may open the popup.
     */
    public boolean isAutoPopupChar(char ch) 
    {
      return true; 
    }
}
