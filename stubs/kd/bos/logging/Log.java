// Stand-in for the host platform's Log.
package kd.bos.logging;

public interface Log {
    void info(String message);

    void warn(String message);

    void error(Throwable throwable);

    void error(String message, Throwable throwable);
}
