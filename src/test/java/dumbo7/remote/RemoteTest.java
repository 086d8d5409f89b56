/*
 * Exercises the public request form from end to end. A logged-in session creates, updates, reads
 * and finally deletes the external form "wifi" through the dumbo7/remote actions. An anonymous
 * HTTP client with its own cookie jar loads the form, reads the six-character image code out of
 * the SVG and posts multipart requests, first to the servlet and then to /remote. Counting tasks
 * with the fixed subject shows that only a matching code with unchanged form fields creates a
 * task. The steps must run in the written order, because each one relies on the form row and the
 * client session left by the steps before it.
 */
package dumbo7.remote;

import static org.junit.jupiter.api.Assertions.*;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;
import dumbo7.Tareas;

class RemoteTest {

    /**
     * Module path placed in every query string and in every multipart body.
     */
    private static final String M = "dumbo7/remote";
    /**
     * Subject of every public request; tareas() counts by it, so across the test the count goes 0,
     * 1, 1, 1, 2 as submissions are refused or accepted.
     */
    private static final String ASUNTO = "Alta en la wifi desde la web";

    /** A browser with no login: its session, the content type of the last answer. */
    private static class Navegador {
        /**
         * The CookieManager keeps the server's session cookie, so a post goes out in the same
         * session as the image fetched just before it.
         */
        private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        /**
         * Set by get() only; envia() leaves it unchanged, so codigo() reads the type of its own
         * image fetch.
         */
        String tipo;

