package dumbo7.inicio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import dumbo7.Aplicacion;
import stubs.hosts.LdapHost;

class LoginTest {

    @Test
    void seedUserLogsInThroughRadiusWithTheRolesOfTheSeedData() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        String xml = mario.login("10000004", "mario4");
        assertTrue(xml.contains("<error/>"), xml);
        // personal data, and the location procedure's OUT values
        assertTrue(xml.contains("identificador=\"10000004\""), xml);
        assertTrue(xml.contains("telefono=\"868000004\""), xml);
        // system master of INF: the menu offers INF with its Alias item
        assertTrue(xml.contains("<MENU ID=\"INF\""), xml);
        assertTrue(xml.contains("<MENU ID=\"alias\" NAME=\"Alias\""), xml);

        // a plain requester gets the requester menu
        String ana = new Aplicacion.Sesion().login("10000001", "ana1");
        assertTrue(ana.contains("<MENU ID=\"solicitudes\""), ana);
        assertFalse(ana.contains("NAME=\"Alias\""), ana);
    }

    @Test
    void wrongPasswordAndUnknownUserAreRefused() throws Exception {
        Aplicacion.Sesion s = new Aplicacion.Sesion();
        assertTrue(s.login("10000001", "mala").contains("<error>Error: El usuario o la clave son incorrectos.</error>"));
        assertTrue(s.login("20000009", "x").contains("<error>Error: El usuario o la clave son incorrectos.</error>"));
        // no user was kept: a protected action is sent to the login page
        s.get("dumbo7/inicio", "inicio");
        assertEquals(302, s.status);
    }

    @Test
    void withLdapTheLoginRunsAgainstTheDirectory() throws Exception {
        Aplicacion.start();
        // a password the directory has and the RADIUS server has not
        try (LDAPConnection ldap = new LDAPConnection("localhost", LdapHost.PORT, "cn=dumbo,dc=dumbo,dc=local", "dumbo")) {
            ldap.modify("uid=10000003,ou=people,dc=dumbo,dc=local", new Modification(ModificationType.REPLACE, "userPassword", "solo-ldap"));
            new GestorInicio().getAuthProperties();
            GestorInicio.authProp.setProperty("AUTH_TYPE", "LDAP");
            String xml = new Aplicacion.Sesion().login("10000003", "solo-ldap");
            assertTrue(xml.contains("identificador=\"10000003\""), xml);
            assertTrue(new Aplicacion.Sesion().login("10000003", "julia3").contains("incorrectos"));
        } finally {
            GestorInicio.authProp.setProperty("AUTH_TYPE", "RADIUS");
        }
    }
}
