/*
 * Walks an OLAP API syntax tree depth-first and hands nodes to a SyntaxVisitor. The generic
 * Traverse(SyntaxObject) overload uses reflection to find the public static Traverse overload
 * whose first parameter type is exactly the node's runtime class, then invokes it. Composite
 * overloads pull out their children and pass each back through Traverse, while leaf overloads call
 * visit. Only leaves, Qualifiers and the parts of an AggregationCommand reach the visitor, so
 * operators and conditions are never visited themselves. The visitor is the only state, and it is
 * passed unchanged through every call.
 */
package oracle.olap.syntax;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;

import oracle.olapi.syntax.AggregationCommand;
import oracle.olapi.syntax.BetweenCondition;
import oracle.olapi.syntax.BinaryOperatorCondition;
import oracle.olapi.syntax.BinaryOperatorExpression;
import oracle.olapi.syntax.ColumnExpression;
import oracle.olapi.syntax.DateExpression;
import oracle.olapi.syntax.DimensionArgument;
import oracle.olapi.syntax.FunctionArgument;
import oracle.olapi.syntax.FunctionCondition;
import oracle.olapi.syntax.HierarchicalCondition;
import oracle.olapi.syntax.IntervalExpression;
import oracle.olapi.syntax.IsCondition;
import oracle.olapi.syntax.KeywordArgument;
import oracle.olapi.syntax.LikeCondition;
import oracle.olapi.syntax.ListComparisonCondition;
import oracle.olapi.syntax.LiteralExpression;
import oracle.olapi.syntax.NullExpression;
import oracle.olapi.syntax.NumberExpression;
import oracle.olapi.syntax.OLAPDMLExpression;
import oracle.olapi.syntax.OLAPFunctionExpression;
import oracle.olapi.syntax.PlaceholderExpression;
import oracle.olapi.syntax.QDRExpression;
import oracle.olapi.syntax.Qualifier;
import oracle.olapi.syntax.RowFunctionExpression;
import oracle.olapi.syntax.SearchedCase;
import oracle.olapi.syntax.SearchedCaseExpression;
import oracle.olapi.syntax.SimpleCase;
import oracle.olapi.syntax.SimpleCaseExpression;
import oracle.olapi.syntax.StringExpression;
import oracle.olapi.syntax.SyntaxObject;
import oracle.olapi.syntax.TypedExpression;
import oracle.olapi.syntax.UnaryOperatorExpression;
import oracle.olapi.syntax.ValueComparisonCondition;

