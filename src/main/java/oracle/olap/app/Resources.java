/*
 * Contract for looking up strings by key, with overloads taking one, two or an array of extra
 * string arguments, plus XLIFF resource lookup and registration.
 */
package oracle.olap.app;

public interface Resources {
    
    public abstract String getString(String s);
    public abstract String getString(String s, String s1);
    public abstract String getString(String s, String s1, String s2);
    public abstract String getString(String s, String as[]);
    public abstract String getXLIFFResource(String s, String s1);
    public abstract void addXLIFFTranslationResource(String s, String s1);
}
