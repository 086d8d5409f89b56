/*
 * Tests the mail gateway end to end. Mails go over SMTP to the system's mailbox on the local mail
 * host. Each test then polls the application's database until the gateway has turned a mail into a
 * task, and checks the task row, the attachment file and the mails sent out. Other tests check
 * that mails the gateway must drop do not hold up the ones after them. A last test checks that
 * stopping the web application ends the gateway's thread and starting it again resumes reading.
 */
package dumbo7;

import static dumbo7.Tareas.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;

class GestorCorreoTest {

    private static final String BUZON = "informatica@dumbo.local";

    /** Sends a mail to the system's mailbox through the mail host; with no From when de is null, with an attachment when adjunto is not null. */
    private static void envia(String de, String responder, String asunto, String texto, String adjunto) throws Exception {
        Properties p = new Properties();
        p.put("mail.smtp.host", "localhost");
        p.put("mail.smtp.port", "" + stubs.hosts.MailHost.SMTP_PORT);
        // Gives SMTP an envelope sender, so the message can be handed over even when it carries no
        // From header.
        p.put("mail.smtp.from", de != null ? de : "postmaster@dumbo.local");
        MimeMessage m = new MimeMessage(javax.mail.Session.getInstance(p));
        if (de != null) m.setFrom(new InternetAddress(de));
        if (responder != null) m.setReplyTo(new InternetAddress[] { new InternetAddress(responder) });
        m.setRecipient(Message.RecipientType.TO, new InternetAddress(BUZON));
        // Subject and body are encoded as ISO-8859-1, so accented subjects such as "contraseña"
        // can be matched exactly in the database.
        m.setSubject(asunto, "iso-8859-1");
        // With no attachment the mail is a single text part; otherwise it is a multipart whose
        // first part is the body and whose second is a text file named error.txt.
        if (adjunto == null) {
            m.setText(texto, "iso-8859-1");
        } else {
            MimeMultipart partes = new MimeMultipart();
            MimeBodyPart cuerpo = new MimeBodyPart();
            cuerpo.setText(texto, "iso-8859-1");
            partes.addBodyPart(cuerpo);
            MimeBodyPart fichero = new MimeBodyPart();
            fichero.setText(adjunto);
            fichero.setFileName("error.txt");
            fichero.setDisposition(MimeBodyPart.ATTACHMENT);
            partes.addBodyPart(fichero);
            m.setContent(partes);
        }
        Transport.send(m);
    }

    /** The code of the task the gateway made of a mail with that subject, waiting for its next rounds. */
    private static String tareaDe(String asunto) throws Exception {
        // Up to 100 tries 200 ms apart, about 20 seconds, before giving up with null.
        for (int i = 0; i < 100; i++) {
            // The gateway stores the subject behind the mailbox in brackets; MAX yields a single
            // code even when several tasks share the subject.
            String cod = Aplicacion.dato("SELECT MAX(TAR_COD) FROM DUMBO.D7_TAREAS WHERE TAR_ASUNTO = '[" + BUZON + "] " + asunto + "'");
            if (cod != null) return cod;
            Thread.sleep(200);
        }
        return null;
    }

    @Test
    void aMailToTheSystemsMailboxBecomesAnIncidentWithItsAttachment() throws Exception {
        Aplicacion.start();
        envia(ANA, null, "La impresora no imprime", "Sale una hoja en blanco.", "registro del error");
        String cod = tareaDe("La impresora no imprime");
        assertNotNull(cod);
        // The columns are joined into one string, so one query checks type, application,
        // requester, state and assigned IT person.
        assertEquals("I CORREO 10000001 A 10000002", tarea(cod, "TAR_TIP_COD||' '||TAR_APL_COD||' '||TAR_USU_COD||' '||TAR_ESTADO||' '||TAR_INF_COD"));
        assertEquals("Sale una hoja en blanco.", tarea(cod, "TAR_DESCRIP"));
        // The attachment is saved under the task's code with its own file name, in the current
        // month's upload folder.
        assertTrue(anexo("", cod, "error.txt").isFile());
        correo(ANA, cod, "asignacion de tarea");
        // a mail brings no phone: the IT person's mail is sent all the same
        correo(TOMAS, cod, "Asignacion tarea");
    }

