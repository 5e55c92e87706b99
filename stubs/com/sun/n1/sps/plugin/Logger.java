/*
 * Stand-in for the provisioning host's plug-in API (the host is not rebuilt here): the host's
 * logger, writing one line per call to System.err. Debug is on for the categories that the system
 * property logger.debug lists, comma-separated (for example -Dlogger.debug=SAP).
 */
package com.sun.n1.sps.plugin;

import java.util.Arrays;

/**
 * Logs plug-in messages by level and category.
 */
public class Logger {

    private Logger() {

    }

    /**
     * @param category  Log category
     * @return whether debug logging is on for the category
     */
    public static boolean isDebugEnabled(String category) {
        return Arrays.asList(System.getProperty("logger.debug", "").split(",")).contains(category);
    }

    /**
     * Logs a debug message.
     *
     * @param msg       Message to log
     * @param category  Log category
     */
    public static void debug(PluginMessage msg, String category) {
        log("DEBUG", msg, null, category);
    }

    /**
     * Logs a debug message with a throwable.
     *
     * @param msg       Message to log
     * @param t         Throwable to log
     * @param category  Log category
     */
    public static void debug(PluginMessage msg, Throwable t, String category) {
        log("DEBUG", msg, t, category);
    }

    /**
     * Logs an error message.
     *
     * @param msg       Message to log
     * @param category  Log category
     */
    public static void error(PluginMessage msg, String category) {
        log("ERROR", msg, null, category);
    }

    /**
     * Logs an error message with a throwable.
     *
     * @param msg       Message to log
     * @param t         Throwable to log
     * @param category  Log category
     */
    public static void error(PluginMessage msg, Throwable t, String category) {
        log("ERROR", msg, t, category);
    }

    /**
     * Logs an info message.
     *
     * @param msg       Message to log
     * @param category  Log category
     */
    public static void info(PluginMessage msg, String category) {
        log("INFO", msg, null, category);
    }

    /**
     * Logs an info message with a throwable.
     *
     * @param msg       Message to log
     * @param t         Throwable to log
     * @param category  Log category
     */
    public static void info(PluginMessage msg, Throwable t, String category) {
        log("INFO", msg, t, category);
    }

    private static void log(String level, PluginMessage msg, Throwable t, String category) {
        System.err.println(level + " " + category + " " + msg + (t == null ? "" : ": " + t.getMessage()));
    }
}
