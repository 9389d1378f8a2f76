package oracle.olap.app.olapmetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.db.IdentifierElement;

/**
 * Walks derived-measure formulas to find which measures use a given measure and which measures a
 * given measure uses.
 */
public class CalcReferences {

  public static final String MEASURE_TYPE = "MEASURE";
  
  
  public CalcReferences() {
    super();
  }
  
  /**
   * Returns every derived measure in the workspace whose formula refers to the named measure,
   * directly or through other derived measures. Returns an empty list when the cube is not found.
   */
  public static List<Measure> getDependencies(AnalyticWorkspace aw, String cubeName, String measureName, SyntaxParser olapiExpressionParser) {
    Measure m1 = null;
    List<Measure> results = new ArrayList<Measure>();
    Cube cube = aw.getCube(cubeName);
    if ( cube == null ) return results;
    // If the measure is not found, m1 is null; the loop then skips it and the result stays empty.
    m1 = cube.findMeasure(measureName); 
    //hold the measures which need to be checked against m1
    // initialize it with m1
    Stack<Measure> stack = new Stack<Measure>();
    stack.push(m1);

    Measure currentMeasure = null;
    while(!stack.isEmpty()) {
      // pop one measures to be checked
      currentMeasure = stack.pop();
    
      // skip null measures
      if ( currentMeasure == null)
        continue;
    
    // Need to loop to all the cubes, because a derived measure can be in other cube
    for (Cube c : aw.getCubes()) {
    
      // Every cube is scanned for each popped measure, so the cost grows with the chain depth
      // times the number of measures in the workspace.
      for (Measure m2: c.getMeasures()) {
        
        // only analyze derived measures
        if ( !m2.getType().equals("DERIVED") )
          continue;
        
        ParseNode top = new ParseNode();
        
        String calcFormula =null;
        calcFormula = m2.getExpression();
        
        // Formulas that fail to parse add nothing and are passed over without any message.
        boolean succeeded = olapiExpressionParser.parseSyntax(calcFormula, top);
        if ( succeeded) {
          String objectQN = null;
          // Check each object referred in the formula
          for (Enumeration<?> elements =  top.breadthFirstEnumeration(); elements.hasMoreElements();) {

            ParseNode node = (ParseNode) elements.nextElement();
           
            //for each measure term in the formula
            if ( node.getType() != null && node.getType().equalsIgnoreCase(MEASURE_TYPE)) {
              // get the measure name
              objectQN = String.valueOf(node.getUserObject());
              // depending on the FQN of the measure, get cube and measure
              String measureCubeNameFromNode = null;
              String measureNameFromNode = null;
              
              IdentifierElement elem = new IdentifierElement(objectQN);
              // A two-part name is read as cube.measure and a three-part name drops its first
              // part. Any other count leaves both names null, so that term matches nothing.
              if (elem.getCount() == 2) {  // for cube.measure 
                measureCubeNameFromNode = elem.get(0);
                measureNameFromNode = elem.get(1);
              } else if ( elem.getCount() == 3 ) { // for schema.cube.measure of awname.cube.measure
                measureCubeNameFromNode = elem.get(1);
                measureNameFromNode = elem.get(2);
              }
              
              // check to see if it's the measure we're looking for
              // and if the measure cube and measure name match
              if (currentMeasure.getName().equals(measureNameFromNode) && 
                  (currentMeasure.getCube().getName().equals(measureCubeNameFromNode) ) ) { // a dependency is found
                // Each dependent measure is listed and followed down the chain only once, so a
                // measure reached by several paths, or by a cycle, is not walked again.
                if (!results.contains(m2)) {
                  results.add(m2);
                  stack.push(m2);
                }
              }
            }
          }
        }
      }
    
    
    }
    }
    
    return results;    
  }
  
  /**
   * Returns the measures that m's formula refers to, following derived ones down the chain. A
   * measure reached twice is listed twice, but followed once. Names are read as in getDependencies: a two-part name
   * as cube.measure, and a three-part name drops its first part.
   */
  public static List<Measure> getReferences(Measure m, SyntaxParser olapiExpressionParser, AnalyticWorkspace aw) {
    if (m == null) { 
      return (List<Measure>)Collections.EMPTY_LIST;
    }
    List<Measure> results = new ArrayList<Measure>();
    
    Cube cube = m.getCube();
    
    Stack<Measure> stack = new Stack<Measure>();
    Measure currentMeasure = m;
    stack.push(currentMeasure);
    while (!stack.isEmpty()) {
          currentMeasure = stack.pop();
        ParseNode top = new ParseNode();
        
        // The formula of m itself is parsed even when m is not a derived measure.
        boolean succeeded = olapiExpressionParser.parseSyntax(currentMeasure.getExpression(), top);
        if (succeeded) {         
          String objectQN = null;
          // Check each object referred in the formula
          for (Enumeration<?> elements =  top.breadthFirstEnumeration(); elements.hasMoreElements();) {

            ParseNode node = (ParseNode) elements.nextElement();
            
           //for each measure term in the formula
            if ( node.getType() != null && node.getType().equalsIgnoreCase(MEASURE_TYPE)) {
              // get the measure name
              objectQN = String.valueOf(node.getUserObject());
              // depending on the FQN of the measure, get cube and measure
              String measureCubeNameFromNode = null;
              String measureNameFromNode = null;
              
              IdentifierElement elem = new IdentifierElement(objectQN);
              if (elem.getCount() == 2 || elem.getCount() == 3) { // for cube.measure, schema.cube.measure or awname.cube.measure
                measureCubeNameFromNode = elem.get(elem.getCount() - 2);
                measureNameFromNode = elem.get(elem.getCount() - 1);
                
                Measure m2 = null;
                // Names in m's own cube are looked up there; otherwise the cube is found by exact
                // name in the workspace, and a term whose cube is unknown is skipped.
                if (!cube.getName().equals(measureCubeNameFromNode)) {
                  // find it out on other cube
                  Cube cubeR = null;
                  for (Cube c : aw.getCubes()) {
                    if (c.getName().equals(measureCubeNameFromNode)) {
                      cubeR = c;
                      break;
                    }
                  }
                  
                  if (cubeR == null ) {
                    continue;
                  }
                  // findMeasure ignores case, while the cube name match above does not.
                  m2 = cubeR.findMeasure(measureNameFromNode);
                } else {
                  m2 = cube.findMeasure(measureNameFromNode);
                }
                
                if (m2 != null) {
                  // a measure already listed has been followed, so a cycle ends
                  boolean followed = results.contains(m2);
                  results.add(m2);
                    
                  if (m2.isDerived() && !followed) 
                    stack.push(m2);
                }
              } 
            }
          }
        }
    }
    
    return results;    
  }
}
