/*
 * Exercises the dumbo7/gestion/dumbos management module. It covers global lists of open and
 * resolved tasks filtered by section, application or technician, a requester's history by state
 * and date range, and a task's detail with its follow-up notes. Tasks are created by requester
 * 10000001 through nueva, and states or notes are then forced with direct SQL. The XML each
 * request returns is searched for elements carrying the task's codigo attribute. What a session
 * sees depends on its user's profiles, and one test briefly adds profile 11 and removes it in
 * finally.
 */
package dumbo7.gestion;

import static dumbo7.Tareas.*;
import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

/** Management of tasks: dumbo7/gestion/dumbos. */
class DumbosTest {

    /**
     * The module path passed as the first argument to every request.
     */
    private static final String M = "dumbo7/gestion/dumbos";

    private static String hoy(int dias) {
        // Today shifted by dias whole days, in dd/MM/yyyy form. The long literal keeps the
        // multiplication from overflowing int, and hoy(-1) is yesterday.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + dias * 86400000L));
    }

    private static boolean tarea(String xml, String elemento, String cod) {
        // The regex needs an element of that name whose own attributes include codigo="cod",
        // because [^>]* stops at the end of the tag. The closing quote keeps code 1 from matching
        // 12.
        return xml.contains("<" + elemento + " ") && java.util.regex.Pattern.compile("<" + elemento + " [^>]*codigo=\"" + cod + "\"").matcher(xml).find();
    }

    /** A session whose global lists are drawn in the list layout. */
    private static Aplicacion.Sesion gestor(String login, String clave) throws Exception {
        // Both global lists are switched to layout L through dumbo7/informacion, and each switch
        // must return no error element.
        Aplicacion.Sesion s = sesion(login, clave);
        for (String lista : new String[] { "globalAtender", "globalAtendidas" })
            assertEquals("", valor(s.get("dumbo7/informacion", "setNewPersonal", "menu", "INF", "tipoFiltro", lista, "formato", "L"), "error"));
        return s;
    }

