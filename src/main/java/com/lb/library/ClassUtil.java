package com.lb.library;

/**
 * Class-name checks.
 */
public class ClassUtil {

    /**
     * True when the named class is the given class or a subclass of it. A name that cannot be
     * loaded matches nothing.
     */
    public static boolean matchesClass(String className, Class<?> clazz) {
        // With either argument null, no class loading is attempted.
        if (className == null || clazz == null) {
            return false;
        }
        // An exact name match needs no class loading.
        if (className.equals(clazz.getName())) {
            return true;
        }
        try {
            // initialize = false loads the class without running its static initializers. It is
            // resolved through clazz's own loader, so the hierarchy check uses the same class
            // definitions.
            Class<?> named = Class.forName(className, false, clazz.getClassLoader());
            return clazz.isAssignableFrom(named);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
