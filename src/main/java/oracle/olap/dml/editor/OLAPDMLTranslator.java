package oracle.olap.dml.editor;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.compiler.Diagnostic;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.compiler.IdeLog;
import oracle.jdeveloper.compiler.IdeStorage;
import oracle.jdeveloper.compiler.Translator;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

/**
 * Compiles an OLAPDML node over its connection and sends the parsed errors to the translator log.
 */
public class OLAPDMLTranslator {

    private Translator.Log _log = null;

    public void setLog(Translator.Log log) {
        _log = log;
    }

    public List<OLAPDMLErrorInfo> translate(OLAPDMLNode node) {
        List<OLAPDMLErrorInfo> result = new ArrayList<OLAPDMLErrorInfo>();
        try {
            List<OLAPDMLErrorInfo> list = compile(node);
            // Errors are added before the log is written, so a logging failure still returns them.
            result.addAll(list);
            if (list != null)
                writeCompileLog(node, list);
        } catch (Exception e) {
          Logger.getLogger(getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);
        }

        return result;
    }

    /**
     * setLog must have been called first.
     */
    public void writeCompileLog(OLAPDMLNode node, List<OLAPDMLErrorInfo> list) throws Exception {
        IdeStorage is = new IdeStorage(node);
        boolean fatal = false;
        boolean error = false;
        is.setProperty("OLAPDMLCompilerPage.URL", node.getURL());

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
          OLAPDMLErrorInfo ei = (OLAPDMLErrorInfo)iter.next();
          // Anything that is not a warning counts as an error. Fatal errors also set the fatal
          // flag.
          if (ei.isWarning()) {
            _log.warning(is, ei.getLineNumber(), ei.getColumn(), 0, ei.getErrorMessage());
          } else {
            error = true;
            if (ei.isFatal())
                fatal = true;
            _log.error(is, ei.getLineNumber(), ei.getColumn(), 0, ei.getErrorMessage());
          }
        }

        // Exactly 20 entries adds the messages-exceeded warning at 1,1.
        if (list.size() == 20) {
          _log.warning(is, 1, 1, 0, DatabaseNavigatorResources.getString("PLSQL_TRANSLATOR_MSGS_EXCEEDED"));
        }

        // if zero errors, send a message to that effect.
        //
        else if (0 == list.size()) {
          // Summary diagnostics are only sent to an IdeLog.
          if (_log instanceof IdeLog) {
            Diagnostic d = new Diagnostic(Diagnostic.Kind.INFO);
            d.setStorage(is);
            d.setLine(1);
            d.setColumn(1);
            d.setNumber(0);
            d.setMessage(OLAPArb.format("OLAPDML_COMPILED", node.getFullyQualifiedName()));
            ((IdeLog)_log).diagnostic(d);
          }
        }

