package ch.qos.logback.core.joran.spi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@code DefaultClass} annotation indicates what is the Default action class to use
 * to handle the element for which the annotation is declared.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.METHOD } )
public @interface DefaultClass {
   // Class to use for the annotated method's element; RUNTIME retention keeps it readable by
   // reflection.
   Class value();
}
