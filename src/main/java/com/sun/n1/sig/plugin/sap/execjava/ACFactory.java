/*
 * Connects the ACC executors to the execJava framework and holds the shared helpers they call. The
 * factory hands out an ACExecutor for actual runs and an ACPreflightExecutor for preflight, and
 * getParams declares the variable names both of them read. connect builds a URL from protocol,
 * host, port and path, adds Basic authentication when a user and password are given, and opens the
 * connection. When certificate checking is turned off for https, it lazily creates a socket
 * factory and hostname verifier once per class and applies them to that one connection.
 * generateACCXML assembles the request body that ACExecutor posts.
 */
package com.sun.n1.sig.plugin.sap.execjava;

import com.sun.n1.sig.plugin.sap.util.SAPLogger;
import com.sun.n1.sps.plugin.AgentContext;
import com.sun.n1.sps.plugin.PluginMessage;
import com.sun.n1.sps.plugin.execjava.ActualExecJavaContext;
import com.sun.n1.sps.plugin.execjava.ExecutionException;
import com.sun.n1.sps.plugin.execjava.Executor;
import com.sun.n1.sps.plugin.execjava.ExecutorFactory;
import com.sun.n1.sps.plugin.execjava.PreflightExecJavaContext;
import com.sun.n1.util.vars.VariableSettingsHolder;
import com.sun.n1.util.vars.VariableSettingsSource;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class ACFactory implements ExecutorFactory{
    
    public Executor getActualExecutor(AgentContext agentContext, ActualExecJavaContext execContext){
        // The execution context passed in is the only source of the executor's variables and
        // output streams.
        return new ACExecutor(execContext);
    }
    
    public Executor getPreflightExecutor(AgentContext agentContext, PreflightExecJavaContext preflightContext){
        return new ACPreflightExecutor(preflightContext);
    }
    
    /**
     * Declares the ten variables the executors look up, each with a null value; the real values
     * come from the execution context at run time.
     */
    public VariableSettingsSource getParams(){
        VariableSettingsHolder params = new VariableSettingsHolder();
        params.setVarValue(REQUEST_ID, null);
        params.setVarValue(SERVICE_ID, null);
        params.setVarValue(COMMAND, null);
        params.setVarValue(TARGET_HOST, null);
        params.setVarValue(FORCE_START, null);
        params.setVarValue(ACC_HOST, null);
        params.setVarValue(ACC_PORT, null);
        params.setVarValue(ACC_USER, null);
        params.setVarValue(ACC_PASSWD, null);
        params.setVarValue(ACC_AUTH_CERT, null);
        return params;
    }
    
    //create and returns a URLConnection based on the given args
    public static URLConnection connect(    String protocol,
            String host,
            String port,
            String path,
            String user,
            String passwd,
            String verify
            ) throws ExecutionException {
        
        String argerr = "protocol<" + protocol + "> host<" + host + "> port<" + port + "> path<" + path + ">";
        SAPLogger.debugLog("SAP.PRINT_ERR", argerr);
        
        // Boolean.valueOf is true only for "true" in any letter case, so null, empty or any other
        // text such as "yes" turns certificate checking off.
        boolean checkCert = Boolean.valueOf(verify);
        // The httpsInitialized flag makes initHTTPS run at most once after it succeeds; if it
        // throws, the flag stays false and the next call tries again.
        if (protocol.equals("https")) {
            if (checkCert) {
                argerr = "NOT calling initHTTPS to disable cert checking";
                SAPLogger.debugLog("SAP.PRINT_ERR", argerr);
            } else if (!httpsInitialized) {
                argerr = "calling initHTTPS to disable cert checking";
                SAPLogger.debugLog("SAP.PRINT_ERR", argerr);
                initHTTPS();
            }
        }
        
        //note URL(protocol, host, port, file) ==> URL(protocol, host, port, path)
        URL  url = null;
        URLConnection uc;
        
        try {
            // The port is parsed as a decimal int, so a null or non-numeric port throws
            // NumberFormatException and is reported with the same SAP.URL_ERR as a malformed URL.
            url = new URL(protocol, host, Integer.parseInt(port), path);
            argerr = "url<" + url + ">" ;
            SAPLogger.debugLog("SAP.PRINT_ERR", argerr);
        } catch (MalformedURLException | NumberFormatException e) {
            SAPLogger.errorLog("SAP.URL_ERR", (String) null, e);
            throw new ExecutionException(new PluginMessage("SAP.URL_ERR"), e);
        }
        
        //try to get the URL's connection. If there is an error connecting,
        //then print out info to error logs.
        try {
            uc = url.openConnection();
            // The lenient factory and verifier are set on this connection only, not as JVM
            // defaults, so other HTTPS connections keep their normal checks; if initHTTPS has not
            // succeeded, both fields are null and the defaults apply.
            if (!checkCert && uc instanceof HttpsURLConnection
                    && lenientSocketFactory != null && lenientHostnameVerifier != null) {
                ((HttpsURLConnection) uc).setSSLSocketFactory(lenientSocketFactory);
                ((HttpsURLConnection) uc).setHostnameVerifier(lenientHostnameVerifier);
            }
            uc.setUseCaches(false);
            // "METHOD" is sent as an ordinary request header; setDoOutput(true) is what lets the
            // caller write a body, which makes an HTTP connection send a POST.
            uc.setRequestProperty("METHOD", "POST");
            uc.setDoOutput(true);
            
            // Only "****" or null is logged in place of the password, so the secret never reaches
            // the debug log.
            argerr = "user=<" + user + "> passwd<" + (passwd == null ? null : "****") + ">";
            SAPLogger.debugLog("SAP.PRINT_ERR", argerr);
            
            // The Basic header is added only when both values are present and is encoded from the
            // platform-default bytes of "user:passwd"; user "a" and password "b" give "Basic
            // YTpi".
            if ( user != null && passwd != null ) {
                uc.setRequestProperty("Authorization",
                        "Basic " + Base64.getEncoder().encodeToString( (user+":"+passwd).getBytes() ));
            }
            // Opening the link here means connection failures show up inside connect, which is
            // what lets the preflight executor detect them without sending a request.
            uc.connect();
        } catch (IOException e) {
            
            argerr = "url in IOE=<" + url + "> url.tostring=<";
            SAPLogger.debugLog("SAP.PRINT_ERR",  argerr);
            
            argerr = "url.tostring<" + url.toString() + ">";
            SAPLogger.debugLog("SAP.PRINT_ERR",  argerr);
            
            SAPLogger.errorLog("SAP.URL_OPEN_ERR", new String[] { url.toString()} );
            throw new ExecutionException(
                    new PluginMessage("SAP.URL_OPEN_ERR", new String[] { url.toString()} ), e);
        }
        
        return uc;
    }
    
    //take in ACC parameters and returns a formatted XML string to send to the ACC host.
    public static String generateACCXML( String targetHost,
            String command,
            String serviceID,
            String requestID,
            String force
            ) throws ExecutionException {
        // set up for requestTimestamp
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = dateFormat.format(calendar.getTime());
        //requestType always has a value of "1"
        String xmlFile = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        SAPLogger.debugLog("SAP.PRINT_ERR", xmlFile);
        
        xmlFile += "<ACC_EXTERNAL_REQUEST>\n";
        
        xmlFile += "<REQUEST_TYPE>\n";
        xmlFile += "1";
        xmlFile += "\n</REQUEST_TYPE>\n\n";
        
        xmlFile += "<REQUEST_ID>\n";
        // Each parameter is inserted verbatim between its tags; a null value appears as the text
        // "null" through string concatenation.
        xmlFile += requestID;
        xmlFile += "\n</REQUEST_ID>\n\n";
        
        xmlFile += "<REQUEST_TIMESTAMP>\n";
        xmlFile += time;
        xmlFile += "\n</REQUEST_TIMESTAMP>\n\n";
        
        xmlFile += "<SERVICE>\n";
        
        xmlFile += "<SERVICE_ID>\n";
        xmlFile += serviceID;
        xmlFile += "\n</SERVICE_ID>\n\n";
        
        xmlFile += "<COMMAND>\n";
        xmlFile += command;
        xmlFile += "\n</COMMAND>\n\n";
        
        xmlFile += "<HOST_NAME>\n";
        xmlFile += targetHost;
        xmlFile += "\n</HOST_NAME>\n\n";
        
        xmlFile += "<SERVICE_FLAGS>\n";
        xmlFile += "<FORCE_START_ON_SMALL_SERVER>\n";
        // ACExecutor supplies either "FALSE" or the caller's value in upper case here.
        xmlFile += force;
        xmlFile += "\n</FORCE_START_ON_SMALL_SERVER>\n";
        xmlFile += "</SERVICE_FLAGS>\n";
        xmlFile += "</SERVICE>\n\n";
        
        // REPLY_LOG is always TRUE, and ACExecutor in turn rejects any reply that lacks a LOG
        // element.
        xmlFile += "<REPLY_LOG>\nTRUE\n";
        xmlFile += "</REPLY_LOG>\n";
        
        xmlFile += "</ACC_EXTERNAL_REQUEST>";
        
        SAPLogger.debugLog("SAP.PRINT_ERR", xmlFile);
        return xmlFile;
    }
    
    /**
     * Builds an SSL context whose trust manager performs no checks on any certificate chain, and a
     * hostname verifier that returns true for every host. Both are stored in static fields for
     * connect to apply when checking is off. A failure in getInstance or init is logged and
     * rethrown as SAP.HTTPS_ERR, leaving the fields unset.
     */
    private static void initHTTPS() throws ExecutionException {
        HostnameVerifier verifier = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
        
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            
            TrustManager[] myTrustManagers = new TrustManager[] {
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() { return null;}
                    public void checkClientTrusted(X509Certificate[] chain, String authType){}
                    public void checkServerTrusted(X509Certificate[] chain, String authType){}
                } };
                
                sc.init(null, myTrustManagers, new SecureRandom() );
                
        } catch (Exception e) {
            SAPLogger.errorLog("SAP.HTTPS_ERR", (String) null, e);
            throw new ExecutionException(new PluginMessage("SAP.HTTPS_ERR"), e);
        }
        
        // The fields are assigned only after init succeeds, and the flag is set last, so a failed
        // attempt leaves no half-set state.
        lenientSocketFactory = sc.getSocketFactory();
        lenientHostnameVerifier = verifier;
        
        httpsInitialized = true;
    }
    
    //class variables
    private static boolean httpsInitialized = false;
    /**
     * Shared by every connection made through this class; it stays null until initHTTPS succeeds,
     * and connect checks it for null before using it.
     */
    private static SSLSocketFactory lenientSocketFactory = null;
    private static HostnameVerifier lenientHostnameVerifier = null;
    
    //variables for connecting to ACC
    public static final String REQUEST_ID = "requestID";
    public static final String SERVICE_ID = "serviceID";
    public static final String COMMAND = "command";
    public static final String TARGET_HOST = "targetHost";
    public static final String FORCE_START = "forceStart";
    
    /**
     * Variable names for reaching the ACC gateway; the executors read their values from the
     * context, and authenticateCert decides whether certificates are checked.
     */
    public static final String ACC_HOST = "accHost";
    public static final String ACC_PORT = "accPort";
    public static final String ACC_USER = "accUser";
    public static final String ACC_PASSWD = "accPasswd";
    public static final String ACC_AUTH_CERT = "authenticateCert";
    
    public static final String ACC_PATH = "/ACCGW/ACC";
    /**
     * Written just before the XML, so the posted body reads "ACCRequest=<?xml ...".
     */
    public static final String ACC_REQUEST = "ACCRequest=";
    public static final String ACC_PROTOCOL = "https";
}
