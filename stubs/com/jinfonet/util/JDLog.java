// Stand-in for the report engine's log: writes to standard error at the levels it is switched on for.
package com.jinfonet.util;

public class JDLog {
    private static int errorLevel = 2;
    private static int traceLevel = 0;

    /** Error levels up to this one are written; 0 writes none. */
    public static void setErrorLevel(int level) {
        errorLevel = level;
    }

    /** Trace levels up to this one are written; 0 writes none. */
    public static void setTraceLevel(int level) {
        traceLevel = level;
    }

    public static boolean isError(int level) {
        return level <= errorLevel;
    }

    public static boolean isTrace(int level) {
        return level <= traceLevel;
    }

    public static void error(int level, Throwable t) {
        if (isError(level))
            System.err.println("ERROR " + level + ": " + t);
    }

    /** The message stays a number. */
    public static void error(int level, int messageNumber) {
        if (isError(level))
            System.err.println("ERROR " + level + ": " + messageNumber);
    }

    public static void trace(int level, String message) {
        if (isTrace(level))
            System.err.println("TRACE " + level + ": " + message);
    }
}
