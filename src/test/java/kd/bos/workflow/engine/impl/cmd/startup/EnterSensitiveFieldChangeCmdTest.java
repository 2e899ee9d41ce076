/*
 * Drives the sensitive-field command for bill 1 of entity sbill, whose snapshot holds amount "100"
 * and payee "Ann", and checks the text of the map the command returns.
 */
package kd.bos.workflow.engine.impl.cmd.startup;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.WfDBUtils;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

public class EnterSensitiveFieldChangeCmdTest {

	private static final String AMOUNT = "sensitiveFieldInfos=[{\"changedFieldKeys\":[\"amount\"],\"isSensitiveChange\":true}]}";

	static {
		// Bill 1 was approved with amount 100 and payee Ann; its row now says payee Bob.
		WfDBUtils.update("INSERT INTO T_WF_PROCDEF VALUES (10, 'sbill', 'submit', 'AuditFlow', 'amount,payee')");
		WfDBUtils.update("INSERT INTO T_WF_SENSITIVESNAPSHOT VALUES ('sbill', '1', 'amount', '100'), ('sbill', '1', 'payee', 'Ann')");
		WfDBUtils.update("CREATE TABLE sbill (FID BIGINT, FAMOUNT INT, FPAYEE VARCHAR(50))");
		WfDBUtils.update("INSERT INTO sbill VALUES (1, 100, 'Bob')");
	}

	private static String run(String entityId, Object byIds, boolean fromApi, long id, Integer amount) {
		DynamicObject bill = new DynamicObject();
		bill.set("id", id);
		bill.set("amount", amount);
		// A null amount also leaves payee null, so every sensitive value compared must come from
		// the reloaded row.
		bill.set("payee", amount == null ? null : "Ann");
		return new EnterSensitiveFieldChangeCmd(entityId, new DynamicObject[] {bill}, "submit",
				Collections.singletonMap("byIds", byIds), "AuditFlow", fromApi).execute(new CommandContext()).toString();
	}

	@Test
	public void changedSensitiveFieldOpensThePromptPage() {
		// Amount 120 against the saved "100" is the only change, since payee is still "Ann".
		assertEquals("{openSensitiveFieldPage=true, " + AMOUNT, run("sbill", null, false, 1, 120));
		// byIds reloads bill 1 from its row
		assertEquals("{openSensitiveFieldPage=true, " + AMOUNT.replace("amount", "payee"), run("sbill", true, false, 1, null));
	}

	@Test
	public void noPromptWithoutChangeOrFromApi() {
		// Removing "amount" empties changedFieldKeys and turns the one true into false; with no
		// change, the map holds no openSensitiveFieldPage entry.
		assertEquals("{" + AMOUNT.replace("\"amount\"", "").replace("true", "false"), run("sbill", null, false, 1, 100));
		// From the API the change is still reported, but without the prompt-page flag.
		assertEquals("{" + AMOUNT, run("sbill", null, true, 1, 120));
	}

	@Test
	public void nothingWhenSwitchedOffOrWithoutProcess() {
		System.setProperty("wf.sensitiveChangeSwitch", "false");
		// The switch is read on each call, so turning it off here takes effect at once, and
		// clearing it restores the default of on before the next run.
		assertEquals("{}", run("sbill", null, false, 1, 120));
		System.clearProperty("wf.sensitiveChangeSwitch");
		assertEquals("{}", run("nobill", null, false, 1, 120));
	}
}
