/*
 * Contract for a generator that builds a time table from a table name, date range, offset and
 * TimeGenerationOptions. It exposes the result as SQL text through getTimeTableSQL, or through
 * generateTimeTable, which may throw any Exception.
 */
package oracle.olap.timegen;

import java.util.Date;

public interface TimeTableGenerator {
    
    public void setTableName(String tableName);
    public String getTableName();
    public void setOffset(int offset);
    public void setDates(Date startDate, Date endDate);
    public void setSkipDays(boolean skipDays);
    public void setCreateTable(boolean createTable);
    public void setPrintSQL(boolean printSQL);
    public void setTimeGenerationOptions(TimeGenerationOptions timeGenerationOptions);
    public String getTimeTableSQL();
    public void generateTimeTable() throws Exception;
}
