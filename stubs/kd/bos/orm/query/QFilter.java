package kd.bos.orm.query;

/**
 * Stand-in for the platform's ORM filter: one condition that an entity manager turns into SQL.
 */
public class QFilter {

	private String property;
	private String cp;
	private Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public String getCP() {
		return cp;
	}

	public Object getValue() {
		return value;
	}
}
