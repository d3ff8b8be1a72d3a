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

    private static boolean ad = false;

    /** Whether the detailed (debug) messages are written; off unless switched on. */
    public static boolean isAd() {
        return ad;
    }

    public static void setAd(boolean on) {
        ad = on;
    }

    /** Writes a detailed message to standard error. */
    public static void print(String message) {
        System.err.println("DEBUG: " + message);
    }

    /** The message stays a number. */
    public static void trace(int level, int messageNumber) {
        if (isTrace(level))
            System.err.println("TRACE " + level + ": " + messageNumber);
    }

    /** The message stays a number; the argument follows it. */
    public static void trace(int level, int messageNumber, String argument) {
        if (isTrace(level))
            System.err.println("TRACE " + level + ": " + messageNumber + " " + argument);
    }

    public static void trace(int level, String message) {
        if (isTrace(level))
            System.err.println("TRACE " + level + ": " + message);
    }
}