        /** GET at url (the servlet, or /remote) of module/action with parameters name, value, ... */
        String get(String url, String action, String... params) throws Exception {
            // Only the parameter values are URL-encoded; url and action are appended raw, and url
            // must not already carry a query string.
            StringBuilder u = new StringBuilder(url).append("?module=").append(M).append("&action=").append(action);
            // Parameters are read as name/value pairs; an odd count throws at params[i + 1].
            for (int i = 0; i < params.length; i += 2)
                u.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
            HttpResponse<byte[]> res = http.send(HttpRequest.newBuilder(URI.create(u.toString())).header("Accept", "text/html,*/*").build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            tipo = res.headers().firstValue("Content-Type").orElse("");
            // ISO-8859-1 turns each byte into one char, so decoding never fails; the accented
            // expected strings match only if the server wrote them in that charset.
            return new String(res.body(), StandardCharsets.ISO_8859_1);
        }

        /** The code drawn in the form's image, as the user reads it. */
        String codigo(String url) throws Exception {
            String svg = get(url, "imageCode");
            assertTrue(tipo.startsWith("image/svg+xml"), tipo);
            // Takes the first text element holding exactly six ASCII letters or digits; when there
            // is none, the assertion message prints the whole SVG.
            Matcher m = Pattern.compile("<text[^>]*>([A-Za-z0-9]{6})</text>").matcher(svg);
            assertTrue(m.find(), svg);
            return m.group(1);
        }

        /** POST multipart of saveSolicitud at url, with the Referer (or none) and fields name, value, ...; "file:x" sends a file x.txt. */
        String envia(String url, String referer, String... params) throws Exception {
            // nanoTime makes the boundary differ between calls; it must not appear inside any
            // field value.
            String limite = "----remote" + System.nanoTime();
            StringBuilder body = new StringBuilder();
            // module and action go first, followed by the caller's pairs: copyOf pads with nulls,
            // and arraycopy fills them, so two params give six entries.
            String[] todos = java.util.Arrays.copyOf(new String[] { "module", M, "action", "saveSolicitud" }, 4 + params.length);
            System.arraycopy(params, 0, todos, 4, params.length);
            for (int i = 0; i < todos.length; i += 2) {
                body.append("--").append(limite).append("\r\n");
                // "file:anexo1" becomes field anexo1 with filename anexo1.txt sent as text/plain.
                if (todos[i].startsWith("file:"))
                    body.append("Content-Disposition: form-data; name=\"").append(todos[i].substring(5)).append("\"; filename=\"")
                        .append(todos[i].substring(5)).append(".txt\"\r\nContent-Type: text/plain\r\n\r\n");
                else
                    body.append("Content-Disposition: form-data; name=\"").append(todos[i]).append("\"\r\n\r\n");
                // Values are written unescaped, each followed by CRLF before the next boundary.
                body.append(todos[i + 1]).append("\r\n");
            }
            body.append("--").append(limite).append("--\r\n");
            HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(url)).header("Accept", "text/html,*/*")
                    .header("Content-Type", "multipart/form-data; boundary=" + limite)
                    .POST(HttpRequest.BodyPublishers.ofByteArray(body.toString().getBytes(StandardCharsets.ISO_8859_1)));
            // The /remote step passes the page of the other site here; its return URLs are built
            // from it.
            if (referer != null) req.header("Referer", referer);
            return new String(http.send(req.build(), HttpResponse.BodyHandlers.ofByteArray()).body(), StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * Builds the name/value list of form "wifi" for system INF from 17 base pairs. A LinkedHashMap
     * lets later pairs replace a base value in place while keeping the order, and unknown names go
     * at the end; formulario("tarextTitulo", "X") still yields 17 pairs, with only the title
     * changed.
     */
    private static String[] formulario(String... otros) {
        String[] base = { "menu", "INF", "tarextSisCod", "INF", "tarextId", "wifi", "tarextTitulo", "Alta en la wifi", "tarextSubtitulo", "Para visitas",
            "tarextActivo", "S", "tarextTipCod", "I", "tarextAsunto", "Alta wifi", "tarextUsuCod", "", "tarextAplCod", "RED", "tarextInfCod", "",
            "tarextDescrip", "", "tarextUrgencia", "", "tarextUbicacion", "", "tarextEmailCopia", "", "tarextTelefono", "", "tarextAnexos", "S" };
        java.util.Map<String, String> c = new java.util.LinkedHashMap<>();
        for (int i = 0; i < base.length; i += 2) c.put(base[i], base[i + 1]);
        for (int i = 0; i < otros.length; i += 2) c.put(otros[i], otros[i + 1]);
        // Flattens the map back to a name, value, name, value array for the varargs request
        // methods.
        return c.entrySet().stream().flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray(String[]::new);
    }

    /** The fields of a public request of the form "wifi", then the given ones. */
    private static String[] solicitud(String... otros) {
        String[] base = { "formId", "wifi", "tarSisCod", "INF", "tarTipCod", "I", "tarAplCod", "RED", "tarInfCod", "", "tarUsuCod", "10000001",
            "tarAsunto", ASUNTO, "tarDescrip", "Necesito acceso para un visitante.", "tarEmailCopia", "", "tarTelefono", "868000001",
            "tarUbicacion", "Departamento de Historia", "tarEDUbicacion", "LET", "file:anexo1", "datos del visitante" };
        java.util.Map<String, String> c = new java.util.LinkedHashMap<>();
        for (int i = 0; i < base.length; i += 2) c.put(base[i], base[i + 1]);
        // Merges the same way: "tarAplCod" replaces RED in place, while "imgCode" is not a base
        // field and so is appended last.
        for (int i = 0; i < otros.length; i += 2) c.put(otros[i], otros[i + 1]);
        return c.entrySet().stream().flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray(String[]::new);
    }

    /**
     * The COUNT comes back as a string, so callers compare it with "0", "1" or "2".
     */
    private static String tareas() throws Exception {
        return Aplicacion.dato("SELECT COUNT(*) FROM DUMBO.D7_TAREAS WHERE TAR_SIS_COD = 'INF' AND TAR_ASUNTO = '" + ASUNTO + "'");
    }

    /**
     * Removes the form row after all tests, including when the main test fails before its own
     * deletion; the tasks created stay in place.
     */
    @AfterAll
    static void limpia() throws Exception {
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_TAREAS_EXTERNAS WHERE TAREXT_ID = 'wifi'");
    }

    @Test
    void publicFormsAreManagedOpenedAndSubmitted() throws Exception {
        // The test expects this session to have the right to manage the forms of INF, unlike the
        // one in the second test.
        Aplicacion.Sesion mario = Tareas.sesion("10000004", "mario4");
        // management of the forms of the selected system
        String xml = mario.get(M, "nuevoFormulario", formulario("tarextEmailCopia", "no-es-correo"));
        // An invalid copy mail is refused, and the next line checks that no form row was written.
        assertTrue(xml.contains("<error>Error Creando Formulario: java.lang.Exception: El Correo para copia, no-es-correo no es correcto.</error>"), xml);
        assertNull(Aplicacion.dato("SELECT TAREXT_ID FROM DUMBO.D7_TAREAS_EXTERNAS WHERE TAREXT_ID = 'wifi'"));
        xml = mario.get(M, "nuevoFormulario", formulario());
        assertTrue(xml.contains("id=\"wifi\""), xml);
        assertTrue(xml.contains("titulo=\"Alta en la wifi\""), xml);
        assertTrue(mario.get(M, "listaFormularios", "menu", "INF").contains("aplicacion=\"RED\""));
        xml = mario.get(M, "updateFormulario", formulario("tarextTitulo", "Alta de visitantes en la wifi"));
        assertTrue(xml.contains("titulo=\"Alta de visitantes en la wifi\""), xml);
        assertEquals("Alta de visitantes en la wifi", Aplicacion.dato("SELECT TAREXT_TITULO FROM DUMBO.D7_TAREAS_EXTERNAS WHERE TAREXT_ID = 'wifi'"));
        xml = mario.get(M, "datosFormulario", "menu", "INF", "tarextId", "wifi");
        assertTrue(xml.contains("subtitulo=\"Para visitas\""), xml);

        // the public form, without login
        String servlet = Aplicacion.start();
        Navegador web = new Navegador();
        xml = web.get(servlet, "datosSolicitudRemota", "formId", "wifi");
        assertTrue(xml.contains("<formTitle>Alta de visitantes en la wifi</formTitle>"), xml);
        String codigo = web.codigo(servlet);
        // Picks a six-character code that is sure to differ from the one shown, so the next post
        // fails only on the code.
        String otro = codigo.equals("AAAAAA") ? "BBBBBB" : "AAAAAA";
        xml = web.envia(servlet, null, solicitud("imgCode", otro));
        assertTrue(xml.contains("<error>ERROR: Código de Imagen Incorrecto.</error>"), xml);
        assertEquals("0", tareas());

        // Each accepted post uses a code read from a fresh image just before it.
        xml = web.envia(servlet, null, solicitud("imgCode", web.codigo(servlet)));
        assertTrue(xml.contains("<error>La tarea ha sido generada con éxito.</error>"), xml);
        assertEquals("1", tareas());
        String cod = Aplicacion.dato("SELECT MAX(TAR_COD) FROM DUMBO.D7_TAREAS WHERE TAR_SIS_COD = 'INF' AND TAR_ASUNTO = '" + ASUNTO + "'");
        // The requester and the application come from the submitted fields and match the form's
        // RED.
        assertEquals("10000001|RED", Tareas.tarea(cod, "TAR_USU_COD || '|' || TAR_APL_COD"));
        assertTrue(Tareas.anexo("", cod, "anexo1.txt").isFile());

        // a wrong code after a right one is refused too (imgCodeOk is reset)
        xml = web.envia(servlet, null, solicitud("imgCode", otro));
        assertTrue(xml.contains("<error>ERROR: Código de Imagen Incorrecto.</error>"), xml);
        assertEquals("1", tareas());

        // the form may not be changed by the sender
        xml = web.envia(servlet, null, solicitud("imgCode", web.codigo(servlet), "tarAplCod", "CORREO"));
        assertTrue(xml.contains("<error>Petición no permitida parámetros incorrectos. Aplicación.</error>"), xml);
        assertEquals("1", tareas());

        // through /remote (RemoteSrv), from a page of another site (its form posts to /remote?ok=gracias.html): the return pages
        String remote = servlet.replace("/servlet/dumbo7.Dumbo7", "/remote");
        // A second client has its own cookies and so its own session and image code.
        Navegador otraWeb = new Navegador();
        xml = otraWeb.get(remote, "datosSolicitudRemota", "formId", "wifi");
        assertTrue(xml.contains("<formId>wifi</formId>"), xml);
        // Worked example: with the Referer .../web/alta.html and ok=gracias.html, urlOk resolves
        // to .../web/gracias.html and urlNoOk is the Referer plus ?ok=N.
        xml = otraWeb.envia(remote + "?ok=gracias.html", "http://localhost:8088/web/alta.html", solicitud("imgCode", otraWeb.codigo(remote)));
        assertTrue(xml.contains("<urlOk>http://localhost:8088/web/gracias.html</urlOk>"), xml);
        assertTrue(xml.contains("<urlNoOk>http://localhost:8088/web/alta.html?ok=N</urlNoOk>"), xml);
        assertFalse(xml.contains("<error>"), xml);
        assertEquals("2", tareas());

        // The returned list must no longer hold the form, and the row is gone from the table.
        xml = mario.get(M, "borrarFormulario", "menu", "INF", "tarextId", "wifi");
        assertFalse(xml.contains("id=\"wifi\""), xml);
        assertNull(Aplicacion.dato("SELECT TAREXT_ID FROM DUMBO.D7_TAREAS_EXTERNAS WHERE TAREXT_ID = 'wifi'"));
    }

    @Test
    void onlyTheSystemMasterManagesTheForms() throws Exception {
        Aplicacion.Sesion ana = Tareas.sesion("10000001", "ana1");
        String xml = ana.get(M, "listaFormularios", "menu", "INF");
        // The expected message is cut before the accented letter, so the match does not depend on
        // the answer's charset.
        assertTrue(xml.contains("Usted no tiene permiso para ejecutar la acci"), xml);
    }
}
