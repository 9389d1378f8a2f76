/*
 * Supplies the editor language module for the olapexp file type: it gives the language's display
 * name, lists and registers its styles, and creates its language support and block renderer. The
 * first instance built loads an XML resource and binds it into the table package with this module
 * as target, and addQueries keeps the bound query set in a static field that all instances share.
 * getContentSample then reads the CREATE_PROGRAM_SAMPLE entry from that set.
 */
package oracle.olap.syntaxbuilder.olapihelpers.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.BlockRenderer;
import oracle.javatools.editor.language.LanguageModule;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.editor.language.StyleRegistry;
import oracle.olap.OLAPArb;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.table.Queries;

public final class OLAPILanguageModule extends LanguageModule {
    public static final String CALC_FILETYPE = "olapexp";
    private static final String OLAPIFILE = "olapexpression.xml";
    private static final String[] supportedFileTypes =
        { CALC_FILETYPE };
    private static Queries sampleDML = null;

    private static final String CREATE_PROGRAM_SAMPLE = "CREATE_PROGRAM_SAMPLE";

    public OLAPILanguageModule() {
        super();
        //Initialize if not already done
        if(sampleDML == null) {
            // Any exception from loading or binding is ignored, so sampleDML stays null, the next
            // instance built tries again, and until then the content sample is an empty string.
            try {
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), OLAPIFILE),
                        "oracle.olap.app.table", this);
            }
            catch(Exception e) {
            }
        }    
    }

    public String getPresentationName() {
        return OLAPArb.getString("OLAPI_MODULE_NAME");
    }
    
    @Override
    public String[] getStyleNames() {
        return OLAPIStyles.STYLE_NAMES;
    }
    
    @Override
    public String getContentSample() {
        return getQuery(CREATE_PROGRAM_SAMPLE);
    }

    public String[] getSupportedFileTypes() {
        return supportedFileTypes;
    }

    public void registerStyles(StyleRegistry registry) {
        new OLAPIStyles(registry);
    }

    @Override
    public LanguageSupport createLanguageSupport() {
        return new OLAPILanguageSupport();
    }

    public BlockRenderer createBlockRenderer(TextBuffer buffer) {
        return new OLAPIBlockRenderer(buffer);
    }

    /**
     * Returns an empty string when no query set has been bound yet; otherwise it returns whatever
     * the bound set gives for the name.
     */
    private static String getQuery(String queryName) {
        String qry = "";
        if(sampleDML != null) {
            qry = sampleDML.getSQL(queryName);
        }
        return qry;
    }
    
    /*
     * Receives the query definitions bound from the XML
     */
    public void addQueries(Queries sampleDML) {
        // Writes the static field, so a later binding replaces the query set for every instance.
        OLAPILanguageModule.sampleDML = sampleDML;
    }

}
