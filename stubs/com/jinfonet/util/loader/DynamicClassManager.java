// Stand-in for the report engine's class loader of user classes (such as the renders of
// user-defined objects): loads a class by name.
package com.jinfonet.util.loader;

public class DynamicClassManager {
    private static final DynamicClassManager INSTANCE = new DynamicClassManager();

    public static DynamicClassManager getInstance() {
        return INSTANCE;
    }

    public Class getClass(String className) throws ClassNotFoundException {
        return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
    }
}
