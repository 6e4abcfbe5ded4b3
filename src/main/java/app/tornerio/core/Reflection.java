/*
 * Looks up optional libraries by class name: whether a class is present, a public static field,
 * and a call to a public static method. A failed call is logged and gives null.
 */
package app.tornerio.core;

import ru.pelraro.mrgservice.MRGSLog;

public class Reflection {

    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * @throws IllegalStateException when the class or field cannot be read
     */
    public static Object getStaticField(String className, String fieldName) {
        try {
            return Class.forName(className).getField(fieldName).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + className + "." + fieldName, e);
        }
    }

    public static Object invokeStaticMethod(String className, String methodName, Class[] types, Object... args) {
        try {
            return Class.forName(className).getMethod(methodName, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            MRGSLog.error("Cannot call " + className + "." + methodName, e);
            return null;
        }
    }
}
