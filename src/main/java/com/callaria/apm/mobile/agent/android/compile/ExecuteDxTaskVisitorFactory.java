/*
 * Method visitor factory that wraps each visitor it is handed in a new DexExecTaskAdvice, which
 * uses the method name to build its dispatcher key.
 */
package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.MethodVisitor;

final class ExecuteDxTaskVisitorFactory implements MethodVisitorFactory {
    @Override
    public final MethodVisitor create(MethodVisitor methodvisitor, int i, String s, String s1)
    {
        return new DexExecTaskAdvice(this, methodvisitor, i, s, s1);
    }

    private ExecuteDxInstrumenter owner;

    ExecuteDxTaskVisitorFactory(ExecuteDxInstrumenter executedxinstrumenter)
    {
    }
}
