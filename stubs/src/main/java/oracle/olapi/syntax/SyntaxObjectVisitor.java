// Stand-in for the OLAP expression language's node visitor (oracle.olapi.syntax.SyntaxObjectVisitor).
package oracle.olapi.syntax;

/** One visit method per node class; each falls back to the one for the node's superclass. */
public class SyntaxObjectVisitor {
  public Object visitSyntaxObject(SyntaxObject o, Object p) {
    return null;
  }

  public Object visitTypedExpression(TypedExpression o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitLiteralExpression(LiteralExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitStringExpression(StringExpression o, Object p) {
    return visitLiteralExpression(o, p);
  }

  public Object visitNumberExpression(NumberExpression o, Object p) {
    return visitLiteralExpression(o, p);
  }

  public Object visitNullExpression(NullExpression o, Object p) {
    return visitLiteralExpression(o, p);
  }

  public Object visitDateExpression(DateExpression o, Object p) {
    return visitLiteralExpression(o, p);
  }

  public Object visitIntervalExpression(IntervalExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitPlaceholderExpression(PlaceholderExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitColumnExpression(ColumnExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitQDRExpression(QDRExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitUnaryOperatorExpression(UnaryOperatorExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitBinaryOperatorExpression(BinaryOperatorExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitRowFunctionExpression(RowFunctionExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitOLAPFunctionExpression(OLAPFunctionExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitOLAPDMLExpression(OLAPDMLExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitAggregationFunctionExpression(AggregationFunctionExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitCaseExpression(CaseExpression o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitCondition(Condition o, Object p) {
    return visitTypedExpression(o, p);
  }

  public Object visitSimpleCaseExpression(SimpleCaseExpression o, Object p) {
    return visitCaseExpression(o, p);
  }

  public Object visitSearchedCaseExpression(SearchedCaseExpression o, Object p) {
    return visitCaseExpression(o, p);
  }

  public Object visitValueComparisonCondition(ValueComparisonCondition o, Object p) {
    return visitCondition(o, p);
  }

  public Object visitListComparisonCondition(ListComparisonCondition o, Object p) {
    return visitCondition(o, p);
  }

  public Object visitLikeCondition(LikeCondition o, Object p) {
    return visitCondition(o, p);
  }

  public Object visitBetweenCondition(BetweenCondition o, Object p) {
    return visitCondition(o, p);
  }

  public Object visitIsCondition(IsCondition o, Object p) {
    return visitCondition(o, p);
  }

  public Object visitHierarchicalCondition(HierarchicalCondition o, Object p) {
    return visitCondition(o, p);
  }

  public Object visitFunctionCondition(FunctionCondition o, Object p) {
    return visitCondition(o, p);
  }

  public Object visitBinaryOperatorCondition(BinaryOperatorCondition o, Object p) {
    return visitCondition(o, p);
  }

  public Object visitUnaryOperatorCondition(UnaryOperatorCondition o, Object p) {
    return visitCondition(o, p);
  }

  public Object visitQuery(Query o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitQualifier(Qualifier o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitDimensionArgument(DimensionArgument o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitKeywordArgument(KeywordArgument o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitSQLDataType(SQLDataType o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitSimpleCase(SimpleCase o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitSearchedCase(SearchedCase o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitSymmetricCondition(SymmetricCondition o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitSymmetricConditionElement(SymmetricConditionElement o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitOrderByClause(OrderByClause o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitOrderByElement(OrderByElement o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitConsistentSolveSpecification(ConsistentSolveSpecification o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitBuildSpecification(BuildSpecification o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitBuildProcess(BuildProcess o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitBuildItem(BuildItem o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitAggregateOverClause(AggregateOverClause o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitAggregateOverMembersClause(AggregateOverMembersClause o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitAggregationCase(AggregationCase o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitBuildCommand(BuildCommand o, Object p) {
    return visitSyntaxObject(o, p);
  }

  public Object visitSimpleCommand(SimpleCommand o, Object p) {
    return visitBuildCommand(o, p);
  }

  public Object visitGroupCommand(GroupCommand o, Object p) {
    return visitBuildCommand(o, p);
  }

  public Object visitAggregationCommand(AggregationCommand o, Object p) {
    return visitBuildCommand(o, p);
  }

  public Object visitModelCommand(ModelCommand o, Object p) {
    return visitBuildCommand(o, p);
  }

  public Object visitSolveStepCommand(SolveStepCommand o, Object p) {
    return visitBuildCommand(o, p);
  }

  public Object visitAnalyzeCommand(AnalyzeCommand o, Object p) {
    return visitSimpleCommand(o, p);
  }

  public Object visitClearCommand(ClearCommand o, Object p) {
    return visitSimpleCommand(o, p);
  }

  public Object visitLoadCommand(LoadCommand o, Object p) {
    return visitSimpleCommand(o, p);
  }

  public Object visitOLAPDMLCommand(OLAPDMLCommand o, Object p) {
    return visitSimpleCommand(o, p);
  }

  public Object visitPLSQLCommand(PLSQLCommand o, Object p) {
    return visitSimpleCommand(o, p);
  }

  public Object visitSolveCommand(SolveCommand o, Object p) {
    return visitSimpleCommand(o, p);
  }
}
