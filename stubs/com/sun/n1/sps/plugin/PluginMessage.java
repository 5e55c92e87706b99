/*
 * Stand-in for the provisioning host's plug-in API (the host is not rebuilt here): a message token
 * with its arguments.
 */
package com.sun.n1.sps.plugin;

import java.util.Arrays;

/**
 * A message token, such as SAP.URL_ERR, with the arguments that fill it in.
 */
public class PluginMessage {
    private final String token;
    private final String[] args;

    /**
     * Creates a message with no arguments.
     *
     * @param token  Token indicating the message
     */
    public PluginMessage(String token) {
        this(token, null);
    }

    /**
     * Creates a message with the given arguments.
     *
     * @param token  Token indicating the message
     * @param args   Arguments of the message
     */
    public PluginMessage(String token, String[] args) {
        this.token = token;
        this.args = args;
    }

    /**
     * @return the message token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return the message arguments, or null when there are none
     */
    public String[] getArgs() {
        return args;
    }

    /**
     * @return the token, followed by the arguments where there are any
     */
    public String toString() {
        return args == null ? token : token + " " + Arrays.toString(args);
    }
}
