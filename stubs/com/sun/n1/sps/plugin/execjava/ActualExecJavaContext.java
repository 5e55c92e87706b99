/*
 * Stand-in for the provisioning host's plug-in API (the host is not rebuilt here).
 */
package com.sun.n1.sps.plugin.execjava;

import com.sun.n1.util.vars.VariableSettingsSource;

import java.io.PrintStream;

/**
 * What the host hands the executor of the step itself.
 */
public interface ActualExecJavaContext {

    /**
     * @return the step's parameter values
     */
    VariableSettingsSource getVariableSettings();

    /**
     * @return the stream for the step's output
     */
    PrintStream getInfoStream();

    /**
     * @return the stream for the step's errors
     */
    PrintStream getErrorStream();
}
