/*
 * Carries only an instance id, and its package-private constructor is used by its manager.
 */
package kd.bos.workflow.engine.impl.persistence.entity.history;

public class HistoricProcessInstanceEntity {

	private Long id;

	HistoricProcessInstanceEntity(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
