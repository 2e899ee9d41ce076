/*
 * Returns true only for a document with a pk that has at least one snapshot row under that pk as
 * text; category and operationKey are not used.
 */
package kd.bos.workflow.engine.impl.cmd.startup;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.WfDBUtils;

public class SensitiveFieldStartUpUtil {

	/** The document was approved before: a snapshot of it exists. */
	public static boolean basicCheck(String category, String operationKey, DynamicObject dataEntity, String entityId) {
		return dataEntity != null && dataEntity.getPkValue() != null && !WfDBUtils.query("SELECT FFIELD FROM T_WF_SENSITIVESNAPSHOT"
				+ " WHERE FENTITYNUMBER = ? AND FBUSINESSKEY = ?", entityId, dataEntity.getPkValue().toString()).isEmpty();
	}
}
