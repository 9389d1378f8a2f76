/*
 * Caches OLAP metadata Schema objects per connection and schema name in a static map. It loads
 * them lazily through OLAPMetadataReader and applies recorded changes incrementally. Callers
 * record MetadataChange entries with recordMetadataChange. getUpdatedSchema then either loads the
 * whole schema when none exists or replays the pending changes, while other callers wait on the
 * map's monitor until the updating flag clears. Registered MetadataUpdateListeners get
 * metadataCleared when an update starts or a schema is removed, and metadataUpdated with the
 * schema after putSchema stores it.
 */
package oracle.olap.app.olapmetadata;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public final class OLAPMetadataCache
{
    /**
     * A null schema means not loaded or cleared. Updating is true while a load or change batch
     * runs. Changes holds what was recorded since the last load or change batch began.
     */
    static class Status
    {
        Schema             schema;
        EventListenerList  listeners;
        boolean            updating;
        HashSet<MetadataChange> changes;
    }


    /**
     * Keys have the form connection/schema. Compound reads and writes of a Status synchronize on
     * the map itself, which is also the monitor for the wait/notifyAll handshake between
     * concurrent updaters.
     */
    private static final Map<String, Status> schemas = Collections.synchronizedMap(new HashMap<String, Status>());

    /**
     * Connection conn1 and schema SCOTT give the key conn1/SCOTT. The slash is what the prefix
     * matching in removeSchemas and connectionClosed relies on, so the prefix conn1/ does not
     * match conn10/SCOTT.
     */
    private static final String KEY = "%s/%s";

    private final static Logger LOG = Logger.getLogger(OLAPMetadataCache.class.getName());

    /**
     * Registers a connection listener whose only acting callback, connectionClosed, drops the
     * cache entries of the closed connection.
     */
    private OLAPMetadataCache()
    {
		Connections.getInstance().addConnectionListener(new ConnectionListener()
		{
			@Override
			public void connectionAdded(ConnectionEvent event) {
			}

			@Override
			public void connectionRemoved(ConnectionEvent event) {
			}

			@Override
			public void connectionRenamed(ConnectionEvent event) {
			}

			@Override
			public void connectionModified(ConnectionEvent event) {
			}

			@Override
			public void connectionOpened(ConnectionEvent event) {
			}

			// This drops whole Status entries, listeners and pending changes included, unlike
			// removeSchemas, which only clears the schema. Any key that begins with the connection
			// name and a slash matches.
			@Override
			public void connectionClosed(ConnectionEvent event) {
				// remove all schemas for the connection that is being closed
				synchronized (schemas)
				{
				    for (Iterator<Map.Entry<String, Status>> iter = schemas.entrySet().iterator(); iter.hasNext(); )
				        if (iter.next().getKey().startsWith(event.getConnectionName() + "/", 0))
				            iter.remove();
				}
			}
		});
    }


    /**
     * Returns the cached schema only when it is not being updated and has no pending recorded
     * changes. Otherwise it returns null, without waiting or loading.
     */
    public static final Schema getSchema(String connection, String schemaName)
    {
        synchronized (schemas)
        {
            Status stat = getStatus(key(connection, schemaName));
            return ((stat != null) && ! stat.updating && (stat.changes == null || stat.changes.size() == 0)) ?
                                            stat.schema : null;
        }
    }


    /**
     * Brings the schema up to date and returns it. It loads the schema fully when no Status
     * exists, or when the schema is null and nobody is updating. Otherwise it waits for any
     * running update and then applies pending changes. The database work runs outside the lock,
     * and the updating flag keeps other callers waiting meanwhile. It may return null when a load
     * it waited for failed and no changes are pending.
     */
    public static final Schema getUpdatedSchema(String connection, String schemaName)
        throws DBException, SQLException, IOException
    {
        boolean  doLoad    = false;
        boolean  doChanges = false;
        Status   stat      = null;
        HashSet<MetadataChange> pending = null;

        try
        {
            synchronized (schemas)
            {
                stat = getStatus(key(connection, schemaName));
                // Precedence groups this as stat == null or (schema null and not updating). A null
                // schema with updating set falls to the waiting branch instead of starting a
                // second load.
                if ((stat == null) || (stat.schema == null) && ! stat.updating)
                {
                    doLoad = true;
                    startUpdating(connection, schemaName);
                    stat = getStatus(key(connection, schemaName));
                    // A full load reads everything, so changes recorded before it are discarded.
                    stat.changes = null;
                }
                else
                {
                    // Only the wait is looped; the changes check below runs once after the flag
                    // clears. Interrupts are swallowed and the loop waits again.
                    while (stat.updating)
                        try
                        {
                            schemas.wait();
                        }
                        catch (InterruptedException ie) {/* ignore */}

                        if ((stat.changes != null) && (stat.changes.size() > 0))
                        {
                            doChanges = true;
                            startUpdating(connection, schemaName);
                            // The pending set is taken out of the Status, so changes recorded
                            // during processing collect in a fresh set and are applied by a later
                            // call.
                            pending = stat.changes;
                            stat.changes = null;
                        }
                }
            }

			if (doLoad)
			{
			    final Connection javaDBConnection = Connections.getInstance().getConnection(connection);
			    
			    // The new schema is attached to the Status before loading and outside the lock.
			    // getSchema still returns null meanwhile because updating is set.
			    stat.schema = new Schema(schemaName);
				OLAPMetadataReader reader = new OLAPMetadataReader(new DatabaseImpl(javaDBConnection), stat.schema);
				reader.loadMetadata();
				// putSchema clears updating, wakes waiters and fires metadataUpdated.
				putSchema(connection, stat.schema);
				// The flag is cleared only after success. If the load throws, the finally block
				// still sees it set, drops the partial schema and resets updating.
				doLoad = false;
			}
			else	if (doChanges)
			{
			    // On success doProcessChanges calls putSchema itself, which clears updating and
			    // wakes waiters.
			    doProcessChanges(stat.schema, pending, connection);
				doChanges = false;
			}
        }
        finally
        {
            // Runs only when the work threw. A failed load drops the schema. A failed change batch
            // puts its changes back, merged with any recorded since, so the next call retries
            // them. Either way updating is cleared and waiters are woken.
            if ((doLoad || doChanges) && (stat != null))
                synchronized (schemas)
                {
                    if (doLoad)
                        stat.schema = null;
                    else if (stat.changes == null)
                        stat.changes = pending;
                    else
                        stat.changes.addAll(pending);
                    stat.updating = false;
                    schemas.notifyAll();
                }
        }

        return stat.schema;
    }


    /**
     * Sorts the recorded changes by object type, then applies them in this order: measures, cubes,
     * dimensions, cubes using changed dimensions, DML program drops, DML program loads.
     */
    private static void doProcessChanges(Schema schema, HashSet<MetadataChange> changes, String connection)
        throws SQLException, IOException, DBException
    {
        // Changes are first sorted into these collections and applied afterwards in a fixed order;
        // the raw collections hold names as Strings.
        LinkedList cubesToLoad = new LinkedList(),
          dimsToGetCubes = new LinkedList(),
          dimsToReload = new LinkedList();
        HashMap dmlProgramsToLoad = new HashMap(),
          dmlProgramsToDrop = new HashMap();
        final Connection javaDBConnection = Connections.getInstance().getConnection(connection);
        HashMap measuresToLoad = new HashMap();

        // The schema is marked not loaded before parts of it are reloaded.
        schema.setLoaded(false);
        OLAPMetadataReader reader = new OLAPMetadataReader(new DatabaseImpl(javaDBConnection), schema);
        // measure changes must be done first
        for (Iterator chIter = changes.iterator(); chIter.hasNext(); )
        {
            MetadataChange ch = (MetadataChange) chIter.next();
            switch (ch.getObjectType())
            {
                case MEASURE:
                {
                    // Measures are grouped by parent cube name. For example, changes to M1 and M2
                    // of SALES give SALES -> [M1, M2], so each cube gets one reloadMeasures call.
                    List list = (List) measuresToLoad.get(ch.getParentName());
                    if (list == null)
                    {
                        list = new LinkedList();
                        measuresToLoad.put(ch.getParentName(), list);
                    }
                    list.add(ch.getObjectName());
                    break;
                }

                case DIMENSION:
                {
                    dimsToReload.add(ch.getObjectName());
                    // the cubes that use it are reloaded to take the reloaded dimension
                    {
                        try
                        {
                            // A failure in this query is logged and skipped. The dimension itself
                            // is still reloaded; only its cubes are not queued.
                            for (Iterator ch2Iter = reader.getCubesWithDimensionName(ch.getObjectName()).iterator(); ch2Iter.hasNext(); )
                            {
                                String cubeName = (String) ch2Iter.next();
                                // Several changed dimensions may share a cube; each cube is queued
                                // once.
                                if (! dimsToGetCubes.contains(cubeName))
                                    dimsToGetCubes.add(cubeName);
                            }
                        }
                        catch (SQLException e)
                        {
                            LOG.log(Level.SEVERE, "SQL Exception getting cubes of dimension", e);
                        }
                        catch (IOException e)
                        {
                            LOG.log(Level.SEVERE, "IO Exception getting cubes of dimension", e);
                        }
                    }
                    break;
                }


                case CUBE:
                {
                    cubesToLoad.add(ch.getObjectName());
                    break;
                }

                case DMLPROGRAM:
                {
                    // Each parent gets both a load list and a drop list. So the later loops call
                    // dropDMLPrograms and loadDMLPrograms for that parent even when one of its
                    // lists is empty.
                    List <String> doList = (List) dmlProgramsToLoad.get(ch.getParentName());
                    List <String> dnList = (List) dmlProgramsToDrop.get(ch.getParentName());
                    if (doList == null)
                    {
                        doList = new LinkedList<String>();
                        dmlProgramsToLoad.put(ch.getParentName(), doList);
                    }

                    if (dnList == null)
                    {
                        dnList = new LinkedList<String>();
                        dmlProgramsToDrop.put(ch.getParentName(), dnList);
                    }

                    // Only a change type of DELETION, in any letter case, drops the program; every
                    // other change type loads it.
                    if (! ch.getChangeType().equalsIgnoreCase("DELETION"))
                        doList.add(ch.getObjectName());
                    else
                        dnList.add(ch.getObjectName());
                    break;
                }
                default:
                    break;
            }
        }

        // we don't need to reload the objects of a cube if we are re-loading them in total
        for (Iterator cubIter = measuresToLoad.entrySet().iterator(); cubIter.hasNext(); )
        {
            Map.Entry cubMapEntry = (Map.Entry) cubIter.next();
            // Measures of a cube that is not in the schema are skipped.
            Cube cube = schema.findCube((String) cubMapEntry.getKey());
            if (cube != null)
                reader.reloadMeasures(cube, (List) cubMapEntry.getValue());
        }

        if (! cubesToLoad.isEmpty())
            reader.reloadCubes(cubesToLoad, false);

		if (! dimsToReload.isEmpty())
		    reader.reloadDimensions(dimsToReload);
		
        // Runs after the dimension reload. A cube that is also in cubesToLoad is reloaded twice.
        if (! dimsToGetCubes.isEmpty())
            reader.reloadCubes(dimsToGetCubes, false);

        // All drops run before any loads.
        for (Iterator dplIter = dmlProgramsToDrop.entrySet().iterator(); dplIter.hasNext(); )
        {
            Map.Entry dplMapEntry = (Map.Entry) dplIter.next();
            reader.dropDMLPrograms((String) dplMapEntry.getKey(), (List) dplMapEntry.getValue());
        }

        for (Iterator dplIter = dmlProgramsToLoad.entrySet().iterator(); dplIter.hasNext(); )
        {
            Map.Entry dplMapEntry = (Map.Entry) dplIter.next();
            reader.loadDMLPrograms((String) dplMapEntry.getKey(), (List) dplMapEntry.getValue());
        }
        // Stores the schema, clears updating and fires metadataUpdated.
        putSchema(connection, schema);
    }


    /**
     * Returns a detached copy of the up-to-date schema, or null if it could not be obtained. Every
     * exception from the update is logged and swallowed here. The lock is held around the update;
     * the wait inside getUpdatedSchema releases this monitor while blocked.
     */
    public static final Schema getSchemaCopy(String connection, String schemaName)
    {
        synchronized (schemas)
        {
            try
            {
                Schema schema = getUpdatedSchema(connection, schemaName);
                return (schema == null) ? null : copy(schema);
            }
            catch (Exception e)
            {
                LOG.log(Level.SEVERE, "Error copying schema", e);
            }

            return null;
        }
    }


    /**
     * Builds a new loaded Schema with new AnalyticWorkspace objects made from names only. Cubes,
     * with their dimensions, are copied only when the source has both cubes and dimensions. With
     * dimensions alone, each dimension is cloned; with neither, only the workspaces are copied.
     */
    private static Schema copy(Schema schema)
    {
        Schema newSchema = new Schema(schema.getName());
        newSchema.setLoaded(true);
        if (schema.getAWs().size() > 0)
            for (Iterator awIter = schema.getAWs().iterator(); awIter.hasNext(); )
                newSchema.addAW(new AnalyticWorkspace(newSchema.getName(), ((AnalyticWorkspace)awIter.next()).getName()));

        if ((schema.getCubes().size() > 0) && (schema.getDimensions().size() > 0))
            addDupeCubesAndDims(newSchema, schema.getCubes());
        else if (schema.getDimensions().size() > 0)
            for (Iterator dIter = schema.getDimensions().iterator(); dIter.hasNext(); )
                newSchema.addDimension(((Dimension) dIter.next()).clone());

        return newSchema;
    }


    /**
     * Creates a new Cube for each base cube, with its measures, dimension columns and partition
     * level, in newSchema. Dimensions are keyed by getID and each is cloned once, so copied cubes
     * that share a dimension share one clone. The returned list starts with the base cubes,
     * followed by the new ones.
     */
    private static List<Cube> addDupeCubesAndDims(Schema newSchema, List<Cube> baseCubes)
    {
        HashMap hmDims = new HashMap();
        List newCubes = new ArrayList(baseCubes);

        for (Iterator curIter = baseCubes.iterator(); curIter.hasNext(); )
        {
            Cube baseCube = (Cube) curIter.next();
            Cube newCube = new Cube(baseCube.getSchema(), baseCube.getAWName(), baseCube.getName(),
                                                baseCube.getDescription(), baseCube.getViewName(),
                                                baseCube.isSQLExpressionsEnabled());
            newCube.setConsistentSolveSpec(baseCube.getConsistentSolveSpec());
            newSchema.addCube(newCube);
            newCubes.add(newCube);

            if (baseCube.getMeasures().size() > 0)
                for (Iterator mIter = baseCube.getMeasures().iterator(); mIter.hasNext(); )
                {
                    Measure baseMeasure = (Measure) mIter.next();
                    Measure m = newCube.addMeasure(baseMeasure.getName(), baseMeasure.getDescription(),
                                                         baseMeasure.getType(), baseMeasure.getExpression());
                    m.setColumnName(baseMeasure.getColumnName());
                    // Only numeric-ness survives the copy: the data type becomes NUMBER or empty,
                    // with zeros for the three size arguments.
                    m.setDataType(baseMeasure.isNumeric() ? "NUMBER" : "", 0 , 0, 0);
                }

            if (baseCube.getDimensions().size() > 0)
                for (Iterator dIter = baseCube.getDimensions().iterator(); dIter.hasNext(); )
                {
                    Dimension baseDim = (Dimension) dIter.next();
                    Dimension dim = (Dimension) hmDims.get(baseDim.getID());

                    if (dim == null)
                    {
                        dim = baseDim.clone();
                        newSchema.addDimension(dim);
                        hmDims.put(dim.getID(), dim);
                    }

                    // The column mapping is copied before the dimension is attached; a null column
                    // leaves it unset.
                    String colName = baseCube.getDimensionColumn(baseDim.getName());
                    if (colName != null)
                        newCube.setDimensionColumn(baseDim.getName(), colName);
                    newCube.addDimension(dim);
                }

            if (baseCube.getHierarchyLevel() != null)
            {
                DimensionHierarchyLevel dhl = baseCube.getHierarchyLevel();
                // The partition level is resolved in the cloned dimension by hierarchy name and
                // level name, so the copy refers to its own objects rather than the source's.
                Dimension dim = (Dimension) hmDims.get(dhl.getDimension().getID());
                newCube.setPartition(dim.findHierarchy(dhl.getHierarchy().getName()).findHierarchyLevel(dhl.getLevelName()));
            }
        }

        return newCubes;
    }


    /**
     * Creates the Status if absent, stores the schema, clears updating and wakes waiters, then
     * fires metadataUpdated outside the lock. The key uses schema.getName(), which Schema
     * upper-cases.
     */
    private static final void putSchema(String connection, Schema schema)
    {
        synchronized (schemas)
        {
            String key = key(connection, schema.getName());
            Status stat = getStatus(key);

            if (stat == null)
            {
                stat = new Status();
                schemas.put(key, stat);
            }
            schemas.put(key, stat);
            stat.schema = schema;
            stat.updating = false;
            schemas.notifyAll();
        }

        fireMetadataEvent(connection, schema.getName(), false);
    }


    /**
     * Clears the schema and the updating flag but keeps the Status, with its listeners and pending
     * changes, then fires metadataCleared. Returns the removed schema, or null.
     */
    public static final Schema removeSchema(String connection, String schemaName)
    {
        Schema schema = null;
        synchronized (schemas)
        {
            schema = clearStatus(getStatus(key(connection, schemaName)));
        }

        fireMetadataEvent(connection, schemaName, true);
        return schema;
    }


    /**
     * Returns null for a missing Status.
     */
    private static final Schema clearStatus(Status status)
    {
        Schema schema = null;
        if (status != null)
        {
            schema = status.schema;
            status.schema = null;
            status.updating = false;
        }

        return schema;
    }


    /**
     * Keys are matched by prefix on the connection name and a slash. No events are fired and the entries stay
     * in the map.
     */
    public static final void removeSchemas(String connName)
    {
        synchronized (schemas)
        {
            for (Iterator iter = schemas.entrySet().iterator(); iter.hasNext(); )
            {
                Map.Entry me = (Map.Entry) iter.next();
                if (((String)me.getKey()).startsWith(connName + "/", 0))
                    clearStatus((Status)me.getValue());
            }
        }
    }


    /**
     * Also false while the schema is being updated or has pending changes, since getSchema returns
     * null then.
     */
    public static final boolean hasForConnection(String connection, String schemaName)
    {
        return getSchema(connection, schemaName) != null;
    }


    private static final Status getStatus(String key)
    {
        return schemas.get(key);
    }


    /**
     * Creates the Status if needed. Returns false and changes nothing when an update is already
     * running. Otherwise it sets updating and fires metadataCleared while still holding the lock.
     */
    private static final boolean startUpdating(String connection, String schemaName)
    {
        synchronized (schemas)
        {
            final String key = key(connection, schemaName);
            Status stat = getStatus(key);

            if (stat == null)
            {
                stat = new Status();
                schemas.put(key, stat);
            }

            if (stat.updating)
                return false;

            stat.updating = true;

            fireMetadataEvent(connection, schemaName, true);
            return true;
        }
    }


    // return true if the schema has a status the change could be recorded in
    public static final boolean recordMetadataChange(String connection, String schemaName, MetadataChange change)
    {
        synchronized (schemas)
        {
            Status stat = getStatus(key(connection, schemaName));
            boolean result = false;
            if (stat != null)
            {
                // Created lazily. A change for a key with no Status is not recorded, and the
                // method returns false.
                if (stat.changes == null)
                    stat.changes = new HashSet();
                // if this is a measure and its parent cube is already in the set then exit
                if (change.getObjectType() == Type.MEASURE)
                {
                    // A measure change is absorbed by a queued change to its parent cube; the
                    // method then reports true without adding it.
                    for (Iterator setIter = stat.changes.iterator(); setIter.hasNext(); )
                    {
                        MetadataChange change1 = (MetadataChange) setIter.next();
                        if ((change1.getObjectType() == Type.CUBE) &&
                            change1.getObjectName().equals(change.getParentName()))
                            return true;
                    }
                    stat.changes.add(change);
                    result = true;
                }
                else	if (change.getObjectType() == Type.CUBE)
                {
                    // if this is a cube then we need to remove any measure changes that are form that cube
                    List<MetadataChange> changesToRemove = new LinkedList<MetadataChange>();
                    result = true;
                    // Only a cube change that is new sweeps out the measure changes of that cube.
                    // For example, queued changes to M1 and M2 of SALES are removed once a change
                    // to cube SALES arrives. A duplicate cube change still returns true.
                    if (stat.changes.add(change))
                    {
                        for (Iterator setIter = stat.changes.iterator(); setIter.hasNext(); )
                        {
                            MetadataChange change1 = (MetadataChange) setIter.next();
                            if ((change1.getObjectType() == Type.MEASURE) &&
                                change1.getParentName().equals(change.getObjectName()))
                                changesToRemove.add(change1);
                        }
                        stat.changes.removeAll(changesToRemove);
                    }
                }
                else
                {
                    stat.changes.add(change);
                    result = true;
                }
            }
            return result;
        }
    }


    /**
     * Creates the Status if absent, so a listener can be registered before the schema is loaded.
     * The listener stays through removeSchema and removeSchemas.
     */
    public static void addUpdateListener(String connection, String schemaName, MetadataUpdateListener l)
    {
        synchronized (schemas)
        {
            final String key = key(connection, schemaName);
            Status stat = getStatus(key);

            if (stat == null)
            {
                stat = new Status();
                schemas.put(key, stat);
            }

            if (stat.listeners == null)
                stat.listeners = new EventListenerList();

            stat.listeners.add(MetadataUpdateListener.class, l);
        }
    }


    public static void removeUpdateListener(String connection, String schemaName, MetadataUpdateListener l)
    {
        synchronized (schemas)
        {
            Status stat = getStatus(key(connection, schemaName));
            if ((stat != null) && (stat.listeners != null))
                stat.listeners.remove(MetadataUpdateListener.class, l);
        }
    }


    /**
     * Snapshots the schema and the listener array under the lock, then calls the listeners after
     * releasing this method's hold. The array holds class/listener pairs and is walked from the
     * end.
     */
    private static void fireMetadataEvent(String connection, String schemaName, boolean preUpdate)
    {
        Schema schema = null;
        Object[] listeners = null;

        synchronized (schemas)
        {
            Status stat = getStatus(key(connection, schemaName));
            if ((stat == null) || (stat.listeners == null))
                return;
            schema = stat.schema;
            listeners = stat.listeners.getListenerList();
        }

        // preUpdate true sends metadataCleared; false sends metadataUpdated with the snapshot
        // schema.
        for (int i = listeners.length-2; i >= 0; i -= 2)
            if (listeners[i] == MetadataUpdateListener.class)
                if (preUpdate)
                    ((MetadataUpdateListener) listeners[i+1]).metadataCleared();
                else
                    ((MetadataUpdateListener) listeners[i+1]).metadataUpdated(schema);
    }


    private static String key(String connection, String schemaName)
    {
        return String.format(KEY, connection, schemaName);
    }
}