        // Or on the other hand, if no fatal errors send an "errors occurred" message
        //
        if (!fatal) {
          if (error && _log instanceof IdeLog) {
            Diagnostic d = new Diagnostic(Diagnostic.Kind.INFO);
            d.setStorage(is);
            d.setLine(1);
            d.setColumn(1);
            d.setNumber(0);
            d.setMessage(OLAPArb.format("OLAPDML_ERRORS", node.getFullyQualifiedName()));
            ((IdeLog)_log).diagnostic(d);
          }
        }
    }

    public List<OLAPDMLErrorInfo> compile(OLAPDMLNode node) {
      List<OLAPDMLErrorInfo> errors = new ArrayList<OLAPDMLErrorInfo>();
      node.getOwner();
      String text = node.getSource();

      // Verify that we have a connection
      String cn = node.getConnectionName();
      // Without a connection the user is told, and an empty list is returned.
      if (cn==null){
        MessageDialog.error(Ide.getMainWindow(),DatabaseNavigatorResources.getString("PLSQLNODE_CONN_SELECT_PROMPT"),null,null);
        return errors;
      }

      String qn = node.getFullyQualifiedName();
      StringBuffer sb = new StringBuffer();
      sb.append(String.format("compile %s;", qn));

      // Mark the node clean before compiling
      node.markDirty(false);
      String results = null;
      try {
        results = DatabaseUtils.ExecuteSPL(Connections.getInstance().getConnection(cn, true), sb.toString());
      }
      catch (SQLException e) {
          Logger.getLogger(getClass().getName()).log(Level.WARNING,
              e.getStackTrace()[0].toString(),e);
        String errmsg = e.getLocalizedMessage();
        // context info is bogus, assume errors at 1,1
        int line = 1;
        int column = 1;
        errors.add(new OLAPDMLErrorInfo(line, column, errmsg, "UNABLE_TO_COMPILE"));
      }
      catch (IOException e2) {
          // IO and DB failures are logged and reported as an error at 1,1.
          Logger.getLogger(getClass().getName()).log(Level.WARNING,e2.getStackTrace()[0].toString(),e2);
          errors.add(new OLAPDMLErrorInfo(1, 1, e2.getLocalizedMessage(), "UNABLE_TO_COMPILE"));
      }
      catch (DBException e3) {
          Logger.getLogger(getClass().getName()).log(Level.WARNING,e3.getStackTrace()[0].toString(),e3);
          errors.add(new OLAPDMLErrorInfo(1, 1, e3.getLocalizedMessage(), "UNABLE_TO_COMPILE"));
      }

      // Build list of errors
      if (results != null) {
        errors.addAll(getDMLCompileErrors(results, text));
      }

      return errors;
    }

    /**
     * Get OLAPDML-compile error messages. Each starts with a line
     * "ERROR: message text"; the second line after it holds the source
     * text with the error, and the line after that a "^" under the column.
     */
    private List<OLAPDMLErrorInfo> getDMLCompileErrors(String errors, String source) {
      List<OLAPDMLErrorInfo> errinfo = new ArrayList<OLAPDMLErrorInfo>();

      // Break into lines
      String[] lines = errors.split("\n");
      for (int ii=0;ii<lines.length;ii++) {

        String line = lines[ii];
        if (line.startsWith("ERROR:")) {

          String msg = line.substring("ERROR:".length());
          int lnum = 1;
          int colnum = 1;


          // Three more lines are needed, up to the source line and the caret line.
          if (ii+3 < lines.length) {

            // Source text is the second line after the "ERROR:" line
            ii += 2;
            String numline = lines[ii];

            // Line number location in source
            lnum = 1 + getSourceLineNumber(source, numline.trim());

            // OLAPDML column offset by 1
            String col = lines[++ii];
            // The caret index is 0-based. For example, "  ^" gives column 3, and a line without a
            // caret gives column 0.
            colnum = col.indexOf("^") + 1;

            errinfo.add(new OLAPDMLErrorInfo(lnum, colnum, msg));

          }

          // if there aren't enough lines, we can't parse the error message as above.
          // instead just report error but don't attempt to set lnum/colnum
          else {
            errinfo.add(new OLAPDMLErrorInfo(lnum, colnum, msg, "UNABLE_TO_COMPILE"));
          }
        } // endif startsWith ERROR
      } // for

      return errinfo;
    }

    /**
     * Given text of OLAPDML source code that has been a) trimmed and b) line number removed
     * from the start, find / return its line number.
     */
    private int getSourceLineNumber(String source, String trimmed) {

      // When no line matches, the result stays 0, the first line.
      int lnum = 0;
      String[] lines = source.split("\n");
      for (int ii=0;ii<lines.length;ii++) {
        String line = lines[ii];
        String lineTrim = line.trim();
        // The first exact match wins, so identical lines all map to the earliest one.
        if (lineTrim.equals(trimmed)) {
          lnum = ii;
          break;
        }

        // This is the case where we have commented something out; the "lnum - "
        // lines up with the rest of the line... strip out all after the dash to
        // get the line number and then compare to the original string
        if (lineTrim.indexOf(trimmed) > -1 &&  lineTrim.indexOf("-") > -1) {
          // Matches when the text before the first dash, trimmed, equals the searched text.
          String numonly = lineTrim.substring(0, lineTrim.indexOf("-")).trim();
          if (numonly.equals(trimmed)) {
            lnum = ii;
            break;
          }
        }

      }

      return lnum;
    }

}
