/*
 * Shows a throwable in the IDE exception dialog. The shorter overloads fill in a title from the
 * exception's class name and a description from its localized message, then hand off to the
 * four-argument show, which appends the stack trace.
 */
package oracle.olap.util;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.olap.app.ErrorDisplay;

/**
 * Handles display of exceptions.
 */
public class OLAPErrorDisplay implements ErrorDisplay
{

  public void show(Throwable ex, String title, String description,
      Component parent)
  {
    // With a non-null ex, the text becomes the description, a newline and then the full stack
    // trace; a null ex leaves the description as passed.
    if (ex != null) {
      StringWriter strWriter = new StringWriter();
      if (description != null)
      {
        strWriter.write(description);
        strWriter.write("\n");
      }
      ex.printStackTrace(new PrintWriter(strWriter));
      description = strWriter.toString();
    }

    ExceptionDialog.showExceptionDialog(parent, ex, title, description, null);

  }

  public void show(Throwable ex, String description, Component parent)
  {
    // ex.getClass() is called here, so these overloads need a non-null ex.
    this.show(ex, ex.getClass().getName(), description, parent);
  }
  
  public void show(Throwable ex, Component parent)
  {
    this.show(ex, ex.getClass().getName(), ex.getLocalizedMessage(), parent);
  }

  public void show(Throwable ex)
  {
    this.show(ex, ex.getClass().getSimpleName(), ex.getLocalizedMessage(), Ide
        .getMainWindow());
  }
}
