/*
 * Wraps a metadata property as XML that adds a Classification or Description to the object the
 * property names. The constructor looks that object up in the schema by the property's name and
 * asks CubeFactoryX for an XML wrapper of it. When a wrapper exists, its opening and closing text
 * frame the property element. Otherwise a Cube/Measure frame is built for a measure, or an
 * OrganizationalSchema frame for a measure folder.
 */
package oracle.olap.app.olapixml;

import oracle.olap.app.cubeddl.model.MetadataProperty;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.NamedObject;
import oracle.olap.app.olapmetadata.Schema;

public class MetadataPropertyX extends NamedObjectX 
  {
    private MetadataProperty mp ;
    private Schema schema ;
    private NamedObject namedObject ;
    private NamedObjectX nox ;
    
    public MetadataPropertyX ( Schema s, MetadataProperty mp )
     {
       super ( mp ) ;
       this.mp     = mp ;
       this.schema = s ;
       
       this.namedObject = schema.getNamedObject ( getName() ) ;
       
       // When the factory returns a wrapper here, getStartX and getEndX delegate to it and skip
       // their own branches.
       this.nox = CubeFactoryX.getObjectX ( s, namedObject ) ;
     }
    
    

    
    @Override
       public String toString ()
       {
         StringBuffer sb = new StringBuffer() ;
         
         // With fewer than two params the result is an empty string. With more than two, only the
         // first two are used: the first is the type and the second the value.
         if (mp.getParams ().size () > 1 )
           {
             // toArray with a one-slot array still returns an array of params.size() entries, so
             // ps[1] exists once the size check has passed.
             String[] ps = mp.getParams().toArray (new String[1]) ;
             String type  = ps[0] ;
             String value = ps[1] ;

             sb.append(getStartX());
             sb.append(getPropXML(type, value));                          
             sb.append(getEndX());
         }        
         return sb.toString() ;
       }
    
    private String getPropXML ( String type, String value)
           {
        StringBuffer sb = new StringBuffer() ;
           // The type "Classification", matched in any case, yields a Classification element. Any
           // other type becomes a Description element that carries the type as given, with the
           // language fixed to AMERICAN.
           if ( type.equalsIgnoreCase ("Classification") )
           {
           sb.append ( "      <Classification\n" );            
           sb.append ( "        Action=\"ADD\"\n" );       
           sb.append ( "        Value=\"" + escapeXml ( value ) + "\"/>\n" ) ;
           }
    else
     {
     sb.append ( "      <Description\n" ) ;
     sb.append ( "        Action=\"ADD\"\n" ) ;      
     sb.append ( "        Type=\"" + type + "\"\n" ) ;    
     sb.append ( "        Language=\"AMERICAN\"\n" );
     sb.append ( "        Value=\"" + escapeXml ( value ) + "\"/>\n" ) ;
     }
    return sb.toString () ;      
          
  }
    
    /**
     * Replaces the four characters &, <, > and " with entities and copies every other character as
     * it is. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null input is returned
     * as null.
     */
    private static String escapeXml ( String s )
      {
        if ( s == null )
          return s ;
        StringBuilder out = new StringBuilder() ;
        for ( int i = 0 ; i < s.length () ; i++ )
          {
            char c = s.charAt ( i ) ;
            switch ( c )
              {
                case '&' : out.append ( "&amp;" ) ; break ;
                case '<' : out.append ( "&lt;" ) ; break ;
                case '>' : out.append ( "&gt;" ) ; break ;
                case '"' : out.append ( "&quot;" ) ; break ;
                default  : out.append ( c ) ;
              }
          }
        return out.toString () ;
      }

    /**
     * The branches are checked in order: wrapper first, then Measure, then the measure-folder
     * flag. If none applies, the result is an empty string.
     */
    public String getStartX ()
      {
        StringBuffer sb = new StringBuffer() ;

        if (nox != null )
         {
           return (nox.getStartX ()) ;
         } 
      
        if ( namedObject instanceof Measure )
          {
            Measure m = (Measure)namedObject ;          
            sb.append( "  <Cube\n" ) ;
            sb.append( "    Name=\"" + m.getCube().getName() + "\">\n" ) ;
            sb.append( "    <Measure>\n" ) ;          
           
            // The derived flag picks DerivedMeasure or BaseMeasure here, and getEndX makes the
            // same choice so the closing tag matches.
            if (m.isDerived ())
             sb.append( "      <DerivedMeasure\n" ) ;
            else
             sb.append( "      <BaseMeasure\n" ) ;
          sb.append( "      Name=\"" + m.getName() + "\">\n" ) ;          
          }
        else
        if ( mp.isMeasureFolder ())
         {
            sb.append ( "  <OrganizationalSchema\n" ) ;
            sb.append ( "    Name=\"" + mp.getName() + "\">\n" ) ;
         }
        
        return sb.toString () ;
      }
      
       /**
        * Mirrors getStartX branch for branch and closes the elements in reverse order, so the
        * property element sits nested inside the frame.
        */
       public String getEndX ()
         {
           StringBuffer sb = new StringBuffer() ;
            if (nox != null )
             {
               return (nox.getEndX ()) ;
             }  
        
           if ( namedObject instanceof Measure )
             {
               Measure m = (Measure)namedObject ;
               
               if (m.isDerived ())
                sb.append("      </DerivedMeasure>\n" ) ;
               else
               sb.append("      </BaseMeasure>\n" ) ;
                sb.append("    </Measure>\n" ) ;
                sb.append("  </Cube>\n" ) ;
             }
           else
           if ( mp.isMeasureFolder ())
            {
              sb.append ( "  </OrganizationalSchema>\n" ) ;
            }      
           
           return sb.toString () ;      
         }
  }
