/*
 * Keeps one lazily created shared holder through which code can set and later fetch a single
 * AWPanel, which is null until set.
 */
package oracle.olap.db.view;

public class AWPanelReference
{
 private AWPanel awPanel=null;
 private static AWPanelReference awPanelReference=null;
 private AWPanelReference() {}
 public void setAWPanel(AWPanel pAwPanel) {awPanel=pAwPanel;}
 public AWPanel getAWPanel() {return awPanel;}
 public static AWPanelReference getInstance()
 {
  if (awPanelReference==null)
    awPanelReference=new AWPanelReference();
  return awPanelReference;
 }
}
