package dumbo7.framework;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

/**
 * The framework's entry points: the other servlets, the output types and request features of the
 * front controller (through the example servlet frameweb.Ejemplo and its module frameweb/ejemplo,
 * under the tests' resources), the spreadsheet generator and the framework's test runner.
 */
class FrameworkTest {

    private static String raiz;
    private static WebAppContext ctx;

    /** The example servlet is mapped beside the application's, as its own web.xml would map it. */
    @BeforeAll
    static void arranca() throws Exception {
        String base = Aplicacion.start();
        raiz = base.substring(0, base.indexOf("/dumbo/") + "/dumbo".length());
        Field f = Aplicacion.class.getDeclaredField("server");
        f.setAccessible(true);
        ctx = (WebAppContext) ((Server) f.get(null)).getHandler();
        synchronized (FrameworkTest.class) {
            if (ctx.getServletHandler().getServlet("Ejemplo") == null)
                ctx.getServletHandler().addServletWithMapping(new ServletHolder("Ejemplo", frameweb.Ejemplo.class), "/servlet/frameweb.Ejemplo");
            // The compiled JSP page of the example (as a precompiled JSP is mapped at its path)
            if (ctx.getServletHandler().getServlet("listaJsp") == null)
                ctx.getServletHandler().addServletWithMapping(new ServletHolder("listaJsp", ListaJsp.class), "/frameweb/ejemplo/jsp/lista.jsp");
            // The proxy's target is this same application, on the port the tests run it on
            ctx.getServletHandler().getServlet("DumboProxy").setInitParameter("destino", raiz);
        }
    }

    /**
     * frameweb/ejemplo/jsp/lista.jsp, compiled: what the JSP output forwards to; it reads the
     * request attributes the action left (its PARAMs and the object saved in the request).
     */
    public static class ListaJsp extends javax.servlet.http.HttpServlet {
        @Override
        protected void service(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) throws java.io.IOException {
            frameweb.ejemplo.Aplicaciones a = (frameweb.ejemplo.Aplicaciones) req.getAttribute("frameweb.ejemplo.Aplicaciones");
            StringBuilder sb = new StringBuilder("<html><h1>" + req.getAttribute("titulo") + "</h1>");
            for (Object o : a.getCollection()) sb.append("<p>").append(((frameweb.ejemplo.Aplicacion) o).getCodigo()).append("</p>");
            res.getWriter().print(sb.append("</html>"));
        }
    }

    /** One browser: keeps the session cookie. */
    static class Navegador {
        final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        HttpResponse<byte[]> res;

        byte[] get(String ruta, String accept) throws Exception {
            res = http.send(HttpRequest.newBuilder(URI.create(raiz + ruta)).header("Accept", accept)
                    .header("User-Agent", "Mozilla/5.0").build(), HttpResponse.BodyHandlers.ofByteArray());
            return res.body();
        }

