/*
 * Checks five metrics reports against the figures for the seed month. Each report comes in three
 * action variants, Maestro, Gestor and Informatico, called by 10000004, 10000003 and 10000002
 * respectively. The Gestor and Informatico counts are expected to shrink to that user's scope.
 * Every call sends MARZO, extended by mas with report options, and asserts rows with fila and
 * element counts with cuenta, helpers shared with MetricasTest.
 */
package dumbo7.metricas;

import static dumbo7.Tareas.sesion;
import static dumbo7.metricas.MetricasTest.cuenta;
import static dumbo7.metricas.MetricasTest.fila;
import static dumbo7.metricas.MetricasTest.mas;
import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

/**
 * The state, general, no-priority, top and Y-days reports, on the seed of dumbo7/sql/metricas.sql (see MetricasTest): besides the
 * finished tasks 1-7, four tasks created in March 2025 are still open: 8 (I, RED, Julia) and 9 (P,
 * TELEF, Mario) waiting and without priority, 10 (I, TELEF, Mario, priority 3) and 11 (P, CORREO,
 * Julia, priority 2) pending.
 */
class InformesTest {

    /**
     * Shared request prefix: system INF and the seed month as the date range, to which mas appends
     * further name/value pairs.
     */
    private static final String[] MARZO = { "menu", "INF", "fechaDesde", "01/03/2025", "fechaHasta", "31/03/2025" };

    @Test
    void stateReportPerStateWithBreakdownForEachRole() throws Exception {
        String E = "dumbo7/metricas/estado";
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = mario.get(E, "listaModoDatoMaestro", MARZO);
        // Requested 6 incidents plus 5 requests covers tasks 1-11, and finished 4 plus 3 covers
        // tasks 1-7. Waiting are task 8 (I) and task 9 (P); the pending tasks 10 and 11 fall in no
        // row checked here.
        fila(xml, "metrica", "tramo=\"SOLICITADAS\"", "incidencias=\"6\"", "peticiones=\"5\"");
        fila(xml, "metrica", "tramo=\"FINALIZADAS\"", "incidencias=\"4\"", "peticiones=\"3\"");
        fila(xml, "metrica", "tramo=\"EN ESPERA\"", "incidencias=\"1\"", "peticiones=\"1\"");
        fila(xml, "metrica", "tramo=\"ANULADAS\"", "incidencias=\"0\"", "peticiones=\"0\"");
        xml = mario.get(E, "listaModoDatoMaestro", mas(MARZO, "desglose", "sec"));
        // With desglose=sec each state is split by section: 2+4 incidents and 1+4 requests add
        // back to 6 and 5.
        fila(xml, "metrica", "tramo=\"SOLICITADAS\"", "desglose=\"INI\"", "incidencias=\"2\"", "peticiones=\"1\"");
        fila(xml, "metrica", "tramo=\"SOLICITADAS\"", "desglose=\"SIS\"", "incidencias=\"4\"", "peticiones=\"4\"");

        // the form lists the sections with resolved tasks
        xml = mario.get(E, "listaSeccionesMaestroConDatos", "menu", "INF");
        fila(xml, "seccion", "codigo=\"INI\"");
        fila(xml, "seccion", "codigo=\"SIS\"");

        Aplicacion.Sesion julia = sesion("10000003", "julia3");
        // Of the two waiting tasks only task 8 is assigned to 10000003, hence 1 incident and 0
        // requests.
        xml = julia.get(E, "listaModoDatoGestor", MARZO);
        fila(xml, "metrica", "tramo=\"SOLICITADAS\"", "incidencias=\"4\"", "peticiones=\"4\"");
        fila(xml, "metrica", "tramo=\"EN ESPERA\"", "incidencias=\"1\"", "peticiones=\"0\"");
        xml = julia.get(E, "listaModoDatoGestor", mas(MARZO, "desglose", "inf"));
        fila(xml, "metrica", "tramo=\"SOLICITADAS\"", "desglose=\"10000002\"", "incidencias=\"1\"", "peticiones=\"3\"");
        // 10000004's tasks are outside this user's view, so the technician breakdown has no row
        // for him.
        assertFalse(xml.contains("desglose=\"10000004\""), xml);

        Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
        xml = tomas.get(E, "listaCategoriasInformatico", "menu", "INF");
        fila(xml, "categoria", "codigo=\"1\"");
        fila(xml, "categoria", "codigo=\"2\"");
        xml = tomas.get(E, "listaModoDatoInformatico", MARZO);
        // Only 10000002's own tasks count: 1 incident and 3 requests, none waiting.
        fila(xml, "metrica", "tramo=\"SOLICITADAS\"", "incidencias=\"1\"", "peticiones=\"3\"");
        fila(xml, "metrica", "tramo=\"EN ESPERA\"", "incidencias=\"0\"", "peticiones=\"0\"");
    }

