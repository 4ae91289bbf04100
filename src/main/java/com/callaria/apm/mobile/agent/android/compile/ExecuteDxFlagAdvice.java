/*
 * Advice that, on method entry, emits a dispatcher call under the
 * SET_INSTRUMENTATION_DISABLED_FLAG key whose runnable is an ExecuteDxFlagRunnable bound to this
 * advice.
 */
package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.MethodVisitor;

final class ExecuteDxFlagAdvice extends FlagEnterAdvice {
    @Override
    protected final void onMethodEnter()
    {
        // The key is a fixed string here, not one built from the method name.
        builder.loadDispatcher().loadDispatcherKey("SET_INSTRUMENTATION_DISABLED_FLAG").loadArray(new Runnable[] {
            new ExecuteDxFlagRunnable(this)
        }).invokeDispatcher();
    }

    private ExecuteDxFlagVisitorFactory owner;

    ExecuteDxFlagAdvice(ExecuteDxFlagVisitorFactory executedxflagvisitorfactory, MethodVisitor methodvisitor, int i, String s, String s1)
    {
        super(methodvisitor, i, s, s1);
    }
}
