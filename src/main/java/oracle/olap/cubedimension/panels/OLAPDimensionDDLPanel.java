/*
 * Shows the SQL that a cube or dimension edit would produce. getSQL diffs the original object
 * against the edited one, turns that difference into update DDL, and runs the statements through
 * CubeSQL, whose returned text becomes the panel content. The difference comes first from a
 * provider transaction that also carries any side-effect objects, and falls back to the provider's
 * plain diff engine when that path is off or fails. When DependentTransactionalCubes reports
 * dependent cubes, their statements run together with the current object's through executeMany;
 * otherwise execute handles the single object. A DBException during execution becomes panel text
 * rather than being thrown.
 */
package oracle.olap.cubedimension.panels;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLDatabase;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.ddl.UnsupportedDDLException;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.DifferenceFilter;
import oracle.javatools.db.diff.UpdateProcessorPropertiesFilter;
import oracle.javatools.db.refactoring.DBObjectTransaction;
import oracle.olap.cube.model.DependentTransactionalCubes;
import oracle.olap.cube.model.SideEffects;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;
import oracle.olap.db.CubeSQL;
import oracle.olap.db.view.OLAPDDLPanel;

/**
 * A panel which displays the DDL for a cube or a dimension.
 */
public class OLAPDimensionDDLPanel extends OLAPDDLPanel {
    /**
     * Constructor. Passes {@code true} to the base panel.
     */
    public OLAPDimensionDDLPanel() {
        this(true);
    }

    /**
     * Forwards readOnly to the base panel unchanged; the no-argument constructor chains here.
     */
    public OLAPDimensionDDLPanel(boolean readOnly) {
        super(readOnly);
    }

