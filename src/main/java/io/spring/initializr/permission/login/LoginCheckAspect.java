/*
 * Guards @LoginCheck methods in the web package by reading a session flag. When the flag is not
 * Boolean.TRUE, check hands off to checkFailAndReturn and the handler does not run. The handler's
 * declared return type picks the outcome. A String becomes a view redirect carrying the
 * handler-mapping path, a ResponseEntity becomes a 302 whose Location holds the full URI and
 * parameters, and anything else is a 401. LoginController writes the session keys defined here at
 * login and removes them at logout. Every lookup goes through RequestContextHolder, so calls need
 * a request bound to the thread.
 */
package io.spring.initializr.permission.login;

import java.net.URLEncoder;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.HandlerMapping;

@Aspect
@Component
public class LoginCheckAspect {

    /**
     * Spring MVC reads this view name as a redirect to /toLogin. It is used for String handlers,
     * with redirectUri appended when a path is known.
     */
    public static final String FORBIDDEN = "redirect:/toLogin";
    /**
     * Location prefix for ResponseEntity handlers; the encoded URI and query string follow it.
     */
    private static final String FORBIDDEN_302 = "/toLogin?redirectUri=";
    /**
     * Session attribute holding the login flag; only Boolean.TRUE counts as logged in.
     */
    public static final String LOGIN_ATTR_KEY = "LOGIN_ATTR_KEY";
    /**
     * Session attribute holding the parsed user record that LoginController stores.
     */
    public static final String LOGIN_USER_INFO = "LOGIN_USER_INFO";

    @Pointcut("execution(* io.spring.initializr.web..*(..)) && (@annotation(io.spring.initializr.permission.login.LoginCheck))")
    public void loginCheckPointcut() {
    }

    @Around("loginCheckPointcut()")
    public Object check(ProceedingJoinPoint point) throws Throwable {
        // The handler runs only for a logged-in session. Otherwise its declared return type
        // decides how the user is sent to the login page, or whether the request is refused.
        if (!loginCheck()) {
            return checkFailAndReturn(point);
        }
        return point.proceed();
    }

    private Object checkFailAndReturn(ProceedingJoinPoint point) throws Throwable {
        // When the signature is not a method signature, no return type is available, so the
        // handler simply proceeds.
        if (!MethodSignature.class.isAssignableFrom(point.getSignature().getClass())) {
            return point.proceed();
        }
        MethodSignature methodSignature = (MethodSignature) point.getSignature();
        // getReturnType gives the erased class, so ResponseEntity<Foo> still matches
        // ResponseEntity.class. The == tests are exact, so a subtype of either class falls through
        // to the 401.
        Class returnType = methodSignature.getReturnType();
        if (returnType == String.class) {
            return redirect();
        }
        if (returnType == ResponseEntity.class) {
            // The URI and query are encoded as one value. For example, /a?x=1 becomes %2Fa%3Fx%3D1
            // and travels as a single redirectUri parameter.
            return ResponseEntity.status(HttpStatus.FOUND)
                    .header("Location", FORBIDDEN_302 + URLEncoder.encode(paramStr(), "UTF-8"))
                    .build();
        }
        // Other return types are refused with 401 and the handler does not run.
        throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
    }

    /**
     * Rebuilds the request URI with only the first value of each parameter, in the map's entry
     * order. For example, /api/x with a=1&a=2&b=3 gives /api/x?a=1&b=3. With no parameters the
     * result still ends in '?'.
     */
    private String paramStr() {
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        HttpServletRequest servletRequest = servletRequestAttributes.getRequest();
        String[] kvs = servletRequest.getParameterMap().entrySet().stream()
                .map(entry -> entry.getKey() + "=" + entry.getValue()[0]).toArray(String[]::new);
        String params = String.join("&", kvs);
        return servletRequest.getRequestURI() + "?" + params;
    }

    private String redirect() throws Throwable {
        RequestAttributes requestAttributes = RequestContextHolder.currentRequestAttributes();
        // This path excludes the query string.
        Object uri = requestAttributes.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        // When Spring set no handler-mapping path, no redirectUri is sent, and the login page then
        // falls back to '/'.
        if (null == uri) {
            return FORBIDDEN;
        }
        return FORBIDDEN + "?redirectUri=" + URLEncoder.encode(uri.toString(), "UTF-8");
    }

    private boolean loginCheck() {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // current thread.
        RequestAttributes requestAttributes = RequestContextHolder.currentRequestAttributes();
        Object attr = requestAttributes.getAttribute(LOGIN_ATTR_KEY, RequestAttributes.SCOPE_SESSION);
        // A missing attribute, or any value other than Boolean.TRUE (even the string "true"),
        // reads as not logged in.
        return Optional.ofNullable(attr).map(Boolean.TRUE::equals).orElse(false);
    }

}
