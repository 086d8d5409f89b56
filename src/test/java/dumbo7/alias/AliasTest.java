/*
 * Tests the mail alias actions of dumbo7/alias. A system master lists, inserts, changes and
 * deletes an alias, and each step is verified by reading D7_ALIAS_CORREO directly. A call without
 * login is redirected to the login action, and a user without the role gets the framework's
 * refusal page instead of the list.
 */
package dumbo7.alias;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class AliasTest {

    /**
     * Returns the DNI mapped to an address of system INF; the test expects null once the row is
     * gone.
     */
    private static String dni(String correo) throws Exception {
        return Aplicacion.dato("SELECT ALIAS_DNI FROM DUMBO.D7_ALIAS_CORREO WHERE ALIAS_SIS_COD = 'INF' AND ALIAS_CORREO = '" + correo + "'");
    }

    @Test
    void systemMasterListsAddsChangesAndDeletesAliases() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        String xml = mario.get("dumbo7/alias", "listarAlias", "menu", "INF");
        assertTrue(xml.contains("<alias correo=\"soporte@dumbo.local\" dni=\"10000002\" sistema=\"INF\"/>"), xml);
        assertTrue(xml.contains("<persona apellidos=\"Técnico Gil\""), xml);

        // Key parameters shared by every call; concat appends the aliasDni pair that each call
        // needs.
        String[] alias = { "menu", "INF", "aliasSisCod", "INF", "aliasCorreo", "redes@dumbo.local" };
        mario.get("dumbo7/alias", "insertarAlias", concat(alias, "aliasDni", "10000003"));
        assertEquals("10000003", dni("redes@dumbo.local"));

        // Both an empty and an unknown DNI are refused with a message, and the stored DNI stays
        // unchanged.
        xml = mario.get("dumbo7/alias", "modificarAlias", concat(alias, "aliasDni", ""));
        assertTrue(xml.contains("<error>Debe introducir un nuevo dni.</error>"), xml);
        xml = mario.get("dumbo7/alias", "modificarAlias", concat(alias, "aliasDni", "99999999"));
        assertTrue(xml.contains("<error>El DNI introducido no es válido.</error>"), xml);
        assertEquals("10000003", dni("redes@dumbo.local"));
        mario.get("dumbo7/alias", "modificarAlias", concat(alias, "aliasDni", "10000004"));
        assertEquals("10000004", dni("redes@dumbo.local"));

        // Deletion needs only the key, and the list it returns no longer shows the address.
        xml = mario.get("dumbo7/alias", "borrarAlias", alias);
        assertNull(dni("redes@dumbo.local"));
        assertFalse(xml.contains("redes@dumbo.local"), xml);
    }

    @Test
    void withoutUserTheLoginIsAskedAndWithoutRoleTheActionIsDenied() throws Exception {
        Aplicacion.Sesion s = new Aplicacion.Sesion();
        s.get("dumbo7/alias", "listarAlias", "menu", "INF");
        // Without a session the action answers a 302 to the login action, not the list.
        assertEquals(302, s.status);
        assertTrue(s.location.endsWith("/dumbo/servlet/dumbo7.Dumbo7?module=dumbo7/inicio&action=login"), s.location);

        s.login("10000001", "ana1");
        String xml = s.get("dumbo7/alias", "listarAlias", "menu", "INF");
        // the framework's error page (its accented letters are not in the page's charset)
        assertTrue(xml.contains("Usted no tiene permiso para ejecutar la acci"), xml);
        assertFalse(xml.contains("soporte@dumbo.local"), xml);
    }

    /**
     * Joins two arrays, a first: copyOf pads a to the full length and arraycopy fills the tail, so
     * 6 items plus 2 give 8 with b at indexes 6 and 7.
     */
    private static String[] concat(String[] a, String... b) {
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
