/*
 * Sends one request to an ACC gateway and checks the reply. It reads the connection and request
 * parameters from the plugin context's variables and opens a connection through ACFactory.connect.
 * It then posts "ACCRequest=" followed by the XML built by ACFactory.generateACCXML, and reads the
 * whole reply into a string. The text between the LOG tags is printed to the context's info
 * stream, and a reply whose ERROR_CODE is not "0" becomes an ExecutionException carrying that code
 * and the ERROR_MSG text. The constructor must run first, because it captures the variables and
 * redirects System.out and System.err.
 */
package com.sun.n1.sig.plugin.sap.execjava;

import com.sun.n1.sig.plugin.sap.util.SAPLogger;
import com.sun.n1.sps.plugin.PluginMessage;
import com.sun.n1.sps.plugin.execjava.ActualExecJavaContext;
import com.sun.n1.sps.plugin.execjava.ExecutionException;
import com.sun.n1.sps.plugin.execjava.Executor;
import com.sun.n1.util.vars.VariableSettingsSource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URLConnection;

public class ACExecutor implements Executor {
    /**
     * Variable settings captured from the context at construction; execute reads every connection
     * and request parameter from here.
     */
    VariableSettingsSource myVars;
    
    public ACExecutor (ActualExecJavaContext inCtx) {
        myVars = inCtx.getVariableSettings();
        //redirect stdout and stderr to the context's info and error streams
        System.setOut(inCtx.getInfoStream());
        System.setErr(inCtx.getErrorStream());
        
    }
    
    public void execute() throws ExecutionException {
        String accHost = myVars.getVarValue(ACFactory.ACC_HOST);
        String accPort = myVars.getVarValue(ACFactory.ACC_PORT);
        String accUser = myVars.getVarValue(ACFactory.ACC_USER);
        String accPasswd = myVars.getVarValue(ACFactory.ACC_PASSWD);
        String authenticateCert = myVars.getVarValue(ACFactory.ACC_AUTH_CERT);

        // connect already calls connect() on the connection, so an unreachable host or bad port
        // fails here as an ExecutionException, before any request XML is built.
        URLConnection uc = ACFactory.connect(ACFactory.ACC_PROTOCOL,
                accHost,
                accPort,
                ACFactory.ACC_PATH,
                accUser,
                accPasswd,
                authenticateCert);
        
        //parameters to talk to ACC
        String targetHost = myVars.getVarValue(ACFactory.TARGET_HOST);
        String command = myVars.getVarValue(ACFactory.COMMAND);
        String serviceID = myVars.getVarValue(ACFactory.SERVICE_ID);
        String requestID = myVars.getVarValue(ACFactory.REQUEST_ID);
        String isForced = myVars.getVarValue(ACFactory.FORCE_START);
        // A missing forceStart becomes "FALSE"; any other value is only uppercased, so "true" goes
        // into FORCE_START_ON_SMALL_SERVER as "TRUE".
        isForced = (isForced == null) ? "FALSE" : isForced.toUpperCase();
        
        
        //get the ACCRequest and send it to ACC
        try (Writer writer = new OutputStreamWriter(new BufferedOutputStream(uc.getOutputStream()), "UTF-8")) {
            String xml = ACFactory.generateACCXML(targetHost, command, serviceID, requestID, isForced);
            writer.write(ACFactory.ACC_REQUEST);
            writer.write(xml);
            
        } catch (IOException e) {
            SAPLogger.errorLog("SAP.URL_WRITE_ERR", uc.getURL().toString());
            throw new ExecutionException(new PluginMessage("SAP.URL_WRITE_ERR", new String[] {uc.getURL().toString()}));
        }
        
        //read in the output in an xml format
        String xml;
        
        // The reply is decoded with the platform default charset and read in chunks of up to 512
        // chars until read returns -1; a 1200-char reply arrives as 512, 512 and 176.
        try (Reader reader = new InputStreamReader(new BufferedInputStream(uc.getInputStream()))) {
            
            StringBuffer sb = new StringBuffer();
            char[] buf = new char[512];
            int count;
            
            
            while ( (count = reader.read(buf, 0, 512)) != -1 ) {
                sb.append(buf, 0, count);
            }
            xml = sb.toString();
            
            String xmlerr = "xml out<" + xml + ">";
            SAPLogger.debugLog("SAP.PRINT_ERR", xmlerr);
            
            
        } catch (IOException e) {
            SAPLogger.errorLog("SAP.URL_READ_ERR", new String[] {uc.getURL().toString()});
            throw new ExecutionException(new PluginMessage("SAP.URL_READ_ERR", new String[] {uc.getURL().toString()}));
        }
        
        //print out the log from ACC, then fail if the error code is not zero
        
        int indx = xml.indexOf("<LOG>");
        String strerr = "index of LOG <" + indx + ">";
        SAPLogger.debugLog("SAP.PRINT_ERR", strerr);
        
        
        indx = xml.indexOf("</LOG>");
        strerr = "index of /LOG <" + indx + ">";
        SAPLogger.debugLog("SAP.PRINT_ERR", strerr);
        // A reply missing either the opening or the closing LOG tag is reported with the same read
        // error as a failed read.
        if (xml.indexOf("<LOG>") < 0 || indx < 0) {
            SAPLogger.errorLog("SAP.URL_READ_ERR", new String[] {uc.getURL().toString()});
            throw new ExecutionException(new PluginMessage("SAP.URL_READ_ERR", new String[] {uc.getURL().toString()}));
        }
        
        // Adding 5 skips the five characters of "<LOG>", so the substring runs from just after the
        // opening tag to just before "</LOG>".
        String log = xml.substring(xml.indexOf("<LOG>") +5, xml.indexOf("</LOG>")).trim();
        SAPLogger.debugLog("SAP.PRINT_ERR",  log);
        System.out.println(log);
        // Flushing pushes the ACC log to the context's info stream before a failing error code
        // below throws.
        System.out.flush();
        System.out.close();
        
        // Adding 12 skips the length of "<ERROR_CODE>"; only a trimmed value exactly equal to "0"
        // counts as success, so "00" or an empty code both throw.
        String errorCode = xml.substring( xml.indexOf("<ERROR_CODE>") +12,
                xml.indexOf("</ERROR_CODE>")
                ).trim();
        if ( !errorCode.equals("0") ) {
            // Adding 11 skips the length of "<ERROR_MSG>"; the trimmed message and the error code
            // fill the SAP.ACC_ERR message.
            String errorMessage = xml.substring( xml.indexOf("<ERROR_MSG>") +11,
                    xml.indexOf("</ERROR_MSG>")
                    ).trim();
            
            SAPLogger.errorLog("SAP.ACC_ERR", new String[] { errorCode, errorMessage });
            throw new ExecutionException(new PluginMessage("SAP.ACC_ERR", new String[] { errorCode, errorMessage }));
        }
    }
    
}
