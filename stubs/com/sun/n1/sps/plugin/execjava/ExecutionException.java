/*
 * Stand-in for the provisioning host's plug-in API (the host is not rebuilt here).
 */
package com.sun.n1.sps.plugin.execjava;

import com.sun.n1.sps.plugin.PluginMessage;

/**
 * A failed execJava step, with the message that says why.
 */
public class ExecutionException extends Exception {
    private final PluginMessage pluginMessage;

    /**
     * @param msg  Message that says why the step failed
     */
    public ExecutionException(PluginMessage msg) {
        this(msg, null);
    }

    /**
     * @param msg    Message that says why the step failed
     * @param cause  Throwable that made it fail
     */
    public ExecutionException(PluginMessage msg, Throwable cause) {
        super(String.valueOf(msg), cause);
        pluginMessage = msg;
    }

    /**
     * @return the message that says why the step failed
     */
    public PluginMessage getPluginMessage() {
        return pluginMessage;
    }
}
