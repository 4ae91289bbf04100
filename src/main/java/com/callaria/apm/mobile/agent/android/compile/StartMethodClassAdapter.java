/*
 * Class adapter that passes every method through unchanged except those named start, whose visitor
 * it wraps twice.
 */
package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.ClassAdapter;
import com.callaria.org.objectweb.asm.ClassVisitor;
import com.callaria.org.objectweb.asm.MethodVisitor;

final class StartMethodClassAdapter extends ClassAdapter {

    @Override
    public final MethodVisitor visitMethod(int i, String s, String s1, String s2, String as[]) {
        MethodVisitor methodvisitor = super.visitMethod(i, s, s1, s2, as);
        // The match is on name only, so every start overload is wrapped; the StartMethodWrapper is
        // outermost and sees each event first.
        if ("start".equals(s)) {
            methodvisitor = new StartMethodWrapper(new StartMethodVisitor(this, methodvisitor, i, s, s1));
        }
        return methodvisitor;
    }

    StartMethodClassAdapter(ClassVisitor classvisitor) {
        super(classvisitor);
    }
}
