package oracle.olap.dml.editor.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.BlockRenderer;
import oracle.javatools.editor.language.LanguageModule;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.editor.language.StyleRegistry;
import oracle.olap.OLAPArb;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.table.Queries;

/**
 * This class encapsulates the providers for the OLAP DML language.
 *
 */

public final class OLAPDMLLanguageModule extends LanguageModule
{

  /** the OLAP DML file type */
  public static final String OLAPDML_FILETYPE = "olapdml";
  
  /** resource holding the sample queries */
  private static final String OLAPDMLFILE = "olapdml.xml"; 

  /** the file types supported by this module */
  private static final String[] supportedFileTypes = new String[] {OLAPDML_FILETYPE};
  
  /** queries loaded from OLAPDMLFILE */
  private static Queries sampleDML = null;
  
  /** key of the sample program in the table of queries */
  private static final String CREATE_PROGRAM_SAMPLE = "CREATE_PROGRAM_SAMPLE";
  

  /**
   * Loads the sample queries only while sampleDML is null. sampleDML is set only through
   * addQueries. Load errors are ignored and leave it null, so the content sample is then empty.
   */
  public OLAPDMLLanguageModule() {
    if(sampleDML == null) {
        try {
            JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(getClass(), OLAPDMLFILE), "oracle.olap.app.table", this);
        } catch(Exception e) {}
    }
  }

  public String getPresentationName()
  {
    return OLAPArb.getString("OLAPDML_MODULE_NAME");
  }

  /**
   * Get this module's style names.
   * @return this module's style names.
   */
  public String[] getStyleNames()
  {
      return OLAPDMLStyles.STYLE_NAMES;
  }
  
  /**
   * Get a sample document for this module.
   * @return a sample document for this module.
   */
  public String getContentSample()
  {
    return getQuery(CREATE_PROGRAM_SAMPLE);    
  }

  /**
   * Get this module's supported file types.
   * @return this module's supported file types.
   */
  public String[] getSupportedFileTypes()
  {
      return supportedFileTypes;
  }
  /**
   * Register this module's styles.
   * @param aregistry The style registry to register the styles with.
   */
  public void registerStyles(StyleRegistry aregistry)
  {
      // The constructor registers the styles. The instance is not kept.
      new OLAPDMLStyles(aregistry);
  }

  /**
   * Create a {@link LanguageSupport} instance to support this language.
   * @return Create a {@link LanguageSupport} instance to support this language.
   */
  public LanguageSupport createLanguageSupport()
  {
      LanguageSupport langsupp = new OLAPDMLLanguageSupport();
      return langsupp;
  }

  /**
   * Create a {@link BlockRenderer} for a given document buffer so we can render a document with this language.
   * @param buffer The document buffer to render.
   * @return a {@link BlockRenderer} for this module's document buffer implementation.
   */
  public BlockRenderer createBlockRenderer(TextBuffer buffer)
  {
      return (BlockRenderer) (new OLAPDMLBlockRenderer(buffer));
  }

    /** retrieve the query that is in the query table.  This table of queries
   * was built by using JavaXMLBind to build a table from an XML source
   * @return the query 
   */
  private static String getQuery(String key) {
    // Empty when the queries never loaded.
    String query = "";
    if (null != sampleDML) {
      query=sampleDML.getSQL(key);
    }
    return query;
  }
 
  /**
   * for use with qs Queries
   */
  public void addQueries(Queries q) {
    // Static, so the last call wins for every instance, and a non-null value stops later
    // constructors from loading again.
    OLAPDMLLanguageModule.sampleDML = q;
  }
  
}
