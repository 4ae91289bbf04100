package com.callaria.apm.mobile.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an agent method for the build-time weaver (compile/): the value returned by the named
 * method (internal class name, method name and descriptor) is passed through it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface WrapReturn {
    String className();

    String methodName();

    String methodDesc();
}
