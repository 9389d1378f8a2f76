/*
 * Provides one shared log page for calculated-measure errors. With an IDE UI it is a compiler page
 * whose title comes from resources; without one it is a page that writes to standard error. A
 * storage whose URL_KEY property holds a URL resolves to that URL instead of the inherited lookup.
 */
package oracle.olap.syntaxbuilder.editor;

import java.net.URL;

import oracle.ide.Ide;
import oracle.ide.help.HelpInfo;
import oracle.ide.log.LogPage;
import oracle.jdeveloper.compiler.CompilerPage;
import oracle.jdeveloper.compiler.OutputStreamLogPage;
import oracle.ojc.interfaces.Storage;
import oracle.olap.OLAPArb;

/**
 * For displaying source file errors.
 */
public class CalculatedMeasureCompilerPage extends CompilerPage
{
    public static final String URL_KEY =
      "CalculatedMeasureCompilerPage.URL";

    public CalculatedMeasureCompilerPage()
    {
        super("CompilerPageId", OLAPArb.get("CALCULATED_MEASURE_COMPILER_PAGE_TITLE"),
          null);
    }

    public static LogPage getErrorLog()
    {
        // Locking on the class object makes the null check and the creation one step, so
        // concurrent first callers all get the same page.
        synchronized(CalculatedMeasureCompilerPage.class)
        {
            if (s_log == null)
                // without a UI the errors go to standard error
                s_log = Ide.getIdeArgs().getCreateUI() ?
                  (LogPage)new CalculatedMeasureCompilerPage() :
                  (LogPage)new OutputStreamLogPage(System.err);
        }

        return s_log;
    }

    @Override
    protected URL getFileStorageURL(Storage storage)
    {
       // A missing value, or any value that is not a URL, falls back to the superclass lookup.
       Object url = storage.getProperty(URL_KEY);

       return url instanceof URL ?
         (URL)url : super.getFileStorageURL(storage);
    }

	public HelpInfo getHelpInfo() 
    {
		return new HelpInfo("olap_calculated_measure_compiler");
	}
    
    private static LogPage s_log;
}
