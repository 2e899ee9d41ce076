/*
 * Returns true when any process definition row matches the entity and operation, whatever its
 * category.
 */
package kd.bos.workflow.service;

import kd.bos.workflow.engine.WfDBUtils;

public class TryTriggerProcessTask {

	public boolean existProcess(String entityId, String operationKey) {
		return !WfDBUtils.query("SELECT FID FROM T_WF_PROCDEF WHERE FENTITYNUMBER = ? AND FOPERATION = ?", entityId, operationKey).isEmpty();
	}
}
