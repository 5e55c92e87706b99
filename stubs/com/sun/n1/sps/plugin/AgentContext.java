/*
 * Stand-in for the provisioning host's plug-in API (the host is not rebuilt here).
 */
package com.sun.n1.sps.plugin;

/**
 * The agent that a step runs on, as the host hands it to an executor factory.
 */
public interface AgentContext {
}
