/*
 * Builds Oracle OLAP metadata text in two forms. GetFullXML wraps XML in a Metadata root element.
 * GenerateCubeSQLXML produces a PL/SQL anonymous block that creates a temporary CLOB, appends the
 * cube XML to it in pieces and passes it to dbms_cube.import_xml, either directly or with import
 * options. The two shorter overloads fill in the CLOB variable name "xmlCLOB" and simple import.
 */
package oracle.olap.app.olapixml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.olap.cubetemplate.CubeTemplateManager;
import oracle.olap.cubetemplate.PLSQLForXMLGenerator;

public class MetadataUtil 
 {   
    /**
     * The logger is named after CubeTemplateManager, so warnings from this class appear under that
     * name.
     */
    private static Logger LOG = Logger.getLogger(CubeTemplateManager.class.getName());

   private MetadataUtil ()
     {
     }  
    /**
     * Create a full metadata XML structure
     * 
     * @param xml   the metadata that will go in the middle of the metadata block
     * @return  the full metadata structure
     */
   public static String GetFullXML ( String xml )
     {
        // The given xml is inserted between header and footer without any checks, so it must
        // already be a well-formed fragment.
        StringBuffer sb = new StringBuffer() ;
        
        sb.append ( GetHeader() ) ;
        sb.append ( xml ) ;
        sb.append ( GetFooter() ) ;
        
        return sb.toString() ;
     }

    /**
     * Generate the header for the metadata block
     * 
     * @return a String containing the header xml for metadata block 
     */
    public static String GetHeader ()
      {        
        StringBuffer sb = new StringBuffer();
        
        sb.append ( "<Metadata\n");
        // The format version and minimum database version are fixed and are the same for every
        // block.
        sb.append ( "  Version=\"1.2\" MinimumDatabaseVersion=\"11.2\">\n" ) ;

        return sb.toString () ;
      }
  
    /**
     * Generate the footer for the metadata block
     * 
     * @return a String containing the footer for the metadata xml block
     */
    public static String GetFooter ()
      {
        return "</Metadata>" ;
      }
    
    public static String GenerateCubeSQLXML ( String cubeXML )
     {
      return GenerateCubeSQLXML("xmlCLOB", cubeXML) ;       
     }    
    
    public static String GenerateCubeSQLXML ( String xmlClob, String cubeXML )
      {
        return GenerateCubeSQLXML(xmlClob,cubeXML, true);        
      }
      
    public static String GenerateCubeSQLXML ( String xmlClob, String cubeXML, boolean simpleImport)
      {
        // size of each XML piece written into the CLOB
        final int CHUNK_SIZE = 3500;
  
        // Each piece becomes "tmp :='...';" followed by a dbms_lob.writeappend of tmp onto the
        // named CLOB. That is why the header declares tmp as varchar2(4000).
        final String PREFIX  = "tmp :='";
        // The CLOB name is filled in now, and %n becomes the platform line separator. The footers
        // use a literal \n instead.
        final String SUFFIX  = String.format("';" + "%n" + "dbms_lob.writeappend(%s, length(tmp), tmp);" + "%n", xmlClob);
        // %1$s is filled with the CLOB name when hdr is formatted. The header declares the CLOB
        // and tmp, creates a temporary CLOB and opens it read-write before any piece is appended.
        final String HDR_NP  = "DECLARE" + "%n" + "%1$s clob;" + "%n" 
            + "tmp varchar2(4000);" + "%n" 
                + "BEGIN" + "%n" 
                + "dbms_lob.createtemporary(%1$s,TRUE);" + "%n"
                + "dbms_lob.open(%1$s, DBMS_LOB.LOB_READWRITE);" 
                + "%n";
        // This header additionally declares and creates the options CLOB and declares the output
        // CLOB that the FTR_P import call uses.
        final String HDR_P  = "DECLARE" + "%n" + "%1$s clob;" + "%n"
            + "xmlOptionsCLOB clob;" + "%n"
            + "xmlOutCLOB clob := NULL;" + "%n" 
            + "tmp varchar2(4000);" + "%n" 
                + "BEGIN" + "%n" 
                + "dbms_lob.createtemporary(%1$s,TRUE);" + "%n"
                + "dbms_lob.createtemporary(xmlOptionsCLOB,TRUE);" + "%n"
                + "dbms_lob.open(%1$s, DBMS_LOB.LOB_READWRITE);" 
                + "%n";
      
        final String FTR_NP = String.format("dbms_cube.import_xml(%1$s);" + "\n" 
                          + "dbms_lob.close(%1$s);" + "\n" 
                          + "END;" + "\n", xmlClob);

        // Builds import options with modify_if_exists false and passes them to import_xml, with
        // the result written to xmlOutCLOB. The CLOB is closed after the import.
        final String FTR_P =  String.format("dbms_cube.create_import_options(out_options_xml=>xmlOptionsCLOB, modify_if_exists => false);" + "\n"
            + "dbms_cube.import_xml(in_xml => %1$s, options_xml => xmlOptionsCLOB, out_xml => xmlOutCLOB);" + "\n" 
            + "dbms_lob.close(%1$s);" + "\n"
            + "END;" + "\n", xmlClob);

      
        String hdr, ftr ;
      
        // simpleImport true selects the block that calls import_xml with the CLOB alone. false
        // selects the block that uses import options.
        if ( simpleImport ) 
          {
            hdr = String.format(HDR_NP, xmlClob) ;
            ftr = FTR_NP ;
         }
      else
       {
         hdr = String.format(HDR_P, xmlClob) ;
         ftr = FTR_P ;
       }
  
      // Estimates one wrapper per chunk. For example, 8000 characters of XML give 8000/3500 = 2,
      // plus 1, so 3 wrappers of PREFIX plus SUFFIX length. The StringWriter grows beyond this
      // initial capacity as needed.
      int capacity = ((cubeXML.length() / CHUNK_SIZE ) + 1) * ( PREFIX.length() + SUFFIX.length() );
      StringWriter sw = new StringWriter(capacity + hdr.length() + ftr.length() );
      
      sw.append(hdr);
      
      try {
              PLSQLForXMLGenerator.writePLSQLPieces(cubeXML, sw, PREFIX, SUFFIX, true);
          } catch ( IOException ioe ) {
              // On an IOException the warning is logged with the first stack frame as its message.
              // The footer is still appended, so the block returned holds whatever pieces were
              // written before the error.
              LOG.log(Level.WARNING, ioe.getStackTrace()[0].toString(), ioe);
          }
          
      sw.append(ftr);
      
      return sw.toString();
    }
}