    @Test
    void generalReportPerLabelByApplicationOrSection() throws Exception {
        String G = "dumbo7/metricas/general";
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = mario.get(G, "listaModoDatoMaestro", MARZO);
        fila(xml, "metrica", "params=\"Solicitadas\"", "desglose=\"Incidencias\"", "tareas=\"6\"");
        fila(xml, "metrica", "params=\"Solicitadas\"", "desglose=\"Peticiones\"", "tareas=\"5\"");
        fila(xml, "metrica", "params=\"Resueltas\"", "desglose=\"Peticiones\"", "tareas=\"3\"");
        // The 2 pending incidents are tasks 8 and 10, the open ones of type I.
        fila(xml, "metrica", "params=\"Pendientes\"", "desglose=\"Incidencias\"", "tareas=\"2\"");
        xml = mario.get(G, "listaModoDatoMaestro", mas(MARZO, "desglose", "apl"));
        fila(xml, "metrica", "params=\"Solicitadas\"", "aplicacion=\"TELEF\"", "desglose=\"Incidencias\"", "tareas=\"2\"");
        fila(xml, "metrica", "params=\"Pendientes\"", "aplicacion=\"CORREO\"", "desglose=\"Peticiones\"", "tareas=\"1\"");
        // Filtering on TELEF and breaking down by section leaves the INI row only.
        xml = mario.get(G, "listaModoDatoMaestro", mas(MARZO, "desglose", "sec", "aplicacion", "TELEF"));
        fila(xml, "metrica", "params=\"Solicitadas\"", "seccion=\"INI\"", "desglose=\"Incidencias\"", "tareas=\"2\"");
        assertFalse(xml.contains("seccion=\"SIS\""), xml);

        Aplicacion.Sesion julia = sesion("10000003", "julia3");
        xml = julia.get(G, "listaModoDatoGestor", MARZO);
        fila(xml, "metrica", "params=\"Solicitadas\"", "desglose=\"Incidencias\"", "tareas=\"4\"");
        fila(xml, "metrica", "params=\"Pendientes\"", "desglose=\"Peticiones\"", "tareas=\"1\"");

        Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
        xml = tomas.get(G, "listaSeccionesInformatico", "menu", "INF");
        fila(xml, "seccionResponsable", "codigo=\"SIS\"");
        // cuenta pins the number of seccionResponsable elements, so SIS must be the only section
        // listed.
        assertEquals(1, cuenta(xml, "seccionResponsable"), xml);
        xml = tomas.get(G, "listaModoDatoInformatico", MARZO);
        fila(xml, "metrica", "params=\"Solicitadas\"", "desglose=\"Peticiones\"", "tareas=\"3\"");
        // 10000002 has no open task, so the report has no Pendientes row for him.
        assertFalse(xml.contains("params=\"Pendientes\""), xml);
    }

    @Test
    void tasksWithoutPriorityWithTheirAssignment() throws Exception {
        String S = "dumbo7/metricas/sinPrio";
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = mario.get(S, "listaModoDatoMaestro", MARZO);
        // The row for task 8 carries the application label and the assignee as surname, name.
        fila(xml, "metrica", "aplicacion=\"Red y conexiones\"", "fechaAsignacion=\"2025-03-24", "params=\"Jefa López, Julia\"");
        assertTrue(xml.contains("<tarea codigo=\"8\"") && xml.contains("<tarea codigo=\"9\""), xml);
        assertEquals(2, cuenta(xml, "tarea"), xml);
        // informatico=10000004 narrows the list to task 9, the only one assigned to him.
        xml = mario.get(S, "listaModoDatoMaestro", mas(MARZO, "informatico", "10000004"));
        assertTrue(xml.contains("<tarea codigo=\"9\"") && cuenta(xml, "tarea") == 1, xml);
        xml = sesion("10000003", "julia3").get(S, "listaModoDatoGestor", MARZO);
        assertTrue(xml.contains("<tarea codigo=\"8\"") && cuenta(xml, "tarea") == 1, xml);
    }

