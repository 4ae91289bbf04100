/*
 * Advice for the dexer Main method: on entry it logs, then emits a dispatcher call keyed by class
 * and method name that passes the method's arguments as an array.
 */
package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.MethodVisitor;
import com.callaria.org.objectweb.asm.Type;

final class ProcessClassEnterAdvice extends MethodEnterAdvice {
    @Override
    protected final void onMethodEnter()
    {
        owner.handlerMap.log.debug("Found onMethodEnter in processClass");
        builder.loadDispatcher().loadDispatcherKey(RewriterAgent.getInvocationKey("com/android/dx/command/dexer/Main", methodName)).loadArgumentsArray(methodDesc).invokeDispatcher(false);
        // The byte-array type here matches the second parameter of processClass, whose signature
        // is (String, byte[]).
        d(Type.a("[B"));
        d(1);
    }
    private InstrumentationBuilder owner;

    ProcessClassEnterAdvice(InstrumentationBuilder instrumentationbuilder, MethodVisitor methodvisitor, int i, String s, String s1)
    {
        super(methodvisitor, i, s, s1);
        owner = instrumentationbuilder;
    }
}
