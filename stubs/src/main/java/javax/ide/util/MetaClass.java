// Stand-in for the IDE extension API's lazily loaded class (javax.ide.util.MetaClass).
package javax.ide.util;

public class MetaClass<T> {
    private final ClassLoader loader;
    private final String className;

    public MetaClass(ClassLoader loader, String className) {
        this.loader = loader;
        this.className = className;
    }

    @SuppressWarnings("unchecked")
    public T newInstance() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        try {
            return (T) Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | java.lang.reflect.InvocationTargetException e) {
            InstantiationException ie = new InstantiationException(className);
            ie.initCause(e);
            throw ie;
        }
    }
}
