/*
 * Pairs a template with a label (translated when a resource handler is given) and a Swing check
 * box, and builds names and descriptions for objects derived from a measure. Each generate method
 * starts from the measure's own name or description plus a suffix. That default is replaced by a
 * user rule from the name format when the rule is set and yields non-blank text. Rules go through
 * StringExprParser, which calls back into getValue for each placeholder. generateFromRule first
 * stores the measure and hierarchy in fields so getValue can resolve measure, hierarchy, level and
 * dimension placeholders; other placeholders are resolved through the subclass's getProperty.
 * Subclasses also supply expressions and dependency checks.
 */
package oracle.olap.app.templates.view;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JCheckBox;

import oracle.olap.app.Resources;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.NamedObjectWithDesc;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateNameFormat;
import oracle.olap.stringexpr.NameSyntaxParseException;
import oracle.olap.stringexpr.ParamValue;
import oracle.olap.stringexpr.ParseException;
import oracle.olap.stringexpr.StringExprParser;
import oracle.olap.stringexpr.TokenMgrError;

public abstract class TemplateView implements ParamValue {


    /*----------------------------------------------------------------------
    @                              Fields                                 @
    -----------------------------------------------------------------------*/

   private Template template;
   private String   type;
   private String   desc;
   /**
    * Stored suffix; the generate methods use the suffix passed to them as an argument rather than
    * this field.
    */
   private String   nameSuffix;
   /**
    * The check box holds the enabled and selected state; setEnabled, isEnabled and isSelected all
    * go through it.
    */
   private JCheckBox checkBox;
   /**
    * Null, or a format whose entry is null, means the matching generated value keeps its default
    * of measure text plus suffix.
    */
   private TemplateNameFormat templateNameFormat;
   /**
    * Set by generateFromRule and read by getValue while the parser resolves placeholders, so they
    * hold the arguments of the latest rule evaluated.
    */
   private Measure baseMeasure;
   private DimensionHierarchy levelHier;

    /*----------------------------------------------------------------------
    @                        Constructor                                  @
    -----------------------------------------------------------------------*/

   public TemplateView(Template template, String type, String desc, String nameSuffix, Resources translationHandler)
   {
      this.template = template;
      this.type = type;
      this.nameSuffix = nameSuffix;
      if(translationHandler != null) 
      {
        if(template.getTemplateList() != null)
        {
          // With a translation handler, the label is looked up in the template list's resource
          // file, using the given desc as the key.
          this.desc = translationHandler.getXLIFFResource(template.getTemplateList().getFileName(), desc);
        }
      }
      else
      { 
        // Without a handler the text is used untranslated.
        this.desc = desc;
      }
      this.checkBox = new JCheckBox(this.desc);
      // Initial selection comes from the template; afterwards isSelected reads the check box, not
      // the template.
      this.checkBox.setSelected(template.isSelected());
   }
   
   public String getName()
   {
     // The view's name is its label text, translated when a handler was given.
     return this.getDesc();
   }

    /*----------------------------------------------------------------------
    @                            Getters                                  @
    -----------------------------------------------------------------------*/
   
    public Template getTemplate()
    {
       return template;
    }
    
    public JCheckBox getCheckBox()
    {
       return checkBox;
    }

    /*----------------------------------------------------------------------
    @                       Getters and Setters                           @
    -----------------------------------------------------------------------*/

        // Type
        
    public void setType(String type)
    {
      this.type = type;
    }

    public String getType()
    {
      return type;
    }

        // Description
        
    public void setDesc(String desc)
    {
      this.desc = desc;
    }

    public String getDesc()
    {
      return desc;
    }

    public String getDescSuffix()
    {
       // Prefixes one space, e.g. desc "Share" gives " Share", for appending to other text.
       return " " + desc;
    }

        // Name Format
        
    public TemplateNameFormat getTemplateNameFormat()
    {
       return templateNameFormat;
    }
    public void setTemplateNameFormat(TemplateNameFormat templateNameFormat)
    {
       this.templateNameFormat = templateNameFormat;
    }
    
        // Name Suffix

    public void setNameSuffix(String nameSuffix)
    {
      this.nameSuffix = nameSuffix;
    }

    public String getNameSuffix()
    {
       return nameSuffix;
    }

        // Enabled
        
    public void setEnabled(boolean enabled)
    {
       checkBox.setEnabled(enabled);
    }

    public boolean isEnabled()
    {
       return checkBox.isEnabled();
    }
    
        // Selected

    public boolean isSelected()
    {
       return checkBox.isSelected();
    }

    /*----------------------------------------------------------------------
    @                            Abstract Methods                         @
    -----------------------------------------------------------------------*/

    public abstract Object getProperty(String key);
    public abstract void setProperty(String key, Object value);
    public abstract String getExpression(Measure m, Dimension d, DimensionHierarchy dh);
    public abstract void checkDependentTemplateView(String suffix);
    public abstract void checkReferencedTemplateView(String suffix);
    public abstract HashMap<String, String> getSQLExpressions(Measure m, DimensionHierarchy dh);