    @Test
    void aPlainMailWithAnITPersonToReplyToIsAssignedToThatPerson() throws Exception {
        Aplicacion.start();
        envia(ANA, JULIA, "Cambio de contraseña", "Necesito cambiar mi contraseña.", null);
        String cod = tareaDe("Cambio de contraseña");
        // The Reply-To address, not the sender, decides which IT person gets the task.
        assertEquals("10000003", tarea(cod, "TAR_INF_COD"));
        assertEquals("Necesito cambiar mi contraseña.", tarea(cod, "TAR_DESCRIP").trim());
        // A mail without an attachment still leaves a file, named Contenido.txt.
        assertTrue(anexo("", cod, "Contenido.txt").isFile());
    }

    @Test
    void aMailWhoseSubjectHoldsARefusedWordIsDropped() throws Exception {
        Aplicacion.start();
        envia(ANA, null, "Fuera de la oficina: vuelvo el lunes", "Respuesta automática.", null);
        // Acts as a marker: once its task exists, the refused mail sent before it has been read,
        // so its missing task shows it was dropped.
        envia(ANA, null, "Después del aviso", "Para saber que ya se leyó el anterior.", null);
        assertNotNull(tareaDe("Después del aviso"));
        assertNull(Aplicacion.dato("SELECT TAR_COD FROM DUMBO.D7_TAREAS WHERE TAR_ASUNTO LIKE '%Fuera de la oficina%'"));
    }

    @Test
    void aMailWithNoSubjectDoesNotHoldUpTheMailsAfterIt() throws Exception {
        Aplicacion.start();
        // A null subject leaves the message with no Subject header.
        envia(ANA, null, null, "Sin asunto.", null);
        envia(ANA, null, "Tras el correo sin asunto", "Llega igualmente.", null);
        assertNotNull(tareaDe("Tras el correo sin asunto"));
    }

    @Test
    void aMailWithNoSenderIsDroppedAndTheMailsAfterItBecomeOneTaskEach() throws Exception {
        Aplicacion.start();
        // A null sender leaves the message with no From header.
        envia(null, null, "Sin remitente", "No se sabe de quién es.", null);
        envia(ANA, null, "Tras el correo sin remitente", "Llega una sola vez.", null);
        assertNotNull(tareaDe("Tras el correo sin remitente"));
        // two more rounds of the gateway: a migrated mail is gone from the mailbox
        Thread.sleep(11000);
        // Exactly one task proves the gateway did not read the same mail again in its later
        // rounds.
        assertEquals("1", Aplicacion.dato("SELECT COUNT(*) FROM DUMBO.D7_TAREAS WHERE TAR_ASUNTO = '[" + BUZON + "] Tras el correo sin remitente'"));
        assertNull(Aplicacion.dato("SELECT TAR_COD FROM DUMBO.D7_TAREAS WHERE TAR_ASUNTO LIKE '%Sin remitente%'"));
    }

    /** Whether some thread is running the gateway's loop. */
    private static boolean pasarelaViva() {
        // Scans a snapshot of every live thread's stack for a frame of GestorCorreo.run.
        return Thread.getAllStackTraces().values().stream().anyMatch(pila ->
            java.util.Arrays.stream(pila).anyMatch(e -> e.getClassName().equals(GestorCorreo.class.getName()) && e.getMethodName().equals("run")));
    }

    @Test
    void stoppingTheApplicationStopsTheGatewayAndStartingItAgainRestartsIt() throws Throwable {
        Aplicacion.start();
        Aplicacion.detenida(() -> {
            // Polls up to 100 times, 100 ms apart, because the thread may take a while to end
            // after the stop.
            for (int i = 0; i < 100 && pasarelaViva(); i++) Thread.sleep(100);
            assertFalse(pasarelaViva());
        });
        // Sent once detenida has started the application again, so a new task proves the gateway
        // runs again.
        envia(ANA, null, "Tras reiniciar la aplicación", "La pasarela vuelve a leer.", null);
        assertNotNull(tareaDe("Tras reiniciar la aplicación"));
    }
}
