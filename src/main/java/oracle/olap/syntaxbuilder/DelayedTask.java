/*
 * Work that DelayedTimer runs on its own thread while holding its lock.
 */
package oracle.olap.syntaxbuilder;

public interface DelayedTask
{
  public abstract void doTask();
}
