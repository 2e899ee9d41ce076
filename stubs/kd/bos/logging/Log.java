package kd.bos.logging;

import java.util.logging.Logger;

/**
 * Stand-in for the platform's log: hands on to java.util.logging.
 */
public class Log {

	private Logger logger;

	Log(String name) {
		this.logger = Logger.getLogger(name);
	}

	public void info(String msg) {
		logger.info(msg);
	}

	public void error(String msg) {
		logger.severe(msg);
	}
}
