/*
 * Stand-in for the provisioning host's plug-in API (the host is not rebuilt here).
 */
package com.sun.n1.sps.plugin.execjava;

import com.sun.n1.sps.plugin.AgentContext;
import com.sun.n1.util.vars.VariableSettingsSource;

/**
 * The class that the host loads by name for an execJava step.
 */
public interface ExecutorFactory {

    /**
     * @param agentContext  The agent the step runs on
     * @param execContext   The step's context
     * @return the executor of the step itself
     */
    Executor getActualExecutor(AgentContext agentContext, ActualExecJavaContext execContext);

    /**
     * @param agentContext      The agent the step runs on
     * @param preflightContext  The step's preflight context
     * @return the executor that checks the step before it runs
     */
    Executor getPreflightExecutor(AgentContext agentContext, PreflightExecJavaContext preflightContext);

    /**
     * @return the step's parameters, by name
     */
    VariableSettingsSource getParams();
}
