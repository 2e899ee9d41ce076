/*
 * Checks two things against the shared in-memory tables. Moving finished jobs must take those of
 * the process tree along with their source jobs, and a one-transaction batch delete must be all or
 * nothing.
 */
package kd.bos.workflow.engine.impl.cmd.history;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import kd.bos.workflow.engine.WfDBUtils;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

public class MoveFinishedProcessJobsToHistoryCmdTest {

    private static String ids(String table) {
        return WfDBUtils.query("SELECT FID FROM " + table + " ORDER BY FID").toString();
    }

    @Test
    public void movesTheTreesFinishedJobsWithTheirSrcChain() {
        // Tree 100 holds 101, tree 200 job 4; 3 has src 4, 5 has src 3.
        WfDBUtils.update("INSERT INTO T_WF_HIPROCINST VALUES (101, 100), (100, 100), (200, 200)");
        WfDBUtils.update("INSERT INTO T_WF_JOBRECORD VALUES (1, 100, NULL, 'async-timing', 'mv', 'K', 'finished'),"
                + " (2, 200, NULL, 'async-timing', 'mv', 'K', 'running'), (3, 100, 4, 'msg', 'mv', 'K', 'finished'),"
                + " (4, 200, NULL, 'msg', 'mv', 'K', 'finished'), (5, 101, 3, 'msg', 'mv', 'K', 'finished'),"
                + " (6, 100, NULL, 'msg', 'mv', 'K', 'running'), (7, 100, NULL, 'msg', 'other', 'K', 'finished'),"
                + " (8, 100, NULL, 'msg', 'mv', 'K2', 'finished'), (9, 200, NULL, 'msg', 'mv', 'K', 'finished')");
        new MoveFinishedProcessJobsToHistoryCmd(Arrays.asList("mv"), Arrays.asList("K"), 100L).execute(new CommandContext());
        // Jobs 2 and 6 are running, 7 and 8 have another entity or key, and 9 is in tree 200 with
        // no link from tree 100.
        String kept = "[{FID=2}, {FID=6}, {FID=7}, {FID=8}, {FID=9}]";
        assertEquals(kept, ids("T_WF_JOBRECORD"));
        // Job 5 is in instance 101 of tree 100 and job 3 is in tree 100, while job 4 moves as the
        // source of job 3.
        assertEquals("[{FID=3}, {FID=4}, {FID=5}]", ids("T_WF_HIJOBRECORD"));

        // A failing batch undoes the batches before it.
        String sql = "DELETE FROM T_WF_JOBRECORD WHERE FID IN (?)";
        try {
            // "x" cannot convert to an id, so the second batch fails after the first has deleted 2
            // and 6, and the next assertion expects both rows back.
            WfDBUtils.executeBatchDeleteByIn(sql, Arrays.<Object>asList(2L, 6L, "x"), 2, true);
        } catch (IllegalStateException expected) {
        }
        assertEquals(kept, ids("T_WF_JOBRECORD"));
        WfDBUtils.executeBatchDeleteByIn(sql, Arrays.<Object>asList(2L, 6L, 7L), 2, true);
        assertEquals("[{FID=8}, {FID=9}]", ids("T_WF_JOBRECORD"));
    }
}
