/*
 * Drives the section-administration module through a logged-in session and checks both the XML
 * each action returns and the rows it leaves in the database. Every request goes through get,
 * which puts the menu pair for system INF first, and responses are read with valor and tiene. The
 * tests that write data call borra before and after, in a finally block. Rows for test sections
 * TSC and TSD, the TSAPL applications and the profile-11 link of user 10000004 are therefore
 * cleared even when an assertion fails midway. The read-only tests rely on the fixture sections
 * INI and SIS.
 */
package dumbo7.administracion;

import static dumbo7.Tareas.*;
import static dumbo7.administracion.AplicacionesTest.tiene;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class SeccionesTest {

    /**
     * Module path sent with every request as the target of the action.
     */
    private static final String M = "dumbo7/administracion/secciones";

    /**
     * Builds the flat name/value array: Arrays.copyOf pads the two-element menu pair with nulls up
     * to the full length, then arraycopy fills that tail with the caller's pairs. For params
     * "secCod","SIS" the result is menu, INF, secCod, SIS. Params must come in pairs, and repeated
     * names such as maxDias keep their order, which the save and update tests use to send several
     * rows at once.
     */
    private static String get(Aplicacion.Sesion s, String action, String... params) throws Exception {
        String[] p = java.util.Arrays.copyOf(new String[] { "menu", "INF" }, 2 + params.length);
        System.arraycopy(params, 0, p, 2, params.length);
        return s.get(M, action, p);
    }

    /**
     * Splices the given table-and-condition text verbatim after SELECT COUNT(*) FROM and parses
     * the single value as an int.
     */
    private static int cuenta(String sql) throws Exception {
        return Integer.parseInt(Aplicacion.dato("SELECT COUNT(*) FROM " + sql));
    }

    /**
     * Returns the count as a string, "1" or "0", so tests can compare it directly with
     * assertEquals.
     */
    private static String gestorDeMario() throws Exception {
        return Aplicacion.dato("SELECT COUNT(*) FROM DUMBO.D7_INFORMATICOS_PERFILES WHERE IPE_SIS_COD = 'INF' AND IPE_INF_COD = '10000004' AND IPE_PER_COD = '11'");
    }

    /**
     * Rows that point at a test section or application are deleted first, then the applications
     * and the sections, and the profile link last. Running it before each test as well as after
     * makes a rerun independent of whatever an earlier failed run left.
     */
    private static void borra() throws Exception {
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_SECCIONES_MAXIMOS WHERE MAX_SIS_COD = 'INF' AND MAX_SEC_COD IN ('TSC', 'TSD')");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_SECCIONES_APART_FICHAS WHERE APF_SIS_COD = 'INF' AND APF_SEC_COD IN ('TSC', 'TSD')");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_APLICACIONES_FICHAS WHERE FIC_SIS_COD = 'INF' AND FIC_APL_COD LIKE 'TSAPL%'");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_APLICACIONES WHERE APL_SIS_COD = 'INF' AND APL_COD LIKE 'TSAPL%'");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_SECCIONES WHERE SEC_SIS_COD = 'INF' AND SEC_COD IN ('TSC', 'TSD')");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_INFORMATICOS_PERFILES WHERE IPE_SIS_COD = 'INF' AND IPE_INF_COD = '10000004' AND IPE_PER_COD = '11'");
    }

    /**
     * Read-only tour of the listing, detail and selector actions over fixture sections INI and
     * SIS, ending with an access check for three users.
     */
    @Test
    void sectionsAreListedViewedAndTheirAllowedParentsShown() throws Exception {
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = get(mario, "listaSecciones");
        // An empty error element marks success; passing the whole XML as the message makes a
        // failure show the full response.
        assertEquals("", valor(xml, "error"), xml);
        assertTrue(tiene(xml, "seccion", "codigo", "INI") && tiene(xml, "seccion", "codigo", "SIS", "padre", "INI", "responsable", "10000003"), xml);
        xml = get(mario, "obtenerSeccion", "secCod", "SIS");
        assertEquals("", valor(xml, "error"), xml);
        // The detail of SIS carries its responsible person, its applications and the priority,
        // task-type, category and IT-staff lists used by the edit form.
        assertTrue(tiene(xml, "persona", "identificador", "10000003") && tiene(xml, "aplicacion", "codigo", "CORREO", "seccion", "SIS"), xml);
        assertTrue(tiene(xml, "prioridad", "codigo", "1") && tiene(xml, "tipoTarea", "codigo", "I") && tiene(xml, "categoria", "codigo", "1")
                && tiene(xml, "informatico", "codigo", "10000002"), xml);
        // a section that does not exist
        xml = get(mario, "obtenerSeccion", "secCod", "NOHAY");
        assertEquals("Error al obtener sección sin modificar", valor(xml, "error"), xml);
        // SIS may hang from INI, not from itself; INI holds SIS
        xml = get(mario, "listaSeccionesRestriccion", "secCod", "SIS");
        // listaSeccionesRestriccion returns the sections the given one may be attached to. For INI
        // the next check expects neither INI itself nor SIS in that list.
        assertTrue(tiene(xml, "seccion", "codigo", "INI") && !tiene(xml, "seccion", "codigo", "SIS"), xml);
        xml = get(mario, "listaSeccionesRestriccion", "secCod", "INI");
        assertFalse(tiene(xml, "seccion", "codigo", "INI") || tiene(xml, "seccion", "codigo", "SIS"), xml);
        // the responsible is picked among the IT staff: by mail through the directory, by name/surnames
        xml = get(mario, "listaDatosPersonalesSeleccion", "datos", "mario.maestro@dumbo.localX");
        assertTrue(tiene(xml, "persona", "identificador", "10000004") && !tiene(xml, "persona", "identificador", "10000003"), xml);
        xml = get(mario, "listaDatosPersonalesSeleccion", "datos", "jul/jefa");
        assertTrue(tiene(xml, "persona", "identificador", "10000003") && !tiene(xml, "persona", "identificador", "10000004"), xml);
        xml = get(mario, "listaDatosPersonalesSeleccion", "datos", "ana/solicitante");
        assertFalse(xml.contains("<persona"), xml);
        // a section head sees them; a requester does not
        assertTrue(tiene(get(sesion("10000003", "julia3"), "listaSecciones"), "seccion", "codigo", "SIS"));
        // A user without rights gets an HTML page instead of XML, which is what the startsWith
        // check detects.
        assertTrue(get(sesion("10000001", "ana1"), "listaSecciones").startsWith("<html>"));
    }

    /**
     * Full life cycle of two test sections, TSC as a root and TSD under it, covering maxima and
     * data-sheet fields, update, state toggling and removal, including the profile link that
     * follows the responsible person.
     */
    @Test
    void aSectionIsCreatedWithItsMaximaAndFieldsEditedToggledAndDeleted() throws Exception {
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        borra();
        try {
            String xml = get(mario, "listaParametrosMaximos");
            assertTrue(tiene(xml, "maximoSistema", "prioridad", "1", "tipo", "I", "dias", "1"), xml);
            xml = get(mario, "saveSeccion", "secCod", "TSC", "secDescrip", "Prueba C", "secEstado", "V", "secIdRespon", "10000004", "secSecCod", "-Seccion Raiz-",
                    "prioridadesCod", "1", "tipoTareasCod", "I", "maxDias", "2", "prioridadesCod", "1", "tipoTareasCod", "P", "maxDias", "4",
                    "apfcod", "1", "apfetiqueta", "Servidor", "apfindobligatorio", "S", "apforden", "1");
            // This save, which carries a data-sheet field, reports the data-added message; the TSD
            // save below, without apf fields, reports the section-created message instead.
            assertEquals("Se añadieron los datos correctamente", valor(xml, "error"), xml);
            // a root is its own parent; the responsible gets the gestor profile
            assertEquals("TSC|10000004|V", Aplicacion.dato("SELECT SEC_SEC_COD || '|' || SEC_ID_RESPON || '|' || SEC_ESTADO FROM DUMBO.D7_SECCIONES WHERE SEC_SIS_COD = 'INF' AND SEC_COD = 'TSC'"));
            assertEquals("1", gestorDeMario());
            // Two triples in the request give exactly two maxima rows.
            assertEquals(2, cuenta("DUMBO.D7_SECCIONES_MAXIMOS WHERE MAX_SIS_COD = 'INF' AND MAX_SEC_COD = 'TSC'"));
            xml = get(mario, "saveSeccion", "secCod", "TSD", "secDescrip", "Prueba D", "secEstado", "V", "secIdRespon", "10000004", "secSecCod", "TSC",
                    "prioridadesCod", "1", "tipoTareasCod", "I", "maxDias", "3");
            assertEquals("La sección ha sido creada correctamente.", valor(xml, "error"), xml);

            xml = get(mario, "obtenerSeccion", "secCod", "TSC");
            // The P maximum of 4 days and the Servidor field saved with the section come back in
            // the detail view.
            assertTrue(tiene(xml, "maximo", "seccion", "TSC", "prioridad", "1", "tipo", "P", "dias", "4"), xml);
            assertTrue(tiene(xml, "persona", "identificador", "10000004") && tiene(xml, "campoFicha", "seccion", "TSC", "codigo", "1", "etiqueta", "Servidor"), xml);
            // TSC (its own parent) may not hang from itself nor from TSD
            xml = get(mario, "listaSeccionesRestriccion", "secCod", "TSC");
            assertTrue(tiene(xml, "seccion", "codigo", "SIS") && !tiene(xml, "seccion", "codigo", "TSC") && !tiene(xml, "seccion", "codigo", "TSD"), xml);

            xml = get(mario, "updateSeccion", "secCod", "TSC", "secDescrip", "Prueba C cambiada", "secEstado", "V", "secIdRespon", "10000004", "secSecCod", "TSC",
                    "prioridadesCod", "1", "tipoTareasCod", "I", "maxDias", "5", "prioridadesCod", "1", "tipoTareasCod", "P", "maxDias", "4");
            assertEquals("La sección ha sido modificada correctamente.", valor(xml, "error"), xml);
            assertEquals("Prueba C cambiada", Aplicacion.dato("SELECT SEC_DESCRIP FROM DUMBO.D7_SECCIONES WHERE SEC_SIS_COD = 'INF' AND SEC_COD = 'TSC'"));
            assertEquals("5", Aplicacion.dato("SELECT MAX_DIAS FROM DUMBO.D7_SECCIONES_MAXIMOS WHERE MAX_SIS_COD = 'INF' AND MAX_SEC_COD = 'TSC' AND MAX_PRI_COD = '1' AND MAX_TIP_COD = 'I'"));

            // changeState toggles the state: TSD goes from V to N, and calling it twice on SIS
            // below brings SIS back to V.
            xml = get(mario, "changeState", "secCod", "TSD");
            assertEquals("N", Aplicacion.dato("SELECT SEC_ESTADO FROM DUMBO.D7_SECCIONES WHERE SEC_SIS_COD = 'INF' AND SEC_COD = 'TSD'"));
            // a section with applications, categories and IT staff: a warning
            xml = get(mario, "changeState", "secCod", "SIS");
            // The inner finally turns SIS back to V even if the warning text does not match, so
            // the shared fixture section is not left inactive for other tests.
            try {
                assertEquals("¡Atención!, La sección a la que acaba de cambiar el estado tiene informáticos, aplicaciones y categorías vinculadas.", valor(xml, "error"), xml);
            } finally {
                get(mario, "changeState", "secCod", "SIS");
                assertEquals("V", Aplicacion.dato("SELECT SEC_ESTADO FROM DUMBO.D7_SECCIONES WHERE SEC_SIS_COD = 'INF' AND SEC_COD = 'SIS'"));
            }

            // After TSD is removed, user 10000004 still heads TSC, so profile 11 remains. Only
            // once TSC is removed does the count drop to 0.
            xml = get(mario, "removeSeccion", "secCod", "TSD");
            assertEquals("La sección ha sido eliminada correctamente.", valor(xml, "error"), xml);
            assertEquals("1", gestorDeMario());
            xml = get(mario, "removeSeccion", "secCod", "TSC");
            assertEquals("La sección ha sido eliminada correctamente.", valor(xml, "error"), xml);
            // The two counts are summed so one assertion covers both the sections and their
            // maxima.
            assertEquals(0, cuenta("DUMBO.D7_SECCIONES WHERE SEC_SIS_COD = 'INF' AND SEC_COD IN ('TSC', 'TSD')")
                    + cuenta("DUMBO.D7_SECCIONES_MAXIMOS WHERE MAX_SIS_COD = 'INF' AND MAX_SEC_COD IN ('TSC', 'TSD')"));
            // Mario heads nothing else: the gestor profile goes
            assertEquals("0", gestorDeMario());
            // Removing TSC a second time takes the not-found path.
            xml = get(mario, "removeSeccion", "secCod", "TSC");
            assertEquals("No se puede eliminar una Sección que no existe (ERROR al Recargar).", valor(xml, "error"), xml);
        } finally {
            borra();
        }
    }

    /**
     * The maxima count is taken before the attempt so the test holds whatever the fixture defines
     * for SIS. It then checks that the refused removal touched neither the section nor its maxima.
     */
    @Test
    void aSectionInUseIsNotDeleted() throws Exception {
        // SIS holds applications, categories and IT staff
        int maximos = cuenta("DUMBO.D7_SECCIONES_MAXIMOS WHERE MAX_SIS_COD = 'INF' AND MAX_SEC_COD = 'SIS'");
        String xml = get(sesion("10000004", "mario4"), "removeSeccion", "secCod", "SIS");
        assertEquals("No se pudo eliminar la sección SIS. Existen dependencias con: Aplicaciones ó Categorías ó Informáticos", valor(xml, "error"), xml);
        assertEquals(1, cuenta("DUMBO.D7_SECCIONES WHERE SEC_SIS_COD = 'INF' AND SEC_COD = 'SIS'"));
        assertEquals(maximos, cuenta("DUMBO.D7_SECCIONES_MAXIMOS WHERE MAX_SIS_COD = 'INF' AND MAX_SEC_COD = 'SIS'"));
    }

    @Test
    void applicationsAreReassignedToSectionsInBulk() throws Exception {
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        borra();
        try {
            // Sections and applications are inserted with SQL rather than through the module, so
            // only updateAplicacion is exercised; all three applications start in SIS.
            Aplicacion.ejecuta("INSERT INTO DUMBO.D7_SECCIONES (SEC_SIS_COD, SEC_COD, SEC_DESCRIP, SEC_ESTADO, SEC_SEC_COD) VALUES ('INF', 'TSC', 'Prueba C', 'V', 'TSC'), ('INF', 'TSD', 'Prueba D', 'V', 'TSC')");
            Aplicacion.ejecuta("INSERT INTO DUMBO.D7_APLICACIONES (APL_SIS_COD, APL_COD, APL_ESTADO, APL_DESCRIP, APL_SEC_COD) VALUES "
                    + "('INF', 'TSAPL1', 'V', 'Prueba 1', 'SIS'), ('INF', 'TSAPL2', 'V', 'Prueba 2', 'SIS'), ('INF', 'TSAPL3', 'V', 'Prueba 3', 'SIS')");
            // 0 leaves TSAPL2 where it is; the other two take the sections in order
            String xml = get(mario, "updateAplicacion", "aplicaciones", "TSAPL1", "aplicaciones", "TSAPL2", "aplicaciones", "TSAPL3",
                    "codigoSecciones", "1", "codigoSecciones", "0", "codigoSecciones", "1", "secciones", "TSC", "secciones", "TSD");
            assertEquals("Se ha cambiado la seccion vinculada a las aplicaciones", valor(xml, "error"), xml);
            // LISTAGG ordered by APL_COD lists TSAPL1, 2 and 3 in turn, so "TSC,SIS,TSD" reads as
            // one section per application.
            assertEquals("TSC,SIS,TSD", Aplicacion.dato("SELECT LISTAGG(APL_SEC_COD, ',') WITHIN GROUP (ORDER BY APL_COD) FROM DUMBO.D7_APLICACIONES WHERE APL_SIS_COD = 'INF' AND APL_COD LIKE 'TSAPL%'"));
            assertTrue(tiene(xml, "aplicacion", "codigo", "TSAPL3", "seccion", "TSD"), xml);
            // more applications to move than sections given: those that have one are moved
            xml = get(mario, "updateAplicacion", "aplicaciones", "TSAPL1", "aplicaciones", "TSAPL2", "aplicaciones", "TSAPL3",
                    "codigoSecciones", "1", "codigoSecciones", "1", "codigoSecciones", "1", "secciones", "SIS", "secciones", "TSD");
            assertEquals("Se ha cambiado la seccion vinculada a las aplicaciones", valor(xml, "error"), xml);
            assertEquals("SIS,TSD,TSD", Aplicacion.dato("SELECT LISTAGG(APL_SEC_COD, ',') WITHIN GROUP (ORDER BY APL_COD) FROM DUMBO.D7_APLICACIONES WHERE APL_SIS_COD = 'INF' AND APL_COD LIKE 'TSAPL%'"));
        } finally {
            borra();
        }
    }

    @Test
    void theDataSheetFieldsOfASectionAreSavedAndDeletedUnlessInUse() throws Exception {
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        borra();
        try {
            Aplicacion.ejecuta("INSERT INTO DUMBO.D7_SECCIONES (SEC_SIS_COD, SEC_COD, SEC_DESCRIP, SEC_ESTADO, SEC_SEC_COD) VALUES ('INF', 'TSC', 'Prueba C', 'V', 'SIS')");
            // The + in Servidor+principal arrives as a space, as the etiqueta check below shows.
            // Without apfcod a new field is added with the next code: 1 here, 2 on the following
            // save.
            String xml = get(mario, "saveApartado", "apfseccod", "TSC", "apfsiscod", "INF", "apfetiqueta", "Servidor+principal", "apfindobligatorio", "S", "apforden", "1", "secCod", "TSC");
            assertEquals("Se añadieron los datos correctamente", valor(xml, "error"), xml);
            assertEquals("1", valor(xml, "codigo"), xml);
            xml = get(mario, "saveApartado", "apfseccod", "TSC", "apfsiscod", "INF", "apfetiqueta", "Version", "apfindobligatorio", "N", "apforden", "2", "secCod", "TSC");
            assertEquals("2", valor(xml, "codigo"), xml);
            // With apfcod 2 the call edits field 2 instead of adding a third one, and the response
            // lists every field of the section.
            xml = get(mario, "saveApartado", "apfseccod", "TSC", "apfsiscod", "INF", "apfcod", "2", "apfetiqueta", "Version+instalada", "apfindobligatorio", "S", "apforden", "3", "secCod", "TSC");
            assertTrue(tiene(xml, "campoFicha", "seccion", "TSC", "codigo", "1", "etiqueta", "Servidor principal", "obligatorio", "S")
                    && tiene(xml, "campoFicha", "codigo", "2", "etiqueta", "Version instalada", "obligatorio", "S", "orden", "3"), xml);
            xml = get(mario, "listaApartados", "secCod", "TSC");
            assertTrue(tiene(xml, "campoFicha", "codigo", "1") && tiene(xml, "campoFicha", "codigo", "2"), xml);
            // an application's sheet has a value for field 1
            Aplicacion.ejecuta("INSERT INTO DUMBO.D7_APLICACIONES_FICHAS (FIC_SIS_COD, FIC_APL_COD, FIC_APF_COD, FIC_APF_TEXTO, FIC_SEC_COD) VALUES ('INF', 'TSAPL1', 1, 'web01', 'TSC')");
            xml = get(mario, "removeApartado", "apfsiscod", "INF", "apfseccod", "TSC", "apfcod", "1", "secCod", "TSC");
            assertEquals("Apartado Contine Fichas asociadas", valor(xml, "error"), xml);
            // Field 2 has no sheet values, so it goes, and the returned list still holds field 1.
            xml = get(mario, "removeApartado", "apfsiscod", "INF", "apfseccod", "TSC", "apfcod", "2", "secCod", "TSC");
            assertEquals("Apartado Eliminado correctamente", valor(xml, "error"), xml);
            assertTrue(tiene(xml, "campoFicha", "codigo", "1") && !tiene(xml, "campoFicha", "codigo", "2"), xml);
        } finally {
            borra();
        }
    }
}
