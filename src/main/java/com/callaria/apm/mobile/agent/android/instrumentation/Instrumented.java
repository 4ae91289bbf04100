package com.callaria.apm.mobile.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose calls the agent's build-time weaver has already instrumented
 * (compile/visitor/AnnotatingClassVisitor adds it as an invisible, class-retention annotation).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Instrumented {
}
