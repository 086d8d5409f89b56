/*
 * Stand-in for the organisation's RADIUS server, the one RadiusIdent asks at login
 * (settings in net/sourceforge/jradiusclient/server.properties). Built on TinyRadius, it listens
 * on localhost only and accepts (Access-Accept) exactly the users and passwords of
 * stubs/hosts/radius-users.properties; every other request gets Access-Reject.
 */
package stubs.hosts;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Properties;

import org.tinyradius.util.RadiusServer;

public class RadiusHost extends RadiusServer {

    public static final int AUTH_PORT = 1812;
    public static final int ACCT_PORT = 1813;

    /** The data file: key "secret" is the shared secret, every other key a user. */
    private final Properties users = new Properties();

    public RadiusHost() throws IOException {
        try (InputStream in = RadiusHost.class.getResourceAsStream("radius-users.properties")) {
            users.load(in);
        }
        setAuthPort(AUTH_PORT);
        setAcctPort(ACCT_PORT);
        setListenAddress(InetAddress.getByName("localhost"));
    }

    /** Opens both ports here, so that a busy port fails at once, then starts listening. */
    public void open() throws SocketException {
        getAuthSocket();
        getAcctSocket();
        start(true, true);
    }

    @Override
    public String getSharedSecret(InetSocketAddress client) {
        return users.getProperty("secret");
    }

    /** The password TinyRadius checks the request against; null rejects the user. */
    @Override
    public String getUserPassword(String userName) {
        if (userName == null || userName.equals("secret")) {
            return null;
        }
        return users.getProperty(userName);
    }
}
