/*
 * Starts the stand-ins for the outside hosts the program talks to at login, on localhost:
 * the RADIUS server (RadiusHost, UDP 1812 auth / 1813 acct) and the LDAP directory
 * (LdapHost, TCP 10389). Run main beside the program, or call start() from a test in the
 * same JVM; start() may be called any number of times and starts them once.
 */
package stubs.hosts;

public final class Hosts {

    private static RadiusHost radius;
    private static LdapHost ldap;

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
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("RADIUS on localhost:" + RadiusHost.AUTH_PORT + "/" + RadiusHost.ACCT_PORT
                + " (udp), LDAP on localhost:" + LdapHost.PORT + " (" + LdapHost.BASE_DN + ")");
        Thread.currentThread().join();
    }
}
