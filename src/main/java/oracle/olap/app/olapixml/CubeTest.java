/*
 * Manual driver classes; main runs only test2, which echoes standard input. test1 builds a
 * three-level time dimension, renders its AW and dimension XML, turns the drop fragment into SQL
 * text through MetadataUtil, and executes that text over a database connection.
 */
package oracle.olap.app.olapixml;

import java.io.IOException;

import oracle.olap.app.cubeddl.model.CubeAW;
import oracle.olap.app.cubeddl.model.CubeDimensionCreate;
import oracle.olap.app.cubeddl.model.Hierarchy;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;

public class CubeTest {
  public CubeTest() {
    super();
  }

  public static void main(String[] args) {
    CubeTest.test2();
  }
  
  public static void test3(){
    
  }

  public static void test2() {
    System.out.println(System.in.getClass());
    int offset =0 ;
    StringBuffer sqlText = new StringBuffer();
    // Reads standard input one character at a time until read returns -1. On each semicolon it
    // prints everything accumulated so far; the buffer is never reset, and the semicolon itself is
    // not added.
    do {
      try {
        offset =  System.in.read();
        if (offset == ';') {
          System.out.println(sqlText);          
        }else{
          sqlText.append((char)offset);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    } while (offset!=-1);
  }

  public static void test1() {
    CubeDimensionCreate cube = new CubeDimensionCreate("time22");
    cube.addColumn("year", "NUMBER");
    cube.addColumn("quarter", "VARCHAR2(20)");
    cube.addColumn("month", "VARCHAR2(20)");
    Hierarchy h = new Hierarchy("Standard");
    h.addLevel("year");
    h.addLevel("quarter");
    h.addLevel("month");

    cube.addHierarchy(h);

    CubeAW cubeAW = new CubeAW("DEFAULTAW", null);
    CubeDimensionX cubeDimX = new CubeDimensionX(cube);
    MetadataUtil.GetFullXML(new CubeAWX(cubeAW).toString());
    MetadataUtil.GetFullXML(cubeDimX.toString());
    // The executed text is built from the drop fragment, so running test1 removes the dimension
    // rather than creating it.
    String plsqlText = MetadataUtil.GenerateCubeSQLXML(MetadataUtil.GetFullXML(cubeDimX.drop()));

    System.out.println(plsqlText);

    Database db = new DatabaseImpl();
    try {
      db.getConnection("global", "PASSWORD_PLACEHOLDER", "dbhost.example:1521:rmain3");
      db.executeSQL(plsqlText);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // close runs in finally, so it happens even when connecting or executing throws.
      db.close();
    }
  }

}
