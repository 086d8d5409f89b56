/*
 * Integration tests of the alerts module, run through Aplicacion sessions and checked against the
 * alert table and the sent mail. Each test makes its own tasks with Tareas.nueva. Alerts then come
 * either from the generarAlertas action or from rows that alerta inserts directly. The listing and
 * detail actions are checked by searching their XML for the codes of those tasks, so checks that
 * expect a code do not depend on other rows being absent.
 */
package dumbo7.alertas;

import static dumbo7.Tareas.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class AlertasTest {

    /**
     * Module path passed first to every Sesion.get here.
     */
    private static final String M = "dumbo7/alertas";

    /**
     * Writes one already-notified alert for a task, so listings can be tested without running
     * generation. The level string also serves as TAL_COD. Both arguments are spliced into the
     * SQL, cod and TAL_COD without quotes, so they must be numeric strings. It returns cod so that
     * a call can wrap nueva, as in alerta(nueva(ana), "2").
     */
    private static String alerta(String cod, String nivel) throws Exception {
        // The fixed timestamp lies inside the first date window that the historical queries below
        // use and before the start of the second, which is what those assertions rely on.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_TAREAS_ALERTAS (TAL_SIS_COD, TAL_COD, TAL_TAR_COD, TAL_FEC_ALERTA, TAL_NIVEL, TAL_NOTIF) VALUES ('INF', "
                + nivel + ", " + cod + ", TIMESTAMP '2026-11-10 10:00:00', '" + nivel + "', 'S')");
        return cod;
    }

    @Test
    void alertsAreGeneratedForOverdueTasksAndMailed() throws Exception {
        String cod = nueva(sesion("10000001", "ana1"));
        // Back-dates creation by three days so that the task is overdue when generation runs.
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_FECCREA = SYSDATE - 3 WHERE TAR_COD = " + cod);
        Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
        tomas.get(M, "generarAlertas", "menu", "INF");
        assertEquals("1 S", Aplicacion.dato("SELECT TAL_NIVEL||' '||TAL_NOTIF FROM DUMBO.D7_TAREAS_ALERTAS WHERE TAL_TAR_COD = " + cod));
        assertEquals(1, Aplicacion.correos(TOMAS, "Alerta de nivel 1 de la tarea " + cod + ":").size());
        // A second generation run must not add a row for the same task; the count stays at 1.
        tomas.get(M, "generarAlertas", "menu", "INF");
        assertEquals("1", Aplicacion.dato("SELECT COUNT(*) FROM DUMBO.D7_TAREAS_ALERTAS WHERE TAL_TAR_COD = " + cod));
        String xml = tomas.get(M, "listaTareas", "menu", "INF", "nivelAlertas", "1", "tipo", "Pe");
        assertTrue(xml.contains("tarea=\"" + cod + "\""), xml);
    }

    @Test
    void alertsAreBrowsedByLevelDatesApplicationAndSection() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String deTomas = alerta(nueva(ana), "2");
        // tarInfCod hands this task to another staff member instead of the default assignee.
        String deMario = alerta(nueva(ana, "tarInfCod", "mario.maestro@dumbo.local"), "2");
        Aplicacion.Sesion julia = sesion("10000003", "julia3");
        String xml = julia.get(M, "listaTareas", "menu", "INF", "nivelAlertas", "2", "tipo", "Pe");
        assertTrue(xml.contains("tarea=\"" + deTomas + "\"") && xml.contains("tarea=\"" + deMario + "\""), xml);
        // Besides the alerts, the listing carries the application catalogue entries.
        assertTrue(xml.contains("<aplicacion caracter=\"E\" codigo=\"CORREO\" descripcion=\"Correo electrónico\" estado=\"V\" seccion=\"SIS\""), xml);
        // a master who heads no section sees the level-2 alerts of his own tasks
        xml = sesion("10000004", "mario4").get(M, "listaTareas", "menu", "INF", "nivelAlertas", "2", "tipo", "Pe");
        assertTrue(xml.contains("tarea=\"" + deMario + "\"") && !xml.contains("tarea=\"" + deTomas + "\""), xml);
        // restricted to an application, or to a section
        xml = julia.get(M, "listaTareas", "menu", "INF", "nivelAlertas", "2", "tipo", "Pe", "ordenarAplCheck", "S", "restringirAplCheck", "S",
                "restringirAplicacion", "RED");
        // Restricting to application RED hides the task of the other application.
        assertFalse(xml.contains("tarea=\"" + deTomas + "\""), xml);
        xml = julia.get(M, "listaTareas", "menu", "INF", "nivelAlertas", "2", "tipo", "Pe", "ordenarSecCheck", "S", "restringirSecCheck", "S",
                "restringirSeccion", "SIS");
        assertTrue(xml.contains("tarea=\"" + deTomas + "\""), xml);
        // the resolved ones between two dates; a wrong date is answered
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'R' WHERE TAR_COD = " + deTomas);
        // The two fechas values are the start and end of the range; historico lists resolved
        // tasks, hence the update above.
        xml = julia.get(M, "listaTareas", "menu", "INF", "nivelAlertas", "2", "tipo", "Pe", "historico", "S", "fechas", "01/11/2026", "fechas", "30/11/2026");
        assertTrue(xml.contains("tarea=\"" + deTomas + "\""), xml);
        xml = julia.get(M, "listaTareas", "menu", "INF", "nivelAlertas", "2", "tipo", "Pe", "historico", "S", "fechas", "01/12/2026", "fechas", "");
        assertFalse(xml.contains("tarea=\"" + deTomas + "\""), xml);
        // An unparseable date still yields a page, but with no error element and no alert in it.
        xml = julia.get(M, "listaTareas", "menu", "INF", "nivelAlertas", "2", "tipo", "Pe", "historico", "S", "fechas", "ayer", "fechas", "");
        assertFalse(xml.contains("<error/>") || xml.contains("<alerta "), xml);
    }

    @Test
    void theLevelThreeOverviewAndATaskOfIt() throws Exception {
        // The file:anexo1 pair gives the new task an attachment named anexo1 with the text
        // adjunto.
        String cod = alerta(nueva(sesion("10000001", "ana1"), "file:anexo1", "adjunto"), "3");
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = mario.get(M, "listaTareas2", "menu", "INF");
        assertTrue(xml.contains("tarea=\"" + cod + "\""), xml);
        xml = mario.get(M, "detalleSolicitud", "menu", "INF", "code", cod);
        // The attachment element is keyed by the task code.
        assertTrue(xml.contains("<solicitud ") && xml.contains("codigo=\"" + cod + "\"") && xml.contains("<anexo codigo=\"" + cod + "\""), xml);
    }
}
