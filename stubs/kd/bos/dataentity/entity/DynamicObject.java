package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's document: its field values by key, the pk under "id".
 */
public class DynamicObject {

	private Map<String, Object> values = new HashMap<String, Object>();

	public Object get(String key) {
		return values.get(key);
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public Object getPkValue() {
		return values.get("id");
	}
}
