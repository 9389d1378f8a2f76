/*
 * Creates the partition report program and view in a seeded workspace, runs the report for the
 * PRODUCT dimension's hierarchy H at level CLASS of SALES_CUBE, then checks the summary values,
 * the per-member counts read back through the view, and the program's return code.
 */
package oracle.olap.cube.partition;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.olap.OLAPResources;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.olapmetadata.DimensionAWObjectsImpl;
import oracle.olap.cube.partition.model.PartitionMemberAndCount;
import oracle.olap.cube.partition.query.CubePartitionQuery;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The member analysis of the cube editor's partition page: the report program in EXPRESS, called with the
 * dimension's workspace objects, counts the members below each member of the partition level.
 */
@Timeout(60)
class PartitionAnalysisTest {

    @Test
    void memberAnalysisCountsTheMembersBelowEachPartition() throws Exception {
        Connection conn = ViewerFixture.connect("PARTITIONS", "PARTS", true);
        OLAPResources res = new OLAPResources();
        // The workspace is attached before the query creates its program and view in it.
        DatabaseUtils.ExecuteSPL(conn, "aw attach PARTS.SALESAW first");
        CubePartitionQuery query = new CubePartitionQuery(conn, res, new DimensionAWObjectsImpl("PARTS", "SALESAW", conn, res));
        // The program and view must exist before executeReportPartitionsProgram runs, and the
        // results are read only after it.
        query.createOrReplaceDMLReportPartitions();
        query.createOrReplacePartitionInformationView();
        query.executeReportPartitionsProgram("PRODUCT", "H", "CLASS", "SALES_CUBE", true, true);

        // The values agree with the counts 4 and 2 below, e.g. mean 3.0 and sqrt(2) as their
        // sample standard deviation.
        assertArrayEquals(new Object[] { 2, 6, 2, 4, 3.0, Math.sqrt(2) }, query.getPartitionSummaryResultsFromQuery());
        List<String> rows = new ArrayList<>();
        for (PartitionMemberAndCount p : query.getPartitionCountsFromQuery("PARTS", false, "PRODUCT_VIEW", "DIM_KEY"))
            rows.add(p.getPartitionMember() + " " + p.getPartitionCount() + " " + p.getPartitionBreakout());
        // Each row is the quoted member key, its count and its breakout text.
        assertEquals(List.of("'HW' 4 1,4", "'SW' 2 1,2"), rows);
        // The program leaves its return code in this variable; "0" after the run is expected.
        assertEquals("0", DatabaseUtils.ExecuteSPL(conn, "show EXPRESS!_REPORT_PARTITION_RET_CODE"));
    }
}
