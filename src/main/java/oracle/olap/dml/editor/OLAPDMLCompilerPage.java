package oracle.olap.dml.editor;

import java.net.URL;

import oracle.ide.Ide;
import oracle.ide.help.HelpInfo;
import oracle.ide.log.LogPage;
import oracle.jdeveloper.compiler.CompilerPage;
import oracle.jdeveloper.compiler.OutputStreamLogPage;
import oracle.ojc.interfaces.Storage;
import oracle.olap.OLAPArb;

/**
 * Compiler log page for OLAPDML files.
 */
public
class OLAPDMLCompilerPage
  extends CompilerPage
{
  public static final String URL_KEY = "OLAPDMLCompilerPage.URL";

  /**
   * One log is shared by all callers. It is created lazily under the class lock in getErrorLog.
   */
  private static LogPage s_log;

  public OLAPDMLCompilerPage()
  {

    super("CompilerPageId",
          OLAPArb.get("OLAPDML_COMPILER_PAGE_TITLE"), null); // no B64 icon
  }

  public static LogPage getErrorLog()
  {

    synchronized( OLAPDMLCompilerPage.class )
    {

      // The log kind is fixed on first use; later calls return the same instance.
      if( s_log == null )
      {
        // use UI log pane when IDE has UI, else send log to stderr
        // so user can see error messages
        s_log = Ide.getIdeArgs().getCreateUI()
                ? (LogPage)new OLAPDMLCompilerPage()
                : (LogPage)new OutputStreamLogPage(System.err);
      }
    }

    return s_log;
  }

  protected URL getFileStorageURL(Storage storage)
  {

    // A URL stored under URL_KEY takes precedence. A missing value or a non-URL value falls back
    // to the default lookup.
    Object url = storage.getProperty(URL_KEY);

    return url instanceof URL
           ? (URL)url
           : super.getFileStorageURL(storage);
  }
  /**
   * @see oracle.ide.help.Helpable#getHelpInfo
   */
  public HelpInfo getHelpInfo()
  {
    return new HelpInfo("olap_dml_compiler");
  }
}