        /** The page as text, in the charset it declares (ISO-8859-1 if none). */
        String html(String ruta) throws Exception {
            byte[] b = get(ruta, "text/html,*/*");
            String tipo = String.valueOf(cabecera("Content-Type")).toLowerCase();
            return new String(b, tipo.contains("charset=utf-8") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
        }

        /** GET an action of the example module with parameters already in query form. */
        String ejemplo(String accion, String accept) throws Exception {
            return new String(get("/servlet/frameweb.Ejemplo?module=frameweb/ejemplo&action=" + accion, accept), StandardCharsets.ISO_8859_1);
        }

        String ejemplo(String accion) throws Exception {
            return ejemplo(accion, "text/html,*/*");
        }

        /** POST multipart: a file field "fichero" with the given text. */
        String sube(String texto) throws Exception {
            String limite = "----ejemplo" + System.nanoTime();
            String body = "--" + limite + "\r\nContent-Disposition: form-data; name=\"module\"\r\n\r\nframeweb/ejemplo\r\n"
                + "--" + limite + "\r\nContent-Disposition: form-data; name=\"action\"\r\n\r\nsubir\r\n"
                + "--" + limite + "\r\nContent-Disposition: form-data; name=\"fichero\"; filename=\"nota.txt\"\r\nContent-Type: text/plain\r\n\r\n"
                + texto + "\r\n--" + limite + "--\r\n";
            res = http.send(HttpRequest.newBuilder(URI.create(raiz + "/servlet/frameweb.Ejemplo")).header("Accept", "text/html")
                    .header("User-Agent", "Mozilla/5.0").header("Content-Type", "multipart/form-data; boundary=" + limite)
                    .POST(HttpRequest.BodyPublishers.ofByteArray(body.getBytes(StandardCharsets.ISO_8859_1))).build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            return new String(res.body(), StandardCharsets.ISO_8859_1);
        }

        String cabecera(String nombre) {
            return res.headers().firstValue(nombre).orElse(null);
        }
    }

    @Test
    void dumboLoaderSaysWhereAClassComesFrom() throws Exception {
        Navegador n = new Navegador();
        String html = n.html("/servlet/dumbo7.DumboLoader?clase=org.h2.Driver");
        assertTrue(html.contains("Existe Clase [org.h2.Driver]") && html.matches("(?s).*Cargada Desde: file:\\S*h2\\S*\\.jar.*"), html);
        assertTrue(html.trim().endsWith("</html>"), html);
        html = n.html("/servlet/dumbo7.DumboLoader?clase=dumbo7.NoExiste");
        assertTrue(html.contains("No Existe Clase [dumbo7.NoExiste]"), html);
        // a class of the JDK itself has no code source
        html = n.html("/servlet/dumbo7.DumboLoader?clase=java.lang.String");
        assertEquals(200, n.res.statusCode(), html);
        assertTrue(html.contains("Existe Clase [java.lang.String]") && html.contains("Cargada Desde: java.base"), html);
    }

    @Test
    void dumboProxyFetchesFromItsTarget() throws Exception {
        Navegador n = new Navegador();
        String html = n.html("/proxy/servlet/dumbo7.DumboLoader?clase=org.h2.Driver");
        assertTrue(html.contains("Existe Clase [org.h2.Driver]"), html);
        assertTrue(n.cabecera("Content-Type").startsWith("text/html"), n.cabecera("Content-Type"));
        byte[] index = n.get("/proxy/index.html", "text/html");
        assertArrayEquals(new Navegador().get("/index.html", "text/html"), index);
    }

    @Test
    void snoopServletShowsTheCountersOfAJndiDataSource() throws Exception {
        Navegador n = new Navegador();
        String html = n.html("/servlet/SnoopServletBD");
        assertTrue(html.contains("Debe incluir el parámetro dsname en la llamada."), html);
        assertEquals("text/html;charset=iso-8859-1", n.cabecera("Content-Type").toLowerCase().replace(" ", ""));
        html = n.html("/servlet/SnoopServletBD?dsname=java:comp/env/jdbc/DUMBO");
        assertTrue(html.contains("<b>Informe de Servlets</b>&nbsp;&nbsp;Generico[java:comp/env/jdbc/DUMBO]"), html);
        assertTrue(html.contains("<b>Informe de Objetos</b>&nbsp;&nbsp;Generico[java:comp/env/jdbc/DUMBO]"), html);
        assertTrue(html.contains("<tr><td><b>GetConnections:</b></td><td align=\"right\">0</td></tr>"), html);
        // the name is the DataSource Jetty provides to the application
        Thread t = Thread.currentThread();
        ClassLoader antes = t.getContextClassLoader();
        t.setContextClassLoader(ctx.getClassLoader());
        try {
            telrotec.database.util.db.DBConnectionImpl ds = new telrotec.database.util.db.DBConnectionImpl("java:comp/env/jdbc/DUMBO");
            java.sql.Connection c = ds.getConnection();
            assertNotNull(c);
            ds.freeConnection(c);
            assertEquals(1, ds.getConnectionCount());
            assertEquals(0, ds.activeConnectionCount());
        } finally {
            t.setContextClassLoader(antes);
        }
    }

    @Test
    void eachOutputTypeRendersTheListOfApplications() throws Exception {
        Navegador n = new Navegador();
        // XSL: an HTML page, first page of two
        String html = n.ejemplo("lista&sistema=INF");
        assertTrue(html.contains("<title>Aplicaciones</title>") && html.contains("<td>CORREO</td>") && html.contains("<td>PUESTO</td>")
                && !html.contains("<td>RED</td>"), html);
        assertTrue(html.contains("DOCTYPE HTML PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\""), html);
        // the output parameter picks the stylesheet of its folder; with no Accept header, the default HTML
        html = n.ejemplo("lista&sistema=INF&output=imprimir");
        assertTrue(html.contains("<h1>Para imprimir</h1>") && html.contains("<p>CORREO</p>"), html);
        html = n.http.send(HttpRequest.newBuilder(URI.create(raiz + "/servlet/frameweb.Ejemplo?module=frameweb/ejemplo&action=lista")).build(),
                HttpResponse.BodyHandlers.ofString(StandardCharsets.ISO_8859_1)).body();
        assertTrue(html.contains("<title>Aplicaciones</title>") && html.contains("<td>CORREO</td>"), html);
        // FOP: a PDF attachment
        byte[] pdf = n.get("/servlet/frameweb.Ejemplo?module=frameweb/ejemplo&action=lista", "application/pdf");
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.ISO_8859_1));
        assertEquals("attachment; filename=lista.pdf", n.cabecera("Content-Disposition"));
        // SVG: a PNG image, 200 wide, one 20 px bar per application of the page
        byte[] png = n.get("/servlet/frameweb.Ejemplo?module=frameweb/ejemplo&action=lista", "image/png");
        assertEquals("image/png", n.cabecera("Content-Type"));
        java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
        assertEquals(200, img.getWidth());
        assertEquals(40, img.getHeight());
        // XLS: an attachment Excel opens
        String xls = new String(n.get("/servlet/frameweb.Ejemplo?module=frameweb/ejemplo&action=lista", "application/vnd.ms-excel"), StandardCharsets.ISO_8859_1);
        assertEquals("attachment; filename=lista.xls", n.cabecera("Content-Disposition"));
        assertTrue(xls.contains("<td>CORREO</td>"), xls);
        // XFORMS: an XHTML page whose instance holds the applications
        String xf = n.ejemplo("lista", "application/xhtml+xml");
        assertTrue(xf.contains("<xf:instance>") && xf.contains("<aplicacion codigo=\"CORREO\">"), xf);
        assertTrue(xf.contains("action=\"/servlet/frameweb.Ejemplo?module=frameweb/ejemplo&amp;action=detalle\""), xf);
        // JSP: a forward to the module's page, with the action's request attributes
        html = n.ejemplo("lista&titulo=Listado", "text/jsp");
        assertEquals("<html><h1>Listado</h1><p>CORREO</p><p>PUESTO</p></html>", html);
        // FWD: inicio chains to lista, with its own title
        html = n.ejemplo("inicio");
        assertTrue(html.contains("<title>Inicio</title>") && html.contains("<td>CORREO</td>"), html);
        // next: menu with next=ver goes on to lista; without it, menu's own page
        html = n.ejemplo("menu&next=ver");
        assertTrue(html.contains("<p class=\"accion\">lista</p>") && html.contains("<td>CORREO</td>"), html);
        html = n.ejemplo("menu");
        assertTrue(html.contains("action=menu&next=ver"), html);
    }

