package oracle.olap.db.model;

import oracle.javatools.db.AbstractChildDBObject;

/**
 *
 * Class to store descriptions of different lengths& in different languages
 */
public class LanguageDescription extends AbstractChildDBObject implements Descriptions {

    /** Allows to identify objects of this type
     */
    public static final String TYPE = "LANGUAGEDESCRIPTION";

    /**
     * Creates the new object without name.
     */
    public LanguageDescription() {
    }

    /** Creates the new object.
     *
     * @param objectName Name to set to this object.
     */
    public LanguageDescription(String objectName) {
        setName(objectName);
    }

    /**
     * {@inheritDoc}
     */
    public String getType() {
        // Always returns the fixed TYPE constant, whatever the name.
        return TYPE;
    }

    /** Sets language, this description applies to
     * @param language language of this description
     */
    public void setLanguage(String language) {
        // findLanguageDescription compares this value ignoring case, so "en" and "EN" count as the
        // same language.
        setProperty("language", language);
    }

    /**
     * Gets the language of this description
     * @return language
     */
    public String getLanguage() {
        return (String) getProperty("language");
    }

    /** {@inheritDoc }
     */
    public void setDescription(String desc) {
        // These setters store any value, including "" and null, with no empty-string rule and no
        // dirty tracking.
        setProperty("description", desc);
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
    public void setShortDescription(String desc) {
        setProperty("shortDescription", desc);
    }

    /**
     * {@inheritDoc }
     */
    public String getShortDescription() {
        return (String) getProperty("shortDescription");
    }

    /** {@inheritDoc }
     */
    public void setLongDescription(String desc) {
        setProperty("longDescription", desc);
    }

    /**
     * {@inheritDoc }
     */
    public String getLongDescription() {
        return (String) getProperty("longDescription");
    }
}
