/*
 * Stand-in for the provisioning host's plug-in API (the host is not rebuilt here).
 */
package com.sun.n1.util.vars;

import java.util.HashMap;
import java.util.Map;

/**
 * Variable values by name, which can be set.
 */
public class VariableSettingsHolder implements VariableSettingsSource {
    private final Map<String, String> values = new HashMap<String, String>();

    /**
     * @param name  Variable name
     * @return the variable's value, or null
     */
    public String getVarValue(String name) {
        return values.get(name);
    }

    /**
     * @param name   Variable name
     * @param value  Variable value
     */
    public void setVarValue(String name, String value) {
        values.put(name, value);
    }
}
