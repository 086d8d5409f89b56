/*
 * Runs the system-administration module end to end. It checks that one user is refused and that
 * another can list and view systems, then creates, renames and deletes a test system TST. Along
 * the way it verifies the configuration copied into TST, its three sequences, the rewritten access
 * file and the menus a fresh login receives. The finally block writes the access file's original
 * bytes back, removes the extra INF priority, deletes TST rows a failed run could leave and drops
 * the TST sequences if they exist. dato, cuenta and secuencias wrap single-value queries that
 * return a string, or null when there is no row.
 */
package dumbo7.administracion;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

/**
 * Creating, renaming and deleting a system rewrites dumbo7/user/access.xml where the running
 * application reads it (the class path: target/classes); the test puts the file back as it was.
 */
class SistemasTest {

    /**
     * Module path sent with every request.
     */
    private static final String M = "dumbo7/administracion/sistemas";

    private static String dato(String sql) throws Exception {
        return Aplicacion.dato(sql);
    }

    /**
     * Counts the rows of a DUMBO table whose system column equals sis, returned as a string so
     * counts can be compared with each other directly.
     */
    private static String cuenta(String tabla, String col, String sis) throws Exception {
        return dato("SELECT COUNT(*) FROM DUMBO." + tabla + " WHERE " + col + " = '" + sis + "'");
    }

    /**
     * In LIKE an underscore matches any one character, so each literal underscore is escaped with
     * a backslash, doubled inside the Java string. The % still spans the middle of the name, so
     * D7_TAREAS_TST_SEQ and the other sequences of the system all match.
     */
    private static String secuencias(String sis) throws Exception {
        return dato("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = 'DUMBO' AND SEQUENCE_NAME LIKE 'D7\\_%\\_" + sis + "\\_SEQ'");
    }

