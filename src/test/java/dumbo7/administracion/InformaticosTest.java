/*
 * Tests the IT-staff module using three throwaway people who are created before each test and
 * removed after it, together with seeded staff such as 10000002, 10000003 and 10000004. The small
 * helpers read single values straight from the database, so each request can be checked against
 * the rows it should have changed. The tests cover listing and detail views, creation with
 * profiles, refusal of an existing code, edits of section, cost group and profiles, deletion
 * rules, state toggling with its validity periods, and moving tasks and an identifier from one
 * person to another. Several tests first create 10000091 with saveInformatico and then build on
 * that record.
 */
package dumbo7.administracion;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class InformaticosTest {

    private static final String M = "dumbo7/administracion/informaticos";
    /** Three people of this test: 91 becomes IT staff, 92 and 93 take over their tasks and identifier. */
    private static final String P = "('10000091', '10000092', '10000093')";

    /**
     * Thin wrapper so the helpers below stay short.
     */
    private static String dato(String sql) throws Exception {
        return Aplicacion.dato(sql);
    }

    private static String inf(String cod, String col) throws Exception {
        // Reads one column of an INF IT record, or null when the record does not exist, as the
        // deletion checks rely on. Both arguments are concatenated into the SQL.
        return dato("SELECT " + col + " FROM DUMBO.D7_INFORMATICOS WHERE INF_SIS_COD = 'INF' AND INF_COD = '" + cod + "'");
    }

    private static String perfiles(String cod) throws Exception {
        // LISTAGG joins the profile codes in ascending order, so two profiles compare as '21,31'.
        // With no rows the aggregate is null, which the assertions after deletion and identifier
        // moves expect.
        return dato("SELECT LISTAGG(IPE_PER_COD, ',') WITHIN GROUP (ORDER BY IPE_PER_COD) FROM DUMBO.D7_INFORMATICOS_PERFILES WHERE IPE_SIS_COD = 'INF' AND IPE_INF_COD = '" + cod + "'");
    }

    private static String tecnico(int tarea) throws Exception {
        // The task code is numeric, so it is not quoted.
        return dato("SELECT TAR_INF_COD FROM DUMBO.D7_TAREAS WHERE TAR_SIS_COD = 'INF' AND TAR_COD = " + tarea);
    }

    @BeforeEach
    void personas() throws Exception {
        new Aplicacion.Sesion().login("10000001", "ana1");
        // Clears leftovers first, so that rows left by a run that stopped before @AfterEach cannot
        // clash with the inserts below.
        limpia();
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_DATOS_PERSONALES (DAT_IDENTIFICADOR, DAT_APELLIDOS, DAT_NOMBRE, DAT_EMAIL) VALUES"
                + " ('10000091', 'Prueba Uno', 'Pedro', 'pedro.prueba@dumbo.local'), ('10000092', 'Prueba Dos', 'Paula', 'paula.prueba@dumbo.local'),"
                + " ('10000093', 'Prueba Tres', 'Pablo', 'pablo.prueba@dumbo.local')");
        // Each person gets a relation row of type '05', which is what lets the people search in
        // the create test offer 10000091.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_RELACIONES_COLECTIVOS (RELC_IDENTIFICADOR, RELC_TREL_CODIGO) VALUES ('10000091', '05'), ('10000092', '05'), ('10000093', '05')");
    }

    @AfterEach
    void limpia() throws Exception {
        // Tasks 91 and 92 are the ones inserted by the transfer test.
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_TAREAS WHERE TAR_SIS_COD = 'INF' AND TAR_COD IN (91, 92)");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_APLICACIONES_INFORMATICOS WHERE AIN_INF_COD IN " + P + " OR AIN_APL_COD = 'ZPRUEBA'");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_APLICACIONES WHERE APL_COD = 'ZPRUEBA'");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_INFORMATICOS_PERFILES WHERE IPE_INF_COD IN " + P);
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_INFORMATICOS_VIGENCIA WHERE INFV_INF_COD IN " + P);
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_INFORMATICOS WHERE INF_COD IN " + P);
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_GRUPOS_COSTES WHERE GCO_SIS_COD = 'INF' AND GCO_COD = 'PRU'");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_RELACIONES_COLECTIVOS WHERE RELC_IDENTIFICADOR IN " + P);
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_DATOS_PERSONALES WHERE DAT_IDENTIFICADOR IN " + P);
    }

    @Test
    void systemMasterListsAndViewsItStaff() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        String xml = mario.get(M, "listaInformaticos", "menu", "INF");
        // The full listing gives each seeded staff member's state, cost group and section,
        // together with the list of sections.
        assertTrue(xml.contains("<informatico codigo=\"10000002\" estado=\"V\" grupoCostes=\"INI\" seccion=\"SIS\"/>"), xml);
        assertTrue(xml.contains("<informatico codigo=\"10000004\""), xml);
        assertTrue(xml.contains("<seccion codigo=\"SIS\""), xml);
        // flagFiltrado=1 applies the section filter: SIS keeps 10000003 and leaves out 10000004.
        xml = mario.get(M, "listaInformaticos", "menu", "INF", "flagFiltrado", "1", "seccionCode", "SIS");
        assertTrue(xml.contains("<informatico codigo=\"10000003\""), xml);
        assertFalse(xml.contains("<informatico codigo=\"10000004\""), xml);

        // The detail view gathers the person, their profiles and application links, plus the lists
        // of applications, cost groups and profiles.
        xml = mario.get(M, "listaInformaticoDatos", "menu", "INF", "infCod", "10000002");
        assertTrue(xml.contains("<persona apellidos=\"Técnico Gil\""), xml);
        assertTrue(xml.contains("<perfilInformatico informatico=\"10000002\" perfil=\"21\"/>"), xml);
        assertTrue(xml.contains("<aplicacionInformatico aplicacion=\"CORREO\" informatico=\"10000002\" prioridad=\"1\" responsable=\"Y\"/>"), xml);
        assertTrue(xml.contains("<aplicacion codigo=\"CORREO\""), xml);
        assertTrue(xml.contains("<grupoCostes codigo=\"INI\""), xml);
        assertTrue(xml.contains("<perfil codigo=\"31\""), xml);
    }

    @Test
    void systemMasterCreatesEditsAndDeletesAnItPerson() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        // search: people with a current relation who are not IT staff yet
        String xml = mario.get(M, "listaDatosPersonalesSeleccion", "menu", "INF", "datos", "pedro/prueba");
        // The pattern is first name and surname separated by a slash; 10000091 is offered because
        // it has a relation row and no IT record yet.
        assertTrue(xml.contains("<persona apellidos=\"Prueba Uno\" email=\"pedro.prueba@dumbo.local\" identificador=\"10000091\" nombre=\"Pedro\"/>"), xml);
        xml = mario.get(M, "listaDatosPersonalesSeleccion", "menu", "INF", "datos", "tom/");
        assertFalse(xml.contains("<persona "), xml);
        xml = mario.get(M, "listaDatosPersonalesDNI", "menu", "INF", "dni", "10000091");
        assertTrue(xml.contains("identificador=\"10000091\""), xml);

        // Each repeated perfilesCheck value becomes one profile row.
        xml = mario.get(M, "saveInformatico", "menu", "INF", "infCod", "10000091", "infEstado", "V", "infGcoCod", "INI", "infSecCod", "SIS",
                "perfilesCheck", "21", "perfilesCheck", "31");
        assertTrue(xml.contains("<error>El informático ha sido creado correctamente</error>"), xml);
        assertTrue(xml.contains("<perfilInformatico informatico=\"10000091\" perfil=\"31\"/>"), xml);
        assertEquals("SIS", inf("10000091", "INF_SEC_COD"));
        assertEquals("21,31", perfiles("10000091"));

        // someone who is IT staff already
        xml = mario.get(M, "saveInformatico", "menu", "INF", "infCod", "10000002", "infEstado", "V", "infGcoCod", "INI", "infSecCod", "SIS",
                "perfilesCheck", "21");
        // A second record for someone who is already IT staff is refused, and that person's
        // profiles stay exactly '21'.
        assertTrue(xml.contains("El código 10000002 ya está en uso o no es válido.</error>"), xml);
        assertEquals("21", perfiles("10000002"));

        // Only the section is checked here, and it moves from SIS to INI.
        xml = mario.get(M, "updateInformatico", "menu", "INF", "infCod", "10000091", "infEstado", "V", "infGcoCod", "INI", "infSecCod", "INI");
        assertTrue(xml.contains("<error>El informático ha sido modificado correctamente</error>"), xml);
        assertEquals("INI", inf("10000091", "INF_SEC_COD"));

        // updatePerfiles replaces the whole set: sending only 11 leaves exactly '11', so 21 and 31
        // are gone.
        xml = mario.get(M, "updatePerfiles", "menu", "INF", "infCod", "10000091", "perfilesCheck", "11");
        assertTrue(xml.contains("<error>Perfiles actualizados correctamente.</error>"), xml);
        assertEquals("11", perfiles("10000091"));

        // The response to the section change is not checked; only the stored section is.
        mario.get(M, "UpdateSeccion", "menu", "INF", "infCod", "10000091", "seccion", "SIS");
        assertEquals("SIS", inf("10000091", "INF_SEC_COD"));
        // A second cost group PRU gives the change a target other than INI; @AfterEach deletes it.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_GRUPOS_COSTES (GCO_SIS_COD, GCO_COD, GCO_HORAS, GCO_COSTE, GCO_ESTADO, GCO_DESCRIP) VALUES ('INF', 'PRU', 1, 10, 'V', 'Prueba')");
        xml = mario.get(M, "UpdateGrupoCostes", "menu", "INF", "infCod", "10000091", "grupoCostes", "PRU");
        // A successful cost-group change answers with an empty error element.
        assertTrue(xml.contains("<error/>"), xml);
        assertEquals("PRU", inf("10000091", "INF_GCO_COD"));

        // a section head is not deleted
        xml = mario.get(M, "deleteInformatico", "menu", "INF", "infCod", "10000003");
        // 10000003 heads one section, so deletion is refused, the count appears in the message,
        // and the record keeps state V.
        assertTrue(xml.contains("<error>No se pudo eliminar el informático. Es responsable de 1 secciones.</error>"), xml);
        assertEquals("V", inf("10000003", "INF_ESTADO"));

        xml = mario.get(M, "deleteInformatico", "menu", "INF", "infCod", "10000091");
        // Deleting 10000091 removes its record and profiles, and the refreshed list returned no
        // longer shows it.
        assertNull(inf("10000091", "INF_COD"), xml);
        assertNull(perfiles("10000091"));
        assertFalse(xml.contains("<informatico codigo=\"10000091\""), xml);
    }

    @Test
    void toggleWarnsAboutTheApplicationsLeftWithoutStaffAndKeepsTheValidityPeriods() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        mario.get(M, "saveInformatico", "menu", "INF", "infCod", "10000091", "infEstado", "V", "infGcoCod", "INI", "infSecCod", "SIS",
                "perfilesCheck", "21");
        // Application ZPRUEBA has 10000091 as its only staff member, who is also marked
        // responsible.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_APLICACIONES (APL_SIS_COD, APL_COD, APL_ESTADO, APL_DESCRIP, APL_SEC_COD) VALUES ('INF', 'ZPRUEBA', 'V', 'Aplicación de prueba', 'SIS')");
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_APLICACIONES_INFORMATICOS (AIN_SIS_COD, AIN_APL_COD, AIN_INF_COD, AIN_PRIORIDAD, AIN_RESPONSABLE) VALUES ('INF', 'ZPRUEBA', '10000091', 1, 'Y')");

        String xml = mario.get(M, "changeState", "menu", "INF", "infCod", "10000091");
        // The state still changes to N, but the response warns and names ZPRUEBA by description.
        // The \\n in the Java literal matches a backslash followed by n in the XML text, not a
        // line break.
        assertTrue(xml.contains("<error>¡Atención!, El informático al que ha cambiado el estado es responsable de aplicaciones."
                + "\\n\\nLas siguientes aplicaciones ya no tienen ningún informático vigente:\\n-Aplicación de prueba\\n</error>"), xml);
        assertEquals("N", inf("10000091", "INF_ESTADO"));

        // Switching back to V reports success and leaves exactly one validity period with no end
        // date.
        xml = mario.get(M, "changeState", "menu", "INF", "infCod", "10000091");
        assertTrue(xml.contains("<error>Actualización a estado vigente correcta.</error>"), xml);
        assertEquals("V", inf("10000091", "INF_ESTADO"));
        // The query is completed with NULL or NOT NULL to count open or closed periods.
        String periodo = "SELECT COUNT(*) FROM DUMBO.D7_INFORMATICOS_VIGENCIA WHERE INFV_SIS_COD = 'INF' AND INFV_INF_COD = '10000091' AND INFV_FECHA_FIN IS ";
        assertEquals("1", dato(periodo + "NULL"));

        // With the link removed there is no warning, and switching to N closes the open period
        // instead of deleting it: none open, one closed.
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_APLICACIONES_INFORMATICOS WHERE AIN_APL_COD = 'ZPRUEBA'");
        xml = mario.get(M, "changeState", "menu", "INF", "infCod", "10000091");
        assertTrue(xml.contains("<error>Actualización a estado no vigente correcta.</error>"), xml);
        assertEquals("0", dato(periodo + "NULL"));
        assertEquals("1", dato(periodo + "NOT NULL"));
    }

    @Test
    void tasksAndTheIdentifierOfAPersonMoveToAnother() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        mario.get(M, "saveInformatico", "menu", "INF", "infCod", "10000091", "infEstado", "V", "infGcoCod", "INI", "infSecCod", "SIS",
                "perfilesCheck", "21");
        // Priority 3 is used later to find this link again after the identifier changes.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_APLICACIONES_INFORMATICOS (AIN_SIS_COD, AIN_APL_COD, AIN_INF_COD, AIN_PRIORIDAD, AIN_RESPONSABLE) VALUES ('INF', 'WEB', '10000091', 3, 'N')");
        // Task 91 is open (A) and task 92 resolved (R), both assigned to 10000091.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_TAREAS (TAR_SIS_COD, TAR_COD, TAR_TIP_COD, TAR_APL_COD, TAR_INF_COD, TAR_USU_COD, TAR_ESTADO, TAR_ASUNTO) VALUES"
                + " ('INF', 91, 'I', 'WEB', '10000091', '10000001', 'A', 'Abierta'), ('INF', 92, 'I', 'WEB', '10000091', '10000001', 'R', 'Resuelta')");

        // search the people
        String xml = mario.get(M, "AlllistaDatosPersonalesApellidos", "menu", "INF", "dato", "prueba");
        // The surname search matches both helper people.
        assertTrue(xml.contains("identificador=\"10000092\""), xml);
        assertTrue(xml.contains("identificador=\"10000093\""), xml);
        xml = mario.get(M, "AlllistaDatosPersonalesDNI", "menu", "INF", "dni", "10000093");
        assertTrue(xml.contains("<persona apellidos=\"Prueba Tres\""), xml);
        // Sel and DNI reach the search (F_admin 7.14)
        xml = mario.get(M, "listaDatosPersonalesDNITraspaso", "menu", "INF", "Sel", "1", "DNI", "10000091");
        assertTrue(xml.contains("<persona apellidos=\"Prueba Uno\""), xml);

        // the open tasks only, then all
        xml = mario.get(M, "traspasarTareas", "menu", "INF", "infActual", "10000091", "infNuevo", "10000092", "pendientes", "1");
        // pendientes=1 moves only the open task: task 91 goes to 10000092, while resolved task 92
        // stays with 10000091.
        assertTrue(xml.contains("<error>Se han traspasado las tareas correctamente</error>"), xml);
        assertEquals("10000092", tecnico(91));
        assertEquals("10000091", tecnico(92));
        // pendientes=0 moves every task of 10000092 back; only task 91 was there, so it returns to
        // 10000091.
        mario.get(M, "traspasarTareas", "menu", "INF", "infActual", "10000092", "infNuevo", "10000091", "pendientes", "0");
        assertEquals("10000091", tecnico(91));

        // a new identifier for the open tasks and the other rows; the old IT record stays
        xml = mario.get(M, "CambioDni", "menu", "INF", "infActual", "10000091", "infNuevo", "10000092", "pendientes", "1");
        // With pendientes=1 the record is copied to 10000092 with section SIS and profile 21, and
        // the open task and the WEB link move with it. The resolved task stays put and 10000091
        // keeps state V.
        assertTrue(xml.contains("<error>Se ha realizado el traspaso de identificador correctamente</error>"), xml);
        assertEquals("SIS", inf("10000092", "INF_SEC_COD"));
        assertEquals("10000092", tecnico(91));
        assertEquals("10000091", tecnico(92));
        assertEquals("21", perfiles("10000092"));
        assertEquals("10000092", dato("SELECT AIN_INF_COD FROM DUMBO.D7_APLICACIONES_INFORMATICOS WHERE AIN_SIS_COD = 'INF' AND AIN_APL_COD = 'WEB' AND AIN_PRIORIDAD = 3"));
        assertEquals("V", inf("10000091", "INF_ESTADO"));

        // all the rows, and the old one is removed
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_INF_COD = '10000092' WHERE TAR_SIS_COD = 'INF' AND TAR_COD = 92");
        // cambioDniBorra takes no pendientes parameter and moves every row: task 92, reassigned to
        // 10000092 just before, goes to 10000093 together with task 91, the profile moves, and
        // 10000092's record and profiles are removed.
        xml = mario.get(M, "cambioDniBorra", "menu", "INF", "infActual", "10000092", "infNuevo", "10000093");
        assertTrue(xml.contains("<error>Se ha realizado el traspaso de identificador en todo el sistema y eliminado al informático correctamente</error>"), xml);
        assertEquals("10000093", tecnico(91));
        assertEquals("10000093", tecnico(92));
        assertEquals("21", perfiles("10000093"));
        assertNull(perfiles("10000092"));
        assertNull(inf("10000092", "INF_COD"));
        assertEquals("V", inf("10000093", "INF_ESTADO"));
    }

    @Test
    void aRequesterIsDenied() throws Exception {
        Aplicacion.Sesion ana = new Aplicacion.Sesion();
        ana.login("10000001", "ana1");
        String xml = ana.get(M, "listaInformaticos", "menu", "INF");
        // An account without the role gets the permission message instead of a listing.
        assertTrue(xml.contains("Usted no tiene permiso para ejecutar la acci"), xml);
    }
}
