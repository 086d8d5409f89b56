/*
 * Exercises the list filters of the information module. First comes the form that lists
 * applications for the user's own list and for the global lists. Then come the saved criteria and
 * layout of user 10000002's atender list. Saving writes a row in D7_FILTROS_USUARIO, counted by
 * filasGuardadas. The second test checks that this row survives a new login, that the atencion
 * list obeys it, and that it is removed only once both criteria and layout are back to defaults.
 * The finally block deletes every filter row of 10000002.
 */
package dumbo7.informacion;

import static dumbo7.Tareas.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

/** The list filters of dumbo7/informacion. */
class InformacionTest {

    private static final String M = "dumbo7/informacion";

    /**
     * Counts the saved rows for this user, system INF and filter code 1; Aplicacion.dato returns
     * the count as text, so the assertions compare against "1" and "0".
     */
    private static String filasGuardadas() throws Exception {
        return Aplicacion.dato("SELECT COUNT(*) FROM DUMBO.D7_FILTROS_USUARIO WHERE FIL_SIS_COD = 'INF' AND FIL_USU_COD = '10000002' AND FIL_COD = 1");
    }

    @Test
    void theFilterFormListsTheApplicationsOfEachList() throws Exception {
        Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
        // his own list: the applications he works on, and the sections
        String xml = tomas.get(M, "listadoAplicaciones", "menu", "INF", "tipoFiltro", "atender");
        // The own list shows only the applications 10000002 works on: CORREO and WEB, but not
        // SERVID.
        assertTrue(xml.contains("codigo=\"CORREO\"") && xml.contains("codigo=\"WEB\"") && !xml.contains("codigo=\"SERVID\""), xml);
        assertTrue(xml.contains("<seccion codigo=\"INI\"") && xml.contains("<seccion codigo=\"SIS\""), xml);
        // the global lists: those of a section, of a technician
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        // Global selectors are passed as code|label, here SIS|Sistemas; the informatico selector
        // below uses the same form.
        xml = mario.get(M, "listadoAplicaciones", "menu", "INF", "tipoFiltro", "globalAtender", "seccion", "SIS|Sistemas");
        assertTrue(xml.contains("codigo=\"CORREO\"") && xml.contains("codigo=\"SERVID\""), xml);
        xml = mario.get(M, "listadoAplicaciones", "menu", "INF", "tipoFiltro", "globalAtender", "informatico", "10000003|Julia");
        assertTrue(xml.contains("codigo=\"SERVID\"") && xml.contains("codigo=\"RED\"") && !xml.contains("codigo=\"CORREO\""), xml);
        // a mistake: a name without its label
        xml = mario.get(M, "listadoAplicaciones", "menu", "INF", "tipoFiltro", "globalAtender", "aplicacion", "CORREO");
        assertTrue(valor(xml, "error").startsWith("GestorInformacion[listAplicaciones]: java.lang.StringIndexOutOfBoundsException"), xml);
    }

    @Test
    void aSavedFilterAndLayoutAreThereAfterTheNextLoginAndCanBeReset() throws Exception {
        try {
            Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
            String xml = tomas.get(M, "setFiltro", "menu", "INF", "tipoFiltro", "atender");
            // Defaults before anything is saved: format T, 20 rows per page and no application
            // criterion.
            assertTrue(xml.contains("formato=\"T\"") && xml.contains("tamPag=\"20\"") && !xml.contains("<aplicacion>"), xml);
            // new criteria, saved
            xml = tomas.get(M, "setNewFiltro", "menu", "INF", "tipoFiltro", "atender", "aplicaciones", "CORREO", "asunto", "correo", "save", "1");
            assertEquals("", valor(xml, "error"), xml);
            assertTrue(xml.contains("<aplicacion>CORREO</aplicacion>") && xml.contains("asunto=\"correo\""), xml);
            // save=1 persists the criteria as exactly one row.
            assertEquals("1", filasGuardadas());
            // a new personal layout keeps the criteria
            xml = tomas.get(M, "setNewPersonal", "menu", "INF", "tipoFiltro", "atender", "formato", "L", "tamPag", "10", "save", "1");
            // Changing the layout keeps the CORREO criterion set just before.
            assertTrue(xml.contains("formato=\"L\"") && xml.contains("tamPag=\"10\"") && xml.contains("<aplicacion>CORREO</aplicacion>"), xml);
            // the atencion list follows it
            String cod = nueva(sesion("10000001", "ana1"));
            // otra is a WEB task assigned to 10000002 himself; the saved CORREO criterion must
            // keep it off his list while cod is shown.
            String otra = nueva(sesion("10000001", "ana1"), "tarAplCod", "WEB", "tarInfCod", "10000002");
            xml = tomas.get("dumbo7/atencion", "listAtender", "menu", "INF");
            assertTrue(xml.contains("codigo=\"" + cod + "\"") && !xml.contains("codigo=\"" + otra + "\""), xml);

            // after the next login
            tomas = sesion("10000002", "tomas2");
            xml = tomas.get(M, "setFiltro", "menu", "INF", "tipoFiltro", "atender");
            assertTrue(xml.contains("formato=\"L\"") && xml.contains("tamPag=\"10\"") && xml.contains("<aplicacion>CORREO</aplicacion>"), xml);
            // criteria reset: the layout stays, and so does the saved row
            xml = tomas.get(M, "defaultFiltro", "menu", "INF", "tipoFiltro", "atender", "save", "1");
            assertTrue(xml.contains("formato=\"L\"") && !xml.contains("<aplicacion>") && !xml.contains("asunto="), xml);
            assertEquals("1", filasGuardadas());
            // layout reset too: nothing left to keep
            xml = tomas.get(M, "defaultCustom", "menu", "INF", "tipoFiltro", "atender", "save", "1");
            assertTrue(xml.contains("formato=\"T\"") && xml.contains("tamPag=\"20\""), xml);
            assertEquals("0", filasGuardadas());
            // A further login confirms that the defaults come back once no row is stored.
            assertTrue(sesion("10000002", "tomas2").get(M, "setFiltro", "menu", "INF", "tipoFiltro", "atender").contains("formato=\"T\""));
        } finally {
            // Deletes all filter rows of the user, whatever their code, so a failed run leaves
            // nothing for the next.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_FILTROS_USUARIO WHERE FIL_USU_COD = '10000002'");
        }
    }
}
