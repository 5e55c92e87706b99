/*
 * Stand-in for the provisioning host's plug-in API (the host is not rebuilt here).
 */
package com.sun.n1.util.vars;

/**
 * Variable values by name.
 */
public interface VariableSettingsSource {

    /**
     * @param name  Variable name
     * @return the variable's value, or null
     */
    String getVarValue(String name);
}
