/*
 * Checks that SAPLogger writes through the host logger to System.err as level, category, token and
 * arguments, with debug lines only when logger.debug lists SAP.
 */
package com.sun.n1.sig.plugin.sap.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class SAPLoggerTest {
    private final PrintStream err = System.err;

    @AfterEach
    public void restore() {
        System.setErr(err);
        // Clearing the JVM-wide property keeps debug off for the next test.
        System.clearProperty("logger.debug");
    }

    private static String logged(Runnable call) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before it is read.
        System.setErr(new PrintStream(out, true));
        call.run();
        return out.toString();
    }

    @Test
    public void debugLogsOnlyWhenOnForSAPAndErrorLogsAtAnyLevel() {
        // The list holds only OTHER, so debug is off for SAP.
        System.setProperty("logger.debug", "OTHER");
        assertEquals("", logged(() -> SAPLogger.debugLog("SAP.PRINT_ERR", "hidden")));
        assertEquals("ERROR SAP SAP.ACC_ERR [3, no such service]",
                logged(() -> SAPLogger.errorLog("SAP.ACC_ERR", new String[] {"3", "no such service"})).trim());

        System.setProperty("logger.debug", "SAP");
        assertEquals("DEBUG SAP SAP.PRINT_ERR [shown]",
                logged(() -> SAPLogger.debugLog("SAP.PRINT_ERR", "shown")).trim());
    }
}
