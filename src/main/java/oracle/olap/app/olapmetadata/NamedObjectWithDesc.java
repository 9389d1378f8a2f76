/*
 * Adds a single description and a list of per-language descriptions to a named object. The long,
 * short and id-based description getters all return that single description, with null turned into
 * an empty string. The language list is kept separately and does not feed those getters.
 */
package oracle.olap.app.olapmetadata;

import java.util.ArrayList;
import java.util.List;

public class NamedObjectWithDesc extends NamedObject {
   private String description;
   protected static final String DESCRIPTION = "DESCRIPTION";
   protected static final String LONG_DESCRIPTION = "LONG_DESCRIPTION";
   protected static final String SHORT_DESCRIPTION = "SHORT_DESCRIPTION";
   protected static final String KEY = "KEY";
   protected static final String ATTRIBUTE = "ATTRIBUTE";
   private List<LanguageDescription> languageDescriptions;

   public NamedObjectWithDesc(String name, String description) {
      super(name);
      this.description = description;
      this.languageDescriptions = new ArrayList<LanguageDescription>();
   }

   public String getLongDescription() {
      return this.getDescription();
   }

   public String getDescription() {
      // Never returns null. A null description becomes "", which Measure.getDisplayLabel treats as
      // empty.
      return this.description == null ? "" : this.description;
   }

   public String getShortDescription() {
      return this.getDescription();
   }

   /**
    * The id is ignored, so every id gives the same description.
    */
   public String getDescription(String id) {
      return this.getDescription();
   }

   public void addLanguageDescription(LanguageDescription ld) {
      this.languageDescriptions.add(ld);
   }

   /**
    * Returns the live list, the same one that removeAllLanguageDescriptions clears.
    */
   public List<LanguageDescription> getLanguageDescriptions() {
      return this.languageDescriptions;
   }

   public void removeAllLanguageDescriptions() {
      this.languageDescriptions.clear();
   }
}