    /*----------------------------------------------------------------------
    @                        Name Generation                              @
    -----------------------------------------------------------------------*/

    public String generateName(String key, Measure m, DimensionHierarchy dh, String nameSuffix)
        throws NameSyntaxParseException, SQLException, IOException
    {
       // Keys are matched ignoring case; any other key, e.g. "label", yields an empty string
       // rather than an error.
       if(key.equalsIgnoreCase("name"))
       {
          return generateName(m, dh, nameSuffix);
       }
       else if(key.equalsIgnoreCase("description"))
       {
          return generateDescription(m, dh, nameSuffix);
       }
       else if(key.equalsIgnoreCase("shortDescription"))
       {
          return generateShortDescription(m, dh, nameSuffix);
       }
       else if(key.equalsIgnoreCase("longDescription"))
       {
          return generateLongDescription(m, dh, nameSuffix);
       }
        
        return "";
    }

    public String generateName(Measure m, DimensionHierarchy dh, String nameSuffix)
        throws NameSyntaxParseException, SQLException, IOException
    {
        // Default is measure name plus suffix, e.g. "SALES" and "_GROWTH" give "SALES_GROWTH".
        String name = m.getName() + nameSuffix;
       
        if(templateNameFormat != null && templateNameFormat.getName() != null)
        {
           // User-defined name
           String ruleName = this.generateFromRule(templateNameFormat.getName(), m, dh);
           // A rule that evaluates to blank or whitespace-only text leaves the default in place.
           if(ruleName.trim().length() > 0)
           {
              name = ruleName;
           }
        }
        // Spaces become underscores and the result is cut to 30 characters, for rule output too:
        // "SALES" with suffix "_SHARE_OF_PARENT_PRIOR_PERIOD" is 34 characters and becomes
        // "SALES_SHARE_OF_PARENT_PRIOR_PE".
        name = name.replace(' ', '_');
        if(name.length() > 30)
           name = name.substring(0, 30);
      
        return name;
    }

    public String generateDescription(Measure m, DimensionHierarchy dh, String nameSuffix)
        throws NameSyntaxParseException, SQLException, IOException
    {
        // Unlike generateName, descriptions are neither underscored nor truncated.
        String value = m.getDescription() + nameSuffix;       

        if(templateNameFormat != null && templateNameFormat.getDescription() != null)
        {
           // User-defined description
           String ruleName = this.generateFromRule(templateNameFormat.getDescription(), m, dh);
           if(ruleName.trim().length() > 0)
           {
              value = ruleName;
           }
        }
        return value;
    }

    public String generateShortDescription(Measure m, DimensionHierarchy dh, String nameSuffix)
        throws NameSyntaxParseException, SQLException, IOException
    {
        String value = m.getShortDescription() + nameSuffix;

        if(templateNameFormat != null && templateNameFormat.getShortDescription() != null)
        {
           // User-defined shortDescription
           String ruleName = this.generateFromRule(templateNameFormat.getShortDescription(), m, dh);
           if(ruleName.trim().length() > 0)
           {
              value = ruleName;
           }
        }
        return value;
    }

    public String generateLongDescription(Measure m, DimensionHierarchy dh, String nameSuffix)
        throws NameSyntaxParseException, SQLException, IOException
    {
        // The default long description starts from the measure's ordinary description, the same
        // default generateDescription uses.
        String value = m.getDescription() + nameSuffix;
        if(templateNameFormat != null && templateNameFormat.getLongDescription() != null)
        {
           // User-defined long description
           String ruleName = this.generateFromRule(templateNameFormat.getLongDescription(), m, dh);
           if(ruleName.trim().length() > 0)
           {
              value = ruleName;
           }
        }
        return value;
    }

    public String generateFromRule(String name, Measure baseMeasure, DimensionHierarchy levelHier)
        throws NameSyntaxParseException, SQLException, IOException
    {
        try
        {
           // These must be set before parsing, because the parser calls getValue on this object,
           // which reads them rather than receiving them as arguments.
           this.baseMeasure = baseMeasure;
           this.levelHier = levelHier;
           return StringExprParser.getParseTree(name, this, getVisibleParamNames());
        }
        catch(ParseException pe)
        {
           // Every parser failure, including TokenMgrError and any runtime exception, is rethrown
           // as NameSyntaxParseException carrying the rule text.
           throw new NameSyntaxParseException(name, pe);
        }
        catch(TokenMgrError te)
        {
           throw new NameSyntaxParseException(name, te);
        }
        catch (RuntimeException e) 
        {
           throw new NameSyntaxParseException(name, e);
        }       

    }
    
