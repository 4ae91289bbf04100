package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.ClassVisitor;
import com.callaria.org.objectweb.asm.Type;

import java.util.Map;

final class InstrumentedClassVisitor extends InstrumentingClassVisitor
{
    @Override
    public final void visitEnd()
    {
        // Access flag 2 is ACC_PRIVATE. The name and Object type are the ones the advice classes
        // reference. The field comes before visitEnd, the last call a class visitor may get.
        visitField(2, "DemeterAgentFile", Type.a(Object.class).f(), null, null);
        super.visitEnd();
    }

    InstrumentedClassVisitor(Log log, ClassVisitor classvisitor, Map map)
    {
        super(log, classvisitor, map);
    }
}
