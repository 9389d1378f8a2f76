package oracle.olap.db.model;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.property.Internal;

/** {@inheritDoc}
 *  Adds descriptions in multiple languages.
 */
public abstract class AbstractChildObjectWithDesc extends AbstractChildDBObject
        implements Descriptions, StatefulDescriptions, LanguageDescriptionsHelper
{

    /**
     * Create a new instance of the object
     */
    public AbstractChildObjectWithDesc()
    {
        super();
        // All three dirty flags start at false, so a new object reports no description change
        // until a mark call sets one.
        setProperty("descriptionDirty", Boolean.valueOf(false));
        setProperty("shortDescriptionDirty",Boolean.valueOf(false));
        setProperty("longDescriptionDirty",Boolean.valueOf(false));
    }

    /** Create a new instance of the object
     * @param sName name to set to this object
     */
    public AbstractChildObjectWithDesc(String sName) {
        super();
        setName(sName);
        // The name is set first; the dirty flags then start at false, as in the no-argument
        // constructor.
        setProperty("descriptionDirty", Boolean.valueOf(false));
        setProperty("shortDescriptionDirty",Boolean.valueOf(false));
        setProperty("longDescriptionDirty",Boolean.valueOf(false));
    }

    /** generates description for object from it's name.
     * populates short and long description with the same value.
     */
    public void generateDescriptions()
    {
        // All three descriptions get the same generated text and the dirty flags are left as they
        // were. A null name gives null descriptions. For example, "SALES_AMOUNT" gives "Sales
        // Amount".
        String description = DescriptionGenerator.generate(getName());
        setProperty("description", description);
        setProperty("shortDescription", description);
        setProperty("longDescription", description);
    }

    /**
     * {@inheritDoc }
     */
    public void setDescription(String description) {
        setProperty("description", description);
    }

    /**
     * {@inheritDoc }
     */
    public String getDescription() {
        return (String) getProperty("description");
    }

    /**
     * {@inheritDoc }
     */
    public void setShortDescription(String shortDescription) {
        setProperty("shortDescription", shortDescription);
    }

    /**
     * {@inheritDoc }
     */
    public String getShortDescription() {
        return (String) getProperty("shortDescription");
    }

    /** {@inheritDoc }
     */
    public void setLongDescription(String longDescription) {
        setProperty("longDescription", longDescription);
    }

    /**
    * {@inheritDoc }
    */
    public String getLongDescription() {
        return (String) getProperty("longDescription");
    }

    /** Sets state of description dirty flag
     * @param dirty true - description dirty, false - description unchanged.
     */
    public void markDescriptionDirty(boolean dirty) {
        setProperty("descriptionDirty", Boolean.valueOf(dirty));
    }


    /** Sets state of short description dirty flag
     * @param dirty true - description dirty, false - description unchanged.
     */
    public void markShortDescriptionDirty(boolean dirty) {
        setProperty("shortDescriptionDirty", Boolean.valueOf(dirty));
    }

    /** Sets state of long description dirty flag
     * @param dirty true - description dirty, false - description unchanged.
     */
    public void markLongDescriptionDirty(boolean dirty) {
        setProperty("longDescriptionDirty", Boolean.valueOf(dirty));
    }

    /**
     * @return true if description has been changed
     */
    public Boolean getDescriptionDirty() {
        return (Boolean)getProperty("descriptionDirty");
    }

    /**
     * @return true if short description has been changed
     */
    public Boolean getShortDescriptionDirty() {
        return (Boolean)getProperty("shortDescriptionDirty");
    }

    /**
     * @return true if long description has been changed
     */
     public Boolean getLongDescriptionDirty() {
        return (Boolean)getProperty("longDescriptionDirty");
    }

    /**
     * This is a plain field, not a property. It starts false, and nothing in this class ever
     * clears it once setNewObject has set it.
     */
    private boolean isNewObject = false;

    /** marks the object as newly created
     */
    @Internal
    public void setNewObject()
    {
        isNewObject = true;
    }

    /** retieves the state of object
     * @return true if object has been just created
     */
    @Internal
    public boolean getNewObject()
    {
        return isNewObject;
    }

    /** Adds a new language description
     * @param langDescription new description for a particular language
     */
    public void addLanguageDescription(LanguageDescription langDescription)
    {
        // Language descriptions are children kept under the "languageDescriptions" key. Every
        // method here must use this same key, or they will see different lists.
        ChildSupport childSupport = getChildSupport("languageDescriptions");
        childSupport.addChild(langDescription);
    }

    /** Returns language descriptions
     * @return list of language descriptions
     */
    public LanguageDescription[] getLanguageDescriptions()
    {
        ChildSupport childSupport = getChildSupport("languageDescriptions");
        return (LanguageDescription[])childSupport.getChildArray(LanguageDescription.class);
    }

    /** Sets new lists of descriptions for all languages
     * @param languageDescriptions list of descriptions for all languages
     */
    public void setLanguageDescriptions(LanguageDescription[] languageDescriptions)
    {
        ChildSupport childSupport = getChildSupport("languageDescriptions");
        childSupport.setChildArray(languageDescriptions);
    }

    /** Remove all language descriptions.
     */
    public void removeAllLanguageDescriptions()
    {
        ChildSupport childSupport = getChildSupport("languageDescriptions");
        childSupport.clearChildren();
    }

    /** Removes the specified language description
     * @param languagedescription to remove
     */
    public void removeLanguageDescription(LanguageDescription languagedescription)
    {
        ChildSupport childSupport = getChildSupport("languageDescriptions");
        childSupport.removeChild(languagedescription);
    }

    /**
     * Returns the first description whose language matches, ignoring case, or null if none
     * matches. A null argument never matches. A stored description with a null language is
     * skipped.
     */
    public LanguageDescription findLanguageDescription(String language)
    {
        for (LanguageDescription languageDescription : getLanguageDescriptions())
            if (languageDescription.getLanguage() != null && languageDescription.getLanguage().equalsIgnoreCase(language))
                return languageDescription;
        return null;
    }




}
