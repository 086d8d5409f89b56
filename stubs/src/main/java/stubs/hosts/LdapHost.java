/*
 * Stand-in for the organisation's LDAP directory, the one LDAPUtil asks for login and for
 * looking people up (settings in dumbo7/utils/ldap/ldap.properties). An UnboundID in-memory
 * directory on localhost, base DN dc=dumbo,dc=local, loaded from stubs/hosts/people.ldif:
 * the people under ou=people and the service account cn=dumbo,dc=dumbo,dc=local.
 * Simple binds are checked against each entry's userPassword.
 */
package stubs.hosts;

import java.io.InputStream;
import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

public class LdapHost {

    public static final int PORT = 10389;
    public static final String BASE_DN = "dc=dumbo,dc=local";

    private final InMemoryDirectoryServer server;

    public LdapHost() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig(
                "ldap", InetAddress.getByName("localhost"), PORT, null));
        server = new InMemoryDirectoryServer(config);
        try (InputStream in = LdapHost.class.getResourceAsStream("people.ldif")) {
            server.importFromLDIF(true, new LDIFReader(in));
        }
    }

    public void start() throws Exception {
        server.startListening();
    }
}
