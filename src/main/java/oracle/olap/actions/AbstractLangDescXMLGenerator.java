/*
 * Base for generators that write a named object's descriptions as XML and copy them into a model
 * helper. The descriptions cover the default language and each extra language. getDescXML renders
 * the default texts and every language entry of one object. addLanguageDescriptions copies the
 * same texts from the application metadata object into the model helper. Subclasses supply
 * generateXML and the model original object.
 */
package oracle.olap.actions;

import java.util.Iterator;

import oracle.olap.app.olapmetadata.LanguageDescription;
import oracle.olap.app.tree.loader.TreeLoaderXML;
import oracle.olap.app.olapmetadata.NamedObjectWithDesc;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.model.Descriptions;
import oracle.olap.db.model.LanguageDescriptionsHelper;

public abstract class AbstractLangDescXMLGenerator {
   /**
    * Null descriptions become empty attributes, and the values are escaped for XML. For
    * objectName "Cube" the output is a Cube element that holds a CubeDescription element. The
    * language entries come inside the CubeDescription, then both elements are closed.
    */
   protected String getDescXML(String objectName, NamedObjectWithDesc namedObjectWithDesc) {
      String description = namedObjectWithDesc.getDescription();
      if (description == null) {
         description = "";
      }

      String shortDesc = namedObjectWithDesc.getShortDescription();
      if (shortDesc == null) {
         shortDesc = "";
      }

      String longDesc = namedObjectWithDesc.getLongDescription();
      if (longDesc == null) {
         longDesc = "";
      }

      StringBuilder xml = new StringBuilder();
      // The object name is written as returned, and only the description values go through
      // attribute.
      xml.append(String.format("  <%s name=\"%s\">\n", objectName, namedObjectWithDesc.getName()));
      xml.append(String.format("    <%sDescription description=\"%s\" shortDescription=\"%s\" longDescription=\"%s\">\n", objectName, attribute(description), attribute(shortDesc), attribute(longDesc)));
      // Null description fields of language entries are written as empty attributes.
      if (namedObjectWithDesc.getLanguageDescriptions().size() > 0) {
         Iterator langIterator = namedObjectWithDesc.getLanguageDescriptions().iterator();

         while(langIterator.hasNext()) {
            LanguageDescription langDesc = (LanguageDescription)langIterator.next();
            // Each language entry is a self-closing element; its language code is written as
            // returned.
            xml.append(String.format("<LanguageDescription language=\"%s\" description=\"%s\" shortDescription=\"%s\" longDescription=\"%s\" /> \n", langDesc.getLanguage(), attribute(langDesc.getDescription()), attribute(langDesc.getShortDescription()), attribute(langDesc.getLongDescription())));
         }
      }

      // The Description element is closed first, then the object element, so the nesting matches
      // the opening order.
      xml.append(String.format("</%sDescription>\n", objectName));
      xml.append(String.format("  </%s>\n", objectName));
      return xml.toString();
   }

   /**
    * The helper is cast to Descriptions, so it must also implement that type or a
    * ClassCastException follows.
    */
   protected void addLanguageDescriptions(LanguageDescriptionsHelper helper, NamedObjectWithDesc originalNamedObject) {
      // The default language's descriptions as the tree shows them, so that only edits change them.
      ((Descriptions)helper).setDescription(originalNamedObject.getDescription());
      ((Descriptions)helper).setShortDescription(originalNamedObject.getShortDescription());
      ((Descriptions)helper).setLongDescription(originalNamedObject.getLongDescription());
      Iterator langIterator = originalNamedObject.getLanguageDescriptions().iterator();

      while(langIterator.hasNext()) {
         LanguageDescription description = (LanguageDescription)langIterator.next();
         // Each application-level entry becomes a new model entry, with its language and all three
         // texts passed as read, nulls included.
         oracle.olap.db.model.LanguageDescription modelDescription = new oracle.olap.db.model.LanguageDescription();
         modelDescription.setLanguage(description.getLanguage());
         modelDescription.setDescription(description.getDescription());
         modelDescription.setShortDescription(description.getShortDescription());
         modelDescription.setLongDescription(description.getLongDescription());
         helper.addLanguageDescription(modelDescription);
      }

   }

   /**
    * Null becomes an empty string; any other value goes through TreeLoaderXML.escapeXml before it
    * is placed inside a quoted attribute.
    */
   private static String attribute(String value) {
      return value == null ? "" : TreeLoaderXML.escapeXml(value);
   }

   public abstract String generateXML();

   public abstract AbstractSchemaObjectWithDesc createModelOriginalObject();
}
