/*
 * Tests the help module with a bare HttpClient, reading raw bytes and headers so that PDF answers
 * can be checked. Each test instance has its own client with a CookieManager, so the session
 * cookie set by login carries over into the later ayuda calls. JUnit creates an instance per test
 * method by default, so a test that does not call login has no session at all.
 */
package dumbo7.ayuda;

import static org.junit.jupiter.api.Assertions.*;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class AyudaTest {

    /**
     * One cookie store per test instance; it holds the session that login opens.
     */
    private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    /** GET of an action of dumbo7/ayuda (menu=INF) with the session of this test. */
    private HttpResponse<byte[]> ayuda(String action, String... params) throws Exception {
        // params come as name, value pairs. Only values are URL-encoded, and an odd count throws
        // when the last name has no value.
        StringBuilder url = new StringBuilder(Aplicacion.start()).append("?module=dumbo7/ayuda&action=").append(action).append("&menu=INF");
        for (int i = 0; i < params.length; i += 2)
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        return http.send(HttpRequest.newBuilder(URI.create(url.toString())).header("Accept", "text/html,*/*").header("User-Agent", "Mozilla/5.0").build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    private static String texto(HttpResponse<byte[]> res) {
        // ISO-8859-1 maps each byte to one character, so any body, PDF included, decodes without
        // loss.
        return new String(res.body(), StandardCharsets.ISO_8859_1);
    }

    private static void esPdf(HttpResponse<byte[]> res) {
        assertEquals(200, res.statusCode());
        assertEquals("application/pdf", res.headers().firstValue("Content-Type").orElse(""));
        assertTrue(texto(res).startsWith("%PDF"), texto(res));
    }

    private void login() throws Exception {
        // The credentials go in the query; the response is discarded, and only the cookie it sets
        // matters.
        http.send(HttpRequest.newBuilder(URI.create(Aplicacion.start() + "?module=dumbo7/inicio&action=loginDumbo&login=10000001&password=ana1")).header("Accept", "text/html,*/*").build(),
                HttpResponse.BodyHandlers.ofByteArray());
    }

    @Test
    void aTopicAndTheWholeManualAsHtmlAndPdf() throws Exception {
        login();
        HttpResponse<byte[]> res = ayuda("muestraAyuda", "file", "solicitudes.xml");
        assertTrue(res.headers().firstValue("Content-Type").orElse("").startsWith("text/html"), res.headers().toString());
        String html = texto(res);
        assertTrue(html.contains("<h1 id=\"solicitudes\">Solicitudes</h1>"), html);
        assertTrue(html.contains("Elija la aplicaci&oacute;n"), html);
        // A single topic page does not include the other sections of the manual.
        assertFalse(html.contains("Atenci&oacute;n de tareas"), html);

        esPdf(ayuda("muestraAyudaPDF", "file", "solicitudes.xml"));

        html = texto(ayuda("muestraAyudaCompleta"));
        assertTrue(html.contains("<h1>Manual de Dumbo</h1>"), html);
        assertTrue(html.contains("<a href=\"#solicitudes\">Solicitudes</a>"), html);
        assertTrue(html.contains("<h2 id=\"atencion\">Atenci&oacute;n de tareas</h2>"), html);
        assertTrue(html.contains("Al resolver una tarea se avisa por correo"), html);

        esPdf(ayuda("muestraAyudaCompletaPDF"));
    }

    @Test
    void aPathOutOfTheHelpFolderIsRefused() throws Exception {
        login();
        // A path leading out of the help folder is refused by name, and none of the file's
        // contents appear.
        String respuesta = texto(ayuda("muestraAyuda", "file", "../remote/user.properties"));
        assertTrue(respuesta.contains("Fichero de ayuda no valido: ../remote/user.properties"), respuesta);
        assertFalse(respuesta.contains("USER="), respuesta);
    }

    @Test
    void withoutLoginNoHelp() throws Exception {
        // With no login the help action answers a redirect and shows none of the topic.
        HttpResponse<byte[]> res = ayuda("muestraAyuda", "file", "solicitudes.xml");
        assertEquals(302, res.statusCode());
        assertFalse(texto(res).contains("Elija la aplicaci"));
    }
}
