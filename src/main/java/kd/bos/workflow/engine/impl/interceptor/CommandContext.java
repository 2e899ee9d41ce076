/*
 * Hands commands their entity managers. Each getter builds a new manager on every call, and those
 * managers keep no fields, so calls share nothing but the database.
 */
package kd.bos.workflow.engine.impl.interceptor;

import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricJobRecordEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricProcessInstanceEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntityManager;

public class CommandContext {

	public JobEntityManager getJobEntityManager() {
		return new JobEntityManager();
	}

	public HistoricJobRecordEntityManager getHistoricJobRecordEntityManager() {
		return new HistoricJobRecordEntityManager();
	}

	public HistoricProcessInstanceEntityManager getHistoricProcessInstanceEntityManager() {
		return new HistoricProcessInstanceEntityManager();
	}
}
