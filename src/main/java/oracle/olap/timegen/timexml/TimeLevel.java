package oracle.olap.timegen.timexml;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of a time description: its name (DAY, MONTH, ...), its columns in table order and the
 * formats its description attributes may take.
 */
public class TimeLevel
{
  private String name;
  private final List<TimeColumn> timeColumns = new ArrayList<TimeColumn>();
  private final List<Format> formats = new ArrayList<Format>();

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void addTimeColumn(TimeColumn column)
  {
    this.timeColumns.add(column);
  }

  public List<TimeColumn> getTimeColumns()
  {
    return this.timeColumns;
  }

  public void addFormat(Format format)
  {
    this.formats.add(format);
  }

  public List<Format> getFormats()
  {
    return this.formats;
  }
}
