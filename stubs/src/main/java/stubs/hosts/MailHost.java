/*
 * Stand-in for the organisation's mail server: the SMTP host GestorNotificaciones sends its
 * task mails through (parameter PAR_HOST_MAIL, port from the JVM property mail.smtp.port) and
 * the POP3 host mailboxes are read from. GreenMail on localhost, SMTP on 3025 and POP3 on 3110,
 * with one mailbox for every address of stubs/hosts/mail-users.properties (login = address,
 * password from the file). SMTP takes mail without authentication.
 */
package stubs.hosts;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailHost {

    public static final int SMTP_PORT = 3025;
    public static final int POP3_PORT = 3110;

    private final GreenMail server = new GreenMail(new ServerSetup[] {
            new ServerSetup(SMTP_PORT, "localhost", ServerSetup.PROTOCOL_SMTP),
            new ServerSetup(POP3_PORT, "localhost", ServerSetup.PROTOCOL_POP3) });

    public void start() throws IOException {
        Properties users = new Properties();
        try (InputStream in = MailHost.class.getResourceAsStream("mail-users.properties")) {
            users.load(in);
        }
        server.start();
        server.setUsers(users);
    }
}
