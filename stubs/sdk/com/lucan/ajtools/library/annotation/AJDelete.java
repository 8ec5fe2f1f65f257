// Stand-in for the ajtools build annotations (not served): marks code a build tool strips.
package com.lucan.ajtools.library.annotation;

import com.lucan.ajtools.library.tag.Indate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type or method to delete from a build; indate names which builds.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AJDelete {
    Indate indate() default Indate.ALL;
}
