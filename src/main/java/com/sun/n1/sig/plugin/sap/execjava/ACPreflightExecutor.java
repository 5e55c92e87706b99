/*
 * Checks before a real run that the ACC gateway can be reached with the configured host, port,
 * credentials and certificate setting. It calls ACFactory.connect over HTTPS with the same
 * variables ACExecutor reads. No request is sent, and a bad URL, bad port or failed connection
 * surfaces as an ExecutionException.
 */
package com.sun.n1.sig.plugin.sap.execjava;

import com.sun.n1.sps.plugin.execjava.ExecutionException;
import com.sun.n1.sps.plugin.execjava.Executor;
import com.sun.n1.sps.plugin.execjava.PreflightExecJavaContext;
import com.sun.n1.util.vars.VariableSettingsSource;

public class ACPreflightExecutor implements Executor {
    VariableSettingsSource myVars;
    
    public ACPreflightExecutor(PreflightExecJavaContext inCtx) {
        myVars = inCtx.getVariableSettings();
    }
    
    public void execute() throws ExecutionException {
        String accHost = myVars.getVarValue(ACFactory.ACC_HOST);
        String accPort = myVars.getVarValue(ACFactory.ACC_PORT);
        String accUser = myVars.getVarValue(ACFactory.ACC_USER);
        String accPasswd = myVars.getVarValue(ACFactory.ACC_PASSWD);
        String authenticateCert = myVars.getVarValue(ACFactory.ACC_AUTH_CERT);
        
        // The returned connection is not used; reaching this call without an exception is the
        // whole check.
        ACFactory.connect(ACFactory.ACC_PROTOCOL,
                accHost,
                accPort,
                ACFactory.ACC_PATH,
                accUser,
                accPasswd,
                authenticateCert);
    }
}
