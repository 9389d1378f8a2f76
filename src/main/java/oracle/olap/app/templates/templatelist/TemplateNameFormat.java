/*
 * Holds the name, description, short description, long description and an optional comment of one
 * template name format entry. The fields are filled through the setters or through setRule by rule
 * name, and toXML writes them back as one self-closing TemplateNameFormat element with escaped
 * attribute values.
 */
package oracle.olap.app.templates.templatelist;

import oracle.olap.app.tree.loader.TreeLoaderXML;

public class TemplateNameFormat
{
  private String name;
  private String description;
  private String shortDescription;
  private String longDescription;  
  private String comment;
  
  public TemplateNameFormat()
  {
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }


  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDescription()
  {
    return description;
  }

  public void setShortDescription(String shortDescription)
  {
    this.shortDescription = shortDescription;
  }

  public String getShortDescription()
  {
    return shortDescription;
  }

  public void setLongDescription(String longDescription)
  {
    this.longDescription = longDescription;
  }

  public String getLongDescription()
  {
    return longDescription;
  }

  public void setComment(String comment)
  {
    this.comment = comment;
  }

  public String getComment()
  {
    return comment;
  }

/**
 * Rule names are matched without regard to case, so "NAME" and "Name" both set the name. An
 * unknown rule name, including "comment", changes nothing, and a null ruleName throws
 * NullPointerException.
 */
public void setRule(String ruleName, String ruleValue)
{
  if (ruleName.equalsIgnoreCase("name"))
    name= ruleValue;
  if (ruleName.equalsIgnoreCase("description"))
      description = ruleValue;
  if (ruleName.equalsIgnoreCase("shortDescription"))
      shortDescription = ruleValue;
  if (ruleName.equalsIgnoreCase("longDescription"))
      longDescription = ruleValue;
}


  public String toXML()
  {
    StringBuffer strBuf = new StringBuffer();
    // The comment is written as given inside an XML comment ahead of the element; it is not
    // escaped.
    if( comment!=null)
      strBuf.append("<!-- "+ comment +"-->\n");    
    strBuf.append("    <TemplateNameFormat") ;
    // String.valueOf turns an unset field into the text "null", so a missing value is written as
    // name="null" rather than left out.
    strBuf.append("       name=\""+ TreeLoaderXML.escapeXml(String.valueOf(name))+ "\"\n");
    strBuf.append("          description=\""+ TreeLoaderXML.escapeXml(String.valueOf(description))+ "\"\n");
    strBuf.append("          longDescription=\""+TreeLoaderXML.escapeXml(String.valueOf(longDescription))+ "\"\n");
    strBuf.append("          shortDescription=\""+TreeLoaderXML.escapeXml(String.valueOf(shortDescription))+ "\"");    
    strBuf.append("/>");
    return strBuf.toString();    
  }

}
