/*
 * Represents one unit of engine work, run with a CommandContext to give a T.
 */
package kd.bos.workflow.engine.impl.interceptor;

public interface Command<T> {

	T execute(CommandContext commandContext);
}
