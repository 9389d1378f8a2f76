package oracle.olap.syntaxbuilder.editor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.editor.popup.HtmlContentProvider;
import oracle.javatools.editor.popup.HtmlPopupView;
import oracle.olap.syntaxbuilder.specification.Spec;

/**
 * This class implements the HtmlContentProvider, which is used
 * for displaying the popup Syntax documentation.  A HTML page is
 * read from the documentation URL and displayed in the popup  
 */
public class DocHtmlContentProvider implements HtmlContentProvider 
{
    /**
     * @param specParser the parsers class instance
     * @param key the parsers key to work with
     * 
     * Constructor which also takes in an key to lookup.
     */
    public DocHtmlContentProvider(Spec specParser,String key)
    {
       this.specParser=specParser; 
       this.key=key;
    }
     
    /**
     * Reads the documentation page the spec maps to key and returns its whole content. Returns
     * null when the spec has no URL for the key, when the URL is malformed, or when reading fails.
     */
    public String getHTML() 
    {  
        String url = specParser.getDocumentation(key);
        if(url != null)
        {
            URL websiteURL=null;
            
            try{
                websiteURL=new URL(url);
            }
            catch(MalformedURLException e)
            {
                LOG.log(Level.SEVERE,e.getMessage());
                return null;
            }
            
            try(BufferedReader reader = new BufferedReader(new InputStreamReader(websiteURL.openStream()))){
                
                String line = "";
                StringBuffer result=new StringBuffer();
                
                // readLine drops line terminators, so source lines are joined with no separator.
                // HTML markup survives this, but text split across lines runs together.
                while((line=reader.readLine()) != null) 
                { 
                    result.append(line);                    
                }
                return result.toString();
            }
            catch(IOException e)
            {
                // After logging, control falls through to the null return below.
                LOG.log(Level.SEVERE,e.getMessage());
            }
        }
        
        return null; 
    }

    /**
     * Links in the popup are ignored.
     */
    public void navigate(HtmlPopupView view, String link) 
    {        
    }
    
    /**
     * Always reports no error, even when getHTML returned null.
     */
    public boolean isError()
    {
        return false;
    }
    
    private Spec specParser;
    private String key;
    private static final Logger LOG = Logger.getLogger(DocHtmlContentProvider.class.getName());
}
