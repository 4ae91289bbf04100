/*
 * ASM class writer that finds the common superclass of two types by loading both through a
 * supplied class loader instead of ASM's default lookup.
 */
package com.callaria.apm.mobile.agent.android.compile;

import com.callaria.org.objectweb.asm.ClassWriter;

final class ClassLoaderClassWriter extends ClassWriter {

    private final ClassLoader classLoader;

    public ClassLoaderClassWriter(int flags, ClassLoader classLoader1) {
        // 3 is ASM's COMPUTE_MAXS plus COMPUTE_FRAMES; computing frames is what leads ASM to call
        // getCommonSuperClass.
        super(3);
        classLoader = classLoader1;
    }

    @Override
    protected final String getCommonSuperClass(String s, String s1) {
        Class class1;
        Class class2;
        try {
            // Loading with initialize=true runs static initializers, and any failure becomes a
            // RuntimeException that carries only the cause's text.
            class1 = Class.forName(s.replace('/', '.'), true, classLoader);
            class2 = Class.forName(s1.replace('/', '.'), true, classLoader);
        }
        catch (Exception exception) {
            throw new RuntimeException(exception.toString());
        }
        if (class1.isAssignableFrom(class2)) {
            return s;
        }
        if (class2.isAssignableFrom(class1)) {
            return s1;
        }
        if (class1.isInterface() || class2.isInterface()) {
            return "java/lang/Object";
        }
        // Walks up from the first class until an ancestor accepts the second, so Integer and Long
        // meet at java/lang/Number; Object always ends the walk.
        do
            class1 = class1.getSuperclass();
        while (class1 != null && !class1.isAssignableFrom(class2));
        return class1.getName().replace('.', '/');
    }
}