    private String getObjectValue(String name, Measure baseMeasure, DimensionHierarchy levelHierarchy) {
       String objName;

       
       // ignore " { " and " } "
      
          if(name.startsWith("{")) 
             name = name.substring(1, name.length()); 
      
          if(name.endsWith("}")) 
             name = name.substring(0, name.length() - 1);
       
       // At most one leading and one trailing brace are removed before trimming, so "{
       // measure_description }" becomes "measure_description".
       objName = name.trim();

        
        // Prefixes are compared on the lowercased name. The text after the prefix and its
        // underscore selects the attribute passed to getObjectDesc; a bare prefix such as
        // "measure" selects "name".
        if ( objName.toLowerCase().startsWith("measure") ) 
        {
           String param =  "name";
           if( objName.length() > "measure_".length() )
              param = objName.substring("measure_".length(), objName.length());

           return getObjectDesc(baseMeasure, param);
          
        } 
        else if ( objName.toLowerCase().startsWith("hierarchy_level") ) 
        {
           
           // This branch is tested ahead of the hierarchy branch, which would also match this
           // prefix. A NamedObjectWithDesc is described by attribute, any other non-null value is
           // returned as text, and null gives an empty string.
           Object levelObj =  getProperty( "hierarchy_level" );
           
           if(levelObj instanceof NamedObjectWithDesc)
           {
              String param =  "name";

              NamedObjectWithDesc nodObj = (NamedObjectWithDesc)levelObj;
            
              // The attribute suffix is taken only when the prefix is written in lower case;
              // "HIERARCHY_LEVEL_description" enters this branch but still yields the name.
              if( objName.startsWith("hierarchy_level_") )
                 param = objName.substring("hierarchy_level_".length(), objName.length());

              return getObjectDesc(nodObj, param);
           }
           else if(levelObj != null) 
           {
              return levelObj.toString();
           }
           else
           {
              return "";
           }

        }
        else if ( objName.toLowerCase().startsWith("hierarchy") ) 
        {
           
           // Describes the hierarchy passed to generateFromRule, not a subclass property.
           return getObjectDesc(levelHierarchy, objName.length() > "hierarchy_".length() ? objName.substring("hierarchy_".length(), objName.length()) : "name");
           
        }
        else if ( objName.toLowerCase().startsWith("level") ) 
        {

           String param =  "name";
           if( objName.length() > "level_".length() )
              param = objName.substring("level_".length(), objName.length());

           
          
           // The level comes from the subclass property "LEVEL". A DimensionHierarchyLevel is
           // described through its dimension level; any other value resolves to an empty string.
           Object levelObj =  getProperty( "LEVEL" );
           
       

           
              
           
           if(levelObj instanceof  DimensionHierarchyLevel) 
           {
              DimensionHierarchyLevel dhl = (DimensionHierarchyLevel) levelObj;
           
              if (dhl != null )
              {
                 return getObjectDesc(dhl.getDimensionLevel(), param);
              }
           }
           
        }
        else if ( objName.toLowerCase().startsWith("dimension") ) {

           String param =  "name";
           if( objName.length() > "dimension_".length() )
              param = objName.substring("dimension_".length(), objName.length());
         
           // As with levels, a property value that is not a Dimension falls through to the
           // empty-string result.
           Object dimObj =  getProperty( "DIMENSION" );
           
           if(dimObj instanceof Dimension) 
           {
              return getObjectDesc( (Dimension)dimObj, param);
           }
                 
        } 
        else 
        {
           // Any other placeholder is looked up verbatim as a property key, e.g. "{ period }" asks
           // getProperty("period"); values that are not strings are converted with toString.
           Object value = getProperty( objName );
           if(value != null)
           {
              if(value instanceof String) 
              {
                 return (String)value;
              }
             else
              {
                 return value.toString();
              }
           }
          
        }
        
        return "";
    }
    
    public static String getObjectDesc(NamedObjectWithDesc obj, String param) 
    {
       // Param is matched ignoring case; unrecognized params fall through and return the name.
       String value = obj.getName();          
       if(param.equalsIgnoreCase("name") ) return value;

       if(param.equalsIgnoreCase("description") )
      value = obj.getDescription();

       if(param.equalsIgnoreCase("short_description") )
          value = obj.getShortDescription();                 

       if(param.equalsIgnoreCase("long_description") )
          return obj.getDescription();

       // An empty or null description or short description falls back to the name, e.g. param
       // "description" on an object with description "" returns its name. long_description returns
       // earlier and skips this fallback.
       if(value == null || value.length() == 0)
          value = obj.getName();

       return value;
    }

    @Override
    public String getValue(String value) 
    {

        // Parser callback for each placeholder; it resolves against the measure and hierarchy
        // stored by the latest generateFromRule call.
        return getObjectValue(value, baseMeasure, levelHier);
    }
    
    public List<String> getVisibleParamNames()
    {
      // A new empty list on each call, passed to the parser as the visible parameter names;
      // subclasses can override it to expose their own.
      return new ArrayList<String>();
    }


}
