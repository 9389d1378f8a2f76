/*
 * Runs an XSLT stylesheet over an XML document and returns the transformed output as a string. The
 * core transform compiles the stylesheet from a stream and writes the result into memory. The
 * file-name version opens both files, reads the XML as UTF-8 and closes both streams afterwards.
 * The test methods print the result for classpath resources or for files named on the command
 * line.
 */
package oracle.olap.util;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.olap.app.calcfactory.ui.CalcFactoryDialog;
import oracle.olap.app.templates.templatelist.CalcToTemplate;

public class TransformXML {
    public TransformXML() {
    }
    
    public static String transform(
            Source src, InputStream xsltStream) throws TransformerException {

            // A new factory and transformer are built for each call, so calls share no state; the
            // stylesheet is read from the stream here, and the caller keeps ownership of that
            // stream.
            TransformerFactory transformerFactory = 
                TransformerFactory.newInstance();
            // do not resolve external DTDs of the parsed documents
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
             
            Transformer transformer = 
                transformerFactory.newTransformer(new StreamSource(xsltStream));

            StringWriter sw = new StringWriter();                 
            // The whole result is held in memory.
            transformer.transform(src, new StreamResult(sw));
            
            return sw.toString();                
      }
    
    public static String transform(
        String xmlFileName, String xsltFileName) throws FileNotFoundException,
            UnsupportedEncodingException, TransformerException {
        // Opened before the try, so if this fails there is nothing to close; once it is open, the
        // finally block closes it even when opening the stylesheet or transforming fails.
        InputStream xmlStream = new FileInputStream(xmlFileName);
        InputStream xsltStream = null;
        try {
            // The XML is decoded as UTF-8 here; the reader itself is not closed, and closing
            // xmlStream below releases the file.
            InputStreamReader reader = new InputStreamReader(xmlStream,"UTF-8");
            xsltStream = new FileInputStream(xsltFileName);
            return transform(new StreamSource(reader), xsltStream);
        } finally {
            closeQuietly(xsltStream);
            closeQuietly(xmlStream);
        }
    }

    /**
     * Null-tolerant close that discards IOException, so a failed close cannot replace the result
     * or an exception already in flight.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    public static void test1() throws TransformerException{
        // Both resources are looked up relative to the packages of the classes named;
        // getResourceAsStream returns null when one is absent.
        InputStream xmlStream = 
            CalcFactoryDialog.class.getResourceAsStream("calcs.xml");
        InputStream xsltStream = 
            CalcToTemplate.class.getResourceAsStream("transform.xml");
        try {
            String result = transform(new StreamSource(xmlStream), xsltStream);
            System.out.println(result);
        } finally {
            closeQuietly(xsltStream);
            closeQuietly(xmlStream);
        }
    }

    public static void test2(String xmlFileName, String xsltFileName) throws FileNotFoundException, UnsupportedEncodingException, TransformerException{
        String result = transform(xmlFileName, xsltFileName);
        System.out.println(result);
    }

    /**
     * With two arguments (the XML file and the stylesheet) runs test2 on them, else test1.
     */
    public static void main(String[] args) throws FileNotFoundException, UnsupportedEncodingException, TransformerException {
        if (args.length == 2)
            test2(args[0], args[1]);
        else
            test1();
    }
}