    @Test
    void pagesDictionaryAndUploads() throws Exception {
        Navegador n = new Navegador();
        String html = n.ejemplo("lista&page=2&pagesize=2");
        assertTrue(html.contains("<td>RED</td>") && html.contains("<td>SERVID</td>") && !html.contains("<td>CORREO</td>"), html);
        assertTrue(html.contains("<p class=\"pagina\"> 2 / 3</p>"), html);
        // a page past the last shows the last one
        html = n.ejemplo("lista&page=9&pagesize=4");
        assertTrue(html.contains("<td>TELEF</td>") && html.contains("<td>WEB</td>") && !html.contains("<td>SERVID</td>"), html);
        // the session's language picks the module's dictionary
        html = n.ejemplo("idioma&lang=en");
        assertTrue(html.contains("<h1>Applications of the system</h1>") && html.contains("Page 1 / "), html);
        String xls = new String(n.get("/servlet/frameweb.Ejemplo?module=frameweb/ejemplo&action=lista", "application/vnd.ms-excel"), StandardCharsets.ISO_8859_1);
        assertTrue(xls.contains("Applications of the system"), xls);
        // FOP (here PostScript): the words of the title
        String ps = new String(n.get("/servlet/frameweb.Ejemplo?module=frameweb/ejemplo&action=lista", "application/postscript"), StandardCharsets.ISO_8859_1);
        assertEquals("attachment; filename=lista.ps", n.cabecera("Content-Disposition"));
        assertTrue(ps.startsWith("%!PS") && ps.contains("(Applications) t") && ps.contains("(CORREO) t"), ps);
        html = n.ejemplo("idioma&lang=es");
        assertTrue(html.contains("<h1>Aplicaciones del sistema</h1>") && html.contains("P&aacute;gina 1 / "), html);
        // an uploaded file reaches the method; over UPLOAD_LENGTH it arrives empty
        html = n.sube("Línea de prueba");
        assertTrue(html.contains("<p class=\"fichero\">nota.txt</p>") && html.contains("<pre>L&iacute;nea de prueba</pre>"), html);
        html = n.sube("x".repeat(3000));
        assertTrue(html.contains("<p class=\"fichero\">nota.txt</p>") && html.contains("<pre></pre>"), html);
    }

