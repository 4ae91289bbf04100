/*
 * Class adapter that, at the end of a class, marks it with the Instrumented annotation and records
 * that tag in the context, doing so only when the context reports the class as modified.
 */
package com.callaria.apm.mobile.agent.android.compile.visitor;

import com.callaria.apm.mobile.agent.android.compile.InstrumentationContext;
import com.callaria.apm.mobile.agent.android.compile.Log;
import com.callaria.org.objectweb.asm.ClassAdapter;
import com.callaria.org.objectweb.asm.ClassVisitor;

import java.text.MessageFormat;

public class AnnotatingClassVisitor extends ClassAdapter {

    private final InstrumentationContext context;
    private final Log log;

    public AnnotatingClassVisitor(ClassVisitor cv, InstrumentationContext context, Log log) {
        super(cv);
        this.context = context;
        this.log = log;
    }

    @Override
    public final void visitEnd() {
        if (context.isClassModified()) {
            context.addTag("Lcom/callaria/apm/mobile/agent/android/instrumentation/Instrumented;");
            // visible=false makes a class-file-only annotation; it must come before
            // super.visitEnd, after which ASM takes no more calls, and its returned values visitor
            // goes unused.
            super.visitAnnotation("Lcom/callaria/apm/mobile/agent/android/instrumentation/Instrumented;", false);
            log.info(MessageFormat.format("[{0}] tagging as instrumented", context.getClassName()));
        }
        super.visitEnd();
    }
}
