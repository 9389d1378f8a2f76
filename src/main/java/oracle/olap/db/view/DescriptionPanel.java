/*
 * Edits an object's descriptions, short descriptions and long descriptions in a tree table, with a
 * name column, a column for the default language and one per further language. initialisePanel
 * gathers the language list, builds the tree from XML that subclasses supply, and loads it into
 * the table. commitPanel turns the edited tree back into XML, finds object elements with the
 * subclass XPaths, and writes default-language texts and per-language entries onto the objects the
 * subclasses look up. The Modify Languages button rebuilds the tree for a new language list and
 * keeps the previous list, so commit can drop descriptions of removed languages.
 */
package oracle.olap.db.view;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import oracle.ide.Ide;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.olap.OLAPArb;
import oracle.olap.app.tree.loader.TreeLoaderXML;
import oracle.olap.app.tree.model.TreeTable;
import oracle.olap.app.tree.view.JTreeTable;
import oracle.olap.app.tree.view.JTreeTableToolTipManager;
import oracle.olap.db.LanguageDBSettings;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.model.Descriptions;
import oracle.olap.db.model.LanguageDescription;
import oracle.olap.db.model.LanguageDescriptionsHelper;
import oracle.olap.db.model.StatefulDescriptions;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This panel allows the user to edit descriptions, short descriptions
 * and long descriptions of items in different languages.
 *
 */
