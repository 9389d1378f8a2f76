package oracle.olap.actions;

import java.util.Map;

import javax.swing.DefaultListModel;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.model.Descriptions;
import oracle.olap.db.model.LanguageDescription;
import oracle.olap.db.model.LanguageDescriptionsHelper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Copies descriptions and per-language translations from XML nodes onto model objects; subclasses
 * choose which nodes go to which objects.
 */
abstract public class AbstractUpdatedObjectGenerator {
  
  private final DefaultListModel descriptionTranslations;
  private final String[] initialLanguages;
  
  public AbstractUpdatedObjectGenerator(DefaultListModel descriptions,String[] anInitialLanguages)
  {
    descriptionTranslations = descriptions;
    initialLanguages = anInitialLanguages;
  }
  
  protected void setDescriptions(Node node, XPath xpath, Descriptions descriptions,LanguageDescriptionsHelper helper) throws Exception
  {
    // Initial languages that are no longer in the list are pruned, whatever the list size.
    if ( initialLanguages != null )
    {
      for ( String initialLang : initialLanguages  ) 
      {
        if (!descriptionTranslations.contains(initialLang)) 
        {
          LanguageDescription langDesc = helper.findLanguageDescription(initialLang);
          if ( langDesc!=null ) 
          {
            helper.removeLanguageDescription(langDesc);
          }
        }
      }
    }

    if ( descriptions != null ) {
          // A missing attribute evaluates to an empty string, so the description is cleared. The
          // compare is exact, so a change in case alone is applied.
          String desc = xpath.compile("*/@description").evaluate(node).trim();
          if ( !desc.equals(descriptions.getDescription()) )
            {
            descriptions.setDescription(desc);
            }
          desc = xpath.compile("*/@shortDescription").evaluate(node).trim();
          if ( !desc.equals(descriptions.getShortDescription()) )
          {
            descriptions.setShortDescription(desc);
          }
          desc = xpath.compile("*/@longDescription").evaluate(node).trim();
          if ( !desc.equals(descriptions.getLongDescription()) )
          {
            descriptions.setLongDescription(desc);
          }
          
          // setup any LanguageDescription elements
          NodeList languages = (NodeList)(xpath.compile("./*[@language]").evaluate(node,XPathConstants.NODESET));
          for ( int ii=0; ii<languages.getLength(); ii++ ) {
            Node languageNode = languages.item(ii);
            addLanguageDescriptions(xpath,languageNode, helper);
            }
          }
    
    
  }
  
  /**
   * Each root node is traversed in order with a single shared XPath instance.
   */
  public void generateUpdatedObject(NodeList rootNodes,Map<String,AbstractSchemaObjectWithDesc>dimensions,Map<String,AbstractSchemaObjectWithDesc>maps)
    throws Exception
  {
    XPath xpath = XPathFactory.newInstance().newXPath();
    for ( int ii=0; ii<rootNodes.getLength(); ii++ ) {
      Node rootNode = rootNodes.item(ii);
      traverse(rootNode,xpath,dimensions,maps);
    }
  }
  
  protected abstract void traverse(Node node,XPath xpath,Map<String,AbstractSchemaObjectWithDesc>dimensions,
    Map<String,AbstractSchemaObjectWithDesc>maps) throws Exception ;
  
  /**
   * Does nothing when helper is null. An existing entry for the language is updated in place;
   * otherwise a new one is added when some text of it is given, so an object left without texts
   * in a language stores no empty descriptions.
   */
  private void addLanguageDescriptions(XPath xpath,Node languageNode, LanguageDescriptionsHelper helper)
    throws Exception {
    if ( helper != null ) 
    {
      String language = xpath.compile("@language").evaluate(languageNode);
      String description = xpath.compile("@description").evaluate(languageNode);
      String shortDescription = xpath.compile("@shortDescription").evaluate(languageNode);
      String longDescription = xpath.compile("@longDescription").evaluate(languageNode);
      
      
      LanguageDescription desc = helper.findLanguageDescription(language);
      if ( desc != null ) {
        desc.setDescription(description);
        desc.setShortDescription(shortDescription);
        desc.setLongDescription(longDescription);    
      } else if (!description.isEmpty() || !shortDescription.isEmpty() || !longDescription.isEmpty()) {
        desc = new LanguageDescription(language);
        desc.setLanguage(language);
        desc.setDescription(description);
        desc.setShortDescription(shortDescription);
        desc.setLongDescription(longDescription);    
        helper.addLanguageDescription(desc);
      }
    }
    
  }      
  
}
