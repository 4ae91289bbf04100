/*
 * Dispatcher callback for ExecuteDxFlagAdvice that calls the advice's f and then its a.
 */
package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.Type;

final class ExecuteDxFlagRunnable implements Runnable {
    @Override
    public final void run()
    {
        owner.f();
        // These are the same owner type, field name and Object type that DexExecTaskAdvice passes
        // to b.
        owner.a(Type.b("com/android/ant/DexExecTask"), "DemeterAgentFile", Type.a(Object.class));
    }

    private ExecuteDxFlagAdvice owner;

    ExecuteDxFlagRunnable(ExecuteDxFlagAdvice executedxflagadvice)
    {
        owner = executedxflagadvice;
    }
}
