/*
 * Stand-in for the provisioning host (not rebuilt here): does the host's part of an execJava step
 * and no more. It creates the factory by class name, sets the step's values in the holder that
 * getParams() returns, and runs the preflight executor, then the actual one.
 */
package com.sun.n1.sps.plugin.execjava;

import com.sun.n1.sps.plugin.AgentContext;
import com.sun.n1.util.vars.VariableSettingsHolder;
import com.sun.n1.util.vars.VariableSettingsSource;

import java.io.PrintStream;

/**
 * Runs one execJava step: java com.sun.n1.sps.plugin.execjava.HostRunner factoryClass name=value...
 */
public class HostRunner {

    private HostRunner() {

    }

    /**
     * Runs the step; on an ExecutionException prints its message to System.err and exits with 1.
     *
     * @param args  The factory's class name, then the step's values as name=value
     * @throws ReflectiveOperationException when the factory can't be created
     */
    public static void main(String[] args) throws ReflectiveOperationException {
        ExecutorFactory factory = (ExecutorFactory) Class.forName(args[0])
                .getDeclaredConstructor().newInstance();
        VariableSettingsHolder params = (VariableSettingsHolder) factory.getParams();
        for (int i = 1; i < args.length; i++) {
            String[] nameValue = args[i].split("=", 2);
            params.setVarValue(nameValue[0], nameValue[1]);
        }
        Context context = new Context(params, System.out, System.err);
        AgentContext agent = new AgentContext() { };
        try {
            factory.getPreflightExecutor(agent, context).execute();
            factory.getActualExecutor(agent, context).execute();
        } catch (ExecutionException e) {
            context.getErrorStream().println(e.getMessage());
            System.exit(1);
        }
    }

    /**
     * The contexts that the host hands the executors: the step's values and its two streams.
     */
    public static class Context implements PreflightExecJavaContext, ActualExecJavaContext {
        private final VariableSettingsSource vars;
        private final PrintStream info;
        private final PrintStream error;

        /**
         * @param vars   The step's values
         * @param info   Stream for the step's output
         * @param error  Stream for the step's errors
         */
        public Context(VariableSettingsSource vars, PrintStream info, PrintStream error) {
            this.vars = vars;
            this.info = info;
            this.error = error;
        }

        /**
         * @return the step's values
         */
        public VariableSettingsSource getVariableSettings() {
            return vars;
        }

        /**
         * @return the stream for the step's output
         */
        public PrintStream getInfoStream() {
            return info;
        }

        /**
         * @return the stream for the step's errors
         */
        public PrintStream getErrorStream() {
            return error;
        }
    }
}
