/*
 * Dispatcher callback for DexExecTaskAdvice that, when run, calls that advice's c with 0.
 */
package com.callaria.apm.mobile.agent.android.compile;

final class DexExecTaskRunnable implements Runnable
{
    @Override
    public final void run()
    {
        owner.c(0);
    }

    private DexExecTaskAdvice owner;

    DexExecTaskRunnable(DexExecTaskAdvice dexexectaskadvice)
    {
        owner = dexexectaskadvice;
    }
}
