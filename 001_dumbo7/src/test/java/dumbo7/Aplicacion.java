package dumbo7;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The running application for the tests: the stand-in hosts, then Jetty on the real web.xml
 * (context /dumbo, any free port). The database is the in-memory H2 one the application creates
 * from its shipped schema and seed when it starts; one per test JVM.
 */
public final class Aplicacion {

    private static Server server;
    private static String base;

    private Aplicacion() {
    }

    public static synchronized String start() throws Exception {
        if (server == null) {
            stubs.hosts.Hosts.start();
            server = new Server(0);
            WebAppContext ctx = new WebAppContext("001_dumbo7/src/main/webapp", "/dumbo");
            ctx.setParentLoaderPriority(true);
            server.setHandler(ctx);
            server.start();
            base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/dumbo/servlet/dumbo7.Dumbo7";
        }
        return base;
    }

    /** The first column of the first row of a query on the application's database, or null. */
    public static String dato(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dumbo;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
             Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** One user's browser: keeps the session cookie, sends what a browser sends. */
    public static class Sesion {
        private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        public int status;
        public String location;

        /** GET module/action with parameters name, value, ...; the body as the XML pages' ISO-8859-1 text. */
        public String get(String module, String action, String... params) throws Exception {
            StringBuilder url = new StringBuilder(start()).append("?module=").append(module).append("&action=").append(action);
            for (int i = 0; i < params.length; i += 2)
                url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
            HttpResponse<byte[]> res = http.send(HttpRequest.newBuilder(URI.create(url.toString())).header("Accept", "text/html,*/*")
                    .header("User-Agent", "Mozilla/5.0").build(), HttpResponse.BodyHandlers.ofByteArray());
            status = res.statusCode();
            location = res.headers().firstValue("Location").orElse(null);
            return new String(res.body(), StandardCharsets.ISO_8859_1);
        }

        public String login(String login, String password) throws Exception {
            return get("dumbo7/inicio", "loginDumbo", "login", login, "password", password);
        }
    }
}
