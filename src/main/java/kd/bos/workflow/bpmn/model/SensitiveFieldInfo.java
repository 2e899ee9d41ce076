/*
 * Holds the field keys found changed, where an empty list means no sensitive change; Jackson
 * writes the two getters as "changedFieldKeys" and "isSensitiveChange".
 */
package kd.bos.workflow.bpmn.model;

import java.util.List;

public class SensitiveFieldInfo {

	private List<String> changedFieldKeys;

	public SensitiveFieldInfo(List<String> changedFieldKeys) {
		this.changedFieldKeys = changedFieldKeys;
	}

	public boolean getIsSensitiveChange() {
		return !changedFieldKeys.isEmpty();
	}

	public List<String> getChangedFieldKeys() {
		return changedFieldKeys;
	}

	@Override
	public String toString() {
		return "changedFieldKeys=" + changedFieldKeys;
	}
}
