/*
 * Checks the company side of task management. The test seeds a company row and links staff member
 * 10000003 to it. Requester 10000001 then opens three tasks, and one of them is closed by direct
 * SQL. Manager 10000004 then asks for the company list, the company's open tasks and its history.
 * The regex helper tarea decides whether a given task code appears in a reply, and the finally
 * block removes both seeded rows whatever the assertions do.
 */
package dumbo7.gestion;

import static dumbo7.Tareas.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

/** Management of companies: dumbo7/gestion/empresas. */
class EmpresasTest {

    /**
     * Module path passed as the first argument of every Sesion.get call in this class.
     */
    private static final String M = "dumbo7/gestion/empresas";
    /**
     * The company's email doubles as its key: the link row stores it in EIN_EMP_COD, the requests
     * pass it as emp, and both cleanup deletes select on it.
     */
    private static final String EMP = "soporte@externa.local";

    /**
     * Looks for the start tag of a tarea element whose codigo attribute equals cod. [^>]* keeps
     * the match inside one tag, and the closing quote after cod stops code 1 from matching
     * codigo="12". cod goes into the pattern unescaped, so it must hold no regex metacharacters.
     */
    private static boolean tarea(String xml, String cod) {
        return java.util.regex.Pattern.compile("<tarea [^>]*codigo=\"" + cod + "\"").matcher(xml).find();
    }

    @Test
    void aCompanysOpenAndClosedTasks() throws Exception {
        // a company whose staff is Julia (as the administration of companies would record it)
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_EMPRESAS (EMP_SIS_COD, EMP_EMAIL, EMP_NOMBRE, EMP_CIF) VALUES ('INF', '" + EMP + "', 'Soporte Externo SL', 'B30000001')");
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_EMPRESAS_INFORMATICOS (EIN_SIS_COD, EIN_EMP_COD, EIN_INF_COD, EIN_ASIGNA_EMPRESA) VALUES ('INF', '" + EMP + "', '10000003', 'N')");
        try {
            Aplicacion.Sesion ana = sesion("10000001", "ana1");
            String red = nueva(ana, "tarAplCod", "RED");      // Julia's
            String correo = nueva(ana);                       // Tomás's
            String cerrada = nueva(ana, "tarAplCod", "RED");
            // The task is closed outside the application by setting state R and an end date, so
            // the open-task list should drop it and the history should show it.
            Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'R', TAR_FECFIN = SYSDATE WHERE TAR_SIS_COD = 'INF' AND TAR_COD = " + cerrada);
            Aplicacion.Sesion mario = sesion("10000004", "mario4");
            String xml = mario.get(M, "allEmpresas", "menu", "INF");
            assertTrue(xml.contains("<empresa cif=\"B30000001\" email=\"" + EMP + "\" nombre=\"Soporte Externo SL\""), xml);
            // Only red is expected among the company's open tasks: correo belongs to someone not
            // linked to the company, and cerrada is closed.
            xml = mario.get(M, "TareasEmpresa", "menu", "INF", "emp", EMP);
            assertEquals("", valor(xml, "error"), xml);
            assertTrue(tarea(xml, red) && !tarea(xml, correo) && !tarea(xml, cerrada), xml);
            // The history is the mirror image: the closed RED task appears and the still open one
            // does not.
            xml = mario.get(M, "ConsultarHistorico", "menu", "INF", "emp", EMP);
            assertEquals("", valor(xml, "error"), xml);
            assertTrue(tarea(xml, cerrada) && !tarea(xml, red), xml);
            // a mistake: IT staff who do not manage may not see companies
            assertTrue(sesion("10000002", "tomas2").get(M, "allEmpresas", "menu", "INF").startsWith("<html>"));
        } finally {
            // The link rows go before the company row, both selected by EMP, and the finally block
            // makes the cleanup run even when an assertion above failed.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_EMPRESAS_INFORMATICOS WHERE EIN_EMP_COD = '" + EMP + "'");
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_EMPRESAS WHERE EMP_EMAIL = '" + EMP + "'");
        }
    }
}
