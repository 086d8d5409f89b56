/*
 * Integration tests of the task-handling actions of dumbo7/atencion, and of the replies a
 * requester sends from the links in her mails through dumbo7/inicio. Each test creates fresh tasks
 * with deTomas and drives actions with Sesion get or post. It then checks the outcome with the
 * Tareas helpers: tarea reads a column expression of a task, movimientos gives the task's movement
 * codes joined by commas, and correo fetches the mail sent to an address about a task under a
 * subject. State kept in a session, such as the requester of the task it opened, is tested by
 * holding on to one Sesion per user.
 */
package dumbo7.atencion;

import static dumbo7.Tareas.*;
import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class AtencionTest {

    /**
     * Module path passed first to the Sesion calls of this module.
     */
    private static final String M = "dumbo7/atencion";

    /**
     * Logs the assigned IT user in; tests that depend on session state keep the object it returns.
     */
    private static Aplicacion.Sesion tomas() throws Exception {
        return sesion("10000002", "tomas2");
    }

    /** A request of Ana's that the CORREO rule gives to Tomás. */
    private static String deTomas(String... otros) throws Exception {
        return nueva(sesion("10000001", "ana1"), otros);
    }

    /** The key of the link in the requester's mail about the task. */
    private static String clave(String codigo, String asunto) throws Exception {
        // The link key is the 25 letters or digits after code= in the mail. assertTrue fails the
        // test if the mail has no link, and only the first match is used.
        Matcher m = Pattern.compile("code=([A-Za-z0-9]{25})").matcher(correo(ANA, codigo, asunto));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    void itStaffListTheirTasksToHandleAndHandled() throws Exception {
        String abierta = deTomas();
        String resuelta = deTomas();
        // Marks one task resolved directly in the database, so that each listing has one task it
        // must show and one it must not.
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'R' WHERE TAR_COD = " + resuelta);
        Aplicacion.Sesion tomas = tomas();
        String xml = tomas.get(M, "listAtender", "menu", "INF");
        assertTrue(xml.contains("codigo=\"" + abierta + "\"") && !xml.contains("codigo=\"" + resuelta + "\""), xml);
        xml = tomas.get(M, "listAtendidas", "menu", "INF");
        assertTrue(xml.contains("codigo=\"" + resuelta + "\"") && !xml.contains("codigo=\"" + abierta + "\""), xml);
        // Another IT user, to whom the task is not assigned, does not see it among the tasks to
        // handle.
        assertFalse(sesion("10000003", "julia3").get(M, "listAtender", "menu", "INF").contains("codigo=\"" + abierta + "\""));
        // requesters may not handle tasks
        assertTrue(sesion("10000001", "ana1").get(M, "listAtender", "menu", "INF").startsWith("<html>"));
    }

    @Test
    void openingATaskShowsWhatItsHandlingNeedsAndLocksIt() throws Exception {
        String cod = deTomas();
        Aplicacion.Sesion tomas = tomas();
        String xml = tomas.get(M, "detalleSolicitud", "menu", "INF", "code", cod);
        // An empty error value means the page carries no error text.
        assertEquals("", valor(xml, "error"), xml);
        // The user who opens the task is recorded as its holder; his own view shows bloqueo R,
        // while another user sees S below.
        assertTrue(xml.contains("bloqueadaPor=\"10000002\" bloqueo=\"R\""), xml);
        assertTrue(xml.contains("<seccion codigo=\"SIS\"") && xml.contains("<seccion codigo=\"INI\""), xml);
        assertTrue(xml.contains("<categoria codigo=\"2\"") && xml.contains("<prioridad codigo=\"3\""), xml);
        assertTrue(xml.contains("<grupoCoste codigo=\"INI\" coste=\"30"), xml);
        assertTrue(xml.contains("<informatico codigo=\"10000002\""), xml);
        assertTrue(xml.contains("<datosSolicitante apellidos=\"Solicitante Ruiz\"") && xml.contains("<ubicacion codigo=\"LET\""), xml);
        // another IT person sees it locked by Tomás
        Aplicacion.Sesion julia = sesion("10000003", "julia3");
        xml = julia.get(M, "detalleSolicitud", "menu", "INF", "code", cod);
        assertTrue(xml.contains("bloqueadaPor=\"10000002\" bloqueo=\"S\""), xml);
        xml = tomas.get(M, "responsablesAplicacion", "menu", "INF", "aplCod", "CORREO");
        assertTrue(xml.contains("<responsable aplicacionTipo=\"CORREOR\" informatico=\"10000002\" responsable=\"Y\"><persona "), xml);
        // each session keeps the requester of the task it opened
        String deTomas = nueva(tomas, "tarUsuCod", "10000002", "tarAplCod", "RED");
        julia.get(M, "detalleSolicitud", "menu", "INF", "code", deTomas);
        assertTrue(tomas.get(M, "datosSolicitante", "menu", "INF").contains("<datosSolicitante apellidos=\"Solicitante Ruiz\""));
        assertTrue(julia.get(M, "datosSolicitante", "menu", "INF").contains("<datosSolicitante apellidos=\"Técnico Gil\""));
        // a session that opened no task is shown no requester
        assertFalse(sesion("10000003", "julia3").get(M, "datosSolicitante", "menu", "INF").contains("<datosSolicitante"));
    }

    @Test
    void anAttachmentIsDownloadedAndAPathOutsideIsRefused() throws Exception {
        String cod = deTomas("file:anexo1", "contenido del adjunto");
        // Attachments are filed under a folder named after the current month and year (MM-yyyy),
        // as AnexoTarea_<code>_<field>.txt.
        String mes = new SimpleDateFormat("MM-yyyy").format(new Date());
        Aplicacion.Sesion tomas = tomas();
        assertEquals("contenido del adjunto", tomas.get(M, "downloadAnexo", "menu", "INF", "anexo", mes + "/AnexoTarea_" + cod + "_anexo1.txt"));
        // A path that climbs out of the attachment folder gets an empty body instead of the file.
        assertEquals("", tomas.get(M, "downloadAnexo", "menu", "INF", "anexo", "../../../../pom.xml"));
    }

    @Test
    void aQueuedTaskIsTakenOnce() throws Exception {
        // Application WEB puts the task in a queue, from which asignar takes it.
        String cod = deTomas("tarAplCod", "WEB");
        Aplicacion.Sesion tomas = tomas();
        String[] toma = { "menu", "INF", "tarCod", cod, "tarAplCod", "-1", "tarTipCod", "I", "tarInfCod", TOMAS, "tarEDUbicacion", "LET",
                "tarDescripSegui", "La cojo yo." };
        tomas.get(M, "asignar", toma);
        assertEquals("A 10000002", tarea(cod, "TAR_ESTADO||' '||TAR_INF_COD"));
        // Taking the task adds movement UAD after the creation movement S.
        assertEquals("S,UAD", movimientos(cod));
        correo(ANA, cod, "asignacion de tarea");
        // The same take by a second user is refused with an error naming the current holder.
        String xml = sesion("10000003", "julia3").get(M, "asignar", toma);
        assertTrue(xml.contains("<error>GestorAtencion[Asignar]: La tarea ya ha sido asignada al Informático: tomas.tecnico@dumbo.local</error>"), xml);
    }

    @Test
    void aTaskIsReassignedToAPersonOrTheQueue() throws Exception {
        Aplicacion.Sesion tomas = tomas();
        String cod = deTomas();
        tomas.get(M, "reasignar", "menu", "INF", "tarCod", cod, "tarAplCod", "CORREO", "tarTipCod", "I", "tarInfCod", JULIA,
                "tarEDUbicacion", "LET", "tarDescripSegui", "Es de Julia.", "tarDescrip", "");
        assertEquals("A 10000003", tarea(cod, "TAR_ESTADO||' '||TAR_INF_COD"));
        // The reassignment adds RI to the movements.
        assertEquals("S,UD,RI", movimientos(cod));
        correo(JULIA, cod, "Reasignacion de tarea");
        // back to the queue of a queue application; then from the queue to a person it leaves the queue
        tomas.get(M, "reasignar", "menu", "INF", "tarCod", cod, "tarAplCod", "WEB", "tarTipCod", "I", "tarInfCod", "",
                "tarEDUbicacion", "LET", "tarDescripSegui", "A la cola.", "tarDescrip", "");
        // TAR_INF_COD contributes nothing to the concatenation, so the task has state P, no
        // assignee and application WEB.
        assertEquals("P WEB", tarea(cod, "TAR_ESTADO||TAR_INF_COD||' '||TAR_APL_COD"));
        // Assigning a person to a task in the queue takes it out of the queue (state A).
        sesion("10000004", "mario4").get(M, "reasignar", "menu", "INF", "tarCod", cod, "tarAplCod", "WEB", "tarTipCod", "I",
                "tarInfCod", TOMAS, "tarEDUbicacion", "LET", "tarDescripSegui", "Para Tomás.", "tarDescrip", "");
        assertEquals("A 10000002", tarea(cod, "TAR_ESTADO||' '||TAR_INF_COD"));
        String xml = tomas.get(M, "historialSolicitud", "menu", "INF", "code", cod);
        // Movement codes in the history start at 0, and the last step appears as type RA.
        assertTrue(xml.contains("<movimiento codigo=\"0\"") && xml.contains("tipo=\"RA\""), xml);
    }

    @Test
    void aTaskIsPutOnHoldResumedAndConverted() throws Exception {
        String cod = deTomas();
        Aplicacion.Sesion tomas = tomas();
        tomas.get(M, "pasarWaiting", "menu", "INF", "tarCod", cod, "tarAplCod", "CORREO", "tarDescripSegui", "Falta la contraseña.");
        assertEquals("W", tarea(cod, "TAR_ESTADO"));
        assertTrue(correo(ANA, cod, "Notificacion paso de tarea a espera.").contains("Falta la contraseña."));
        tomas.get(M, "pasarNoWaiting", "menu", "INF", "tarCod", cod, "tarAplCod", "CORREO", "tarDescripSegui", "Recibida.");
        assertEquals("A", tarea(cod, "TAR_ESTADO"));
        tomas.get(M, "pasarPeticion", "menu", "INF", "tarCod", cod, "tarAplCod", "CORREO", "tarDescripSegui", "Es una petición.");
        assertEquals("P", tarea(cod, "TAR_TIP_COD"));
        tomas.get(M, "pasarIncidencia", "menu", "INF", "tarCod", cod, "tarAplCod", "CORREO", "tarDescripSegui", "Es una avería.");
        assertEquals("I", tarea(cod, "TAR_TIP_COD"));
        // M is optional between P and I, since the movements written for the change of type may
        // differ.
        assertTrue(movimientos(cod).matches("S,UD,W,N,P(,M)?,I"), movimientos(cod));
    }

    @Test
    void closingATaskClosesItsSubtasksAndMailsTheSolution() throws Exception {
        String padre = deTomas();
        String hija = deTomas("tarPadreTarCod", padre);
        // The motivo, coste, material and horas fields apply to the subtasks. The parent ends with
        // 3 hours: its own 2 plus the 1 given in horas.
        String xml = tomas().post(M, "finalizarTarea", "menu", "INF", "tarCod", padre, "tarEstado", "R", "tarDescripSegui", "Buzón reparado.",
                "tarCosteEco", "10", "tarCosteMat", "", "tarHorasRes", "2", "tarCatCod", "2", "tarEmailCopia", JULIA, "tarAplCod", "", "tarDescrip", "",
                "motivo", "Cerrada con la principal.", "coste", "", "material", "", "horas", "1", "anexo", "");
        // Even the success message comes inside an error element.
        assertTrue(xml.contains("<error>La Tarea ha sido finalizada con éxito.</error>"), xml);
        assertEquals("R 3", tarea(padre, "TAR_ESTADO||' '||CAST(TAR_HORAS_RES AS INTEGER)"));
        // the subtask takes the category given to its parent, and its requester gets its resolution
        assertEquals("R 2", tarea(hija, "TAR_ESTADO||' '||TAR_CAT_COD"));
        assertTrue(movimientos(padre).endsWith(",F"));
        correo(ANA, hija, "Resolucion de tarea");
        assertTrue(correo(ANA, padre, "Resolucion de tarea").contains("Buzón reparado."));
        // tarEmailCopia also sends the resolution mail to the copied address.
        correo(JULIA, padre, "Resolucion de tarea");
    }

    @Test
    void aTaskChangesItsDataAndPlanningDate() throws Exception {
        String cod = deTomas();
        tomas().get(M, "cambiaTarea", "menu", "INF", "tarCod", cod, "tarCatCod", "2", "tarPriCod", "3", "tarAplCod", "CORREO",
                "tarPlanif", "15/01/2027", "tarDescripSegui", "Se hará en enero.");
        // tarPlanif is given as dd/MM/yyyy and stored as a date.
        assertEquals("2 3 2027-01-15", tarea(cod, "TAR_CAT_COD||' '||TAR_PRI_COD||' '||TO_CHAR(TAR_PLANIF,'YYYY-MM-DD')"));
        // The change writes movement C for the data and L for the planning date.
        assertTrue(movimientos(cod).contains("C") && movimientos(cod).contains("L"), movimientos(cod));
        correo(ANA, cod, "Notificacion de planificacion de tarea");
    }

    @Test
    void cancellingATaskCancelsItsSubtasksAndAQueuedOneIsReactivatedToTheQueue() throws Exception {
        String padre = deTomas();
        String hija = deTomas("tarPadreTarCod", padre);
        Aplicacion.Sesion tomas = tomas();
        tomas.get(M, "anularTarea", "menu", "INF", "tarCod", padre, "tarDescripSegui", "Duplicada.");
        assertEquals("N", tarea(padre, "TAR_ESTADO"));
        // Cancelling the parent also cancels its subtask.
        assertEquals("N", tarea(hija, "TAR_ESTADO"));
        correo(ANA, padre, "Notificacion anulacion tarea");
        tomas.get(M, "reactivarTarea", "menu", "INF", "tarCod", padre, "tarDescripSegui", "No lo era.");
        assertEquals("A", tarea(padre, "TAR_ESTADO"));
        String cola = deTomas("tarAplCod", "WEB");
        tomas.get(M, "anularTarea", "menu", "INF", "tarCod", cola, "tarDescripSegui", "No procede.");
        tomas.get(M, "reactivarTarea", "menu", "INF", "tarCod", cola, "tarDescripSegui", "Sí procede.");
        // A queued task that is reactivated goes back to the queue (P) instead of to state A.
        assertEquals("P", tarea(cola, "TAR_ESTADO"));
    }

    @Test
    void aTaskIsReturnedToTheGenericQueue() throws Exception {
        String padre = deTomas();
        String hija = deTomas("tarPadreTarCod", padre);
        tomas().get(M, "devolverTarea", "menu", "INF", "tarCod", padre, "tarDescripSegui", "No es de correo.", "tarHorasRes", "1");
        // State, assignee and application concatenate to just P, so both the assignee and the
        // application were cleared.
        assertEquals("P", tarea(padre, "TAR_ESTADO||TAR_INF_COD||TAR_APL_COD"));
        assertEquals("N", tarea(hija, "TAR_ESTADO"));
        // The single log entry holds the reason prefixed with a fixed phrase.
        assertEquals("Devolver a la cola: No es de correo.", Aplicacion.dato("SELECT TSE_DESCRIP FROM DUMBO.D7_TAREAS_SEGUIMIENTOS WHERE TSE_TAR_COD = " + padre));
    }

    @Test
    void logEntriesWithHoursAndFilesAreWrittenAndListed() throws Exception {
        String cod = deTomas("tarAplCod", "WEB");
        Aplicacion.Sesion tomas = tomas();
        // Opening the log page first must not yield an error.
        assertEquals("", valor(tomas.get(M, "seguimientoSolicitud", "menu", "INF", "code", cod), "error"));
        // A multipart post carrying the log text, 1.5 hours and an attached file.
        String xml = tomas.post(M, "modificaBitacora", "menu", "INF", "tarCod", cod, "tarDescripSegui", "Revisado el servidor.", "tarHorasRes", "1.5",
                "file:anexo1", "registro");
        assertEquals("", valor(xml, "error"), xml);
        // The uploaded file exists where Tareas.anexo resolves it for this task.
        assertTrue(anexo("O0O", cod, "anexo1.txt").isFile());
        // modificaMiBitacora adds an entry from texto with dedicacion as its hours.
        tomas.get(M, "modificaMiBitacora", "menu", "INF", "code", cod, "texto", "Llamada a la usuaria.", "dedicacion", "0.5");
        xml = tomas.get(M, "seguimientoSolicitud", "menu", "INF", "code", cod);
        // Log entries are numbered from 0, and both entries are listed.
        assertTrue(xml.contains("<seguimiento autor=\"10000002\" codigo=\"0\"") && xml.contains("horas=\"1.5\"") && xml.contains("Llamada a la usuaria."), xml);
        assertTrue(xml.contains("<autor apellidos=\"Técnico Gil\""), xml);
    }

    @Test
    void theDescriptionIsEdited() throws Exception {
        String cod = deTomas();
        // A user other than the assignee edits the description; the assignee is mailed and
        // movement M is added.
        sesion("10000003", "julia3").get(M, "updateSolicitud", "menu", "INF", "tarCod", cod, "tarDescrip", "Texto corregido.");
        assertEquals("Texto corregido.", tarea(cod, "TAR_DESCRIP"));
        assertTrue(movimientos(cod).endsWith(",M"));
        correo(TOMAS, cod, "Cambio en la tarea");
    }

    @Test
    void theRequesterAnswersFromTheLinksInHerMails() throws Exception {
        Aplicacion.Sesion tomas = tomas();
        // A session with no login, which acts only through the keys in the requester's mails.
        Aplicacion.Sesion anonima = new Aplicacion.Sesion();
        // a hold refused
        String espera = deTomas();
        tomas.get(M, "pasarWaiting", "menu", "INF", "tarCod", espera, "tarAplCod", "CORREO", "tarDescripSegui", "Espero datos.");
        String clave = clave(espera, "Notificacion paso de tarea a espera.");
        // doit resolves the key to the operation it allows and to its task.
        String xml = anonima.get("dumbo7/inicio", "doit", "code", clave);
        assertTrue(xml.contains("<operacion>dumbo7/inicio.rechazarEsperaTarea</operacion>") && xml.contains("<tarea>" + espera + "</tarea>"), xml);
        // The key followed by .x logs the session in as the requester.
        assertTrue(anonima.get("dumbo7/inicio", "anonymousLoginDumbo", "clave", clave + ".x").contains("<usuario apellidos=\"Solicitante Ruiz\""));
        // The key travels in the tarUbicacion parameter.
        xml = anonima.get("dumbo7/inicio", "rechazarEsperaTarea", "tarUbicacion", clave, "tarDescripSegui", "Ya los envié.");
        assertTrue(xml.contains("Se ha rechazado la puesta a espera"), xml);
        assertEquals("A", tarea(espera, "TAR_ESTADO"));
        // A key that has been used is deleted.
        assertNull(Aplicacion.dato("SELECT CLN_CADENA FROM DUMBO.D7_CLAVES_NOTIFICACIONES WHERE CLN_CADENA = '" + clave + "'"));
        // a cancellation refused
        String anulada = deTomas();
        tomas.get(M, "anularTarea", "menu", "INF", "tarCod", anulada, "tarDescripSegui", "Duplicada.");
        anonima.get("dumbo7/inicio", "rechazarAnulacionTarea", "tarUbicacion", clave(anulada, "Notificacion anulacion tarea"), "tarDescripSegui", "No lo es.");
        assertEquals("A", tarea(anulada, "TAR_ESTADO"));
        // a resolution refused
        String resuelta = deTomas();
        tomas.post(M, "finalizarTarea", "menu", "INF", "tarCod", resuelta, "tarEstado", "R", "tarDescripSegui", "Hecho.", "tarCatCod", "2", "tarCosteEco", "",
                "tarCosteMat", "", "tarHorasRes", "", "tarEmailCopia", "", "motivo", "", "coste", "", "material", "", "horas", "", "anexo", "");
        anonima.get("dumbo7/inicio", "rechazarResolucionTarea", "tarUbicacion", clave(resuelta, "Resolucion de tarea"), "tarDescripSegui", "Sigue igual.");
        // A refused resolution leaves the task in state X.
        assertEquals("X", tarea(resuelta, "TAR_ESTADO"));
        // a planning date commented on
        String planificada = deTomas();
        tomas.get(M, "cambiaTarea", "menu", "INF", "tarCod", planificada, "tarAplCod", "CORREO", "tarPlanif", "20/01/2027", "tarDescripSegui", "");
        anonima.get("dumbo7/inicio", "rechazarPlanificacionTarea", "tarUbicacion", clave(planificada, "Notificacion de planificacion de tarea"),
                "tarDescripSegui", "Mejor antes.");
        // The requester's comment on the planning date is stored as the task's follow-up text.
        assertEquals("Mejor antes.", tarea(planificada, "TAR_DESCRIP_SEGUI"));
        // an expired key is refused and deleted
        String otra = deTomas();
        tomas.get(M, "pasarWaiting", "menu", "INF", "tarCod", otra, "tarAplCod", "CORREO", "tarDescripSegui", "Espero.");
        String vieja = clave(otra, "Notificacion paso de tarea a espera.");
        // Back-dating the key by 30 days puts it past the 7-day limit that the error message
        // states.
        Aplicacion.ejecuta("UPDATE DUMBO.D7_CLAVES_NOTIFICACIONES SET CLN_FECHA = SYSDATE - 30 WHERE CLN_CADENA = '" + vieja + "'");
        xml = anonima.get("dumbo7/inicio", "doit", "code", vieja);
        assertTrue(xml.contains("<error>Error: java.lang.Exception: Dispone de sólo de 7 días"), xml);
        // The expired key is deleted as well as refused.
        assertNull(Aplicacion.dato("SELECT CLN_CADENA FROM DUMBO.D7_CLAVES_NOTIFICACIONES WHERE CLN_CADENA = '" + vieja + "'"));
    }
}
