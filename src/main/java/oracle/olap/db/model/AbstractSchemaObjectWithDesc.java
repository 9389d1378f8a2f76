package oracle.olap.db.model;

import oracle.javatools.db.AbstractSchemaObject;
import oracle.javatools.db.property.Internal;

/** This is general object that can be described in the database. It is a supertype for the all objects having descriptions.
 *  Adds descriptions in multiple languages.
 */
public abstract class AbstractSchemaObjectWithDesc extends AbstractSchemaObject
   implements StatefulDescriptions, LanguageDescriptionsHelper{


    /**
     * Plain fields rather than properties; both default to false.
     */
    private boolean skipValidation;
    private boolean fullyLoaded;

    @Internal
    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    @Internal
    public void setFullyLoaded(boolean fullyLoaded) {
        this.fullyLoaded = fullyLoaded;
    }



    /** generates description for object from it's name.
     * populates short and long description with the same value.
     */
    public void generateDescriptions()
    {
        // Writes the properties directly, so the empty-string rule in the setters below does not
        // apply and the dirty flags are untouched. A null name gives null descriptions.
        String description = DescriptionGenerator.generate(getName());
        setProperty("description", description);
        setProperty("shortDescription", description);
        setProperty("longDescription", description);
    }
    
    /**
     * Sets analytic workspace name to the current object.
     * @param aWName
     */
    public void setAnalyticWorkspace(String aWName)
    {
        setProperty("analyticWorkspace", aWName);
    }

    /** Returns the analytic workspace name for current object
     *
     * @return AW name for current object. null if none.
     */
    public String getAnalyticWorkspace()
    {
        return (String) getProperty("analyticWorkspace");
    }

    /** Returns fullname of the analytic workspace for current object
     *
     * @return AW name for current object. null if none.
     */
    @Internal
    public String getFullAWName()
    {
        // Example: schema SALES and workspace MYAW give "SALES.MYAW". The result is null if either
        // the workspace or the schema is missing.
        String wsName = (String)getProperty("analyticWorkspace");
        if(wsName != null && getSchema() != null )
            return String.format("%s.%s", getSchema().getName(), wsName);
        else
            return null;
    }

    /**
     * Tells whether DDL for this object type must name the analytic workspace.
     * @return false by default
     */
    public boolean isAnalyticWorkspaceRequiredForDDL()
    {
        // Subclasses override this to return true when their DDL has to name the workspace.
        return false;
    }

    /**
     * {@inheritDoc }
     */
    public void setDescription(String description) {
        // An empty string is ignored while no description exists, so "" never replaces an unset
        // value. Once a value exists, "" replaces it, and null is always passed on.
        if (description != null && description.isEmpty() && getDescription() == null)
            return;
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
        // Same rule as setDescription: "" is dropped only while the short description is still
        // null.
        if (shortDescription != null && shortDescription.isEmpty() && getShortDescription() == null)
            return;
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
        // Same rule as setDescription: "" is dropped only while the long description is still
        // null.
        if (longDescription != null && longDescription.isEmpty() && getLongDescription() == null)
            return;
        setProperty("longDescription", longDescription);
    }

    /**
     * {@inheritDoc }
     */
    public String getLongDescription() {
        return (String) getProperty("longDescription");
    }

    /** allows ignore the object for metadata validation
     * @param skipValidation - this special flag that allows skipping the object to be added to the Validation framework
     */
    public void setSkipValidation(boolean skipValidation) {
        this.skipValidation = skipValidation;
    }

    /** retrieves the special flag that ignores that object for metadata validation
     * @return
     */
    public boolean isSkipValidation() {
        return skipValidation;
    }

    /** Sets state of description dirty flag
     * @param dirty true - description dirty, false - description unchanged.
     */
    public void markDescriptionDirty(boolean dirty) {
        // Unlike AbstractChildObjectWithDesc, nothing here sets the dirty flags before the first
        // mark call.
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

    /** Adds a new language description
     * @param langDescription new description for a particular language
     */
    public void addLanguageDescription(LanguageDescription langDescription)
    {
        // Uses the same "languageDescriptions" child key as every other language method in this
        // class.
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

    /** Removes the specified language description
     * @param languagedescription to remove
     */
    public void removeLanguageDescription(LanguageDescription languagedescription)
    {
        ChildSupport childSupport = getChildSupport("languageDescriptions");
        childSupport.removeChild(languagedescription);
    }

    /** Removes all the langauge description from the object
     */
    public void removeAllLanguageDescriptions()
    {
        ChildSupport childSupport = getChildSupport("languageDescriptions");
        childSupport.clearChildren();
    }

    /**
     * Returns the first match, ignoring case, or null. A stored description with a null language
     * is skipped.
     */
    public LanguageDescription findLanguageDescription(String language)
    {
        for (LanguageDescription languageDescription : getLanguageDescriptions())
            if (languageDescription.getLanguage() != null && languageDescription.getLanguage().equalsIgnoreCase(language))
                return languageDescription;
        return null;
    }

}
