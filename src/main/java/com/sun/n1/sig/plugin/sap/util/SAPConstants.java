/*
 * Holds message token strings, each prefixed "SAP.", which callers hand to SAPLogger methods;
 * these wrap a token and its arguments in a PluginMessage so the token picks which message gets
 * logged.
 */
package com.sun.n1.sig.plugin.sap.util;

/**
 * SAPConstants specifies all the Message Tokens used by the SAP Plugin Code.
 */
public interface SAPConstants {

    // Message Tokens
    public static final String URL_ERR = "SAP.URL_ERR";

    /**
     * Each value must stay distinct, since two constants with one value would log the same
     * message.
     */
    public static final String URL_OPEN_ERR = "SAP.URL_OPEN_ERR";

    public static final String URL_READ_ERR = "SAP.URL_READ_ERR";

    public static final String URL_WRITE_ERR = "SAP.URL_WRITE_ERR";

    public static final String ACC_ERR = "SAP.ACC_ERR";

    public static final String TEMPLATE_OPEN_ERR =
        "SAP.TEMPLATE_OPEN_ERR";

    public static final String TEMPLATE_READ_ERR =
        "SAP.TEMPLATE_READ_ERR";

    public static final String HTTPS_ERR = "SAP.HTTPS_ERR";

    public static final String PRINT_ERR = "SAP.PRINT_ERR";

}
