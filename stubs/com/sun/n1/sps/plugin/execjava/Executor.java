/*
 * Stand-in for the provisioning host's plug-in API (the host is not rebuilt here).
 */
package com.sun.n1.sps.plugin.execjava;

/**
 * Runs one phase of an execJava step.
 */
public interface Executor {

    /**
     * Runs the phase.
     *
     * @throws ExecutionException when the phase fails
     */
    void execute() throws ExecutionException;
}
