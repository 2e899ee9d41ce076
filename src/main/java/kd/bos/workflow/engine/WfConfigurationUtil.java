/*
 * Switches are read from system properties on every call, so setting or clearing one takes effect
 * at once; an unset switch is on.
 */
package kd.bos.workflow.engine;

import java.util.Arrays;
import java.util.List;

public class WfConfigurationUtil {

	private static boolean on(String property) {
		return Boolean.parseBoolean(System.getProperty(property, "true"));
	}

	public static boolean sensitiveChangeSwitch() {
		return on("wf.sensitiveChangeSwitch");
	}

	public static boolean canRunWorkflow() {
		return on("wf.canRunWorkflow");
	}

	public static boolean isShowSensitiveChange() {
		return on("wf.showSensitiveChange");
	}

	/**
	 * With the property unset this yields a list holding one empty string, not an empty list.
	 */
	public static List<String> sensitivePermiOperateList() {
		return Arrays.asList(System.getProperty("wf.sensitivePermiOperateList", "").split(","));
	}
}
