/*
 * Finds finished rows of T_WF_JOBRECORD, ordered by FID, and deletes single rows.
 */
package kd.bos.workflow.engine.impl.persistence.entity.job;

import java.util.*;
import java.util.stream.Collectors;

import kd.bos.workflow.engine.WfDBUtils;

public class JobEntityManager {

	public List<JobEntity> findFinshedJobsByEntityNumbersAndBusinessKeys(List<String> entityNumbers, List<String> businessKeys) {
		List<Object> params = new ArrayList<Object>();
		params.add("finished");
		params.addAll(entityNumbers);
		params.addAll(businessKeys);
		// Placeholders match the list sizes and the params follow the same order, status first; an
		// empty list would leave "IN ()" in the SQL.
		String sql = "SELECT FID, FPROCESSINSTANCEID, FSRCJOBID FROM T_WF_JOBRECORD WHERE FSTATUS = ? AND FENTITYNUMBER IN ("
				+ String.join(",", Collections.nCopies(entityNumbers.size(), "?")) + ") AND FBUSINESSKEY IN ("
				+ String.join(",", Collections.nCopies(businessKeys.size(), "?")) + ") ORDER BY FID";
		return WfDBUtils.query(sql, params.toArray()).stream().map(JobEntity::new).collect(Collectors.toList());
	}

	public void delete(JobEntity job) {
		// HistoricJobRecordEntityManager.copyAndInsert copies from this runtime row, so it must
		// run before this delete.
		WfDBUtils.update("DELETE FROM T_WF_JOBRECORD WHERE FID = ?", job.getId());
	}
}
