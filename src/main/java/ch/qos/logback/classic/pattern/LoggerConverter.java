/*
 * Gives NamedConverter each event's logger name, read from the event's logger remote view.
 */
package ch.qos.logback.classic.pattern;

import ch.qos.logback.classic.spi.LoggingEvent;

public class LoggerConverter extends NamedConverter {

  @Override
  protected String getFullyQualifiedName(LoggingEvent event) {
    return event.getLoggerRemoteView().getName();
  }
}
