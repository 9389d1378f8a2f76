/*
 * Supplies the English UI text for the calculated-measure generator dialog as a table of key/text
 * rows, and resolves keys against that table. getContents hands out the raw table. Each getString
 * overload finds a key's text through one linear lookup, which falls back to the key itself. The
 * overloads that take parameters then pass that text to MessageFormat to fill its numbered
 * placeholders. The XLIFF methods return empty strings and store nothing.
 */
package oracle.olap.app.calcfactory.ui;

import java.text.MessageFormat;

import oracle.olap.app.Resources;

public class CalcFactoryResources implements Resources
{
  /**
   * Returns the static array itself, not a copy, so changing a row here changes what every later
   * lookup returns.
   */
  public Object[][] getContents()
  {
      return contents;
  }
  
  /**
   * Each row is {key, text}, and the lookup scans from the top, so a key that appears twice always
   * resolves to its first row. For example, CALCFACTORY.DLG.TEMPLATE gives "Calculation Factory
   * Template".
   */
  static final String[][] contents = 
    {
      {"CALCFACTORY.MENU","Generate Calculated Measures..."},
      {"CALCFACTORY.DLG.TOP.DESC","Create multiple calculations based on the selections below. Change the default naming rules for calculations using the Naming Rules tab. You can save and load your calculation specifications to a file."},
      {"CALCFACTORY.DLG.TITLE","Generate Calculated Measures"},
      {"CALCFACTORY.DLG.MSG.SELECT.MEASURE","Please select measures for which you want the calculations to be created."},
      {"CALCFACTORY.DLG.MSG.FIX.INVALID.SYNTAX","Please fix the invalid Naming rules in the Naming Rules tab."},
      {"CALCFACTORY.DLG.MSG.FIX.MEASURE.EXISTS","The following {0} measure(s) already exist in the cube. Do you want to update these measures?."},
      {"CALCFACTORY.DLG.MSG.TITLE.SELECT.MEASURE","Time Series Calculated Measure Generator"},
      {"CALCFACTORY.DLG.MSG.CALCS.CREATED","{0} Calculated Measures have been created successfully.\nExpand the Calculated Measures Node to view the calculations."},
      {"CALCFACTORY.DLG.TEMPLATE","Calculation Factory Template"},
      {"CALCFACTORY.DLG.NAME.TEMPLATE","Naming Rules Setting:"},
      {"CALCFACTORY.DLG.CALC.TEMPLATE","Calculation Settings:"},
      {"CALCFACTORY.DLG.TIME.DIM","Time Dimension:"},
      {"CALCFACTORY.DLG.HIERARCHY","&Hierarchy:"},
      {"CALCFACTORY.DLG.MEASURES","Select &Measures for the calculations:"},
      {"CALCFACTORY.DLG.CALC.SELECTIONS","Specify &calculation details:"},
      {"CALCFACTORY.DLG.NAMING.RULES","Namimg Rules..."},
      {"CALCFACTORY.DLG.NAME.GEN.RULES","Calculated Measure Name Generating Rules"},
      {"CALCFACTORY.DLG.CALC.TAB","General"},
      {"CALCFACTORY.DLG.NAMING.TAB","Naming Rules"},
      {"CALCFACTORY.DLG.SAVE","Save ..."},
      {"CALCFACTORY.DLG.LOAD","Open ..."},
      {"CALCFACTORY.DLG.OK","Generate Calculations"},
      {"CALCFACTORY.DLG.CANCEL","Cancel"},
      {"CALCFACTORY.DLG.HELP","Help"},
      {"CALCFACTORY.DLG.TEMPLATE","Calculation Template"},
      {"CALCFACTORY.DLG.PREVIEW.HEADER","You have specified {0} Calculated Measures."},
      {"CALCFACTORY.DLG.PREVIEW.COL.NAME","Calculated Measure Name"},
      {"CALCFACTORY.DLG.PREVIEW.COL.TYPE","Type"},
      {"CALCFACTORY.DLG.PREVIEW.COL.DESC","Description"},
      {"CALCFACTORY.DLG.PREVIEW.COL.SHORT.DESC","Short Description"},
      {"CALCFACTORY.DLG.PREVIEW.COL.LONG.DESC","Long Description"},
      {"CALCFACTORY.DLG.PREVIEW.COL.EXPRESSION","Expression"},
      {"CALCFACTORY.INVALID.SYNTAX","Invalid syntax"},
      {"CALCFACTORY.FILE.CALC.USE.DEFAULT","Default"},
      {"CALCFACTORY.FILE.NAME.USE.DEFAULT","Default"},
      {"CALCFACTORY.DLG.CALC.BUTTON.USE.DEFAULT","Use Default"},
      {"CALCFACTORY.DLG.NAME.BUTTON.USE.DEFAULT","Use Default"},
      {"CALCFACTORY.NAMING.COL.PREVIEW","Preview"},
      {"CALCFACTORY.NAMING.UNABLE.TO.SAVE.FILE.MSG","Unable to save file {0} because {1}"},
      {"CALCFACTORY.TEMPLATE.FILEDLG.TITLE","Calculation Factory Template"},
      {"CALCFACTORY.DLG.MSG.CALCS.CREATE.FAIL","Unable to create calculations because {0}"},
      {"CALCFACTORY.DLG.NAMEEDIT.OK","OK"},
      {"DIALOG_FIND","Find:"},
      {"CALC_FACTORY.DLG.NAMING.EDIT.TITLE","Naming Rule"},
      {"CALCFACTORY.DLG.NAMING.PREVIEW","Preview:"},
      {"CALCFACTORY.DLG.NAMING.CALC.NAME","Calculation:"},
      {"CALCFACTORY.DLG.NAMING.CALC.RULE.NAME","Rule Name:"},
    };
  /**
   * Compares the token with each key in order. A null token throws NullPointerException at equals.
   */
  private String lookupString(String token)
  {
    for (int i = 0; i < contents.length; i++) 
    {
      if (token.equals(contents[i][0])) 
      {
        return contents[i][1];
      }
    }
    // An unknown key comes back unchanged, so the caller shows the key text instead of failing.
    return token;
  }
  public String getString(String token)
  {
    return lookupString(token);
  }
  public String getString(String token, String param1)
  {
    // Example: CALCFACTORY.DLG.PREVIEW.HEADER with "12" gives "You have specified 12 Calculated
    // Measures.". With an unknown key the key itself is used as the pattern.
    return MessageFormat.format(lookupString(token),param1);
  }
  public String getString(String token, String param1, String param2)
  {
    return MessageFormat.format(lookupString(token),param1,param2);
  }
  /**
   * Each entry of params fills the placeholder with the same index. Surplus entries are ignored,
   * and a placeholder with no entry stays as literal "{n}" in the result. A null array throws at
   * params.length.
   */
  public String getString(String token, String[] params)
  {
    String pattern = lookupString(token);
    Object[] objects = new Object[params.length];
    for(int i=0; i < params.length; i++)
    {
      objects[i] = params[i];
    }
    // Example: CALCFACTORY.NAMING.UNABLE.TO.SAVE.FILE.MSG with {"a.xml", "disk full"} gives
    // "Unable to save file a.xml because disk full".
    return MessageFormat.format(pattern,objects); 
  }

  /**
   * Returns "" for every token, with or without a parameter.
   */
  public String getXLIFFResource(String token) 
  {
    return "";
  }

  public String getXLIFFResource(String token, String param1) 
  {
    return "";
  }

  /**
   * Holds no XLIFF files, so nothing is kept.
   */
  public void addXLIFFTranslationResource(String token, String file)
  {
  }

}
