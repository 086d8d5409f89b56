/*
 * Starts the stand-ins for the outside hosts the program talks to, on localhost: the RADIUS
 * server (RadiusHost, UDP 1812 auth / 1813 acct) and the LDAP directory (LdapHost, TCP 10389)
 * asked at login, and the mail server (MailHost, SMTP 3025 / POP3 3110). Run main beside the
 * program, or call start() from a test in the same JVM; start() may be called any number of
 * times and starts them once.
 */
package stubs.hosts;

public final class Hosts {

    private static RadiusHost radius;
    private static LdapHost ldap;
    private static MailHost mail;

    private Hosts() {
    }

    public static synchronized void start() throws Exception {
        if (radius == null) {
            RadiusHost r = new RadiusHost();
            r.open();
            radius = r;
        }
        if (ldap == null) {
            LdapHost l = new LdapHost();
            l.start();
            ldap = l;
        }
        if (mail == null) {
            MailHost m = new MailHost();
            m.start();
            mail = m;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("RADIUS on localhost:" + RadiusHost.AUTH_PORT + "/" + RadiusHost.ACCT_PORT
                + " (udp), LDAP on localhost:" + LdapHost.PORT + " (" + LdapHost.BASE_DN + ")"
                + ", mail on localhost:" + MailHost.SMTP_PORT + " (smtp)/" + MailHost.POP3_PORT + " (pop3)");
        Thread.currentThread().join();
    }
}
