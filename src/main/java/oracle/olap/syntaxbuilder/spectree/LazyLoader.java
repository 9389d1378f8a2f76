/*
 * Callback that fills a lazy SpecTreeNode's children when they are first needed.
 */
package oracle.olap.syntaxbuilder.spectree;

public abstract interface LazyLoader
{
  public abstract void doLazyLoad(SpecTreeNode node);
}
