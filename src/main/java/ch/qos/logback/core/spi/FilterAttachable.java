package ch.qos.logback.core.spi;

import ch.qos.logback.core.filter.Filter;

/**
 *
 * Interface shared by classes which can have one
 * or more filters attached to them.
 *
 */
public interface FilterAttachable<E> {
  void addFilter(Filter<E> newFilter);

  /**
   * Returns the first attached filter as a raw Filter, without the event type parameter.
   */
  Filter getFirstFilter();

  void clearAllFilters();

  /**
   * Determine if each filter will reject or accept event.
   *
   * @param event a reference to an Event
   * @return FilterReply.DENY if at least one sub-filter returns DENY,
   * FilterReply.ACCEPT if at least one sub-filter returns ACCEPT or
   * FilterReply.NEUTRAL of no sub-filter returned ACCEPT or DENY.
   */
  FilterReply getFilterChainDecision(E event);
}