    @Test
    void administratorListsCreatesEditsAndDeletesASystem() throws Exception {
        // Resolving the file through the class loader reaches the copy the application rewrites;
        // its bytes are kept in original for the finally block.
        Path access = Paths.get(SistemasTest.class.getResource("/dumbo7/user/access.xml").toURI());
        byte[] original = Files.readAllBytes(access);
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        // a priority of INF only: a new system's sections take its own priorities (F_admin 7.8)
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_PRIORIDADES (PRI_SIS_COD, PRI_COD, PRI_DESCRIP) VALUES ('INF', '4', 'Muy baja')");
        try {
            // User 10000004 is refused; the message is matched only up to "acci", so its accented
            // ending plays no part in the check.
            assertTrue(mario.get(M, "listaSistemas", "menu", "INF").contains("Usted no tiene permiso para ejecutar la acci"));

            Aplicacion.Sesion alba = new Aplicacion.Sesion();
            alba.login("10000005", "alba5");
            String xml = alba.get(M, "listaSistemas", "menu", "INF");
            assertTrue(xml.contains("<sistema anagrama=\"DEF\" codigo=\"DEF\" descripcion=\"Sistema por defecto\" tipo=\"I\"/>"), xml);
            assertTrue(xml.contains("codigo=\"INF\""), xml);

            xml = alba.get(M, "listaUnSistema", "menu", "INF", "sisCod", "INF");
            assertTrue(xml.contains("<sistema anagrama=\"INF\" codigo=\"INF\" descripcion=\"Informática\" tipo=\"I\"/>"), xml);
            assertTrue(xml.contains("<persona apellidos=\"Maestro Sanz\""), xml);

            // Name search with the surnames part after the slash left empty.
            xml = alba.get(M, "listaDatosPersonalesSeleccion", "menu", "INF", "datos", "mario/");
            assertTrue(xml.contains("identificador=\"10000004\""), xml);
            xml = alba.get(M, "listaDatosPersonalesDNI", "menu", "INF", "dni", "10000003");
            assertTrue(xml.contains("<persona apellidos=\"Jefa López\""), xml);

            // an internal system: the defaults of DEF, its first section, cost group, master and category, its sequences
            xml = alba.get(M, "saveSistema", "menu", "INF", "sisCod", "TST", "sisDescrip", "Sistema de prueba", "sisAnagrama", "TST",
                    "sisIndInt", "I", "sisUrl", "", "maestro", "10000004");
            assertTrue(xml.contains("<error>El sistema ha sido creado correctamente.</error>"), xml);
            assertTrue(xml.contains("codigo=\"TST\" descripcion=\"Sistema de prueba\""), xml);
            // Parameter and template counts are compared with DEF rather than with fixed numbers,
            // so the test follows whatever DEF holds; priorities and task types are fixed at four
            // each.
            assertEquals(cuenta("D7_PARAMETROS", "PAR_SIS_COD", "DEF"), cuenta("D7_PARAMETROS", "PAR_SIS_COD", "TST"));
            assertEquals("4", cuenta("D7_PRIORIDADES", "PRI_SIS_COD", "TST"));
            assertEquals("4", cuenta("D7_TIPOS_TAREAS", "TIP_SIS_COD", "TST"));
            assertEquals(cuenta("D7_PLANTILLAS_NOTIFICACIONES", "PLN_SIS_COD", "DEF"), cuenta("D7_PLANTILLAS_NOTIFICACIONES", "PLN_SIS_COD", "TST"));
            // the templates keep their text (F_admin 7.7)
            assertEquals(dato("SELECT PLN_TEXTO FROM DUMBO.D7_PLANTILLAS_NOTIFICACIONES WHERE PLN_SIS_COD = 'DEF' AND PLN_NOMBRE = 'NotUsuInfor.html'"),
                    dato("SELECT PLN_TEXTO FROM DUMBO.D7_PLANTILLAS_NOTIFICACIONES WHERE PLN_SIS_COD = 'TST' AND PLN_NOMBRE = 'NotUsuInfor.html'"));
            // The new system gets four profiles, listed in code order.
            assertEquals("01,11,21,31", dato("SELECT LISTAGG(PER_COD, ',') WITHIN GROUP (ORDER BY PER_COD) FROM DUMBO.D7_PERFILES WHERE PER_SIS_COD = 'TST'"));
            assertEquals("10000004", dato("SELECT SEC_ID_RESPON FROM DUMBO.D7_SECCIONES WHERE SEC_SIS_COD = 'TST' AND SEC_COD = 'INI'"));
            assertEquals("16", cuenta("D7_SECCIONES_MAXIMOS", "MAX_SIS_COD", "TST"));
            // Zero here shows the priority 4 added to INF above was not carried into TST's maxima.
            assertEquals("0", dato("SELECT COUNT(*) FROM DUMBO.D7_SECCIONES_MAXIMOS WHERE MAX_SIS_COD = 'TST' AND MAX_PRI_COD = '4'"));
            assertEquals("INI", dato("SELECT GCO_COD FROM DUMBO.D7_GRUPOS_COSTES WHERE GCO_SIS_COD = 'TST'"));
            assertEquals("INI", dato("SELECT INF_GCO_COD FROM DUMBO.D7_INFORMATICOS WHERE INF_SIS_COD = 'TST' AND INF_COD = '10000004'"));
            assertEquals("01", dato("SELECT IPE_PER_COD FROM DUMBO.D7_INFORMATICOS_PERFILES WHERE IPE_SIS_COD = 'TST' AND IPE_INF_COD = '10000004'"));
            assertEquals("-1", dato("SELECT CAT_COD FROM DUMBO.D7_CATEGORIAS WHERE CAT_SIS_COD = 'TST'"));
            assertEquals("3", secuencias("TST"));
            // The task sequence of the new system starts at 1.
            assertEquals("1", dato("SELECT DUMBO.D7_TAREAS_TST_SEQ.NEXTVAL FROM DUAL"));
            // Whitespace between tags is removed so the contains checks do not depend on how the
            // file is indented.
            String menu = new String(Files.readAllBytes(access), "UTF-8").replaceAll(">\\s+<", "><");
            assertTrue(menu.contains("<ACTION NAME=\"Sistema de prueba\"><ROLE NAME=\"USUARIO\"/></ACTION>"), menu);
            // a new login still gets the accented INF entry beside the new one
            String tomas = new Aplicacion.Sesion().login("10000002", "tomas2");
            assertTrue(tomas.contains("<MENU ID=\"INF\"") && tomas.contains("<MENU ID=\"TST\""), tomas);

            xml = alba.get(M, "listaUnSistema", "menu", "INF", "sisCod", "TST");
            assertTrue(xml.contains("<persona apellidos=\"Maestro Sanz\""), xml);

            // renamed: its menu entry too
            xml = alba.get(M, "updateSistema", "menu", "INF", "sisCod", "TST", "sisDescrip", "Sistema de pruebas", "sisAnagrama", "TS",
                    "sisIndInt", "I", "sisUrl", "");
            // The anagram changes to TS while the code stays TST.
            assertTrue(xml.contains("<sistema anagrama=\"TS\" codigo=\"TST\" descripcion=\"Sistema de pruebas\""), xml);
            menu = new String(Files.readAllBytes(access), "UTF-8").replaceAll(">\\s+<", "><");
            assertTrue(menu.contains("<ACTION NAME=\"Sistema de pruebas\">"), menu);
            // The old label must be gone and not just the new one present, so the entry is renamed
            // rather than duplicated.
            assertFalse(menu.contains("<ACTION NAME=\"Sistema de prueba\">"), menu);
            tomas = new Aplicacion.Sesion().login("10000002", "tomas2");
            assertTrue(tomas.contains("<MENU ID=\"INF\"") && tomas.contains("<MENU ID=\"TST\""), tomas);

            // a system that does not exist
            xml = alba.get(M, "updateSistema", "menu", "INF", "sisCod", "NOPE", "sisDescrip", "Nada", "sisAnagrama", "N", "sisIndInt", "I", "sisUrl", "");
            assertTrue(xml.contains("<error>Error al crear modificar sistema. Compruebe que los datos introducidos son correctos.</error>"), xml);

            // The description sent is the renamed one.
            xml = alba.get(M, "removeSistema", "menu", "INF", "sisCod", "TST", "sisDescrip", "Sistema de pruebas");
            assertTrue(xml.contains("<error>Sistema eliminado correctamente.</error>"), xml);
            assertFalse(xml.contains("codigo=\"TST\""), xml);
            assertNull(dato("SELECT SIS_COD FROM DUMBO.D7_SISTEMAS WHERE SIS_COD = 'TST'"));
            // Each pair names a table and its system column, and every one must hold no TST rows
            // after removal.
            for (String[] t : new String[][] { { "D7_PARAMETROS", "PAR_SIS_COD" }, { "D7_PRIORIDADES", "PRI_SIS_COD" }, { "D7_SECCIONES_MAXIMOS", "MAX_SIS_COD" },
                    { "D7_INFORMATICOS", "INF_SIS_COD" }, { "D7_GRUPOS_COSTES", "GCO_SIS_COD" }, { "D7_PLANTILLAS_NOTIFICACIONES", "PLN_SIS_COD" } })
                assertEquals("0", cuenta(t[0], t[1], "TST"), t[0]);
            assertEquals("0", secuencias("TST"));
            menu = new String(Files.readAllBytes(access), "UTF-8").replaceAll(">\\s+<", "><");
            assertFalse(menu.contains("Sistema de prueba"), menu);
        } finally {
            // The file is restored first, so it is back even if a later cleanup statement throws.
            Files.write(access, original);
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_PRIORIDADES WHERE PRI_SIS_COD = 'INF' AND PRI_COD = '4'");
            // Row deletion runs only while the TST system row still exists. Each entry splits into
            // a table and a column prefix: "D7_PERFILES PER" deletes where PER_SIS_COD = 'TST'.
            if (dato("SELECT SIS_COD FROM DUMBO.D7_SISTEMAS WHERE SIS_COD = 'TST'") != null) {
                Aplicacion.ejecuta("DELETE FROM DUMBO.D7_SISTEMAS WHERE SIS_COD = 'TST'");
                for (String t : new String[] { "D7_PARAMETROS PAR", "D7_PRIORIDADES PRI", "D7_TIPOS_TAREAS TIP", "D7_PLANTILLAS_NOTIFICACIONES PLN", "D7_PERFILES PER",
                        "D7_SECCIONES_MAXIMOS MAX", "D7_INFORMATICOS_PERFILES IPE", "D7_INFORMATICOS INF", "D7_SECCIONES SEC", "D7_GRUPOS_COSTES GCO", "D7_CATEGORIAS CAT" }) {
                    String[] p = t.split(" ");
                    Aplicacion.ejecuta("DELETE FROM DUMBO." + p[0] + " WHERE " + p[1] + "_SIS_COD = 'TST'");
                }
            }
            // IF EXISTS keeps the drop from failing when removal already dropped the sequences or
            // creation never made them.
            for (String s : new String[] { "D7_TAREAS", "D7_CATEGORIAS", "D7_SISTEMAS_NOTICIAS" })
                Aplicacion.ejecuta("DROP SEQUENCE IF EXISTS DUMBO." + s + "_TST_SEQ");
        }
    }
}