    @Test
    void theGlobalListsOfASectionApplicationOrTechnician() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String correo = nueva(ana);                       // CORREO: Tomás
        String red = nueva(ana, "tarAplCod", "RED");      // RED: Julia
        String resuelta = nueva(ana);
        // The third task is forced to state R with an end date, so it belongs to the handled list
        // and not to the pending one.
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'R', TAR_FECFIN = SYSDATE WHERE TAR_SIS_COD = 'INF' AND TAR_COD = " + resuelta);
        Aplicacion.Sesion mario = gestor("10000004", "mario4");
        // Filters are sent as "code|label".
        String xml = mario.get(M, "listGlobalAtender", "menu", "INF", "seccion", "SIS|Sistemas");
        assertEquals("", valor(xml, "error"), xml);
        assertTrue(tarea(xml, "tarea", correo) && tarea(xml, "tarea", red) && !tarea(xml, "tarea", resuelta), xml);
        xml = mario.get(M, "listGlobalAtender", "menu", "INF", "aplicacion", "CORREO|Correo");
        assertTrue(tarea(xml, "tarea", correo) && !tarea(xml, "tarea", red), xml);
        xml = mario.get(M, "listGlobalAtender", "menu", "INF", "informatico", "10000003|Julia");
        assertTrue(tarea(xml, "tarea", red) && !tarea(xml, "tarea", correo), xml);
        xml = mario.get(M, "listGlobalAtendidas", "menu", "INF", "aplicacion", "CORREO|Correo");
        assertTrue(tarea(xml, "tarea", resuelta) && !tarea(xml, "tarea", correo), xml);
        // another session that names no section gets no list of Mario's last one
        xml = gestor("10000003", "julia3").get(M, "listGlobalAtender", "menu", "INF");
        assertFalse(xml.contains("<tarea "), xml);
        // a mistake: requesters may not manage
        assertTrue(ana.get(M, "listGlobalAtender", "menu", "INF", "seccion", "SIS|Sistemas").startsWith("<html>"));
    }

    @Test
    void aRequestersHistoryBetweenDatesByStateAsEachProfileMaySee() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String correo = nueva(ana);
        String red = nueva(ana, "tarAplCod", "RED");
        String anulada = nueva(ana);
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'N' WHERE TAR_SIS_COD = 'INF' AND TAR_COD = " + anulada);
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        // The two fechas values are the from and to dates, and empty means unbounded. Type Pe
        // leaves out the task in state N.
        String xml = mario.get(M, "tareasSolicitante", "menu", "INF", "soli", "10000001", "tipo", "Pe", "fechas", "", "fechas", "");
        assertEquals("", valor(xml, "error"), xml);
        assertTrue(tarea(xml, "historico", correo) && tarea(xml, "historico", red) && !tarea(xml, "historico", anulada), xml);
        assertTrue(xml.contains("<persona ") && xml.contains("identificador=\"10000001\""), xml);
        // Type A includes the task in state N, and the requester can also be given by e-mail.
        assertTrue(tarea(mario.get(M, "tareasSolicitante", "menu", "INF", "soli", "ana.solicitante@dumbo.local", "tipo", "A", "fechas", "", "fechas", ""), "historico", anulada));
        // from, to, between
        assertTrue(tarea(mario.get(M, "tareasSolicitante", "menu", "INF", "soli", "10000001", "tipo", "Pe", "fechas", hoy(0), "fechas", ""), "historico", correo));
        assertFalse(tarea(mario.get(M, "tareasSolicitante", "menu", "INF", "soli", "10000001", "tipo", "Pe", "fechas", hoy(1), "fechas", ""), "historico", correo));
        assertTrue(tarea(mario.get(M, "tareasSolicitante", "menu", "INF", "soli", "10000001", "tipo", "Pe", "fechas", "", "fechas", hoy(0)), "historico", correo));
        assertFalse(tarea(mario.get(M, "tareasSolicitante", "menu", "INF", "soli", "10000001", "tipo", "Pe", "fechas", "", "fechas", hoy(-1)), "historico", correo));
        // The range from yesterday to today contains today's task, while the range from three days
        // ago to yesterday does not.
        xml = mario.get(M, "tareasSolicitante", "menu", "INF", "soli", "10000001", "tipo", "Pe", "fechas", hoy(-1), "fechas", hoy(0));
        assertEquals("", valor(xml, "error"), xml);
        assertTrue(tarea(xml, "historico", correo), xml);
        assertFalse(tarea(mario.get(M, "tareasSolicitante", "menu", "INF", "soli", "10000001", "tipo", "Pe", "fechas", hoy(-3), "fechas", hoy(-1)), "historico", correo));
        // a plain technician sees only the ones he handles
        xml = sesion("10000002", "tomas2").get(M, "tareasSolicitante", "menu", "INF", "soli", "10000001", "tipo", "Pe", "fechas", "", "fechas", "");
        assertTrue(tarea(xml, "historico", correo) && !tarea(xml, "historico", red), xml);
        // as a manager (profile 11) he sees those of the staff of the applications he is responsible for (CORREO, PUESTO: Julia too)
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_INFORMATICOS_PERFILES (IPE_SIS_COD, IPE_INF_COD, IPE_PER_COD) VALUES ('INF', '10000002', '11')");
        try {
            xml = sesion("10000002", "tomas2").get(M, "tareasSolicitante", "menu", "INF", "soli", "10000001", "tipo", "Pe", "fechas", "", "fechas", "");
            assertTrue(tarea(xml, "historico", correo) && tarea(xml, "historico", red), xml);
        } finally {
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_INFORMATICOS_PERFILES WHERE IPE_INF_COD = '10000002' AND IPE_PER_COD = '11'");
        }
    }

    @Test
    void aTasksDetailIsShownAsTheViewersProfileAllows() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String correo = nueva(ana);
        String red = nueva(ana, "tarAplCod", "RED");
        // A follow-up note is inserted directly on RED's task so that the detail view has text to
        // show.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_TAREAS_SEGUIMIENTOS (TSE_SIS_COD, TSE_TAR_COD, TSE_COD, TSE_DESCRIP, TSE_FECHA_ALTA, TSE_USU_COD, TSE_DEDICACION)"
                + " VALUES ('INF', " + red + ", 1, 'Revisado el punto de red', SYSDATE, '10000003', 1)");
        String xml = sesion("10000004", "mario4").get(M, "detalleSolicitud", "menu", "INF", "code", red);
        assertEquals("", valor(xml, "error"), xml);
        assertTrue(tarea(xml, "solicitud", red) && xml.contains("<texto>Revisado el punto de red</texto>"), xml);
        // The detail also lists the viewer's profile codes for the system.
        assertTrue(xml.contains("<perfil codigo=\"01\" sistema=\"INF\"/>"), xml);
        // Tomás handles CORREO's task, not RED's
        Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
        assertTrue(tarea(tomas.get(M, "detalleSolicitud", "menu", "INF", "code", correo), "solicitud", correo));
        // For a task he does not handle, 10000002 gets no solicitud element.
        xml = tomas.get(M, "detalleSolicitud", "menu", "INF", "code", red);
        assertFalse(xml.contains("<solicitud "), xml);
    }
}
