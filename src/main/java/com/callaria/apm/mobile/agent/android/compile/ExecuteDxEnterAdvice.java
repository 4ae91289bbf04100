/*
 * Advice that, on method entry, logs a debug line and then emits a dispatcher call under the
 * SET_INSTRUMENTATION_DISABLED_FLAG key carrying a DisableFlagRunnable.
 */
package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.MethodVisitor;

final class ExecuteDxEnterAdvice extends FlagEnterAdvice {
    @Override
    protected final void onMethodEnter()
    {
        // owner.owner is the ProcessClassInstrumenter behind the factory, so the constructor must
        // have set owner before this runs.
        owner.owner.log.debug("Found onMethodEnter in executeDx");
        builder.loadDispatcher().loadDispatcherKey("SET_INSTRUMENTATION_DISABLED_FLAG").loadArray(new Runnable[] {
            new DisableFlagRunnable(this)
        }).invokeDispatcher();
    }
    private ProcessClassVisitorFactory owner;

    ExecuteDxEnterAdvice(ProcessClassVisitorFactory processclassvisitorfactory, MethodVisitor methodvisitor, int i, String s, String s1)
    {
        super(methodvisitor, i, s, s1);
        owner = processclassvisitorfactory;
    }
}
