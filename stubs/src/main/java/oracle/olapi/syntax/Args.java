// Stand-in for the OLAP expression language (the argument lists of its functions).
package oracle.olapi.syntax;

import java.util.ArrayList;
import java.util.List;

/** Comma-separated groups of arguments; within a group the items are separated by spaces. */
final class Args {
  final List<List<FunctionArgument>> groups = new ArrayList<List<FunctionArgument>>();

  FunctionArgument[] all() {
    List<FunctionArgument> l = new ArrayList<FunctionArgument>();
    for (List<FunctionArgument> g : groups)
      l.addAll(g);
    return l.toArray(new FunctionArgument[0]);
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (List<FunctionArgument> g : groups)
      sb.append(sb.length() > 0 ? ", " : "").append(SyntaxObject.join(g, " ", 5));
    return sb.toString();
  }
}
