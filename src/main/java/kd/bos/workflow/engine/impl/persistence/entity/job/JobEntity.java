/*
 * Holds a job record's id, process instance and source job, read from a query row by upper-case
 * column label; the source stays null when FSRCJOBID is NULL.
 */
package kd.bos.workflow.engine.impl.persistence.entity.job;

import java.util.Map;

public class JobEntity {

	private Long id;
	private Long processInstanceId;
	private Long srcJobId;

	JobEntity(Map<String, Object> row) {
		this.id = (Long) row.get("FID");
		this.processInstanceId = (Long) row.get("FPROCESSINSTANCEID");
		this.srcJobId = (Long) row.get("FSRCJOBID");
	}

	public Long getId() {
		return id;
	}

	public Long getProcessInstanceId() {
		return processInstanceId;
	}

	public Long getSrcJobId() {
		return srcJobId;
	}
}