    @Test
    void forcedForwardAndTheErrorPages() throws Exception {
        Navegador n = new Navegador();
        n.ejemplo("lista");
        // detalle is no NOFWD-ACTION: only through lista's FORWARD
        String html = n.ejemplo("detalle");
        assertTrue(html.contains("<h1 class=\"error\">Llamada Fuera de FORWARD</h1>"), html);
        assertTrue(html.contains("No se permite realizar una llamada directa a [frameweb/ejemplo.detalle] desde [frameweb/ejemplo.lista]"), html);
        html = n.ejemplo("lista&next=detalle");
        assertTrue(html.contains("<p class=\"accion\">detalle</p>") && html.contains("<td>WEB</td>"), html);
        // the framework's own error page, in the charset it declares
        Navegador ana = new Navegador();
        String dumbo = "/servlet/dumbo7.Dumbo7?module=dumbo7/";
        ana.html(dumbo + "inicio&action=loginDumbo&login=10000001&password=ana1");
        html = ana.html(dumbo + "alias&action=listarAlias&menu=INF");
        String tipo = ana.cabecera("Content-Type");
        assertTrue(tipo.toLowerCase().replace(" ", "").equals("text/html;charset=iso-8859-1"), tipo);
        assertTrue(html.contains("Usted no tiene permiso para ejecutar la acción solicitada."), html);
    }

    @Test
    void aLostSessionIsReplayedAfterLogin() throws Exception {
        Aplicacion.Sesion s = new Aplicacion.Sesion();
        s.get("dumbo7/alias", "listarAlias", "menu", "INF");
        assertEquals(302, s.status);
        assertTrue(s.location.contains("module=dumbo7/inicio&action=login"), s.location);
        String xml = s.get("dumbo7/inicio", "loginDumbo", "login", "10000004", "password", "mario4", "recover", "1");
        assertTrue(xml.contains("<module>dumbo7/alias</module><action>listarAlias</action>") && xml.contains("<alias>"), xml);
        // without recover the saved call is dropped
        s = new Aplicacion.Sesion();
        s.get("dumbo7/alias", "listarAlias", "menu", "INF");
        xml = s.login("10000004", "mario4");
        assertTrue(xml.contains("<module>dumbo7/inicio</module><action>loginDumbo</action>"), xml);
        xml = s.get("dumbo7/inicio", "loginDumbo", "login", "10000004", "password", "mario4", "recover", "1");
        assertTrue(xml.contains("<module>dumbo7/inicio</module><action>loginDumbo</action>"), xml);
    }
}