    @Test
    void topItStaffByResolvedAndPendingTasks() throws Exception {
        String X = "dumbo7/metricas/topx";
        String[] f = mas(MARZO, "numInf", "1", "masPen", "true", "menosPen", "false", "masResu", "true", "menosResu", "false", "atencion", "true", "dedicacion", "true");
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = mario.get(X, "listaModoDatoMaestro", f);
        // Tomás solved tasks 1, 2, 4, 6: 0, 1, 3, 11 working days, 1, 2, 6, 4 hours
        fila(xml, "metrica", "params=\"RESUELTAS T\"", "informaticoId=\"10000002\"", "tareas=\"4\"", "tmedioAtencion=\"3.75\"", "tmedioResolucion=\"3.25\"");
        fila(xml, "metrica", "params=\"RESUELTAS P\"", "informaticoId=\"10000002\"", "peticiones=\"3\"", "tmedioAtencionPet=\"5.0\"");
        fila(xml, "metrica", "params=\"RESUELTAS I\"", "informaticoId=\"10000003\"", "incidencias=\"2\"", "tmedioResolucionInc=\"5.5\"");
        // two open tasks each: a tie, both listed
        fila(xml, "metrica", "params=\"PENDIENTES T\"", "informaticoId=\"10000003\"", "tareas=\"2\"");
        // With numInf=1 a single name would be expected, so this second row shows that ties share
        // the top place.
        fila(xml, "metrica", "params=\"PENDIENTES T\"", "informaticoId=\"10000004\"", "tareas=\"2\"");
        xml = mario.get(X, "listaModoDatoMaestro", mas(f, "desglose", "sec"));
        // Both open tasks of 10000004, 9 and 10, fall in section INI.
        fila(xml, "metrica", "params=\"PENDIENTES T\"", "informaticoId=\"10000004\"", "desglose=\"INI\"", "tareas=\"2\"");

        xml = sesion("10000003", "julia3").get(X, "listaModoDatoGestor", f);
        fila(xml, "metrica", "params=\"RESUELTAS T\"", "informaticoId=\"10000002\"", "tareas=\"4\"");
        // The Gestor view of 10000003 must not mention 10000004 anywhere.
        assertFalse(xml.contains("10000004"), xml);

        // A harmless mistake: X is not a number
        xml = mario.get(X, "listaModoDatoMaestro", mas(MARZO, "numInf", "diez", "masPen", "true", "menosPen", "false", "masResu", "false", "menosResu", "false", "atencion", "false", "dedicacion", "false"));
        // The parse error is reported as text in the error element and no metric row is built.
        assertTrue(xml.contains("<error>LISTADO Maestro:java.lang.NumberFormatException: For input string: \"diez</error>"), xml);
        assertEquals(0, cuenta(xml, "metrica"), xml);
        xml = sesion("10000002", "tomas2").get(X, "listaModoDatoMaestro", f);
        // A technician calling the Maestro variant gets the permission message, matched only up to
        // the start of its last word.
        assertTrue(xml.contains("Usted no tiene permiso para ejecutar la acci"), xml);
    }

    @Test
    void topApplicationsByTasksOpenedAndResolved() throws Exception {
        String A = "dumbo7/metricas/topxApl";
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        // num=2 caps the list at two applications, as the row count confirms.
        String xml = mario.get(A, "listaModoDatoMaestro", mas(MARZO, "num", "2"));
        fila(xml, "metrica", "aplicacionId=\"CORREO\"", "tareasSolicitadas=\"3\"", "tareasResueltas=\"2\"", "incidenciasSolicitadas=\"1\"", "peticionesSolicitadas=\"2\"");
        fila(xml, "metrica", "aplicacionId=\"TELEF\"", "tareasSolicitadas=\"3\"", "incidenciasResueltas=\"1\"", "peticionesResueltas=\"0\"");
        assertEquals(2, cuenta(xml, "metrica"), xml);
        // With estadoTar=pet, tipoTar=resu and num=1, the single row left is CORREO in SIS with
        // one resolved request.
        xml = mario.get(A, "listaModoDatoMaestro", mas(MARZO, "num", "1", "estadoTar", "pet", "tipoTar", "resu", "desglose", "sec"));
        fila(xml, "metrica", "aplicacionId=\"CORREO\"", "desglose=\"SIS\"", "peticionesResueltas=\"1\"");
        xml = sesion("10000003", "julia3").get(A, "listaModoDatoGestor", mas(MARZO, "num", "2"));
        fila(xml, "metrica", "aplicacionId=\"CORREO\"", "tareasSolicitadas=\"3\"");
        fila(xml, "metrica", "aplicacionId=\"RED\"", "tareasSolicitadas=\"2\"", "incidenciasResueltas=\"1\"");
    }

