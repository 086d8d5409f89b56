/*
 * Tests the requests module through logged-in sessions of requesters and IT staff, checking each
 * action's XML answer against the database, the stored attachments and the mails sent. A test
 * creates tasks with the helper calls, sometimes forces a state directly with SQL (hold, resolved,
 * creation date, category, absence, saved filter), then calls the action under test. The
 * assertions compare the state codes and the assigned person, and check the comma-joined movement
 * types in order. Rows that would change other tests' results, such as an absence or a saved
 * filter, are removed in finally blocks.
 */
package dumbo7.solicitudes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;
import static dumbo7.Tareas.*;
import dumbo7.user.FiltroUsuario;

class SolicitudesTest {

    /**
     * Module path sent with every request of these tests.
     */
    private static final String M = "dumbo7/solicitudes";

    @Test
    void aRequesterOpensARequestWithAnAttachmentAndALogNote() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        // The anexo1.txt checked below comes from the "file:anexo1" pair, and "bitacora" becomes
        // the first log note.
        String xml = ana.post(M, "saveSolicitud", campos("file:anexo1", "captura del error", "bitacora", "Primera nota"));
        assertTrue(xml.contains("<mensaje>La tarea "), xml);
        // The new task's code is read from the tareaActual element of the answer.
        String cod = valor(xml, "tareaActual");
        // The SQL joins state, assigned person and priority with spaces: state A, person 10000002,
        // priority 1.
        assertEquals("A 10000002 1", tarea(cod, "TAR_ESTADO||' '||TAR_INF_COD||' '||TAR_PRI_COD"));
        // Creating a task writes movement S followed by UD.
        assertEquals("S,UD", movimientos(cod));
        assertEquals("Primera nota", Aplicacion.dato("SELECT TSE_DESCRIP FROM DUMBO.D7_TAREAS_SEGUIMIENTOS WHERE TSE_TAR_COD = " + cod));
        assertTrue(anexo("", cod, "anexo1.txt").isFile());
        assertTrue(correo(ANA, cod, "asignacion de tarea").contains("Tomás Técnico Gil"));
        // This call passes no description, so the text the technician receives comes from the
        // default fields.
        assertTrue(correo(TOMAS, cod, "Asignacion tarea").contains("Desde ayer no recibo correo."));
        // a price in the description reaches the mail as it is
        cod = nueva(ana, "tarDescrip", "La cuota sube a 5$ al mes.");
        assertTrue(correo(TOMAS, cod, "Asignacion tarea").contains("La cuota sube a 5$ al mes."));
    }

    @Test
    void theApplicationDecidesWhoGetsTheRequest() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        // P: the first by priority; U: the responsible of the building's zone; C: the queue, mailed to its IT staff
        assertEquals("10000003", tarea(nueva(ana, "tarAplCod", "RED"), "TAR_INF_COD"));
        assertEquals("10000002", tarea(nueva(ana, "tarAplCod", "PUESTO"), "TAR_INF_COD"));
        // The same application with a building in the other zone goes to 10000003 instead of
        // 10000002.
        assertEquals("10000003", tarea(nueva(ana, "tarAplCod", "PUESTO", "tarEDUbicacion", "CIE"), "TAR_INF_COD"));
        String cola = nueva(ana, "tarAplCod", "WEB");
        // A queued task has state P and no technician, so the concatenation yields only "P".
        assertEquals("P", tarea(cola, "TAR_ESTADO||TAR_INF_COD"));
        correo(JULIA, cola, "Asignacion a cola de aplicacion de tarea");
        // Absent people are skipped; when all the responsibles are absent the first one gets it
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_HORARIOS (HOR_SIS_COD, HOR_TUR_COD, HOR_INF_COD, HOR_FECHA, HOR_AUSENCIA) VALUES ('INF', 1, '10000003', TIMESTAMP '" + hoy + " 00:00:00', 'S')");
        try {
            // RED went to 10000003 above; with that person absent it goes to 10000002, the next
            // one.
            assertEquals("10000002", tarea(nueva(ana, "tarAplCod", "RED"), "TAR_INF_COD"));
            // SERVID still goes to 10000003, which is the fallback to the first responsible when
            // all are absent.
            assertEquals("10000003", tarea(nueva(ana, "tarAplCod", "SERVID"), "TAR_INF_COD"));
        } finally {
            // Removing the absence keeps the assignments of the other tests as at 219 to 221.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_HORARIOS WHERE HOR_INF_COD = '10000003'");
        }
        // A mistake the code checks: nothing is saved
        String antes = Aplicacion.dato("SELECT COUNT(*) FROM DUMBO.D7_TAREAS");
        String xml = ana.post(M, "saveSolicitud", campos("tarEmailCopia", "no es un correo"));
        // Either of the two error texts is accepted; the count check below is what proves nothing
        // was saved.
        assertTrue(xml.contains("<error>GestorSolicitudes[saveSolicitud]: null") || xml.contains("El Correo para copia, no es un correo no es correcto."), xml);
        assertEquals(antes, Aplicacion.dato("SELECT COUNT(*) FROM DUMBO.D7_TAREAS"));
    }

    @Test
    void oneRequestForSeveralApplicationsMakesOneTaskEach() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        // The applications arrive comma-separated, and the answer lists the two new codes in the
        // same order, captured as groups 1 and 2.
        String xml = ana.post(M, "saveSolicitud", campos("tarAplCod", "CORREO,PUESTO", "tarEDUbicacion", "CIE", "file:anexo1", "el mismo fichero"));
        Matcher m = Pattern.compile("<mensaje>Las tareas (\\d+),(\\d+) han sido generadas").matcher(xml);
        assertTrue(m.find(), xml);
        // This call does not send the phone number, so 868000001 comes from the default fields.
        assertEquals("CORREO 10000002 868000001", tarea(m.group(1), "TAR_APL_COD||' '||TAR_INF_COD||' '||TAR_TELEFONO"));
        // PUESTO (U) goes to the IT person of the zone of the requester's building
        assertEquals("PUESTO 10000003", tarea(m.group(2), "TAR_APL_COD||' '||TAR_INF_COD"));
        correo(TOMAS, m.group(1), "Asignacion tarea");
        correo(JULIA, m.group(2), "Asignacion tarea");
        // The single uploaded file is stored under each of the two tasks.
        assertTrue(anexo("", m.group(1), "anexo1.txt").isFile());
        assertTrue(anexo("", m.group(2), "anexo1.txt").isFile());
    }

    @Test
    void aScheduledRequestKeepsItsScheduleAndIsListed() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        // Dates are sent as dd/MM/yyyy, and 168 hours is one run per week.
        String xml = ana.post(M, "saveSolicitudProgramada", campos("tarTipCod", "A", "tarAsunto", "Copia semanal", "tprFechaInicio", "01/02/2027",
                "tprFechaFin", "01/03/2027", "tprIntervaloHoras", "168", "tprFindesemana", "N"));
        // An empty value here means the answer holds no error text.
        assertEquals("", valor(xml, "error"), xml);
        // Takes the newest scheduled task as the one just saved.
        String cod = Aplicacion.dato("SELECT MAX(TPR_TAR_COD) FROM DUMBO.D7_TAREAS_PROGRAMADAS");
        assertEquals("168", Aplicacion.dato("SELECT TPR_INTERVALO_HORAS FROM DUMBO.D7_TAREAS_PROGRAMADAS WHERE TPR_TAR_COD = " + cod));
        xml = ana.get(M, "listSolicitudesProgramadas", "menu", "INF");
        assertTrue(xml.contains("codigo=\"" + cod + "\""), xml);
        xml = ana.get(M, "detalleSolicitud", "menu", "INF", "code", cod);
        // The end date sent as 01/03/2027 is read day first and shown as 2027-03-01.
        assertTrue(xml.contains("<programacion fin=\"2027-03-01"), xml);
    }

    @Test
    void itStaffOpenAProblemLinkedToOtherTasks() throws Exception {
        // The link list for CORREO can only show this task if the default application is CORREO.
        String otra = nueva(sesion("10000001", "ana1"));
        Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
        String xml = tomas.get(M, "listSolicitudesVinculadas", "menu", "INF", "aplCod", "CORREO");
        assertTrue(xml.contains("codigo=\"" + otra + "\""), xml);
        xml = tomas.post(M, "saveSolicitudProblema", "menu", "INF", "tarTipCod", "B", "tarAplCod", "CORREO", "tarInfCod", "",
                "tarUsuCod", "10000001", "tarAsunto", "Caída del correo", "tarDescrip", "Varias incidencias de correo.", "tarEmailCopia", "",
                "vinculadas", otra);
        // The problem's code is read from the link table rather than from the answer.
        String cod = Aplicacion.dato("SELECT TVI_TAR_COD FROM DUMBO.D7_TAREAS_VINCULADAS WHERE TVI_VINC_TAR_COD = " + otra);
        assertNotNull(cod, xml);
        assertEquals("B P", tarea(cod, "TAR_TIP_COD||' '||TAR_ESTADO"));
        correo(ANA, cod, "Notificacion de nuevo problema");
    }

    @Test
    void aRequestSolvedOnTheSpotIsResolvedWithItsCost() throws Exception {
        Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
        // The technician is given by mail address, not by code.
        String xml = tomas.post(M, "saveSolicitudRapida", campos("tarInfCod", "tomas.tecnico@dumbo.local", "tarHorasRes", "2",
                "tarDescripSegui", "Buzón desbloqueado."));
        assertTrue(xml.contains("Y ha sido resuelta."), xml);
        String cod = Aplicacion.dato("SELECT MAX(TAR_COD) FROM DUMBO.D7_TAREAS WHERE TAR_HORAS_RES = 2");
        assertEquals("R 60 -1", tarea(cod, "TAR_ESTADO||' '||CAST(TAR_COSTE_ECO AS INTEGER)||' '||TAR_CAT_COD"));
        // A task created and resolved at once has movements UD and F, without S.
        assertEquals("UD,F", movimientos(cod));
        assertTrue(correo(ANA, cod, "Resolucion dumbo telefonico").contains("Buzón desbloqueado."));
    }

    @Test
    void aQuickResolutionOfAnOpenRequestKeepsItsDateAndFiles() throws Exception {
        String cod = nueva(sesion("10000001", "ana1"), "file:anexo1", "adjunto");
        // The creation date is moved back so the check at 308 can show that the quick resolution
        // keeps it.
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_FECCREA = TIMESTAMP '2026-12-01 10:00:00' WHERE TAR_COD = " + cod);
        Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
        String xml = tomas.post(M, "saveSolicitudRapida", campos("tarCod", cod, "tarInfCod", "tomas.tecnico@dumbo.local",
                "tarEmailCopia", "no es un correo", "tarHorasRes", "1", "tarDescripSegui", "Hecho."));
        // The first attempt fails on the copy mail and must leave the existing attachment in
        // place.
        assertTrue(xml.contains("El Correo para copia, no es un correo no es correcto."), xml);
        assertTrue(anexo("", cod, "anexo1.txt").isFile());
        tomas.post(M, "saveSolicitudRapida", campos("tarCod", cod, "tarInfCod", "tomas.tecnico@dumbo.local", "tarHorasRes", "1",
                "tarDescripSegui", "Hecho."));
        assertEquals("R 30 2026-12-01", tarea(cod, "TAR_ESTADO||' '||CAST(TAR_COSTE_ECO AS INTEGER)||' '||TO_CHAR(TAR_FECCREA,'YYYY-MM-DD')"));
        // S and UD come from the creation, then UD and F from the quick resolution; movement 2
        // must hold the technician as given.
        assertEquals("S,UD,UD,F", movimientos(cod));
        assertEquals("tomas.tecnico@dumbo.local", Aplicacion.dato("SELECT TMO_VALOR_NUEVO FROM DUMBO.D7_TAREAS_MOVIMIENTOS WHERE TMO_TAR_COD = " + cod + " AND TMO_COD = 2"));
    }

    @Test
    void aRequesterListsHerPendingAndResolvedRequests() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String pendiente = nueva(ana);
        String resuelta = nueva(ana);
        // The resolved state and end date are forced directly, without any action.
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'R', TAR_FECFIN = SYSDATE WHERE TAR_COD = " + resuelta);
        String xml = ana.get(M, "listSolicitudesPendientes", "menu", "INF");
        assertTrue(xml.contains("codigo=\"" + pendiente + "\""), xml);
        assertFalse(xml.contains("codigo=\"" + resuelta + "\""), xml);
        xml = ana.get(M, "listSolicitudesResueltas", "menu", "INF");
        assertTrue(xml.contains("codigo=\"" + resuelta + "\""), xml);
        assertFalse(xml.contains("codigo=\"" + pendiente + "\""), xml);
        // Tomás sees none of Ana's requests in his own list
        assertFalse(sesion("10000002", "tomas2").get(M, "listSolicitudesPendientes", "menu", "INF").contains("codigo=\"" + pendiente + "\""));
    }

    @Test
    void aSavedListFilterIsKeptAcrossLogins() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String asignada = nueva(ana);
        String enCola = nueva(ana, "tarAplCod", "WEB");
        FiltroUsuario filtro = new FiltroUsuario(FiltroUsuario.LISTA_PENDIENTES);
        filtro.setEstadoTarea(new String[] { "P" });
        // The filter is exported, URL-encoded and stored as filter 3 of ana; the new session below
        // reads it at login.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_FILTROS_USUARIO (FIL_SIS_COD, FIL_USU_COD, FIL_COD, FIL_FILTRO) VALUES ('INF', '10000001', 3, '"
                + URLEncoder.encode(filtro.exportFiltro()) + "')");
        try {
            String xml = sesion("10000001", "ana1").get(M, "listSolicitudesPendientes", "menu", "INF");
            // Only state P passes the filter: the queued task appears and the assigned one (state
            // A) does not.
            assertTrue(xml.contains("codigo=\"" + enCola + "\""), xml);
            assertFalse(xml.contains("codigo=\"" + asignada + "\""), xml);
        } finally {
            // The delete removes every saved filter, not only the one inserted here.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_FILTROS_USUARIO");
        }
    }

    @Test
    void aRequestShowsItsDetailRequesterSubtasksAndAttachments() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String padre = nueva(ana, "file:anexo1", "detalle");
        // tarPadreTarCod makes the new task a subtask of padre.
        String hija = nueva(ana, "tarPadreTarCod", padre, "tarAsunto", "Subtarea");
        // Setting category 2 directly lets the detail show that only the task's own category is
        // marked.
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_CAT_COD = 2 WHERE TAR_COD = " + padre);
        String xml = ana.get(M, "detalleSolicitud", "menu", "INF", "code", padre);
        assertTrue(xml.contains("<categoria codigo=\"2\" descripcion=\"Averías\"") && !xml.contains("<categoria codigo=\"1\""), xml);
        assertTrue(xml.contains("<aplicacion caracter=\"E\" codigo=\"CORREO\"") && xml.contains("<prioridad codigo=\"1\" descripcion=\"Alta\"/>"), xml);
        assertTrue(xml.contains("codigo=\"" + padre + "\""), xml);
        assertTrue(xml.contains("<anexo codigo=\"" + padre + "\""), xml);
        assertTrue(xml.contains("<solicitante apellidos=\"Solicitante Ruiz\""), xml);
        assertTrue(xml.contains("<ubicacion codigo=\"LET\" descripcion=\"Edificio Letras\"/>"), xml);
        assertEquals("", valor(xml, "error"), xml);
        xml = ana.get(M, "subTareasSolicitud", "menu", "INF", "code", padre);
        assertTrue(xml.contains("<subtarea ") && xml.contains("codigo=\"" + hija + "\""), xml);
    }

    @Test
    void aRequesterAddsAndDeletesAnAttachment() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String cod = nueva(ana);
        // Adding an attachment appends movement M and mails the technician.
        ana.post(M, "addAnexoSolicitud", "menu", "INF", "tarCod", cod, "tarTipCod", "S", "file:anexo2", "otro fichero");
        assertTrue(anexo("", cod, "anexo2.txt").isFile());
        assertEquals("S,UD,M", movimientos(cod));
        correo(TOMAS, cod, "Cambio en la tarea");
        // The file to delete is named in tarDescrip.
        ana.get(M, "delAnexoSolicitud", "menu", "INF", "tarCod", cod, "tarDescrip", "anexo2.txt", "tarDescripSegui", "");
        assertFalse(anexo("", cod, "anexo2.txt").exists());
        // the same name again is kept as a copy, brackets in the name too
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(30), () -> {
            ana.post(M, "addAnexoSolicitud", "menu", "INF", "tarCod", cod, "tarTipCod", "S", "file:anexo1:informe (1).txt", "uno");
            ana.post(M, "addAnexoSolicitud", "menu", "INF", "tarCod", cod, "tarTipCod", "S", "file:anexo1:informe (1).txt", "dos");
        });
        assertTrue(anexo("", cod, "Copia 1 de informe (1).txt").isFile());
    }

    @Test
    void aRequesterModifiesHerRequest() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String cod = nueva(ana);
        // The date sent as 20/01/2027 is read day first and stored as 2027-01-20.
        String xml = ana.get(M, "updateSolicitud", "menu", "INF", "tarCod", cod, "tarDescrip", "Ya no recibo ningún correo.",
                "tarUrgencia", "U", "tarFecmaxResol", "20/01/2027");
        assertTrue(xml.contains("<error>La Tarea ha sido actualizada con éxito.</error>"), xml);
        assertEquals("Ya no recibo ningún correo. U 2027-01-20", tarea(cod, "TAR_DESCRIP||' '||TAR_URGENCIA||' '||TO_CHAR(TAR_FECMAX_RESOL,'YYYY-MM-DD')"));
        assertEquals("S,UD,M", movimientos(cod));
        assertTrue(correo(TOMAS, cod, "Cambio en la tarea").contains("Ya no recibo ningún correo."));
    }

    /** Puts a task on hold as IT does: state W and its movement with the previous state. */
    private static void enEspera(String cod) throws Exception {
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'W' WHERE TAR_COD = " + cod);
        // The new movement number is one past the task's highest, so movimientos keeps W in order
        // after S and UD.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_TAREAS_MOVIMIENTOS (TMO_SIS_COD, TMO_TAR_COD, TMO_COD, TMO_TIPO_MOV, TMO_VALOR_ANTERIOR, TMO_VALOR_NUEVO, TMO_FECHA_MOV)"
                + " SELECT 'INF', " + cod + ", MAX(TMO_COD) + 1, 'W', 'Estado: A', 'Estado: W', SYSDATE FROM DUMBO.D7_TAREAS_MOVIMIENTOS WHERE TMO_TAR_COD = " + cod);
    }

    @Test
    void aRequesterReactivatesOrRefusesTheHold() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String cod = nueva(ana);
        enEspera(cod);
        // Reactivating returns the task to A and writes movement N.
        ana.get(M, "pasarNoWaiting", "menu", "INF", "tarCod", cod, "tarDescripSegui", "Ya tengo los datos.");
        assertEquals("A", tarea(cod, "TAR_ESTADO"));
        correo(TOMAS, cod, "Reactivacion de tarea en espera");
        enEspera(cod);
        // Refusing the hold also returns the task to A and writes K, giving S,UD,W,N,W,K.
        ana.get(M, "rechazarWaiting", "menu", "INF", "tarCod", cod, "tarDescripSegui", "No hace falta esperar.");
        assertEquals("A", tarea(cod, "TAR_ESTADO"));
        assertEquals("S,UD,W,N,W,K", movimientos(cod));
        // A second refusal of the same hold is turned down with a message.
        String xml = ana.get(M, "rechazarWaiting", "menu", "INF", "tarCod", cod, "tarDescripSegui", "Otra vez");
        assertTrue(xml.contains("El paso a espera de la tarea ya ha sido rechazado."), xml);
    }

    @Test
    void aRequesterRefusesTheResolution() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String cod = nueva(ana);
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'R', TAR_FECFIN = SYSDATE WHERE TAR_COD = " + cod);
        // Only a resolved task is marked as refusable in its detail.
        assertTrue(ana.get(M, "detalleSolicitud", "menu", "INF", "code", cod).contains("rechazable=\"S\""));
        ana.get(M, "rechazarTarea", "menu", "INF", "tarCod", cod, "tarDescripSegui", "Sigue sin llegar.");
        // Refusing the resolution sets state X and priority P.
        assertEquals("X P", tarea(cod, "TAR_ESTADO||' '||TAR_PRI_COD"));
        // The planned date must fall 2 to 4 days after today.
        String dias = tarea(cod, "DATEDIFF('DAY', TRUNC(SYSDATE), TRUNC(TAR_PLANIF))");
        assertTrue(Integer.parseInt(dias) >= 2 && Integer.parseInt(dias) <= 4, dias);
        assertEquals("S,UD,X", movimientos(cod));
        assertTrue(correo(TOMAS, cod, "Rechazo de tarea").contains("Sigue sin llegar."));
    }

    @Test
    void aRequesterCancelsHerRequestWithItsSubtasksAndReactivatesIt() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String padre = nueva(ana);
        String hija = nueva(ana, "tarPadreTarCod", padre);
        // Cancelling the parent also cancels the subtask: both get state N and movement A.
        ana.get(M, "anularTarea", "menu", "INF", "tarCod", padre, "tarDescripSegui", "Ya no lo necesito.");
        assertEquals("N", tarea(padre, "TAR_ESTADO"));
        assertEquals("N", tarea(hija, "TAR_ESTADO"));
        assertEquals("S,UD,A", movimientos(padre));
        assertEquals("S,UD,A", movimientos(hija));
        correo(TOMAS, padre, "Anulacion de tarea");
        // Reactivating the parent adds movement T and returns it to A.
        ana.get(M, "reactivarTarea", "menu", "INF", "tarCod", padre, "tarDescripSegui", "Al final sí.");
        assertEquals("A", tarea(padre, "TAR_ESTADO"));
        assertEquals("S,UD,A,T", movimientos(padre));
    }

    @Test
    void theAppointmentFormIsOpenedForTheUser() throws Exception {
        String res = sesion("10000001", "ana1").get(M, "enviaFormularioExterno", "menu", "INF");
        assertTrue(res.contains("servicio=DOCTORPC") && res.contains("identificador=10000001"), res);
        // The return module is sent URL-encoded inside the generated text.
        assertTrue(res.contains(URLEncoder.encode("module=dumbo7/solicitudes.solicita", StandardCharsets.UTF_8)), res);
    }

    @Test
    void theFormListsWhatTheUserMayChoose() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String xml = ana.get(M, "solicita", "menu", "INF", "dni", "10000001");
        assertTrue(xml.contains("<aplicacion caracter=\"E\" codigo=\"CORREO\""), xml);
        // A requester gets neither SERVID nor any sections; the IT session below gets both.
        assertFalse(xml.contains("SERVID") || xml.contains("<seccion "), xml);
        assertTrue(xml.contains("<prioridad codigo=\"2\"") && xml.contains("<categoria codigo=\"1\"") && xml.contains("<plantilla "), xml);
        assertTrue(xml.contains("<ubicacion codigo=\"LET\""), xml);
        xml = sesion("10000002", "tomas2").get(M, "solicita", "menu", "INF");
        assertTrue(xml.contains("codigo=\"SERVID\"") && xml.contains("<seccion codigo=\"SIS\""), xml);
        xml = ana.get(M, "listAplicaciones", "menu", "INF", "patron", "corr");
        // The pattern "corr" keeps CORREO and drops RED.
        assertTrue(xml.contains("codigo=\"CORREO\"") && !xml.contains("codigo=\"RED\""), xml);
        xml = ana.get(M, "listEdificios", "menu", "INF", "patron", "cien");
        // The pattern "cien" keeps the CIE building and drops LET.
        assertTrue(xml.contains("<edificio codigo=\"CIE\"") && !xml.contains("codigo=\"LET\""), xml);
        assertTrue(ana.get(M, "listaZonasReales", "menu", "INF").contains("<zona codigo=\"2\" descripcion=\"Campus Sur\"/>"));
        xml = ana.get(M, "QueryEspaciosZona", "menu", "INF", "zona", "2");
        // Zone 2 contains SER and CIE but not LET.
        assertTrue(xml.contains("codigo=\"SER\"") && xml.contains("codigo=\"CIE\"") && !xml.contains("codigo=\"LET\""), xml);
        xml = ana.get(M, "listaUbicaciones", "menu", "INF", "dni", "10000001");
        // For user 10000001, minimoDumboRapido is LET.
        assertTrue(xml.contains("<minimoDumboRapido>LET</minimoDumboRapido>") && xml.contains("codigo=\"SER\""), xml);
    }
}
