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
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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
            // JNDI (jetty-plus): the DataSource of WEB-INF/jetty-env.xml
            org.eclipse.jetty.webapp.Configuration.ClassList.setServerDefault(server).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
                "org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
            WebAppContext ctx = new WebAppContext("src/main/webapp", "/dumbo");
            ctx.setParentLoaderPriority(true);
            server.setHandler(ctx);
            server.start();
            base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/dumbo/servlet/dumbo7.Dumbo7";
        }
        return base;
    }

    /** Stops the web application (as an undeploy does), runs the check, then starts it again. */
    public static void detenida(org.junit.jupiter.api.function.Executable comprobacion) throws Throwable {
        WebAppContext ctx = (WebAppContext) server.getHandler();
        ctx.stop();
        try {
            comprobacion.execute();
        } finally {
            ctx.start();
        }
    }

    /** The first column of the first row of a query on the application's database, or null. */
    public static String dato(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dumbo;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
             Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Runs a statement on the application's database (to set up what another part's job would). */
    public static void ejecuta(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dumbo;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
             Statement st = c.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    /**
     * The mails in a mailbox of the stand-in mail host (POP3, password from its data file) whose
     * subject or body holds the given text, as "subject\nbody"; waits up to 10 s for the first one.
     */
    public static List<String> correos(String buzon, String texto) throws Exception {
        Properties claves = new Properties();
        claves.load(Aplicacion.class.getResourceAsStream("/stubs/hosts/mail-users.properties"));
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < 50 && lista.isEmpty(); i++) {
            if (i > 0) Thread.sleep(200);
            // The stand-in host's own Jakarta Mail also offers a "pop3" provider: name the JavaMail one.
            Properties pop3 = new Properties();
            pop3.put("mail.pop3.class", "com.sun.mail.pop3.POP3Store");
            javax.mail.Store store = javax.mail.Session.getInstance(pop3).getStore("pop3");
            store.connect("localhost", stubs.hosts.MailHost.POP3_PORT, buzon, claves.getProperty(buzon));
            javax.mail.Folder folder = store.getFolder("INBOX");
            folder.open(javax.mail.Folder.READ_ONLY);
            for (javax.mail.Message m : folder.getMessages()) {
                Object c = m.getContent();
                if (c instanceof javax.mail.Multipart) c = ((javax.mail.Multipart) c).getBodyPart(0).getContent();
                String correo = m.getSubject() + "\n" + c;
                if (correo.contains(texto)) lista.add(correo);
            }
            folder.close(false);
            store.close();
        }
        return lista;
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

        /** POST multipart/form-data to module/action: fields name, value, ...; a name "file:x" sends value as the file x.txt of field x, "file:x:f" as the file f. */
        public String post(String module, String action, String... params) throws Exception {
            String limite = "----dumbo" + System.nanoTime();
            StringBuilder body = new StringBuilder();
            params = concat(new String[] { "module", module, "action", action }, params);
            for (int i = 0; i < params.length; i += 2) {
                body.append("--").append(limite).append("\r\n");
                if (params[i].startsWith("file:")) {
                    String[] campo = (params[i].substring(5) + ":" + params[i].substring(5) + ".txt").split(":");
                    body.append("Content-Disposition: form-data; name=\"").append(campo[0]).append("\"; filename=\"").append(campo[1])
                        .append("\"\r\nContent-Type: text/plain\r\n\r\n");
                } else {
                    body.append("Content-Disposition: form-data; name=\"").append(params[i]).append("\"\r\n\r\n");
                }
                body.append(params[i + 1]).append("\r\n");
            }
            body.append("--").append(limite).append("--\r\n");
            String url = start();
            HttpResponse<byte[]> res = http.send(HttpRequest.newBuilder(URI.create(url)).header("Accept", "text/html,*/*")
                    .header("User-Agent", "Mozilla/5.0").header("Content-Type", "multipart/form-data; boundary=" + limite)
                    .POST(HttpRequest.BodyPublishers.ofByteArray(body.toString().getBytes(StandardCharsets.ISO_8859_1))).build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            status = res.statusCode();
            return new String(res.body(), StandardCharsets.ISO_8859_1);
        }

        private static String[] concat(String[] a, String[] b) {
            String[] c = java.util.Arrays.copyOf(a, a.length + b.length);
            System.arraycopy(b, 0, c, a.length, b.length);
            return c;
        }

        public String login(String login, String password) throws Exception {
            return get("dumbo7/inicio", "loginDumbo", "login", login, "password", password);
        }
    }
}
