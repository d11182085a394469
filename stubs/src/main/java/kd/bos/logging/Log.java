// Stand-in for the host platform: a logger; every line goes to standard error with its "{}" filled in.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        write("INFO", message, args);
    }

    public void warn(String message, Object... args) {
        write("WARN", message, args);
    }

    public void warn(Throwable error) {
        write("WARN", String.valueOf(error), new Object[0]);
    }

    public void error(String message, Object... args) {
        write("ERROR", message, args);
    }

    public void error(Throwable error) {
        write("ERROR", String.valueOf(error), new Object[0]);
    }

    private void write(String level, String message, Object[] args) {
        StringBuilder text = new StringBuilder(String.valueOf(message));
        Throwable error = null;
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (arg instanceof Throwable && at < 0) {
                error = (Throwable) arg;
            } else if (at >= 0) {
                text.replace(at, at + 2, String.valueOf(arg));
            }
        }
        System.err.println(level + " " + name + " " + text + (error == null ? "" : " " + error));
    }

    /** Every line is written, info ones too. */
    public boolean isInfoEnabled() {
        return true;
    }
}
