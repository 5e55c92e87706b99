/*
 * Stand-in for the ACC controller (a server that commands other machines, not rebuilt here): an
 * HTTPS server on loopback that answers ACC requests at /ACCGW/ACC for one user, with a
 * self-signed certificate that it makes with the JDK's keytool when it starts.
 */
package acc;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Answers each ACC request with a LOG of what it received, and a non-zero ERROR_CODE when
 * SERVICE_ID, COMMAND or HOST_NAME is empty.
 */
public class ACCController {

    private ACCController() {

    }

    /**
     * Starts the stand-in: java acc.ACCController port user password
     *
     * @param args  Port, user and password
     * @throws Exception when it can't start
     */
    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("ACC controller stand-in at https://localhost:"
                + server.getAddress().getPort() + "/ACCGW/ACC");
    }

    /**
     * Starts the stand-in on loopback.
     *
     * @param port    Port, or 0 for a free one
     * @param user    User it accepts
     * @param passwd  Password it accepts
     * @return the running server
     * @throws Exception when it can't start
     */
    public static HttpsServer start(int port, final String user, final String passwd) throws Exception {
        String storePass = "changeit";
        File store = File.createTempFile("acc", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keyalg", "RSA", "-alias", "acc", "-dname", "CN=localhost",
                "-validity", "2", "-keystore", store.getPath(), "-storepass", storePass)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, storePass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, storePass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // a thread per connection: a preflight opens one and sends nothing on it
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/ACCGW/ACC", ACCController::answer).setAuthenticator(
                new BasicAuthenticator("ACC") {
                    public boolean checkCredentials(String u, String p) {
                        return user.equals(u) && passwd.equals(p);
                    }
                });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.startsWith("ACCRequest=")) {
            body = body.substring("ACCRequest=".length());
        }
        String reply;
        int status = 200;
        try {
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
            String serviceID = text(request, "SERVICE_ID");
            String command = text(request, "COMMAND");
            String host = text(request, "HOST_NAME");
            String log = "request " + text(request, "REQUEST_ID") + ": command " + command
                    + " for service " + serviceID + " on host " + host + ", force start "
                    + text(request, "FORCE_START_ON_SMALL_SERVER");
            String errorCode = "0";
            String errorMsg = "";
            String empty = serviceID.isEmpty() ? "SERVICE_ID"
                    : command.isEmpty() ? "COMMAND" : host.isEmpty() ? "HOST_NAME" : null;
            if (empty != null) {
                errorCode = "1";
                errorMsg = empty + " is empty";
            }
            reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ACC_EXTERNAL_REPLY>\n<LOG>" + log
                    + "</LOG>\n<ERROR_CODE>" + errorCode + "</ERROR_CODE>\n<ERROR_MSG>" + errorMsg
                    + "</ERROR_MSG>\n</ACC_EXTERNAL_REPLY>\n";
        } catch (Exception e) {
            status = 400;
            reply = "bad ACC request: " + e.getMessage();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String text(Document request, String element) {
        Node node = request.getElementsByTagName(element).item(0);
        return node == null ? "" : node.getTextContent().trim();
    }
}
