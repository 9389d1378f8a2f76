// Stand-in for the host IDE's marker of starter factories of runnable sources (oracle.jdeveloper.runner.JStarterFactory).
package oracle.jdeveloper.runner;

public interface JStarterFactory {
}
