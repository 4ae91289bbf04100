/*
 * Maps method name and descriptor to a visitor factory; its only entry is processClass(String,
 * byte[]) returning boolean.
 */
package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.commons.Method;

import java.util.HashMap;

final class ProcessClassHandlerMap extends HashMap<Method, MethodVisitorFactory> {

    private static final long SERIAL_VERSION_UID = -5068710869908176250L;
    final Log log;

    ProcessClassHandlerMap(Log log1) {
        super();
        log = log1;
        // log is assigned first, so the builder, which receives this map, can reach it.
        put(new Method("processClass", "(Ljava/lang/String;[B)Z"), new InstrumentationBuilder(this));
    }
}
