/*
 * Stand-in for the provisioning host's plug-in API (the host is not rebuilt here).
 */
package com.sun.n1.sps.plugin.execjava;

import com.sun.n1.util.vars.VariableSettingsSource;

/**
 * What the host hands a preflight executor.
 */
public interface PreflightExecJavaContext {

    /**
     * @return the step's parameter values
     */
    VariableSettingsSource getVariableSettings();
}
