/*
 * Returns true for a non-null, non-empty collection, delegating to WfUtils.
 */
package kd.bos.workflow.engine.impl.util;

import java.util.Collection;

import kd.bos.workflow.engine.WfUtils;

public class CollectionUtil {

	public static boolean isNotEmpty(Collection<?> collection) {
		return WfUtils.isNotEmptyForCollection(collection);
	}
}
