package oracle.olap.db.model;

/**
 * Contract for objects holding per-language descriptions as children. getName is part of it so
 * callers can also read the owner's name. Both implementations match languages ignoring case.
 */
public interface LanguageDescriptionsHelper {
    
    /** Adds a new language description
     * @param langDescription new description for a particular language
     */
    void addLanguageDescription(LanguageDescription langDescription);

    /** Returns language descriptions
     * @return list of language descriptions
     */
    LanguageDescription[] getLanguageDescriptions();

    /** Sets new lists of descriptions for all languages
     * @param languageDescriptions list of descriptions for all languages
     */
    void setLanguageDescriptions(LanguageDescription[] languageDescriptions);

    /** Removes the specified language description
     * @param languagedescription to remove
     */
    void removeLanguageDescription(LanguageDescription languagedescription);

    /**
     * Removes all language descriptions
     */
    void removeAllLanguageDescriptions();

    /**
     * Find a language description for a particular language
     * @param language
     * @return LanguageDescription or null if none for the provided language
     */
    LanguageDescription findLanguageDescription(String language);

    /**
     * Gets the object name
     * @return name
     */
    String getName();
    
}
