/*
 * Exercises the notification actions end to end: mailing a technician's task report, the per-user
 * opt-out from those reports, editing and reloading notification templates, and the listing
 * queries. Tests call actions through sessions from sesion, then check the database directly with
 * Aplicacion.dato and Aplicacion.ejecuta and the sent mail with Aplicacion.correos. Tests that
 * change shared rows (task states, opt-out rows, template texts) reset them in finally blocks, so
 * a failing assertion does not leave them changed for the other tests.
 */
package dumbo7.notificaciones;

import static dumbo7.Tareas.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class NotificacionesTest {

    private static final String M = "dumbo7/notificaciones";
    /**
     * Incomplete query: callers append a quoted user code and read back how many opt-out rows that
     * user has for INF, "1" after opting out and "0" after taking it back.
     */
    private static final String OPTOUT = "SELECT COUNT(*) FROM DUMBO.D7_USUARIOS_NOTIFICACIONES WHERE UNO_SIS_COD = 'INF' AND UNO_USER = ";

    private static Aplicacion.Sesion mario() throws Exception {
        return sesion("10000004", "mario4");
    }

    private static String plantilla(String sistema, String nombre) throws Exception {
        // Started here because templates are read before any session is opened, so the database
        // must be up first.
        Aplicacion.start();
        return Aplicacion.dato("SELECT PLN_TEXTO FROM DUMBO.D7_PLANTILLAS_NOTIFICACIONES WHERE PLN_SIS_COD = '" + sistema + "' AND PLN_NOMBRE = '" + nombre + "'");
    }

    private static void guardaPlantilla(String sistema, String nombre, String texto) throws Exception {
        // Single quotes are doubled so any template text, including the originals saved for
        // restoring, fits inside the SQL literal.
        Aplicacion.ejecuta("UPDATE DUMBO.D7_PLANTILLAS_NOTIFICACIONES SET PLN_TEXTO = '" + texto.replace("'", "''") + "' WHERE PLN_SIS_COD = '"
                + sistema + "' AND PLN_NOMBRE = '" + nombre + "'");
    }

    @Test
    void aTechniciansReportIsMailedAndItsLinkStopsTheReports() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        // A nanoTime mark makes the descriptions unique, so the mail search below matches only
        // this run's mail.
        String marca = "Informe " + System.nanoTime();
        String pendiente = nueva(ana, "tarDescrip", marca + " pendiente");
        String espera = nueva(ana, "tarDescrip", marca + " espera");
        String planificada = nueva(ana, "tarDescrip", marca + " planificada");
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'W' WHERE TAR_SIS_COD = 'INF' AND TAR_COD = " + espera);
        // Both tasks are put on wait; the third also gets priority P and a planned date, which
        // places it among the planned tasks.
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'W', TAR_PRI_COD = 'P', TAR_PLANIF = DATE '2027-02-01' WHERE TAR_SIS_COD = 'INF' AND TAR_COD = " + planificada);
        try {
            Aplicacion.Sesion mario = mario();
            String xml = mario.get(M, "NotificacionUsuarioInfor", "menu", "INF", "infCod", "10000002");
            assertEquals("Envio Correcto del e-mail!!", valor(xml, "error"), xml);
            List<String> correos = Aplicacion.correos(TOMAS, "<td>" + marca + " espera</td>");
            assertEquals(1, correos.size(), correos.toString());
            String correo = correos.get(0);
            assertTrue(correo.startsWith("[dumbo] Seccion de Atencion a USUARIOS\n"), correo);
            // the three tables, each with its task
            int p = correo.indexOf("<td>" + pendiente + "</td><td>" + marca + " pendiente</td><td>10000002</td>");
            int w = correo.indexOf("<td>" + espera + "</td><td>" + marca + " espera</td>");
            // lastIndexOf takes the last occurrence of the planned task's row, the one that must
            // come after the "Planificadas:" heading.
            int l = correo.lastIndexOf("<td>" + planificada + "</td><td>" + marca + " planificada</td><td>10000002</td><td>");
            assertTrue(correo.indexOf("Pendientes:") < p && p < correo.indexOf("En espera:") && correo.indexOf("En espera:") < w
                    && w < correo.indexOf("Planificadas:") && correo.indexOf("Planificadas:") < l, correo);
            assertTrue(correo.contains("<td>01/02/2027</td></tr>"), correo);
            // the link to stop the reports is filled in (S1): a key of task 0
            assertFalse(correo.matches("(?s).*#[A-Z-]+#.*"), correo);
            Matcher m = Pattern.compile("href=\"http://localhost:\\d+/dumbo/servlet/dumbo7\\.Dumbo7\\?module=dumbo7/inicio\\.doit&code=([A-Za-z0-9]{25})\"").matcher(correo);
            assertTrue(m.find(), correo);
            String clave = m.group(1);
            // The 25-character code in the link is stored with task 0 and the operation it
            // triggers.
            assertEquals("0 dumbo7/inicio.rechazarInformeTarea", Aplicacion.dato("SELECT CLN_TAR_COD||' '||CLN_OPERACION FROM DUMBO.D7_CLAVES_NOTIFICACIONES WHERE CLN_CADENA = '" + clave + "'"));

            // Tomás follows the link and answers it
            Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
            // Opening the link resolves the code to its operation and task before the user
            // confirms.
            xml = tomas.get("dumbo7/inicio", "doit", "code", clave);
            assertTrue(xml.contains("<operacion>dumbo7/inicio.rechazarInformeTarea</operacion>") && xml.contains("<tarea>0</tarea>"), xml);
            xml = tomas.get("dumbo7/inicio", "rechazarInformeTarea", "tarUbicacion", clave);
            assertTrue(xml.contains("<operacion>Se ha rechazado la recepción de informes de tareas correctamente.</operacion>"), xml);
            assertEquals("1", Aplicacion.dato(OPTOUT + "'10000002'"));
            // The code row is gone once used, so the same link cannot be followed again.
            assertNull(Aplicacion.dato("SELECT CLN_CADENA FROM DUMBO.D7_CLAVES_NOTIFICACIONES WHERE CLN_CADENA = '" + clave + "'"));
            // his reports are no longer sent
            xml = mario.get(M, "NotificacionUsuarioInfor", "menu", "INF", "infCod", "10000002");
            // With the opt-out row present, sending his report now answers the failure message.
            assertEquals("Error en el envio del e-mail, vuelva a intentarlo!!", valor(xml, "error"), xml);
            // a requester may not send reports
            assertTrue(sesion("10000001", "ana1").get(M, "NotificacionUsuarioInfor", "menu", "INF", "infCod", "10000002").startsWith("<html>"));
        } finally {
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_USUARIOS_NOTIFICACIONES WHERE UNO_USER = '10000002'");
            Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'R' WHERE TAR_SIS_COD = 'INF' AND TAR_COD IN (" + pendiente + ", " + espera + ", " + planificada + ")");
        }
    }

    @Test
    void theLoggedUserStopsHisReportMailsAndTakesThemBack() throws Exception {
        Aplicacion.Sesion julia = sesion("10000003", "julia3");
        try {
            // An empty flag changes nothing and reports the current state, N when no opt-out
            // exists.
            assertEquals("N", valor(julia.get(M, "rechazarInforme", "menu", "INF", "inf", ""), "mensaje"));
            String xml = julia.get(M, "rechazarInforme", "menu", "INF", "inf", "S");
            assertEquals("S", valor(xml, "mensaje"), xml);
            assertEquals("1", Aplicacion.dato(OPTOUT + "'10000003'"));
            // asked again: already stopped (S8)
            xml = julia.get(M, "rechazarInforme", "menu", "INF", "inf", "S");
            assertEquals("S", valor(xml, "mensaje"), xml);
            // Leaving out the flag also just reports the state.
            assertEquals("S", valor(julia.get(M, "rechazarInforme", "menu", "INF"), "mensaje"));
            // a flag other than S/N is refused
            xml = julia.get(M, "rechazarInforme", "menu", "INF", "inf", "X");
            // A bad flag is refused and leaves the opt-out row untouched.
            assertEquals("Indicador erróneo.", valor(xml, "error"), xml);
            assertEquals("1", Aplicacion.dato(OPTOUT + "'10000003'"));
            xml = julia.get(M, "rechazarInforme", "menu", "INF", "inf", "N");
            assertEquals("N", valor(xml, "mensaje"), xml);
            assertEquals("0", Aplicacion.dato(OPTOUT + "'10000003'"));
            assertEquals("N", valor(julia.get(M, "rechazarInforme", "menu", "INF", "inf", ""), "mensaje"));
            // any logged user: a requester too, and the menu offers it
            Aplicacion.Sesion ana = new Aplicacion.Sesion();
            assertTrue(ana.login("10000001", "ana1").contains("NAME=\"Informes de tareas\""));
            assertEquals("N", valor(ana.get(M, "rechazarInforme", "menu", "INF"), "mensaje"));
        } finally {
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_USUARIOS_NOTIFICACIONES WHERE UNO_USER = '10000003'");
        }
    }

    @Test
    void templatesAreListedEditedAndSavedAsTheDefault() throws Exception {
        String nombre = "NotInfRechPlanif.html";
        String inf = plantilla("INF", nombre);
        String def = plantilla("DEF", nombre);
        Aplicacion.Sesion mario = mario();
        try {
            String xml = mario.get(M, "listaPlantillasNotificaciones", "menu", "INF");
            // Both the INF listing and the default listing (flagDefecto=1) hold 21 templates each,
            // tagged with their system.
            assertEquals(21, count(xml, "<plantilla "), xml);
            assertEquals(21, count(xml, "sistema=\"INF\""), xml);
            assertTrue(xml.contains("nombre=\"NotUsuInfor.html\""), xml);
            xml = mario.get(M, "listaPlantillasNotificaciones", "menu", "INF", "flagDefecto", "1");
            assertEquals(21, count(xml, "<plantilla "), xml);
            assertEquals(21, count(xml, "sistema=\"DEF\""), xml);
            // edit one
            xml = mario.get(M, "ActualizaPlantilla", "menu", "INF", "plnSisCod", "INF", "plnNombre", nombre, "plnTexto", "<p>Rechazada #NUM#</p>");
            // ActualizaPlantilla changes only INF's row; the DEF copy stays as it was.
            assertEquals("Actualización en BBDD realizada.", valor(xml, "error"), xml);
            assertEquals("<p>Rechazada #NUM#</p>", plantilla("INF", nombre));
            assertEquals(def, plantilla("DEF", nombre));
            // save it also as the default
            xml = mario.get(M, "ActualizaPlantillayGuarda", "menu", "INF", "plnSisCod", "INF", "plnNombre", nombre, "plnTexto", "<p>Planificada #NUM#</p>");
            assertEquals("Actualización en BBDD y fichero realizada.", valor(xml, "error"), xml);
            assertEquals("<p>Planificada #NUM#</p>", plantilla("INF", nombre));
            assertEquals("<p>Planificada #NUM#</p>", plantilla("DEF", nombre));
            // the administrator works on the default system; a requester may not
            xml = sesion("10000005", "alba5").get(M, "listaPlantillasNotificaciones", "menu", "DEF", "flagDefecto", "1");
            // In the listing the template text comes back with its markup escaped.
            assertTrue(xml.contains("<texto>&lt;p&gt;Planificada #NUM#&lt;/p&gt;</texto>") && !xml.contains("sistema=\"INF\""), xml);
            assertTrue(new Aplicacion.Sesion().login("10000004", "mario4").contains("NAME=\"Plantillas de notificación\""));
            Aplicacion.Sesion ana = new Aplicacion.Sesion();
            assertFalse(ana.login("10000001", "ana1").contains("NAME=\"Plantillas de notificación\""));
            assertTrue(ana.get(M, "listaPlantillasNotificaciones", "menu", "INF").startsWith("<html>"));
        } finally {
            guardaPlantilla("INF", nombre, inf);
            guardaPlantilla("DEF", nombre, def);
        }
    }

    @Test
    void theTemplatesOfTheSystemAreLoadedFromTheTemplateFolder() throws Exception {
        String nombre = "NotInfRechPlanif.html";
        String inf = plantilla("INF", nombre);
        try {
            // The row is altered first so that the reload can be seen to overwrite it with the
            // file's content.
            guardaPlantilla("INF", nombre, "cambiada");
            String xml = mario().get(M, "loadPlantillas", "menu", "INF");
            assertEquals("", valor(xml, "error"), xml);
            String mensaje = valor(xml, "mensaje");
            assertEquals(21, count(mensaje, "...ok!\n"), xml);
            assertTrue(mensaje.contains("Cargando plantilla NotUsuInfor.html...ok!\n") && mensaje.contains("Cargando plantilla " + nombre + "...ok!\n"), xml);
            assertEquals("21", Aplicacion.dato("SELECT COUNT(*) FROM DUMBO.D7_PLANTILLAS_NOTIFICACIONES WHERE PLN_SIS_COD = 'INF'"));
            // The file is read as ISO-8859-1 to compare its text exactly with the stored template.
            String fichero = new String(Files.readAllBytes(Paths.get("src/main/webapp/plantillas/" + nombre)), StandardCharsets.ISO_8859_1);
            assertEquals(fichero, plantilla("INF", nombre));
        } finally {
            guardaPlantilla("INF", nombre, inf);
        }
    }

    @Test
    void theListsOfTheNotificationsAreShown() throws Exception {
        String cod = nueva(sesion("10000001", "ana1"));
        Aplicacion.Sesion mario = mario();
        String xml = mario.get(M, "QueryTareas", "menu", "INF");
        assertTrue(xml.contains(" codigo=\"" + cod + "\" "), xml);
        xml = mario.get(M, "QueryParametros", "menu", "INF");
        assertTrue(xml.contains("nombre=\"PAR_HOST_MAIL\"") && xml.contains("valor=\"src/main/webapp/plantillas/\""), xml);
        assertFalse(xml.contains("sistema=\"DEF\""), xml);
        xml = mario.get(M, "listaParametroPie", "menu", "INF");
        // Each footer listing returns exactly one parameter.
        assertEquals(1, count(xml, "<parametro "), xml);
        assertTrue(xml.contains("nombre=\"PAR_PIE_NOTIF\""), xml);
        xml = mario.get(M, "listaParametroPie1", "menu", "INF");
        assertEquals(1, count(xml, "<parametro "), xml);
        assertTrue(xml.contains("valor=\"http://localhost:8080/dumbo/\""), xml);
        xml = mario.get(M, "QueryInformaticos", "menu", "INF");
        // INF's four (Alba once, not again for DEF)
        assertEquals(4, count(xml, "<informatico "), xml);
        assertTrue(xml.contains("codigo=\"10000002\"") && xml.contains("<persona ") && xml.contains("email=\"tomas.tecnico@dumbo.local\""), xml);
    }

    /**
     * Counts occurrences of parte by restarting the search one character after each match, so
     * overlapping matches each count; an empty texto gives 0.
     */
    private static int count(String texto, String parte) {
        int n = 0;
        for (int i = texto.indexOf(parte); i >= 0; i = texto.indexOf(parte, i + 1)) n++;
        return n;
    }
}
