/*
 * Stand-in for the vendor's back office: the HTTPS API hosts the app calls (api.example,
 * gateway.tyresync.example, proxy.example, api-proxy.example, proxy.tyreservice.example,
 * proxy.service.example, proxy.fleetsync.example, sync-server.example, api-host.example, api.vendor.example; see
 * ../shared/backoffice-api.md), served by path whatever the host name, and its mail server
 * (GreenMail SMTP, which checks the login of the app's Mail class).
 * Master data comes from stubs/backoffice.json, re-read on each request. Posted rows are kept in memory.
 * The licence check (PostDevice, GetDevice) is always refused.
 *
 * Properties: backoffice.https.port (443), backoffice.smtp.port (25),
 * backoffice.data (stubs/backoffice.json); javax.net.ssl.trustStore / javax.net.ssl.trustStorePassword
 * name the key store holding the https key (target/backoffice.jks, made by the pom).
 *
 * Run it alone (from the project's root):
 *   mvn -q compile exec:java -Dexec.mainClass=backoffice.BackOffice -Dexec.classpathScope=compile \
 *       -Djavax.net.ssl.trustStore=target/backoffice.jks -Djavax.net.ssl.trustStorePassword=changeit
 */
package backoffice;

import com.icegreen.greenmail.Managers;
import com.icegreen.greenmail.server.AbstractServer;
import com.icegreen.greenmail.server.ProtocolHandler;
import com.icegreen.greenmail.smtp.SmtpConnection;
import com.icegreen.greenmail.smtp.SmtpHandler;
import com.icegreen.greenmail.smtp.SmtpManager;
import com.icegreen.greenmail.smtp.SmtpServer;
import com.icegreen.greenmail.smtp.SmtpState;
import com.icegreen.greenmail.smtp.commands.SmtpCommand;
import com.icegreen.greenmail.smtp.commands.SmtpCommandRegistry;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackOffice {
    public static final String MAIL_USER = "data@vendor.example", MAIL_PASSWORD = "YOUR_MAIL_PASSWORD";
    /** postvehicle rows from HomePage (master rows, key "TDID"). */
    public static final List<JSONObject> masters = Collections.synchronizedList(new ArrayList<>());
    /** postvehicle rows from TyreInOut / C4TyreInOut (key "TransactionId"). */
    public static final List<JSONObject> tyreInOut = Collections.synchronizedList(new ArrayList<>());
    /** posttyre rows from HomePage. */
    public static final List<JSONObject> tyres = Collections.synchronizedList(new ArrayList<>());
    /** the SMTP server; getReceivedMessages() holds what it got. */
    public static GreenMail mail;
    static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    static final AtomicInteger ids = new AtomicInteger(1000);
    static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("BackOffice running");
        Thread.currentThread().join();
    }

    public static synchronized void start() throws Exception {
        if (started) return;
        HttpsServer https = HttpsServer.create(new InetSocketAddress(Integer.getInteger("backoffice.https.port", 443)), 0);
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), pw), pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", BackOffice::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        mail = new AuthGreenMail(new ServerSetup(Integer.getInteger("backoffice.smtp.port", 25), null, ServerSetup.PROTOCOL_SMTP));
        mail.setUser(MAIL_USER, MAIL_USER, MAIL_PASSWORD);
        mail.start();
        started = true;
    }

    static void handle(HttpExchange x) throws IOException {
        int code = 200;
        Object out;
        try {
            String path = x.getRequestURI().getPath().toLowerCase();
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            String[] auth = auth(x);
            boolean plain = auth != null && auth[2].equals("TYRESENSE"), token = auth != null && tokens.contains(auth[2]);
            switch (x.getRequestMethod() + " " + path) {
                case "POST /api/devices/postdevice":
                    code = 400;
                    out = new JSONObject().put("Id", 0);
                    break;
                case "GET /api/devices/getdevice":
                    out = new JSONObject().put("Id", 0).put("IsActive", "false");
                    break;
                case "GET /api/tyres/getmanufacturers":
                    out = plain ? data().getJSONArray("manufacturers") : null;
                    break;
                case "GET /api/tyres/gettearweradetails":
                    out = plain ? data().getJSONArray("wearTear") : null;
                    break;
                case "GET /api/proxycalls/authrizeme": {
                    String base = "https://" + x.getRequestHeaders().getFirst("Host") + "/";
                    String action = q.getOrDefault("action", "");
                    if (!plain) out = null;
                    else if (action.equalsIgnoreCase("Masters")) out = new JSONObject().put("Url", base);
                    else if (action.equalsIgnoreCase("valbebex")) out = new JSONObject().put("Url", base + "api/Tyres/");
                    else { code = 404; out = new JSONObject().put("Message", "Unknown action"); break; }
                    if (out != null) {
                        String t = UUID.randomUUID().toString();
                        tokens.add(t);
                        ((JSONObject) out).put("Token", t);
                    }
                    break;
                }
                case "GET /api/masters/getvehicles":
                    out = token ? data().getJSONArray("vehicles") : null;
                    break;
                case "GET /api/masters/getlocations":
                    out = token ? data().getJSONArray("locations") : null;
                    break;
                case "GET /api/tyres/gettyreonvehicle": {
                    JSONArray all = token ? data().getJSONArray("tyres") : null, found = new JSONArray();
                    for (int i = 0; all != null && i < all.length(); i++)
                        if (all.getJSONObject(i).optString("VehicleNo").equals(q.get("vehicleno"))) found.put(all.getJSONObject(i));
                    out = token ? found : null;
                    break;
                }
                case "GET /api/vehicles/getdetailwithvehicle": {
                    JSONObject last = null;
                    synchronized (masters) {
                        for (JSONObject m : masters) if (m.optString("VehicleNo").equals(q.get("vehicleno"))) last = m;
                    }
                    out = !plain ? null : last == null ? new JSONObject() : new JSONObject().put("ODOMeter", last.optString("ODOMeter"))
                            .put("Location", last.optString("Location")).put("DOE", last.optString("DODC"));
                    break;
                }
                case "POST /api/vehicles/postvehicle":
                case "POST /api/tyres/posttyre": {
                    if (!plain) { out = null; break; }
                    JSONArray rows = new JSONArray(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim()), ret = new JSONArray();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject r = rows.getJSONObject(i);
                        (path.endsWith("posttyre") ? tyres : r.has("TDID") ? masters : tyreInOut).add(r);
                        ret.put(new JSONObject().put("Id", ids.incrementAndGet()));
                    }
                    out = ret;
                    break;
                }
                default:
                    code = 404;
                    out = new JSONObject().put("Message", "No HTTP resource was found that matches the request URI");
            }
            if (out == null) {
                code = 401;
                out = new JSONObject().put("Message", "Authorization has been denied for this request.");
            }
        } catch (Exception e) {
            code = 500;
            out = "{\"Message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(b);
        }
    }

    /** "Authorization: Device base64(A:B:C)" split into its three parts, or null. */
    static String[] auth(HttpExchange x) {
        String h = x.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Device ")) return null;
        try {
            String[] p = new String(Base64.getDecoder().decode(h.substring(7).trim()), StandardCharsets.UTF_8).split(":", -1);
            return p.length == 3 ? p : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** query parameters, names in lower case. */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i).toLowerCase(), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("backoffice.data", "stubs/backoffice.json"))), StandardCharsets.UTF_8));
    }

    /** GreenMail whose SMTP refuses MAIL FROM until the client has passed AUTH (1.6 only checks AUTH when it is tried). */
    static class AuthGreenMail extends GreenMail {
        AuthGreenMail(ServerSetup setup) {
            super(setup);
        }

        @Override
        protected Map<String, AbstractServer> createServices(ServerSetup[] setups, Managers managers) {
            Map<String, AbstractServer> services = super.createServices(setups, managers);
            services.put(ServerSetup.PROTOCOL_SMTP, new SmtpServer(setups[0], managers) {
                @Override
                protected ProtocolHandler createProtocolHandler(Socket socket) {
                    return new SmtpHandler(new SmtpCommandRegistry() {
                        @Override
                        public SmtpCommand getCommand(String name) {
                            SmtpCommand c = super.getCommand(name);
                            return !"MAIL".equals(name) ? c : new SmtpCommand() {
                                @Override
                                public void execute(SmtpConnection conn, SmtpState state, SmtpManager manager, String line) throws IOException {
                                    if (conn.isAuthenticated()) c.execute(conn, state, manager, line);
                                    else conn.send("530 5.7.0 Authentication required");
                                }
                            };
                        }
                    }, managers.getSmtpManager(), socket);
                }
            });
            return services;
        }
    }
}
