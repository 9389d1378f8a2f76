/*
 * A plain mutable holder for one language's texts. Every field is null until its setter runs, and
 * no setter checks its value or relates one field to another.
 */
package oracle.olap.app.olapmetadata;

/**
 * The descriptions of an object in one language.
 */
public class LanguageDescription {
    /**
     * Stays null after the no-argument constructor until setLanguage is called, so a new instance
     * belongs to no language.
     */
    private String language;
    private String description;
    private String shortDescription;
    private String longDescription;

    public LanguageDescription() {
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }
}
