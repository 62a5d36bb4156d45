/*
 * Prints lines to standard output, each prefixed with its level. The variants that take a
 * Throwable print its message on a second line and then the full stack trace, captured into a
 * string and logged as a separate ERROR entry. So a fatal call with an exception still yields an
 * ERROR-tagged trace after the FATAL line.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public final class Log {
    private static PrintStream out = System.out;

    public static void debug(Object message) {
        out.println("[DEBUG] " + message);
    }

    public static void error(Object message) {
        error(message, null);
    }

    public static void error(Object message, Throwable e) {
        if (e == null) {
            out.println("[ERROR] " + message);
            return;
        }
        out.println("[ERROR] " + message + '\n' + e.getMessage());
        logStackTrace(e);
    }

    public static void fatal(Object message) {
        fatal(message, null);
    }

    public static void fatal(Object message, Throwable e) {
        if (e == null) {
            out.println("[FATAL] " + message);
            return;
        }
        out.println("[FATAL] " + message + '\n' + e.getMessage());
        logStackTrace(e);
    }

    public static String stackTraceToString(Throwable e) {
        // 4096 bytes is only the starting capacity, and the buffer grows for longer traces. The
        // bytes are written and decoded with the platform default charset, so the two steps match.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(4096);
        e.printStackTrace(new PrintStream(stream));
        byte[] bytes = stream.toByteArray();
        return new String(bytes);
    }

    public static void logStackTrace(Throwable e) {
        error(stackTraceToString(e), null);
    }
}
