/*
 * Method visitor factory that wraps each visitor it is handed in a new ExecuteDxFlagAdvice,
 * passing on the access flags, name and descriptor.
 */
package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.MethodVisitor;

final class ExecuteDxFlagVisitorFactory implements MethodVisitorFactory {
    @Override
    public final MethodVisitor create(MethodVisitor methodvisitor, int i, String s, String s1)
    {
        return new ExecuteDxFlagAdvice(this, methodvisitor, i, s, s1);
    }

    private ExecuteDxInstrumenter owner;

    ExecuteDxFlagVisitorFactory(ExecuteDxInstrumenter executedxinstrumenter)
    {
    }
}
