/*
 * Provides small emptiness checks, a helper that turns a stack trace into text, and a loader that
 * turns a table row into a DynamicObject keyed like the fields the sensitive check reads.
 */
package kd.bos.workflow.engine;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;

public class WfUtils {

	public static boolean isEmpty(Object value) {
		// This is also true for a blank string such as "  ", or for any value whose toString is
		// blank.
		return value == null || value.toString().isBlank();
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

	public static boolean isEmptyForCollection(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmptyForCollection(Collection<?> collection) {
		return !isEmptyForCollection(collection);
	}

	public static String getExceptionStacktrace(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/** The row of the table named as the entity; FAMOUNT is amount. */
	public static DynamicObject findBusinessObject(String pk, String entityId) {
		List<Map<String, Object>> rows = WfDBUtils.query("SELECT * FROM " + entityId + " WHERE FID = ?", pk);
		DynamicObject dataEntity = new DynamicObject();
		// A missing row makes get(0) throw IndexOutOfBoundsException.
		for (Map.Entry<String, Object> column : rows.get(0).entrySet()) {
			// Dropping the leading F and lower-casing turns FID into id, so getPkValue finds the
			// key.
			dataEntity.set(column.getKey().substring(1).toLowerCase(), column.getValue());
		}
		return dataEntity;
	}
}
