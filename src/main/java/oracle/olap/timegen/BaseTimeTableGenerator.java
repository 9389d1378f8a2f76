package oracle.olap.timegen;

import java.util.Date;
import java.util.List;

import oracle.ide.util.Namespace;
import oracle.olap.app.db.Database;
import oracle.olap.timegen.model.TimeGenLevel;

/**
 * Base class used by time table generators.
 *
 */
public abstract class BaseTimeTableGenerator implements TimeTableGenerator {
	/**
	 * Set by setDates. The namespace constructor sets only the start date, leaving this null.
	 */
	Date startDate;           // Start date for time generation
	Date endDate;             // End date for time generation
	/**
	 * Stays 0 unless setOffset is called.
	 */
	int offset;               // Offset into the time dimension
	int numOfYears;           // How many years are we going to generate
	List<TimeGenLevel> levels;  // Levels to generate
	private String tableName; // Name of the table
	boolean createTable;		// Table is to be created
	boolean printSQL;			// SQL is to be printed
	boolean skipDays;			// Should the days be skipped?
	Database database;			//Database
	private TimeGenerationOptions timeGenerationOptions;

	/**
	 * Constructor.
	 * @param dbb Database.
	 */
	public BaseTimeTableGenerator(Database dbb) {
		// Only the database is set. The other settings must come from the setters.
		database = dbb;
	}

	/**
	 * Constructor taking its settings from a namespace.
	 * @param data namespace holding the generation settings.
	 */
	public BaseTimeTableGenerator(Namespace data) {
		// The namespace keys must be present with these types. A missing NUMBER_OF_YEARS throws
		// NullPointerException on unboxing, and a wrong type throws ClassCastException.
		database = (Database)data.get("DATABASE");
		tableName = (String)data.get("TABLE_NAME");
		startDate = (Date)data.get("START_DATE");
		numOfYears = ((Integer)data.get("NUMBER_OF_YEARS")).intValue();
		// Unchecked cast: the element type is not verified here.
		levels = (List<TimeGenLevel>)data.get("LEVELS");
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Sets the offset into the time dimension.
	 *
	 * @param off offset amount
	 */
	public void setOffset(int off) {
		this.offset = off;
	}

	/**
	 * Sets start and end dates for time generation
	 *
	 * @param start Start date
	 * @param end End date
	 */
	public void setDates(Date start, Date end) {
		startDate = start;
		endDate = end;
	}

	public void setSkipDays(boolean skipDays) {
		this.skipDays = skipDays;
	}

	public void setCreateTable(boolean createTable) {
		this.createTable = createTable;
	}

	public void setPrintSQL(boolean printSQL) {
		this.printSQL = printSQL;
	}

	public TimeGenerationOptions getTimeGenerationOptions() {
		return timeGenerationOptions;
	}

	public void setTimeGenerationOptions(
			TimeGenerationOptions timeGenerationOptions) {
		this.timeGenerationOptions = timeGenerationOptions;
	}
}