    /**
     * Builds the DDL for the current change, runs it through CubeSQL and
     * returns the resulting SQL text.
     */
    @Override
    protected String getSQL() throws UnsupportedDDLException {
        // ddlprovider stays null when the provider is not a DDLDatabase, and that null is still
        // handed to CubeSQL below.
        DBObjectProvider dbop = m_config.getProvider();
        DDLDatabase ddlprovider = null;
        if (dbop instanceof DDLDatabase) {
            ddlprovider = (DDLDatabase) dbop;
        }

        SystemObject updatedObject = m_config.getUpdatedObject();
        SystemObject originalObject = m_config.getOriginalObject();
        boolean isReplaceMode = m_config.isReplaceAllowed();
        // Replace mode comes from the configuration; the second DDLOptions flag is fixed at false.
        DDLOptions ddlops = new DDLOptions(isReplaceMode, false);
        DDLGenerator ddlg = getDDLGenerator(m_config);
        // Without a generator no DDL can be built, so the method returns null here rather than an
        // empty string.
        if (ddlg == null) {
            DBLog.getLogger().log(Level.WARNING,
                    "No DDL generator found. DDL panel will not function.");
            return null;
        }
        // For create, pass null for "original"
        SystemObject objectForDDL = (m_rdbCreate != null && m_rdbCreate
                .isSelected()) ? null : m_originalObjectForDDL;

        Difference difference = null;
        if (useProviderTransactionForDiff()) {
            DBObjectTransaction trans = new DBObjectTransaction(dbop);
            // objectForDDL is null in create mode, so the transaction records a creation of the
            // updated object instead of an update.
            trans.includeUpdate(objectForDDL,
                    (SystemObject) DBUtil.makeClonedCopy(updatedObject));
            /*
             * Check if it has "SideEffects".
             */
            if (updatedObject instanceof SideEffects) {
                Iterator objNew = ((SideEffects) updatedObject)
                        .getAffectedObjectNew().iterator();
                Iterator objOld = ((SideEffects) updatedObject)
                        .getAffectedObjectOld().iterator();
                // Old and new affected objects are paired by position; the loop ends with the
                // shorter list, so extra entries on the longer one are not added to the
                // transaction.
                while (objNew.hasNext() && objOld.hasNext()) {
                    trans.includeUpdate(
                            (SystemObject) objOld.next(),
                            (SystemObject) DBUtil
                                    .makeClonedCopy((SystemObject) objNew
                                            .next()));
                }
            }
            // Replace and cascade are set before the difference is requested, so both apply to it.
            trans.setReplace(true);
            trans.setCascade(true);
            try {
                // The transaction difference is filtered by an UpdateProcessorPropertiesFilter for
                // this provider before use; a DBException here leaves difference null for the
                // fallback.
                difference = trans
                        .getTransactionDifference()
                        .getFilteredDifference(
                                new DifferenceFilter[] { new UpdateProcessorPropertiesFilter(
                                        dbop) });
                print(difference);
            } catch (DBException dbe) {
                // difference stays null; fall back to the normal difference below
            }
        }
        // Reached when the transaction path is disabled or threw; the diff engine compares
        // objectForDDL, null for create, directly with updatedObject.
        if (difference == null) {
            // If using transaction was not successful, then
            // do normal difference right here.
            difference = dbop.getDiffEngine().difference(objectForDDL,
                    updatedObject);
        }

        DDL ddl = ddlg.getUpdateDDL(ddlops, difference);
        Collection<String> updDDLs = ddl.getStatements();
        String ddlstring = "";
        // With no statements the method returns the empty string and nothing is executed.
        if (updDDLs.size() > 0) {
            ddlstring = ddl.toString();
            // Only the reserved-word processed text is checked and kept; if Process yields null or
            // empty text, that value is returned and nothing runs.
            ddlstring = ReservedWordsSyntaxHandler.Process(ddlstring);
            if (ddlstring != null && !ddlstring.isEmpty()) {
                try {
                    // autocommit is false on both paths, so CubeSQL always runs here without
                    // autocommit.
                    boolean autocommit = false;
                    // update dependent cube objects
                    DependentTransactionalCubes dependentCubes = DependentTransactionalCubes
                            .getInstance();
                    // Check if DDL update is invoked
                    if (dependentCubes.areUpdatedCubes(originalObject,
                            updatedObject)) {
                        // gather dependent DDL statements
                        List<CubeDDLStatements> cubeDeps = dependentCubes
                                .getCubeDDLStatements(originalObject,
                                        updatedObject);
                        // add current cube info on the first position of list
                        cubeDeps.add(0, new CubeDDLStatements(originalObject,
                                updatedObject, ddl.getStatements()));
                        // The current object's statements sit at index 0, so executeMany receives
                        // them ahead of every dependent cube's statements.
                        ddlstring = executeMany(ddlprovider, autocommit,
                                cubeDeps);
                        // override ddl.getStatements() value
                        updDDLs.clear();
                        // After execution updDDLs is refilled with every cube's statements in list
                        // order, so the FINEST log below covers the dependents as well.
                        for (CubeDDLStatements dep : cubeDeps) {
                            updDDLs.addAll(dep.getCubeDDLs());
                        }
                    } else {
                        ddlstring = execute(ddlprovider, autocommit,
                                originalObject, updatedObject, updDDLs);
                    }
                    // The statement list and CubeSQL's result are logged only at FINEST.
                    String ddlfrag = getObfuscatedCubeSQL(updDDLs);
                    LOG.log(Level.FINEST, ddlfrag);
                    LOG.log(Level.FINEST, ddlstring);

                } catch (DBException e1) {
                    // On failure ddlstring still holds the processed DDL text, because the
                    // assignment from execute or executeMany never completed; the panel then shows
                    // that text followed by the stack trace.
                    StringWriter sw = new StringWriter();
                    e1.printStackTrace(new PrintWriter(sw));
                    String stacktrace = sw.toString();

                    String ddlfrag = getObfuscatedCubeSQL(ddlstring);
                    ddlstring = ddlfrag + stacktrace;
                }
            }
        }
        return ddlstring;
    }

    // Executes the DDL statements through CubeSQL
    private String execute(DDLDatabase ddlprovider, boolean autocommit,
            SystemObject originalObject, SystemObject updatedObject,
            Collection<String> updateDDLs) throws DBException {
        // With a non-null original, CubeSQL.filterEmpty narrows the statement list first; with a
        // null original the list goes to CubeSQL as given.
        if (originalObject != null) {
            updateDDLs = CubeSQL.filterEmpty(originalObject, updateDDLs);
        }
        // Panel library properties are set before execute, whose returned string becomes the panel
        // text.
        CubeSQL cubeSql = new CubeSQL(ddlprovider, autocommit, originalObject,
                updatedObject, updateDDLs, false);
        cubeSql.setProperties(m_panelLibrary.getProperties());
        return cubeSql.execute();
    }

    private String executeMany(DDLDatabase ddlprovider, boolean autocommit,
            List<CubeDDLStatements> updateDDLs) throws DBException {
        // Unlike execute, no filterEmpty step runs here; the per-cube lists go to CubeSQL exactly
        // as getSQL built them.
        CubeSQL cubeSql = new CubeSQL(ddlprovider, autocommit, updateDDLs,
                false);
        cubeSql.setProperties(m_panelLibrary.getProperties());
        return cubeSql.execute();
    }
}
