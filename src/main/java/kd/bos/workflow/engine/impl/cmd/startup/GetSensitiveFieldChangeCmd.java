/*
 * Collects the sensitive field keys of each process definition for the entity, operation and
 * category. It then compares each snapshot row for the document's key that names one of those
 * fields with the field's current value. It returns null when no such row exists, and otherwise
 * the changed keys, which may be none.
 */
package kd.bos.workflow.engine.impl.cmd.startup;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.bpmn.model.SensitiveFieldInfo;
import kd.bos.workflow.engine.WfDBUtils;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

/** Compares sensitive fields, as text, with their values at the last approval. */
public class GetSensitiveFieldChangeCmd implements Command<SensitiveFieldInfo> {
	private String entityId;
	private String operationKey;
	private DynamicObject dataEntity;
	private String category;
	private String businessKey;

	public GetSensitiveFieldChangeCmd(String entityId, String operationKey, DynamicObject dataEntity, String category,
			String businessKey) {
		this.entityId = entityId;
		this.operationKey = operationKey;
		this.dataEntity = dataEntity;
		this.category = category;
		this.businessKey = businessKey;
	}

	@Override
	public SensitiveFieldInfo execute(CommandContext commandContext) {
		List<String> sensitiveFields = new ArrayList<String>();
		for (Map<String, Object> def : WfDBUtils.query("SELECT FSENSITIVEFIELDS FROM T_WF_PROCDEF WHERE FENTITYNUMBER = ?"
				+ " AND FOPERATION = ? AND FCATEGORY = ? AND FSENSITIVEFIELDS IS NOT NULL", entityId, operationKey, category)) {
			// The list is split on commas only, so in "amount, payee" the key " payee" keeps its
			// space and matches no snapshot field.
			sensitiveFields.addAll(Arrays.asList(def.get("FSENSITIVEFIELDS").toString().split(",")));
		}
		// Snapshots are keyed by text, so pk 7 becomes "7".
		String key = businessKey != null ? businessKey : String.valueOf(dataEntity.getPkValue());
		List<String> changedFieldKeys = new ArrayList<String>(1);
		boolean compared = false;
		for (Map<String, Object> saved : WfDBUtils.query("SELECT FFIELD, FVALUE FROM T_WF_SENSITIVESNAPSHOT"
				+ " WHERE FENTITYNUMBER = ? AND FBUSINESSKEY = ?", entityId, key)) {
			String field = (String) saved.get("FFIELD");
			if (sensitiveFields.contains(field)) {
				compared = true;
				// Values compare as text: amount 250 gives "250" against the saved "100" and
				// counts as changed, while 100 gives "100" and does not; a null value stays null.
				if (!Objects.equals(saved.get("FVALUE"), Objects.toString(dataEntity.get(field), null))) {
					changedFieldKeys.add(field);
				}
			}
		}
		return compared ? new SensitiveFieldInfo(changedFieldKeys) : null;
	}
}
