/*
 * Background parser for OLAP DML text. parse lexes the text, stores the lazy parse tree in output
 * and the token list in src, and then notifies the registered listeners while holding this
 * object's lock. The listener methods synchronize on the same lock, and replaceOutlineListener
 * keeps at most one outline panel registered. recalculatePosition maps an offset back through the
 * recorded increment ranges.
 */
package oracle.olap.dml.parser;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.javatools.buffer.TextBufferListener;
import oracle.javatools.editor.language.NumberRange;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.olap.dml.editor.structure.OLAPDMLOutlinePanel;

public class OLAPDMLBackgroundParser extends BackgroundParser implements TextBufferListener,EditorPlugin {

    public void parse() {
    // Reset at the start of every parse, so ranges from an earlier run no longer affect
    // recalculatePosition.
    increments = new ArrayList();
    long start = System.currentTimeMillis();

    // With no text, output and src keep their previous values and no listener is notified.
    if (text == null)
      return;
    List s = OLAPDMLLexerToken.parse(text, false);
    output = OLAPDMLStackParser.parse(s);
    src=s;

    long stop = System.currentTimeMillis();
    // The timing is printed to standard output only in standalone mode.
    boolean extract = RaptorExtensionConstants.isStandAlone();
    if(extract){
      System.out.println("Finished parsing = " + (stop - start));
    }
    // Holds the same lock as the add, remove and replace methods, so they cannot change the list
    // while it is being walked.
    synchronized (this) {
      for(OLAPDMLParserEventListener l:listeners){
        try{
          l.stateChanged(this);
        }catch(Exception ex){
          // Exceptions from one listener are swallowed, so the listeners after it are still
          // notified.
          ex.fillInStackTrace();
        }
      }
    }
  }


  public void propertyChange(PropertyChangeEvent arg0) {
    
  }

  
  private List<OLAPDMLParserEventListener> listeners=new ArrayList<OLAPDMLParserEventListener> ();
    
  public synchronized void addParserEventListener(OLAPDMLParserEventListener olapmdlparsereventlistner){
    listeners.add(olapmdlparsereventlistner);
  }
  
  public synchronized void removeParserEventListener(OLAPDMLParserEventListener olapmdlparsereventlistner){
    listeners.remove(olapmdlparsereventlistner);
  }
  
  /**
   * Removes every outline panel and then adds the given one; calling it twice with the same panel
   * still leaves a single entry.
   */
  public synchronized void replaceOutlineListener(OLAPDMLOutlinePanel panel){
    List<OLAPDMLParserEventListener> removelist=new LinkedList<OLAPDMLParserEventListener>();
    for(OLAPDMLParserEventListener l:listeners){
      if(l instanceof OLAPDMLOutlinePanel)
        removelist.add(l);
    }
    listeners.removeAll(removelist);
    listeners.add(panel);
  }
  
  /**
   * Applies recalcPos until the value stops changing; e.g. with ranges 5→10 and 10→15 (start→end),
   * 15 becomes 10, then 5, and 5 is returned.
   */
  public int recalculatePosition(int val){
    int start=val;
    int newpos=recalcPos(start);
    while(newpos!=start){
      start=newpos;
      newpos=recalcPos(start);
    }
    return newpos;
  }

  private int recalcPos(int val){
    // The first range whose end equals val wins and gives back its start; with no match, val is
    // returned unchanged.
    ArrayList<NumberRange> increments=(ArrayList<NumberRange>) (ArrayList) this.increments;
    for(int i=0;i<increments.size();i++){
      NumberRange pair=increments.get(i);
      if (pair.end == val){
        return pair.start;
      }
    }
    return val;
  }
  
  /**
   * Root of the most recent parse; null until a parse has completed.
   */
  public OLAPDMLLazyNode output = null;

}
