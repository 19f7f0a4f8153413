package ch.qos.logback.core.status;

import java.util.List;

/**
 * A repository of logback internal status messages.
 */
public interface StatusManager {

  /**
   * Adds a status message.
   * @param status a reference to a status
   */
  public void add(Status status);

  public List<Status> getCopyOfStatusList();

  /**
   * Return the total level for all status messages.
   *
   * <p>If no status messages were previously registered then level will
   * be reported as {@link Status#INFO}.
   *
   * <p>When a single error is found, level will be reported as
   * {@link Status#ERROR}.
   *
   * <p>When warning and info status messages exist but no error is found,
   * level will be reported as {@link Status#WARN}
   *
   * <p>If info status messages are the only messages present, then
   * level will be reported as {@link Status#INFO}.
   *
   * @return the level
   */
  public int getLevel();
  
  /**
   * Counts status messages only; listeners are managed through the add and remove overloads below.
   */
  public int getCount();

  /**
   * Overloads add(Status): passing a StatusListener registers a listener rather than a message.
   */
  public void add(StatusListener listener);
  public void remove(StatusListener listener);
  public List<StatusListener> getCopyOfStatusListenerList();
}
