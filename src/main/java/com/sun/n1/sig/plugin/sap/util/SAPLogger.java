package com.sun.n1.sig.plugin.sap.util;

import com.sun.n1.sps.plugin.Logger;
import com.sun.n1.sps.plugin.PluginMessage;

/**
 * SAPLogger is a wrapper class around com.sun.n1.sps.plugin.Logger.
 */
public class SAPLogger {

    /**
     * SAP Log category.
     */
    public static final String SAP_CATEGORY = "SAP";

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private SAPLogger() {

    }

    /**
     * Logs the <code>arg</code> in the Debug logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Argument that needs to be passed to the message
     */
    public static void debugLog(String token, String arg) {
        // The debug level is checked first so that no argument array or PluginMessage is built
        // when debug logging is off for SAP. The error and info methods have no such check and
        // build the message on every call.
        if (Logger.isDebugEnabled(SAP_CATEGORY)) {
            // PluginMessage takes an array, so the single argument is wrapped in a one-element
            // array. A null arg gives an array holding null, not a null array.
            String [] msgArg = new String[1];
            msgArg[0] = arg;
            PluginMessage msg = new PluginMessage(token, msgArg);
            Logger.debug(msg, SAP_CATEGORY);
        }
    }

    /**
     * Logs the <code>arg</code> in the Debug logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Arguments that needs to be passed to the message
     */
    public static void debugLog(String token, String[] arg) {
        if (Logger.isDebugEnabled(SAP_CATEGORY)) {
            // This method passes the caller's array to PluginMessage without copying it, so a null
            // or empty array reaches PluginMessage unchanged.
            PluginMessage msg = new PluginMessage(token, arg);
            Logger.debug(msg, SAP_CATEGORY);
        }
    }

    /**
     * Logs the <code>arg</code> in the Debug logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Argument that needs to be passed to the message
     * @param t      Throwable for exceptions
     */
    public static void debugLog(String token, String arg, Throwable t) {
        if (Logger.isDebugEnabled(SAP_CATEGORY)) {
            String [] msgArg = new String[1];
            msgArg[0] = arg;
            PluginMessage msg = new PluginMessage(token, msgArg);
            // The throwable goes to Logger.debug as its own parameter, not as a message argument.
            Logger.debug(msg, t, SAP_CATEGORY);
        }
    }

    /**
     * Logs the <code>arg</code> in the Debug logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Arguments that needs to be passed to the message
     * @param t      Throwable for exceptions
     */
    public static void debugLog(String token, String[] arg, Throwable t) {
        if (Logger.isDebugEnabled(SAP_CATEGORY)) {
            PluginMessage msg = new PluginMessage(token, arg);
            Logger.debug(msg, t, SAP_CATEGORY);
        }
    }

    /**
     * Logs the <code>arg</code> in the Error logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Argument that needs to be passed to the message
     */
    public static void errorLog(String token, String arg) {
        // There is no level check, so every call builds the message and hands it to Logger.error.
        String [] msgArg = new String[1];
        msgArg[0] = arg;
        PluginMessage msg = new PluginMessage(token, msgArg);
        Logger.error(msg, SAP_CATEGORY);
    }

    /**
     * Logs the <code>arg</code> in the Error logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Arguments that needs to be passed to the message
     */
    public static void errorLog(String token, String[] arg) {
        PluginMessage msg = new PluginMessage(token, arg);
        Logger.error(msg, SAP_CATEGORY);
    }

    /**
     * Logs the <code>arg</code> in the Error logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Argument that needs to be passed to the message
     * @param t      Throwable for exceptions
     */
    public static void errorLog(String token, String arg, Throwable t) {
        String [] msgArg = new String[1];
        msgArg[0] = arg;
        PluginMessage msg = new PluginMessage(token, msgArg);
        Logger.error(msg, t, SAP_CATEGORY);
    }

    /**
     * Logs the <code>arg</code> in the Error logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Arguments that needs to be passed to the message
     * @param t      Throwable for exceptions
     */
    public static void errorLog(String token, String[] arg, Throwable t) {
        PluginMessage msg = new PluginMessage(token, arg);
        Logger.error(msg, t, SAP_CATEGORY);
    }

    /**
     * Logs the <code>arg</code> in the Info logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Argument that needs to be passed to the message
     */
    public static void infoLog(String token, String arg) {
        // There is no level check here either, so every call builds the message and hands it to
        // Logger.info.
        String [] msgArg = new String[1];
        msgArg[0] = arg;
        PluginMessage msg = new PluginMessage(token, msgArg);
        Logger.info(msg, SAP_CATEGORY);
    }

    /**
     * Logs the <code>arg</code> in the Info logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Arguments that needs to be passed to the message
     */
    public static void infoLog(String token, String[] arg) {
        PluginMessage msg = new PluginMessage(token, arg);
        Logger.info(msg, SAP_CATEGORY);
    }

    /**
     * Logs the <code>arg</code> in the Info logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Argument that needs to be passed to the message
     * @param t      Throwable
     */
    public static void infoLog(String token, String arg, Throwable t) {
        String [] msgArg = new String[1];
        msgArg[0] = arg;
        PluginMessage msg = new PluginMessage(token, msgArg);
        Logger.info(msg, t, SAP_CATEGORY);
    }

    /**
     * Logs the <code>arg</code> in the Info logs of SAP category, using
     * the specified message <code>token</code>.
     *
     * @param token  Token indicating the message to be logged
     * @param arg    Arguments that needs to be passed to the message
     * @param t      Throwable for exceptions
     */
    public static void infoLog(String token, String[] arg, Throwable t) {
        PluginMessage msg = new PluginMessage(token, arg);
        Logger.info(msg, t, SAP_CATEGORY);
    }
}
