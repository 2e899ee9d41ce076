/*
 * Seeds the shared in-memory tables, then runs each of the two commands once and prints its
 * result. The first moves finished jobs of entity "bill" and key "B1" for process tree 1, and the
 * second checks bill 7 against its saved snapshot.
 */
import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.WfDBUtils;
import kd.bos.workflow.engine.impl.cmd.history.MoveFinishedProcessJobsToHistoryCmd;
import kd.bos.workflow.engine.impl.cmd.startup.EnterSensitiveFieldChangeCmd;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

public class Example {

	public static void main(String[] args) {
		// Instance 2 lies in tree 1, and the source of job 12 is job 11.
		WfDBUtils.update("INSERT INTO T_WF_HIPROCINST VALUES (1, 1), (2, 1)");
		WfDBUtils.update("INSERT INTO T_WF_JOBRECORD VALUES (10, 1, NULL, 'async-timing', 'bill', 'B1', 'running'),"
				+ " (11, 1, NULL, 'msg', 'bill', 'B1', 'finished'), (12, 2, 11, 'msg', 'bill', 'B1', 'finished')");
		// String concatenation runs left to right, so the history query sees the table as execute
		// left it.
		System.out.println("move: " + new MoveFinishedProcessJobsToHistoryCmd(Arrays.asList("bill"), Arrays.asList("B1"), 1L)
				.execute(new CommandContext()) + ", moved " + WfDBUtils.query("SELECT FID FROM T_WF_HIJOBRECORD"));

		WfDBUtils.update("INSERT INTO T_WF_PROCDEF VALUES (1, 'bill', 'submit', 'AuditFlow', 'amount')");
		WfDBUtils.update("INSERT INTO T_WF_SENSITIVESNAPSHOT VALUES ('bill', '7', 'amount', '100')");
		DynamicObject bill = new DynamicObject();
		bill.set("id", 7L);
		bill.set("amount", 250);
		System.out.println("sensitive: " + new EnterSensitiveFieldChangeCmd("bill", new DynamicObject[] {bill}, "submit", null,
				"AuditFlow", false).execute(new CommandContext()));
	}
}
