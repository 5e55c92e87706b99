/*
 * Tests ACFactory against an ACC controller that runs on loopback for the whole class. The
 * preflight executor must reach the controller over HTTPS, and must fail with SAP.URL_OPEN_ERR
 * when the certificate is checked or the port is closed. The actual executor must print the
 * controller's LOG, or fail with SAP.ACC_ERR or SAP.URL_READ_ERR. params() fills the factory's own
 * holder as the host does, and actual() wraps it with the streams in one HostRunner.Context.
 */
package com.sun.n1.sig.plugin.sap.execjava;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.n1.sps.plugin.execjava.ExecutionException;
import com.sun.n1.sps.plugin.execjava.HostRunner;
import com.sun.n1.util.vars.VariableSettingsHolder;
import com.sun.n1.util.vars.VariableSettingsSource;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import acc.ACCController;

public class ACFactoryTest {
    /**
     * Shared by every test: it is started once on a free port and stopped after the last test.
     */
    private static HttpsServer controller;
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;
    /**
     * JUnit creates a test instance per method, so each test gets a new factory and values set in
     * one test's holder don't reach the next.
     */
    private final ACFactory factory = new ACFactory();

    @BeforeAll
    public static void startController() throws Exception {
        controller = ACCController.start(0, "admin", "secret");
    }

    @AfterAll
    public static void stopController() {
        controller.stop(0);
    }

    @AfterEach
    public void restoreStreams() {
        System.setOut(out);
        System.setErr(err);
    }

    /** The step's values, set as the host sets them in the holder that getParams() returns. */
    private VariableSettingsHolder params(String... nameValues) {
        VariableSettingsHolder params = (VariableSettingsHolder) factory.getParams();
        String[] defaults = {"requestID=7", "serviceID=DB1", "command=start", "targetHost=app01",
            "forceStart=false", "accHost=localhost", "accPort=" + controller.getAddress().getPort(),
            "accUser=admin", "accPasswd=secret", "authenticateCert=false"};
        // Defaults are set first and the given pairs after, so a given name replaces its default:
        // params("accPort=5") leaves accPort at 5.
        for (String[] given : new String[][] {defaults, nameValues}) {
            for (String nameValue : given) {
                // The limit of 2 keeps an empty value, so "serviceID=" gives the pair serviceID
                // and the empty string.
                String[] pair = nameValue.split("=", 2);
                params.setVarValue(pair[0], pair[1]);
            }
        }
        return params;
    }

    private void actual(VariableSettingsSource params, PrintStream info) throws ExecutionException {
        // The agent context is null, and err is the stream saved before any test changed
        // System.err.
        factory.getActualExecutor(null, new HostRunner.Context(params, info, err)).execute();
    }

    private static String token(ExecutionException e) {
        return e.getPluginMessage().getToken();
    }

    @Test
    public void generateACCXMLPutsEachValueInItsElementWithUTCTimestamp() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is nine hours off UTC, so a timestamp written in the default zone would miss the
        // 60-second window below. The default zone is JVM-wide, hence the restore in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            String xml = ACFactory.generateACCXML("app01", "stop", "DB1", "42", "TRUE");
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            String[][] expected = {{"HOST_NAME", "app01"}, {"COMMAND", "stop"}, {"SERVICE_ID", "DB1"},
                {"REQUEST_ID", "42"}, {"FORCE_START_ON_SMALL_SERVER", "TRUE"}};
            for (String[] element : expected) {
                assertEquals(element[1], doc.getElementsByTagName(element[0]).item(0).getTextContent().trim());
            }
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long stamp = utc.parse(doc.getElementsByTagName("REQUEST_TIMESTAMP").item(0).getTextContent().trim())
                    .getTime();
            assertTrue(Math.abs(System.currentTimeMillis() - stamp) < 60000, "timestamp not in UTC");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void preflightReachesTheController() throws Exception {
        VariableSettingsHolder params = params();
        // Passes when execute() throws nothing; the lambda serves as the one-method preflight
        // context.
        factory.getPreflightExecutor(null, () -> params).execute();
    }

    @Test
    public void preflightFailsOnCheckedSelfSignedCertAndClosedPort() throws Exception {
        VariableSettingsHolder checked = params("authenticateCert=true");
        // With the certificate checked, the controller's self-signed certificate makes opening the
        // URL fail.
        assertEquals("SAP.URL_OPEN_ERR", token(assertThrows(ExecutionException.class,
                () -> factory.getPreflightExecutor(null, () -> checked).execute())));

        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        VariableSettingsHolder closed = params("accPort=" + closedPort);
        assertEquals("SAP.URL_OPEN_ERR", token(assertThrows(ExecutionException.class,
                () -> factory.getPreflightExecutor(null, () -> closed).execute())));
    }

    @Test
    public void actualPrintsTheControllersLog() throws Exception {
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        actual(params(), new PrintStream(info, true));
        // The controller echoes the request's values in its LOG, and forceStart=false arrives
        // there as FALSE.
        assertEquals("request 7: command start for service DB1 on host app01, force start FALSE",
                info.toString().trim());
    }

    @Test
    public void actualFailsOnControllerErrorAndWrongPassword() {
        ExecutionException accErr = assertThrows(ExecutionException.class,
                () -> actual(params("serviceID="), new PrintStream(new ByteArrayOutputStream())));
        assertEquals("SAP.ACC_ERR", token(accErr));
        assertArrayEquals(new String[] {"1", "SERVICE_ID is empty"}, accErr.getPluginMessage().getArgs());

        // The controller's basic authenticator answers a wrong password with 401, which the
        // factory reports as SAP.URL_READ_ERR rather than as an open error.
        assertEquals("SAP.URL_READ_ERR", token(assertThrows(ExecutionException.class,
                () -> actual(params("accPasswd=wrong"), new PrintStream(new ByteArrayOutputStream())))));
    }
}
