package oracle.olap.app.table;

import java.util.Date;

/**
 * Query result statistics
 *
 */
public class QueryResultStatistics {

  private int rowCount;
  private Date startDate;
  private Date endDate;

  /**
   * Set query row count
   * @param count
   */
  public void setRowCount(int count) {
    rowCount = count;
  }

  /**
   * Get row count
   * @return rowCount
   */
  public int getRowCount() {
    return rowCount;
  }

  /**
   * Set start date of query execution
   * @param date
   */
  public void setStartDate(Date date) {
    startDate = date;
  }

  /**
   * Get start date of query execution
   * @return startDate
   */
  public Date getStartDate() {
    return startDate;
  }


  /**
   * Set end date of query execution
   * @param date
   */
  public void setEndDate(Date date) {
    endDate = date;
  }

  /**
   * Get end date of query execution
   * @return
   */
  public Date getEndDate() {
    return endDate;
  }

  /**
   * Get elapsed time
   * @return
   */
  public String getElapsedTime() {

    // Both dates must be set before this is called. Example: 3723456 ms gives 1 h, 2 min, 3 s and
    // 456 ms, which is shown as "1:2:3.456".
    long diff = endDate.getTime() - startDate.getTime();
    long diffHours = diff / (60 * 60 * 1000);
    long diffMinutes = (diff - diffHours * (60 * 60 * 1000)) / (60 * 1000);
    long diffSeconds = (diff - diffHours * (60 * 60 * 1000) - diffMinutes * (60 * 1000)) / 1000;
    long diffMillis = diff%1000;

    // For any non-negative duration one of the branches below matches, so this seconds-only value
    // is replaced.
    String elapsedTime = String.format("%d", diffSeconds);
    
    if (diffHours > 0) {
      elapsedTime = String.format("%d:%d:%d.%03d", diffHours, diffMinutes, diffSeconds, diffMillis);
    }
    if ((diffHours == 0) && (diffMinutes > 0)) {
      elapsedTime = String.format("%d:%d.%03d", diffMinutes, diffSeconds, diffMillis);
    }
    if ((diffHours == 0) && (diffMinutes == 0)) {
      elapsedTime = String.format("%d.%03d", diffSeconds, diffMillis);
    }
    
    return elapsedTime;
  }
}
