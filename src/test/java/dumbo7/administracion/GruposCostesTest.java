/*
 * Exercises the cost-group module of system INF through logged-in sessions. Each test sends
 * actions with parameter name/value pairs, checks the XML text that comes back, and then reads the
 * table directly through Aplicacion.dato. The first test takes a throwaway group TST through
 * create, update, toggle and delete in that order, and each step relies on the row the previous
 * step left. The second toggles the seeded group INI, which has IT staff linked to it, and the
 * third checks that an account without the role is refused. The finally blocks put changed rows
 * back so that reruns start from the seed.
 */
package dumbo7.administracion;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class GruposCostesTest {

    /**
     * Module path passed first to every Sesion.get call; the action name comes next, and the
     * remaining arguments alternate parameter name and value.
     */
    private static final String M = "dumbo7/administracion/gruposcostes";

    @Test
    void systemMasterListsCreatesEditsTogglesAndDeletesCostGroups() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        // The seeded INI group must be listed with exactly these attributes. The whole XML is the
        // assertion message, so a failure shows what was actually returned.
        String xml = mario.get(M, "listaGruposCostes", "menu", "INF");
        assertTrue(xml.contains("<grupoCostes codigo=\"INI\" coste=\"30\" descripcion=\"Grupo inicial\" estado=\"V\" horas=\"1\"/>"), xml);

        try {
            // Creating a group also returns the refreshed list, so the new row is checked in the
            // same response; the cost 25.5 comes back unchanged.
            xml = mario.get(M, "saveGrupoCoste", "menu", "INF", "gcoCod", "TST", "gcoDescrip", "Grupo de prueba", "gcoEstado", "V", "gcoHoras", "8", "gcoCoste", "25.5");
            assertTrue(xml.contains("<error>El grupo de coste ha sido creado correctamente</error>"), xml);
            assertTrue(xml.contains("<grupoCostes codigo=\"TST\" coste=\"25.5\" descripcion=\"Grupo de prueba\" estado=\"V\" horas=\"8\"/>"), xml);

            xml = mario.get(M, "updateGrupoCoste", "menu", "INF", "gcoCod", "TST", "gcoDescrip", "Grupo de pruebas", "gcoEstado", "V", "gcoHoras", "7", "gcoCoste", "20");
            assertTrue(xml.contains("<error>El Grupo de Coste ha sido modificado correctamente.</error>"), xml);
            // Only the new description is read back from the table to confirm the update.
            assertEquals("Grupo de pruebas", Aplicacion.dato("SELECT GCO_DESCRIP FROM DUMBO.D7_GRUPOS_COSTES WHERE GCO_SIS_COD = 'INF' AND GCO_COD = 'TST'"));

            // a group without staff: no warning
            xml = mario.get(M, "changeState", "menu", "INF", "gcoCod", "TST");
            // TST was created with state V, so the toggle sets N, and because TST has no linked
            // staff the response has no error element at all.
            assertFalse(xml.contains("<error>"), xml);
            assertEquals("N", Aplicacion.dato("SELECT GCO_ESTADO FROM DUMBO.D7_GRUPOS_COSTES WHERE GCO_SIS_COD = 'INF' AND GCO_COD = 'TST'"));

            xml = mario.get(M, "removeGrupoCoste", "menu", "INF", "gcoCod", "TST");
            // Nothing depends on TST, so the delete succeeds and the lookup afterwards returns
            // null.
            assertTrue(xml.contains("<error>El Grupo de Coste se ha eliminado correctamente.</error>"), xml);
            assertNull(Aplicacion.dato("SELECT GCO_COD FROM DUMBO.D7_GRUPOS_COSTES WHERE GCO_SIS_COD = 'INF' AND GCO_COD = 'TST'"));
        } finally {
            // Runs even when an assertion fails partway through, so TST is never left behind for
            // the next run's create.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_GRUPOS_COSTES WHERE GCO_SIS_COD = 'INF' AND GCO_COD = 'TST'");
        }
    }

    @Test
    void aGroupWithStaffWarnsWhenToggledAndIsNotDeleted() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        try {
            // INI has linked IT staff, so the response carries a warning, but the state still
            // changes from V to N.
            String xml = mario.get(M, "changeState", "menu", "INF", "gcoCod", "INI");
            assertTrue(xml.contains("<error>¡Atención!, El grupo de costes al que acaba de cambiar el estado tiene informáticos vinculados.</error>"), xml);
            assertEquals("N", Aplicacion.dato("SELECT GCO_ESTADO FROM DUMBO.D7_GRUPOS_COSTES WHERE GCO_SIS_COD = 'INF' AND GCO_COD = 'INI'"));
            // A second toggle switches the state back to V, which shows that changeState
            // alternates between the two states.
            mario.get(M, "changeState", "menu", "INF", "gcoCod", "INI");
            assertEquals("V", Aplicacion.dato("SELECT GCO_ESTADO FROM DUMBO.D7_GRUPOS_COSTES WHERE GCO_SIS_COD = 'INF' AND GCO_COD = 'INI'"));

            xml = mario.get(M, "removeGrupoCoste", "menu", "INF", "gcoCod", "INI");
            // Rows depend on INI, so removal is refused and the group stays.
            assertTrue(xml.contains("<error>Existen tablas dependientes.</error>"), xml);
            assertEquals("INI", Aplicacion.dato("SELECT GCO_COD FROM DUMBO.D7_GRUPOS_COSTES WHERE GCO_SIS_COD = 'INF' AND GCO_COD = 'INI'"));
        } finally {
            // Restores V in case the test stopped between the two toggles.
            Aplicacion.ejecuta("UPDATE DUMBO.D7_GRUPOS_COSTES SET GCO_ESTADO = 'V' WHERE GCO_SIS_COD = 'INF' AND GCO_COD = 'INI'");
        }
    }

    @Test
    void aRequesterIsDenied() throws Exception {
        Aplicacion.Sesion ana = new Aplicacion.Sesion();
        ana.login("10000001", "ana1");
        String xml = ana.get(M, "listaGruposCostes", "menu", "INF");
        // Only the text up to 'acci' is matched, so the accented rest of the message plays no part
        // in the comparison.
        assertTrue(xml.contains("Usted no tiene permiso para ejecutar la acci"), xml);
    }
}