    @Test
    void topUsersAndUserGroupsByTasksOpenedAndResolved() throws Exception {
        String U = "dumbo7/metricas/topxUsu";
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = mario.get(U, "listaModoDatoMaestro", mas(MARZO, "num", "2"));
        fila(xml, "metrica", "informaticoId=\"10000011\"", "informatico=\"Usuario Vidal, Pedro\"", "tareasSolicitadas=\"5\"", "tareasResueltas=\"2\"", "incidenciasSolicitadas=\"4\"");
        fila(xml, "metrica", "informaticoId=\"10000012\"", "tareasSolicitadas=\"3\"", "peticionesResueltas=\"1\"");
        assertEquals(2, cuenta(xml, "metrica"), xml);
        // With modo=gusu the rows are keyed by group codes such as DOC, labelled Docentes, instead
        // of personal identifiers.
        xml = mario.get(U, "listaModoDatoMaestro", mas(MARZO, "num", "2", "modo", "gusu"));
        fila(xml, "metrica", "informaticoId=\"DOC\"", "informatico=\"Docentes\"", "tareasSolicitadas=\"5\"");
        fila(xml, "metrica", "informaticoId=\"ADM\"", "tareasSolicitadas=\"3\"");
        xml = mario.get(U, "listaModoDatoMaestro", mas(MARZO, "num", "3", "desglose", "sec"));
        fila(xml, "metrica", "informaticoId=\"10000012\"", "desglose=\"INI\"", "tareasSolicitadas=\"2\"");
        // num=5 is only an upper bound: this view has four users, one of them keyed by an email
        // address instead of an identifier.
        xml = sesion("10000003", "julia3").get(U, "listaModoDatoGestor", mas(MARZO, "num", "5"));
        fila(xml, "metrica", "informaticoId=\"10000011\"", "tareasSolicitadas=\"4\"");
        fila(xml, "metrica", "informaticoId=\"ext@otra.org\"", "peticionesSolicitadas=\"1\"");
        assertEquals(4, cuenta(xml, "metrica"), xml);
    }

    @Test
    void openTasksOlderThanYDays() throws Exception {
        String Y = "dumbo7/metricas/ydias";
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        // All four open tasks are older than 30 days. PENDIENTES holds 10 (I) and 11 (P), and EN
        // ESPERA holds 8 (I) and 9 (P). By these counts, task 10's priority 3 is reported as Baja
        // and task 11's priority 2 as Media.
        String xml = mario.get(Y, "listaModoDatoMaestro", mas(MARZO, "numDias", "30"));
        fila(xml, "metrica", "params=\"PENDIENTES\"", "incidencias=\"1\"", "peticiones=\"1\"");
        fila(xml, "metrica", "params=\"EN ESPERA\"", "incidencias=\"1\"", "peticiones=\"1\"");
        fila(xml, "metrica", "params=\"Baja\"", "incidencias=\"1\"", "peticiones=\"0\"");
        fila(xml, "metrica", "params=\"Media\"", "incidencias=\"0\"", "peticiones=\"1\"");
        assertEquals(4, cuenta(xml, "tarea"), xml);
        fila(xml, "metrica", "ultimaEspera=\"2025-03-26T10:00");
        // The first dias attribute is the age of an open task, which must exceed 300 days.
        Matcher m = Pattern.compile("dias=\"(\\d+)\"").matcher(xml);
        assertTrue(m.find() && Integer.parseInt(m.group(1)) > 300, xml);
        xml = mario.get(Y, "listaModoDatoMaestro", mas(MARZO, "numDias", "30", "desglose", "sec"));
        fila(xml, "metrica", "params=\"PENDIENTES\"", "desglose=\"INI\"", "incidencias=\"1\"", "peticiones=\"0\"");
        // No task is 100000 days old: the state rows stay, with zero counts and no tarea elements.
        xml = mario.get(Y, "listaModoDatoMaestro", mas(MARZO, "numDias", "100000"));
        fila(xml, "metrica", "params=\"PENDIENTES\"", "incidencias=\"0\"", "peticiones=\"0\"");
        assertEquals(0, cuenta(xml, "tarea"), xml);

        // Of 10000003's open tasks only 11, a request, is pending, hence 0 and 1, and the listed
        // tasks are 8 and 11.
        xml = sesion("10000003", "julia3").get(Y, "listaModoDatoGestor", mas(MARZO, "numDias", "30"));
        fila(xml, "metrica", "params=\"PENDIENTES\"", "incidencias=\"0\"", "peticiones=\"1\"");
        assertTrue(xml.contains("<tarea codigo=\"8\"") && xml.contains("<tarea codigo=\"11\"") && cuenta(xml, "tarea") == 2, xml);
        fila(xml, "metrica", "ultimaEspera=\"2025-03-25T10:00");
    }
}
