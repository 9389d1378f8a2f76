/*
 * Mutable holder of the choices for a generated time table: which calendar hierarchies and levels
 * to create, and the names and descriptions to use for them. Each setter only stores its value,
 * and TimeTableGenerator receives an instance through setTimeGenerationOptions.
 */
package oracle.olap.timegen;

public class TimeGenerationOptions {

    /**
     * The Gregorian and fiscal hierarchies are selected independently.
     */
    private boolean createGregorianHierarchy;
    private boolean createFiscalHierarchy;
    /**
     * Year, half-year and quarter have one flag per calendar.
     */
    private boolean createGregorianYearLevel;
    private boolean createGregorianHalfYearLevel;
    private boolean createGregorianQuarterLevel;
    private boolean createFiscalYearLevel;
    private boolean createFiscalHalfYearLevel;
    private boolean createFiscalQuarterLevel;
    /**
     * Month and day have a single flag each, shared by both calendars.
     */
    private boolean createMonthLevel;
    private boolean createDayLevel;
    
    /**
     * Hierarchy names and descriptions are kept per calendar.
     */
    private String gregorianHierarchyName;
    private String fiscalHierarchyName;
    private String gregorianHierarchyDesc;
    private String fiscalHierarchyDesc;
    /**
     * Level names and descriptions are kept once per level kind, so a kind such as quarter carries
     * the same name and description in both calendars.
     */
    private String yearLevelName;
    private String halfYearLevelName;
    private String quarterLevelName;
    private String monthLevelName;
    private String dayLevelName;
    private String yearLevelDesc;
    private String halfYearLevelDesc;
    private String quarterLevelDesc;
    private String monthLevelDesc;
    private String dayLevelDesc;
    
    /**
     * Sets nothing, so every flag starts false and every name and description null until set.
     */
    public TimeGenerationOptions() {
        super();
    }

    public void setCreateGregorianHierarchy(boolean createGregorianHierarchy) {
        this.createGregorianHierarchy = createGregorianHierarchy;
    }

    public boolean isCreateGregorianHierarchy() {
        return createGregorianHierarchy;
    }

    public void setCreateFiscalHierarchy(boolean createFiscalHierarchy) {
        this.createFiscalHierarchy = createFiscalHierarchy;
    }

    public boolean isCreateFiscalHierarchy() {
        return createFiscalHierarchy;
    }

    public void setCreateGregorianYearLevel(boolean createGregorianYearLevel) {
        this.createGregorianYearLevel = createGregorianYearLevel;
    }

    public boolean isCreateGregorianYearLevel() {
        return createGregorianYearLevel;
    }

    public void setCreateGregorianHalfYearLevel(boolean createGregorianHalfYearLevel) {
        this.createGregorianHalfYearLevel = createGregorianHalfYearLevel;
    }

    public boolean isCreateGregorianHalfYearLevel() {
        return createGregorianHalfYearLevel;
    }

    public void setCreateGregorianQuarterLevel(boolean createGregorianQuarterLevel) {
        this.createGregorianQuarterLevel = createGregorianQuarterLevel;
    }

    public boolean isCreateGregorianQuarterLevel() {
        return createGregorianQuarterLevel;
    }

    public void setCreateMonthLevel(boolean createMonthLevel) {
        this.createMonthLevel = createMonthLevel;
    }

    public boolean isCreateMonthLevel() {
        return createMonthLevel;
    }

    public void setCreateDayLevel(boolean createDayLevel) {
        this.createDayLevel = createDayLevel;
    }

    public boolean isCreateDayLevel() {
        return createDayLevel;
    }
    
    public void setGregorianHierarchyName(String gregorianHierarchyName) {
        this.gregorianHierarchyName = gregorianHierarchyName;
    }

    public String getGregorianHierarchyName() {
        return gregorianHierarchyName;
    }

    public void setFiscalHierarchyName(String fiscalHierarchyName) {
        this.fiscalHierarchyName = fiscalHierarchyName;
    }

    public String getFiscalHierarchyName() {
        return fiscalHierarchyName;
    }

    public void setGregorianHierarchyDesc(String gregorianHierarchyDesc) {
        this.gregorianHierarchyDesc = gregorianHierarchyDesc;
    }

    public String getGregorianHierarchyDesc() {
        return gregorianHierarchyDesc;
    }

    public void setFiscalHierarchyDesc(String fiscalHierarchyDesc) {
        this.fiscalHierarchyDesc = fiscalHierarchyDesc;
    }

    public String getFiscalHierarchyDesc() {
        return fiscalHierarchyDesc;
    }

    public void setYearLevelName(String yearLevelName) {
        this.yearLevelName = yearLevelName;
    }

    public String getYearLevelName() {
        return yearLevelName;
    }

    public void setHalfYearLevelName(String halfYearLevelName) {
        this.halfYearLevelName = halfYearLevelName;
    }

    public String getHalfYearLevelName() {
        return halfYearLevelName;
    }

    public void setQuarterLevelName(String quarterLevelName) {
        this.quarterLevelName = quarterLevelName;
    }

    public String getQuarterLevelName() {
        return quarterLevelName;
    }

    public void setMonthLevelName(String monthLevelName) {
        this.monthLevelName = monthLevelName;
    }

    public String getMonthLevelName() {
        return monthLevelName;
    }

    public void setDayLevelName(String dayLevelName) {
        this.dayLevelName = dayLevelName;
    }

    public String getDayLevelName() {
        return dayLevelName;
    }

    public void setYearLevelDesc(String yearLevelDesc) {
        this.yearLevelDesc = yearLevelDesc;
    }

    public String getYearLevelDesc() {
        return yearLevelDesc;
    }

    public void setHalfYearLevelDesc(String halfYearLevelDesc) {
        this.halfYearLevelDesc = halfYearLevelDesc;
    }

    public String getHalfYearLevelDesc() {
        return halfYearLevelDesc;
    }

    public void setQuarterLevelDesc(String quarterLevelDesc) {
        this.quarterLevelDesc = quarterLevelDesc;
    }

    public String getQuarterLevelDesc() {
        return quarterLevelDesc;
    }

    public void setMonthLevelDesc(String monthLevelDesc) {
        this.monthLevelDesc = monthLevelDesc;
    }

    public String getMonthLevelDesc() {
        return monthLevelDesc;
    }

    public void setDayLevelDesc(String dayLevelDesc) {
        this.dayLevelDesc = dayLevelDesc;
    }

    public String getDayLevelDesc() {
        return dayLevelDesc;
    }

    /**
     * The fiscal level flags use the same store-only accessors as the Gregorian ones.
     */
    public void setCreateFiscalYearLevel(boolean createFiscalYearLevel) {
        this.createFiscalYearLevel = createFiscalYearLevel;
    }

    public boolean isCreateFiscalYearLevel() {
        return createFiscalYearLevel;
    }

    public void setCreateFiscalHalfYearLevel(boolean createFiscalHalfYearLevel) {
        this.createFiscalHalfYearLevel = createFiscalHalfYearLevel;
    }

    public boolean isCreateFiscalHalfYearLevel() {
        return createFiscalHalfYearLevel;
    }

    public void setCreateFiscalQuarterLevel(boolean createFiscalQuarterLevel) {
        this.createFiscalQuarterLevel = createFiscalQuarterLevel;
    }

    public boolean isCreateFiscalQuarterLevel() {
        return createFiscalQuarterLevel;
    }
}
