package oracle.olap.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Write logging output to a file.
 */
public class LogFileHandler extends Handler
{
  /**
   * Output target; both constructors set it, so it is never null after construction.
   */
  private OutputStreamWriter logwriter;

  public LogFileHandler() throws IOException
  {
    // With no file name, records go to standard output.
    this.logwriter = new OutputStreamWriter(System.out);
  }

  public LogFileHandler(String filename) throws java.io.IOException
  {
    // Passing false for append truncates an existing file, so each handler starts with an empty
    // log.
    this.logwriter = new FileWriter(filename, false);
  }

  @Override
  public void publish(LogRecord lr)
  {
    try
    {
      // Only the raw message text is written, with no level, formatter or line separator added
      // between records.
      this.logwriter.write(lr.getMessage());
    }
    catch (IOException ioe)
    {
    }
  }

  @Override
  public void flush()
  {
  }

  @Override
  public void close()
  {
    try
    {
      // Standard output stays open for the rest of the process; only what was written is flushed.
      if (this.logwriter instanceof FileWriter)
        this.logwriter.close();
      else
        this.logwriter.flush();
    }
    catch (IOException ioe)
    {
    }
  }
}