public abstract class DescriptionPanel<T extends AbstractSchemaObjectWithDesc>
extends BaseEditorPanel<T> 
implements JTreeTableToolTipManager
{

  /**
   * Built by initTreeLoader; while it is null the table is not populated and commitPanel does
   * nothing.
   */
  private TreeLoaderXML treeLoaderXML;
  private JTreeTable namingTreeTable;
  /**
   * Name of the first child node of the loaded XML document, refreshed each time the tree is
   * rebuilt.
   */
  private String rootXMLNodeName;
  private int operationResult;
  private String editDescriptionText;
  private JButton modifyLanguagesBtn;
  /**
   * Ordered language names that become columns; the language dialog receives this same model and
   * edits it in place.
   */
  private DefaultListModel descriptionTranslations =  new DefaultListModel();
  private String defaultLanguage;  
  /**
   * Copy of the language list taken when Modify Languages is pressed; null until the button is
   * first used.
   */
  private String[] initialLanguages;
  private boolean languagesChanged;
  private boolean languageDescriptionsModified;  
  /**
   * Components are laid out before any object is known; initialisePanel must run later to fill the
   * table.
   */
  public DescriptionPanel() {
    super();
    //Lay out the components
    layoutComponents();
  }

  /**
   * Set once a text of a language column has been changed.
   */
  public void setLanguageDescriptionsModified(boolean languageDescriptionsModified) {
    this.languageDescriptionsModified = languageDescriptionsModified;
  }
  
  /**
   * This is the initialization method for the UI panel.
   */
  protected void initialisePanel() {
    // Initialize the default language and add it to the list of languages
    try {
        // If the default language cannot be read it stays null and is not added, so the list holds
        // only the object and workspace languages.
        defaultLanguage = LanguageDBSettings.getDefaultLanguage();
    } catch (Exception ignore) {
    }
	    
    // The contains check keeps the default language from appearing twice if the model already
    // holds it.
    if (defaultLanguage != null && !descriptionTranslations.contains(defaultLanguage)) {
        descriptionTranslations.addElement(defaultLanguage);
    }
    
    // add the languages that exist on the database
    initExistingDescriptionTranslationColumns(descriptionTranslations);
    
    // The tree is built only after the language list is complete, since every non-default language
    // becomes an extra column in the loader.
    initTreeLoader();
    populateNameTreeTable();
  }

    private void initTreeLoader()
    {
        String descXML = getDescriptionXML();
        try {
            String decriptionEditorXML = getDescriptionEditorXML();
            List<String> languagesToAddtoXml = new ArrayList<String>();
            //For non-default languages, provide information about the languages that 
            //are supported by a DescriptionEditor
            if (descriptionTranslations.getSize() > 1) {
                Enumeration enu = descriptionTranslations.elements();
                while(enu.hasMoreElements()) {
                    String lang = (String) enu.nextElement();
                    if (!lang.equalsIgnoreCase(defaultLanguage)) {
                        languagesToAddtoXml.add(lang);
                    }
                }
            }

            treeLoaderXML = new DescriptionPanelTreeLoaderXML(descXML, getClass(), decriptionEditorXML, languagesToAddtoXml);

            NodeList childNodes = treeLoaderXML.getDocument().getChildNodes();

            // The break ends the loop after one pass, so only the first child is read; an empty
            // document leaves the previous name in place.
            for (int i=0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                //Only the first node is processed
                rootXMLNodeName = node.getNodeName();
                break;
            }

        } catch (Exception e) {
            // If the loader constructor throws, treeLoaderXML keeps its previous value, which is
            // null on the first call.
            Logger.getLogger(DescriptionPanel.class.getName()).log(Level.SEVERE, e.getMessage(), e);
        }
        
    }  
    
	private void populateNameTreeTable(){

		// Without a loader the table keeps whatever model it had.
		if (treeLoaderXML == null) {
			return;
		}
		TreeTable treeTable = (TreeTable) treeLoaderXML.getTree();
		// Setting a new model rebuilds the columns, so headers and widths are set again on every
		// call.
		namingTreeTable.setModel(treeTable);
		namingTreeTable.expandAll(true);

		//Customize first column
		namingTreeTable.getColumnModel().getColumn(0).setHeaderValue(OLAPArb.getString("DESCRIPTION_PANEL_NAME_TITLE"));
		namingTreeTable.getColumnModel().getColumn(0).setPreferredWidth(250);

		//Customize second column
		namingTreeTable.getColumnModel().getColumn(1).setHeaderValue(defaultLanguage);
		namingTreeTable.getColumnModel().getColumn(1).setPreferredWidth(250);

		//Customize other columns
		if(namingTreeTable.getColumnCount() > 2) {
			for (int i=2; i < namingTreeTable.getColumnCount(); i++) {
				namingTreeTable.getColumnModel().getColumn(i).setPreferredWidth(250);
			}
		}
	}

	/**
	 * Adds the languages already in use by the current object
	 * to the supplied list.
	 * @param descriptionTranslations
	 */
	protected void initExistingDescriptionTranslationColumns(DefaultListModel descriptionTranslations){
		// Languages already stored on the object are added first, then the workspace's description
		// languages, each only once.
		for (LanguageDescription ld : ((LanguageDescriptionsHelper) getUpdatedObject()).getLanguageDescriptions()) {
			if(!descriptionTranslations.contains(ld.getLanguage())) {
				descriptionTranslations.addElement(ld.getLanguage());
			}
		}
		try {
			for (String lang : LanguageDBSettings.getDescriptionLanguages(((AbstractSchemaObjectWithDesc)getUpdatedObject()).getAnalyticWorkspace())) {
				if(!descriptionTranslations.contains(lang)) {
					descriptionTranslations.addElement(lang);
				}
			}
		} catch (Exception e) {
			// A failed database lookup is logged and the list keeps the languages gathered so far.
			Logger.getLogger(DescriptionPanel.class.getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	/**
	 * XPath expressions that commitPanel runs on the generated XML to find each object element.
	 */
	protected abstract String[] getObjectXPaths();
	
	protected abstract String getDescriptionXML();

	protected abstract String getDescriptionEditorXML();

	
	protected String getDescXML(String nodeName, AbstractChildObjectWithDesc dbObject)
	{
	    // The object's own name is used as the name attribute.
	    return getDescXML(nodeName, dbObject.getName(), dbObject);
	}

	/**
	 * Builds one object element named nodeName with a name attribute, holding a child element
	 * named nodeName plus Description with the three default-language texts as escaped attributes,
	 * and inside it one LanguageDescription element per stored language. Null texts become empty
	 * strings. For nodeName Level and name YEAR the output is a Level element with name YEAR
	 * wrapping a LevelDescription element.
	 */
	protected String getDescXML(String nodeName, String dbObjectName, 
				                Descriptions decorator)
	{
		LanguageDescriptionsHelper languageDescriptionHelper = getLanguageDescriptionsHelper(nodeName, dbObjectName);
		String description = decorator.getDescription();
		if (description == null) {
			description = "";
		}
		String shortDescription = decorator.getShortDescription();
		if (shortDescription == null) {
			shortDescription = "";
		}
		String longDescription = decorator.getLongDescription();
		if (longDescription == null) {
			longDescription = "";
		}

		StringBuffer xmlDescription = new StringBuffer();

		xmlDescription.append(String.format("  <%s name=\"%s\">\n", nodeName, dbObjectName));
		xmlDescription.append(String.format("    <%sDescription description=\"%s\" shortDescription=\"%s\" longDescription=\"%s\">\n", nodeName, TreeLoaderXML.escapeXml(description), TreeLoaderXML.escapeXml(shortDescription), TreeLoaderXML.escapeXml(longDescription)));        
		// With no helper the element carries only the default-language texts.
		if(languageDescriptionHelper != null){
			for (LanguageDescription ld : languageDescriptionHelper.getLanguageDescriptions()){
				xmlDescription.append(String.format("<LanguageDescription language=\"%s\" description=\"%s\" shortDescription=\"%s\" longDescription=\"%s\" /> \n", ld.getLanguage(), 
																										    TreeLoaderXML.escapeXml(Objects.toString(ld.getDescription(), "")),
																										    TreeLoaderXML.escapeXml(Objects.toString(ld.getShortDescription(), "")),
																										    TreeLoaderXML.escapeXml(Objects.toString(ld.getLongDescription(), ""))));
			}
		}   
		xmlDescription.append(String.format("</%sDescription>\n", nodeName)); 		
		xmlDescription.append(String.format("  </%s>\n", nodeName));

		return xmlDescription.toString();
	}
    
  /**
   * Writes the edited descriptions back to the objects.
   */
  protected void commitPanel() 
  {
    // Nothing is committed when the tree was never loaded.
    if (treeLoaderXML == null) {
      return;
    }
    // The edited tree is serialized and parsed again so XPath can locate each object's values in
    // it.
    String xmlDescription = treeLoaderXML.generateXML();

    try {
      DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
      domFactory.setNamespaceAware(true);
      DocumentBuilder builder = domFactory.newDocumentBuilder();

      StringReader sReader = new StringReader(xmlDescription);
      InputSource is = new InputSource(sReader);
      Document doc = builder.parse(is);

      XPath xpath = XPathFactory.newInstance().newXPath();         
      
      // Every node matched by every expression is committed in turn.
      for (String objectXPath : getObjectXPaths()){
          XPathExpression expr = xpath.compile(objectXPath);
          Object allObjectNodes = expr.evaluate(doc, XPathConstants.NODESET);
          for (int i = 0; i < ((NodeList)allObjectNodes).getLength(); i++) {
              Node e = ((NodeList)allObjectNodes).item(i);
              commitFromXMLNode(xpath, e);
          }
      }
    } catch (Exception ex) {
      // An error stops the commit where it happens; objects already processed keep their new
      // values.
      ex.printStackTrace();
    }
  }

    private void commitFromXMLNode(XPath xpath, Node node)
        throws XPathExpressionException
    {

        // Both lookups use the element name and its name attribute, the same pair getDescXML
        // writes.
        StatefulDescriptions decorator = findDBObjectWithDesc(node);
        LanguageDescriptionsHelper descHandler =  getLanguageDescriptionHelper(node);
        
        // Stale languages are removed once the Modify Languages dialog has taken its snapshot,
        // whatever the language count.
        if (initialLanguages !=null && descHandler != null){
            //if languages for title columns change delete corresponding language descriptions
            for (String lang : initialLanguages) {
                // A language in the snapshot but no longer in the current list has its entry
                // removed from this object.
                if(!descriptionTranslations.contains(lang)) {
                    LanguageDescription ldToDelete = descHandler.findLanguageDescription(lang);
                    if (ldToDelete != null){
                        descHandler.removeLanguageDescription(ldToDelete);
                    }
                }
            }
         }
        
        // With no matching object the texts are skipped, though stale languages have already been
        // removed above.
        if (decorator != null) {
            // The texts are read from the object's child Description element and trimmed. The
            // comparison is case-sensitive, so a change in case alone is marked dirty.
            // Nothing is marked dirty while isEditing() is true.
            String description = xpath.compile("*/@description").evaluate(node).trim();
            // Example: a stored Sales against an edited value with surrounding spaces trims to
            // Sales, compares equal, and is not marked dirty.
            if (!description.equals(decorator.getDescription()) && !isEditing())
            {
                decorator.markDescriptionDirty(true);
            }
            // The setter runs even when the text is unchanged, so the object always ends up with
            // the trimmed value.
            decorator.setDescription(description);
            
            //short name
            String shortDescription = xpath.compile("*/@shortDescription").evaluate(node).trim();
            if (!shortDescription.equals(decorator.getShortDescription()) && !isEditing())
            {
                decorator.markShortDescriptionDirty(true);
            }
            decorator.setShortDescription(shortDescription);
            
            //long Description
            String longDescription = xpath.compile("*/@longDescription").evaluate(node).trim();

            if (!longDescription.equals(decorator.getLongDescription()) && !isEditing())
            {
                decorator.markLongDescriptionDirty(true);
            }
            decorator.setLongDescription(longDescription);

            //Process Language Descriptions
            XPathExpression languageDescExpr = xpath.compile("./*[@language]");
            // Direct children of the object element that carry a language attribute are each
            // handed to addLanguageDescriptions.
            Object allLanguageNodes = languageDescExpr.evaluate(node, XPathConstants.NODESET);
            for (int i = 0; i < ((NodeList)allLanguageNodes).getLength(); i++) {
                Node e = ((NodeList)allLanguageNodes).item(i);
                addLanguageDescriptions(xpath, e, descHandler);
            }
            
        }
    
    }

    //Finds dbObject from the given XML Node
    private  StatefulDescriptions findDBObjectWithDesc(Node descriptionNode) 
        throws XPathExpressionException
    {
        // A fresh XPath is built per call; the name attribute is read as a string.
        XPath xpath = XPathFactory.newInstance().newXPath();
        String descriptionName = xpath.compile("@name").evaluate(descriptionNode);

        return findDBObjectWithDesc(descriptionNode.getNodeName(), descriptionName);
    }
    
    private LanguageDescriptionsHelper getLanguageDescriptionHelper(Node descriptionNode)
        throws XPathExpressionException
    {
        XPath xpath = XPathFactory.newInstance().newXPath();
        String descriptionName = xpath.compile("@name").evaluate(descriptionNode);
        
        return getLanguageDescriptionsHelper(descriptionNode.getNodeName(), descriptionName);
        
    }
    
	protected abstract StatefulDescriptions findDBObjectWithDesc(String orbjectName, String descriptionName);

	protected abstract LanguageDescriptionsHelper getLanguageDescriptionsHelper(String orbjectName, String descriptionName);

	private void addLanguageDescriptions(XPath xpath, Node languageNode, LanguageDescriptionsHelper descObj) 
	  throws XPathExpressionException {
		// Nothing is stored when the subclass supplies no helper.
		if(descObj != null){
		    // Absent attributes evaluate to empty strings, so the isEmpty checks below never meet
		    // null.
		    String language = xpath.compile("@language").evaluate(languageNode);
		    String desc = xpath.compile("@description").evaluate(languageNode);
		    String shortDesc = xpath.compile("@shortDescription").evaluate(languageNode);
			String longDesc = xpath.compile("@longDescription").evaluate(languageNode);

			// An existing entry is always overwritten, even with empty strings. A new entry is
			// created only when some text is non-empty, so an object left without texts in a
			// language gets no entry and stores no empty descriptions.
			LanguageDescription ldToUpdate = descObj.findLanguageDescription(language);

			//The languageDescription already exists  					
			if(ldToUpdate != null){
				ldToUpdate.setDescription(desc);
				ldToUpdate.setShortDescription(shortDesc);				
				ldToUpdate.setLongDescription(longDesc);				
			}
			else if (!longDesc.isEmpty() || !desc.isEmpty() || !shortDesc.isEmpty()){
				// The language is passed to the constructor and set again through the setter.
				LanguageDescription ldToAdd = new LanguageDescription(language); 
				ldToAdd.setLanguage(language);
				ldToAdd.setDescription(desc);
				ldToAdd.setShortDescription(shortDesc);										
				ldToAdd.setLongDescription(longDesc);										
				descObj.addLanguageDescription(ldToAdd);
			}
		}
	}
	
	/**
	 * Places the tree table in a scroll pane on row 0, taking all extra space, and the Modify
	 * Languages button centered on row 1.
	 */
	private void layoutComponents(){
		namingTreeTable = new JTreeTable();
		namingTreeTable.setToolTipManager(this);
		modifyLanguagesBtn = new JButton(OLAPArb.getString("DESCRIPTION_PANEL_MODIFY_LANGUAGES_BTN"));
		modifyLanguagesBtn.addActionListener(new ActionListener()
		 {
		      public void actionPerformed(ActionEvent e) 
		    {
		          // The snapshot is taken before the dialog edits the shared model, so
		          // commitFromXMLNode can compare old and new lists.
		          initialLanguages = new String[descriptionTranslations.size()];
		          descriptionTranslations.copyInto(initialLanguages);
		          
		          LanguagesSelectorDialog selectLanguages = 
			          new LanguagesSelectorDialog(Ide.getMainWindow(),
			          OLAPArb.getString("LANGUAGES_SELECTOR_DIALOG_TITLE"),
		              descriptionTranslations,
		              defaultLanguage);

		          selectLanguages.setVisible(true);

		          // The tree is rebuilt only when OK is pressed and at least one language remains;
		          // otherwise the table keeps its current columns.
		          if(selectLanguages.isOkClicked() && !descriptionTranslations.isEmpty() ){
		              languagesChanged = true;
		              initTreeLoader();
		              populateNameTreeTable();
		          }
		    }
		  });

		JScrollPane namingScrollPane = new JScrollPane();
		namingScrollPane.getViewport().add(namingTreeTable, Integer.valueOf(30), 20);
		// Registered under the key languageDescriptions with the panel's component factory.
		getComponentFactory().registerComponent(namingTreeTable, "languageDescriptions");

		setLayout(new GridBagLayout ());
		int gridy = 0;
		add(namingScrollPane, 
				new GridBagConstraints(0,gridy, 1, 1, 1.0D, 1.0D,
						GridBagConstraints.WEST, GridBagConstraints.BOTH, 
						new Insets( 5, 0, 0, 15 ), 0, 0));
		gridy++;
		add(modifyLanguagesBtn, 
				new GridBagConstraints(0,gridy, 1, 1, 0.0D, 0.0D,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, 
						new Insets( 5, 0, 0, 15 ), 0, 0));

		namingTreeTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Only default-language cells are styled; a row whose column 0 model value ends in
				// /name, in any case, is drawn bold.
				if ( column == 1 )
				{
					// name rows are shown in bold
					if (table.getModel().getValueAt(row, 0) instanceof String) {
						String string = (String) table.getModel().getValueAt(row, 0);
						if (string.toLowerCase().endsWith("/name")) {
							component.setFont( component.getFont().deriveFont( Font.BOLD ) );
						}
					}
				}
				return component;
			}
		    
		});
	    
		// Cell edits go through MyTableCellEditor, which is handed this panel.
		namingTreeTable.setDefaultEditor(Object.class, new MyTableCellEditor(this));
		
	}

	/**
	 * Language columns show the full cell text as a tooltip; column 0 and empty cells show none.
	 */
	public String getCellToolTipValue(JTreeTable treeTable, int col, int row) 
	{
		// don't show a tooltip for the first column
		if (col > 0) 
		{
			String toolTip = null;
			Object cellValue = treeTable.getValueAt(row, col);
			if (cellValue != null) 
				toolTip = cellValue.toString();
			  return toolTip;
		}
		return null;
	}

	/**
	 * Stores the outcome of a description edit for later reading through getEditOperationResult.
	 */
	protected void setEditOperationResult(int inOperationResult) {
		this.operationResult = inOperationResult;

	}
	
	protected int getEditOperationResult() {
		return  this.operationResult;
	}

	/**
	 * Stores the text of a description edit for later reading through getEditDescriptionText.
	 */
	protected void setEditDescriptionText(String inEditDescriptionText) {
		this.editDescriptionText = inEditDescriptionText;		
	}

	protected String getEditDescriptionText() {
		return this.editDescriptionText;
	}

	protected String getJTreeTableCellValue(int rowIndex){
		// Returns the column 0 value of the row as text, the same value the renderer checks for
		// the /name suffix.
		return namingTreeTable.getValueAt(rowIndex, 0).toString();
	}

}
