package com.norsavex.core.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at run time so reflection can read it; mode selects the call mode, MODE_AUTO by
 * default.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.METHOD, ElementType.FIELD})
public @interface JavascriptInterface {
    /** Default call mode. **/
    int MODE_AUTO = 0;

    /** Asynchronous call mode. **/
    int MODE_ASYNC = 1;

    /** Synchronous call mode. **/
    int MODE_SYNC = 2;

    /** Constant property mode. **/
    int MODE_CONST_PROPERTY = 3;

    int mode() default MODE_AUTO;
}