public class SyntaxTree
{
  /**
   * Dispatches a node whose static type is unknown. Matching compares class names exactly, so a
   * subclass of a handled type, or any type without its own overload, finds no match. Such a node
   * is skipped without an error and without a visit. A null node simply ends the walk on that
   * branch.
   */
  public static void Traverse(SyntaxObject expr, SyntaxVisitor v)
    throws SQLException
  {
    if (expr == null)
      return;

    String type = expr.getClass().getName();

    // Dispatch to the overload whose first parameter is the exact runtime class
    Method methods[] = SyntaxTree.class.getMethods();
    for (int i = 0; i < methods.length; i++)
    {
      if (!methods[i].getName().equals("Traverse"))
        continue;

      Class params[] = methods[i].getParameterTypes();

      if (params.length != 2)
        continue;

      // For example, a NumberExpression node matches Traverse(NumberExpression, SyntaxVisitor) and
      // no other overload.
      if (params[0].getName().equals(type))
      {
        try
        {
          // The receiver is null because the overloads are static. Returning straight after a
          // successful call stops the scan of the remaining methods.
          methods[i].invoke(null, new Object[] {expr, v});
          return;
        }
        catch (InvocationTargetException e)
        {
          // Reflection wraps exceptions thrown by the overload, so SQLExceptions are unwrapped to
          // reach callers as the original exception. Any other failure is only printed, the loop
          // goes on, and the walk continues without rethrowing.
          if (e.getCause() instanceof SQLException)
            throw (SQLException)e.getCause();
          e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  public static void Traverse(DimensionArgument expr, SyntaxVisitor v)
    throws SQLException
  {
    v.visit(expr);
  }

  public static void Traverse(ColumnExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    v.visit(expr);
  }

  /**
   * Walks the base expression first. Then, for each qualifier, it visits the Qualifier object
   * itself before walking its expression, so the visitor sees each qualifier followed by the
   * leaves of its value.
   */
  public static void Traverse(QDRExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    Traverse(expr.getBaseExpression(), v);

    Qualifier qualifiers[] = expr.getQualifiers();

    for (int i = 0; i < qualifiers.length; i++)
    {
      v.visit(qualifiers[i]);
      Traverse(qualifiers[i].getExpression(), v);
    }
  }

  public static void Traverse(LiteralExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    v.visit(expr);
  }

  public static void Traverse(NumberExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    v.visit(expr);
  }

  public static void Traverse(DateExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    v.visit(expr);
  }

  public static void Traverse(NullExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    v.visit(expr);
  }

  public static void Traverse(StringExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    v.visit(expr);
  }

  /**
   * Only the base expression is walked; the interval node itself never reaches the visitor.
   */
  public static void Traverse(IntervalExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    Traverse(expr.getBaseExpression(), v);
  }

  public static void Traverse(BinaryOperatorExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    TypedExpression args[] = expr.getArguments();
    for (int i = 0; i < args.length; i++)
      Traverse(args[i], v);
  }

  /**
   * Arguments that are not SyntaxObjects are skipped rather than walked.
   */
  public static void Traverse(RowFunctionExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    FunctionArgument[] preArgs = expr.getArguments();
    for (int i = 0; i < preArgs.length; i++)
    {
      if (preArgs[i] instanceof SyntaxObject)
        Traverse((SyntaxObject)preArgs[i], v);
    }
  }

  /**
   * Walks the switch expression, then each WHEN and THEN pair in array order.
   */
  public static void Traverse(SimpleCaseExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    Traverse(expr.getSwitchExpression(), v);
    SimpleCase sCases[] = expr.getCases();
    for (int i = 0; i < sCases.length; i++)
    {
      Traverse(sCases[i].getWhenExpression(), v);
      Traverse(sCases[i].getThenExpression(), v);
    }
  }

  /**
   * Regular arguments are walked first, then hierarchy-clause arguments, the latter only when
   * hasHierarchyClause reports one. Every argument is cast to SyntaxObject before it is walked.
   */
  public static void Traverse(OLAPFunctionExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    FunctionArgument args[] = expr.getArguments();
    for (int i = 0; i < args.length; i++)
    {
      Traverse((SyntaxObject)args[i], v);
    }
    if (expr.hasHierarchyClause())
    {
      FunctionArgument hierargs[] = expr.getHierarchyClauseArguments();
      for (int i = 0; i < hierargs.length; i++)
      {
        Traverse((SyntaxObject)hierargs[i], v);
      }
    }
  }

  public static void Traverse(PlaceholderExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    v.visit(expr);
  }

  /**
   * Walks each WHEN condition and its THEN result in order, then the ELSE expression. A null ELSE
   * that reaches the generic overload is dropped by its null check.
   */
  public static void Traverse(SearchedCaseExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    SearchedCase sCases[] = expr.getCases();
    for (int i = 0; i < sCases.length; i++)
    {
      Traverse(sCases[i].getWhenCondition(), v);
      Traverse(sCases[i].getThenExpression(), v);
    }
    Traverse(expr.getElseExpression(), v);
  }

  public static void Traverse(UnaryOperatorExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    Traverse(expr.getBaseExpression(), v);
  }

  /**
   * The left-hand side is walked before the list items, which follow in list order.
   */
  public static void Traverse(ListComparisonCondition expr, SyntaxVisitor v)
    throws SQLException
  {
    Traverse(expr.getLhsArgument(), v);
    for (int i = 0; i < expr.getList().length; i++)
    {
      Traverse(expr.getList()[i], v);
    }
  }

  public static void Traverse(ValueComparisonCondition expr, SyntaxVisitor v)
    throws SQLException
  {
    Traverse(expr.getLhsArgument(), v);
    Traverse(expr.getRhsArgument(), v);
  }

  public static void Traverse(LikeCondition expr, SyntaxVisitor v)
    throws SQLException
  {
    Traverse(expr.getLhsExpression(), v);
    Traverse(expr.getRhsExpression(), v);
  }

  public static void Traverse(HierarchicalCondition expr, SyntaxVisitor v)
    throws SQLException
  {
    Traverse(expr.getBaseExpression(), v);
    Traverse(expr.getReferenceExpression(), v);
  }

  public static void Traverse(IsCondition expr, SyntaxVisitor v)
    throws SQLException
  {
    Traverse(expr.getBaseExpression(), v);
  }

  public static void Traverse(FunctionCondition expr, SyntaxVisitor v)
    throws SQLException
  {
    FunctionArgument args[] = expr.getArguments();
    for (int i = 0; i < args.length; i++)
    {
      if (args[i] instanceof SyntaxObject)
        Traverse((SyntaxObject)args[i], v);
    }
  }

  /**
   * The order is start, base, end, so a visitor collecting leaves sees the lower bound before the
   * tested value.
   */
  public static void Traverse(BetweenCondition expr, SyntaxVisitor v)
    throws SQLException
  {
    Traverse(expr.getStartExpression(), v);
    Traverse(expr.getBaseExpression(), v);
    Traverse(expr.getEndExpression(), v);
  }

  public static void Traverse(BinaryOperatorCondition expr, SyntaxVisitor v)
    throws SQLException
  {
    for (int x = 0; x < expr.getArguments().length; x++)
    {
      Traverse(expr.getArguments()[x], v);
    }
  }
  
  public static void Traverse(OLAPDMLExpression expr, SyntaxVisitor v)
    throws SQLException
  {
    v.visit(expr);
  }
  
  /**
   * Unlike the other composites, the arguments and the members condition are passed to visit
   * directly, without descending into them. An argument that is neither a KeywordArgument nor a
   * TypedExpression is skipped.
   */
  public static void Traverse(AggregationCommand expr, SyntaxVisitor v)
    throws SQLException
  {
    FunctionArgument args[] = expr.getArguments();
    for (int i = 0; i < args.length; i++)
    {
      if (args[i] instanceof KeywordArgument)
        v.visit((KeywordArgument)args[i]);
      if (args[i] instanceof TypedExpression)
        v.visit((TypedExpression)args[i]);
    }
    v.visit(expr.getMembersCondition());
  }
}
