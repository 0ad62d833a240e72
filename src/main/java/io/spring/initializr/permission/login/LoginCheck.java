/*
 * Runtime-visible marker that LoginCheckAspect's pointcut matches, so only a logged-in session
 * runs the annotated web handler.
 */
package io.spring.initializr.permission.login;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface LoginCheck {
}
