package ch.qos.logback.core.pattern;

/**
 * 
 * Helper methods related to the Converter class.
 * 
 */
public class ConverterUtil {

  /**
   * Start all the converters in the <code>head</code> converter chain.
   * 
   * @param head
   */
  static public void startConverters(Converter head) {
    Converter<?> p = head;

    while (p != null) {
      // Only dynamic converters are started here; a composite converter itself is not started,
      // only its child chain, recursively.
      if (p instanceof DynamicConverter) {
        DynamicConverter<?> dc = (DynamicConverter<?>) p;
        dc.start();
      } else if (p instanceof CompositeConverter) {
        CompositeConverter cc = (CompositeConverter) p;
        Converter childConverter = cc.childConverter;
        startConverters(childConverter);
      }
      p = p.getNext();
    }
  }

  /**
   * Returns the last converter of the chain, or null when head is null.
   */
  static public <E> Converter<E> findTail(Converter<E> head) {
    Converter<E> p = head;

    while (p != null) {
      Converter<E> next = p.getNext();
      if (next == null) {
        return p;
      }
      p = next;
    }
    return p;
  }
}
