/*
 * Method visitor factory that wraps each visitor in an ExecuteDxEnterAdvice bound to this factory.
 */
package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.MethodVisitor;

final class ProcessClassVisitorFactory implements MethodVisitorFactory {
    @Override
    public final MethodVisitor create(MethodVisitor methodvisitor, int i, String s, String s1)
    {
        return new ExecuteDxEnterAdvice(this, methodvisitor, i, s, s1);
    }

    /**
     * This field is package-visible so the advice can reach the instrumenter's log through it.
     */
    final ProcessClassInstrumenter owner;

    ProcessClassVisitorFactory(ProcessClassInstrumenter processclassinstrumenter)
    {
        owner = processclassinstrumenter;
    }
}
