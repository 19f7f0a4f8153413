package ch.qos.logback.classic.joran.action;

import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.core.joran.action.AbstractLayoutAction;

/**
 * Setup the layout for an appender.
 */
public class LayoutAction extends AbstractLayoutAction<LoggingEvent> {
}
