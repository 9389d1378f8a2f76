/*
 * Collects ActionProvider classes declared in "provider" children of the sqldev-olapworksheet-hook
 * extension element. The first getProviders call attaches a listener to that hook, exactly once
 * and under a lock. On attach, the listener reads every provider registered so far; after that it
 * reads each newly visited element. Providers only accumulate, in a copy-on-write list, so an
 * iterator from getProviders is a snapshot that later additions cannot disturb.
 */
package oracle.olap.worksheet.extension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.ide.extension.ElementName;
import javax.ide.extension.ExtensionRegistry;
import javax.ide.util.MetaClass;

import oracle.dbtools.worksheet.ActionProvider;
import oracle.ide.extension.HashStructureHook;
import oracle.ide.extension.HashStructureHookEvent;
import oracle.ide.extension.HashStructureHookListener;
import oracle.ide.extension.LazyClassAdapter;
import oracle.javatools.data.HashStructure;

public class OLAPWorksheetHook
{
  private static Logger LOGGER = Logger.getLogger( OLAPWorksheetHook.class.getName() );
  private static final String NS = "http://xmlns.oracle.com/sqldeveloper/sqldev-olapworksheet";
  public static final ElementName ELEMENT_NAME = new ElementName(NS, "sqldev-olapworksheet-hook");

  private static final String DESCRIPTOR_TEXT = "#text";
  private static final String PROVIDER_ELEMENT = "provider";
  /**
   * Copy-on-write, so listener callbacks can append while callers iterate without a
   * ConcurrentModificationException. Entries are added here and never removed.
   */
  private static List<MetaClass<? extends ActionProvider<?>>> s_providers = new CopyOnWriteArrayList<MetaClass<? extends ActionProvider<?>>>();
  private static HashStructureHookListener s_listener;
  /**
   * Guards the one-time creation and attachment of s_listener.
   */
  private static final Object OBJ_LOCK = new Object();
  
  private static final class Listener implements HashStructureHookListener
  {
    public void elementVisited (HashStructureHookEvent event)
    {
      processProviders(event.getNewElementHashStructure());
    }
    
    /**
     * On attach it reads the combined structure, so providers registered before the listener
     * existed are still picked up.
     */
    public void listenerAttached (HashStructureHookEvent event)
    {
      processProviders(event.getCombinedHashStructure());
    }
    
    /**
     * For each provider element, LazyClassAdapter reads the element's "#text" as a MetaClass. The
     * unchecked cast assumes that class is an ActionProvider.
     */
    private void processProviders (HashStructure s)
    {
      List<MetaClass<? extends ActionProvider<?>>> tmp = new ArrayList<MetaClass<? extends ActionProvider<?>>>();
      List<HashStructure> vList = s.getAsList(PROVIDER_ELEMENT);
      if (vList != null)
      {
        for (HashStructure hs : vList)
        {
          @SuppressWarnings("unchecked")
          MetaClass<? extends ActionProvider<?>> cd = (MetaClass<? extends ActionProvider<?>>)LazyClassAdapter.getInstance(hs).getMetaClass(DESCRIPTOR_TEXT);
          tmp.add(cd);
        }
      }
      // Collects into tmp and then adds everything with one addAll, so the copy-on-write array is
      // copied once per call rather than once per provider. A structure with no provider list adds
      // nothing.
      s_providers.addAll(tmp);
    }
  }
  
  private static void initListener ()
  {
    synchronized(OBJ_LOCK)
    {
      // Checked inside the lock so that callers racing on the first call attach only one listener.
      if (s_listener == null)
      {
          HashStructureHook hook = (HashStructureHook) (((ExtensionRegistry) ExtensionRegistry.getExtensionRegistry())
                  .getHook(ELEMENT_NAME));
          s_listener = new Listener();
          hook.addHashStructureHookListener(s_listener);
      }
    }
    
  }
  
  public static Iterator<MetaClass<? extends ActionProvider<?>>> getProviders ()
  {
    // Each call makes sure the listener is attached first, so the first call triggers provider
    // loading. The iterator reflects the providers known at that moment.
    initListener();
    return s_providers.iterator();
  }
}
