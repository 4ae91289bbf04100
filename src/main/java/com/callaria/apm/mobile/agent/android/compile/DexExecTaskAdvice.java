/*
 * Advice for a DexExecTask method: on entry it emits a dispatcher call keyed by that class and the
 * method's name, carrying a DexExecTaskRunnable, then emits further code through inherited
 * helpers.
 */
package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.MethodVisitor;
import com.callaria.org.objectweb.asm.Type;

final class DexExecTaskAdvice extends MethodEnterAdvice {
    @Override
    protected final void onMethodEnter()
    {
        // The runnable keeps this advice so it can call back into it.
        builder.loadDispatcher().loadDispatcherKey(RewriterAgent.getInvocationKey("com/android/ant/DexExecTask", methodName)).loadArray(new Runnable[] {
            new DexExecTaskRunnable(this)
        }).invokeDispatcher(false);
        f();
        j();
        b(Type.b("com/android/ant/DexExecTask"), "DemeterAgentFile", Type.a(Object.class));
    }
    private ExecuteDxTaskVisitorFactory owner;

    DexExecTaskAdvice(ExecuteDxTaskVisitorFactory executedxtaskvisitorfactory, MethodVisitor methodvisitor, int i, String s, String s1)
    {
        super(methodvisitor, i, s, s1);
    }
}
