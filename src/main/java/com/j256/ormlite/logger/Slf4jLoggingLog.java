package com.j256.ormlite.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapts the ORMLite Log interface to an SLF4J logger named after the given class.
 */
public class Slf4jLoggingLog implements Log {
	private final Logger logger;

	public Slf4jLoggingLog(String className) {
		logger = LoggerFactory.getLogger(className);
	}

	@Override
	public boolean isLevelEnabled(Log.Level level) {
		// Must use the same level mapping as both log methods below, so a level reported enabled
		// is the level a message is then written at.
		switch (level) {
		case TRACE:
			return logger.isTraceEnabled();
		case DEBUG:
			return logger.isDebugEnabled();
		case INFO:
			return logger.isInfoEnabled();
		case WARNING:
			return logger.isWarnEnabled();
		// SLF4J has no fatal level, so ERROR and FATAL both map to its error level.
		case ERROR:
		case FATAL:
			return logger.isErrorEnabled();
		default:
			/*
			 * This should never happen but including just in case. We will let them through.
			 */
			return logger.isInfoEnabled();
		}
	}

	@Override
	public void log(Log.Level level, String msg) {
		switch (level) {
		case TRACE:
			logger.trace(msg);
			break;
		case DEBUG:
			logger.debug(msg);
			break;
		case INFO:
			logger.info(msg);
			break;
		case WARNING:
			logger.warn(msg);
			break;
		case ERROR:
		case FATAL:
			logger.error(msg);
			break;
		default:
			/*
			 * This should never happen but including just in case. We will send it as a info to be visible.
			 */
			logger.info(msg);
			break;
		}
	}

	@Override
	public void log(Log.Level level, String msg, Throwable t) {
		switch (level) {
		case TRACE:
			logger.trace(msg, t);
			break;
		case DEBUG:
			logger.debug(msg, t);
			break;
		case INFO:
			logger.info(msg, t);
			break;
		case WARNING:
			logger.warn(msg, t);
			break;
		case ERROR:
		case FATAL:
			logger.error(msg, t);
			break;
		default:
			/*
			 * This should never happen but including just in case. We will send it as a info to be visible.
			 */
			logger.info(msg, t);
			break;
		}
	}
}
