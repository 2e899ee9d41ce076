package kd.bos.workflow.engine.impl.persistence.entity.history;

import kd.bos.workflow.engine.WfDBUtils;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;

public class HistoricJobRecordEntityManager {

	/** Copies the job's runtime row, if it is still there, into the history table. */
	public void copyAndInsert(JobEntity job) {
		WfDBUtils.update("INSERT INTO T_WF_HIJOBRECORD SELECT * FROM T_WF_JOBRECORD WHERE FID = ?", job.getId());
	}
}
