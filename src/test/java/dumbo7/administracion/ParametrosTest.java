/*
 * Tests the parameters module. The first test lists the general parameters and updates two of them
 * in one request. The second checks that listing the maximum-days grid fills in a row for every
 * priority and task type, and that cells of the grid can be updated. Each test restores what it
 * changes: the first resets both parameters, and the second copies INF's grid to a scratch table
 * beforehand and puts it back afterwards.
 */
package dumbo7.administracion;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class ParametrosTest {

    private static final String M = "dumbo7/administracion/parametros";

    private static String valor(String par) throws Exception {
        // Returns a parameter's stored value, or null when that parameter does not exist.
        return Aplicacion.dato("SELECT PAR_VALOR FROM DUMBO.D7_PARAMETROS WHERE PAR_SIS_COD = 'INF' AND PAR_PARAMETRO = '" + par + "'");
    }

    @Test
    void systemMasterListsAndUpdatesParameters() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        // Read before any change so the finally block can restore it.
        String antes = valor("PAR_PRIORIDAD");
        try {
            String xml = mario.get(M, "listaParametros", "menu", "INF");
            assertTrue(xml.contains("<parametro descripcion=\"Prioridad por defecto\" nombre=\"PAR_PRIORIDAD\" valor=\"" + antes + "\"/>"), xml);

            // parametros and valores are paired by position: the first name takes the first value,
            // the second name the second.
            xml = mario.get(M, "ActualizaParametros", "menu", "INF", "parametros", "PAR_PRIORIDAD", "valores", "3", "parametros", "PAR_URGENCIA",
                    "valores", "N");
            assertEquals("3", valor("PAR_PRIORIDAD"));
            assertEquals("N", valor("PAR_URGENCIA"));
            assertTrue(xml.contains("nombre=\"PAR_PRIORIDAD\" valor=\"3\""), xml);
        } finally {
            Aplicacion.ejecuta("UPDATE DUMBO.D7_PARAMETROS SET PAR_VALOR = '" + antes + "' WHERE PAR_SIS_COD = 'INF' AND PAR_PARAMETRO = 'PAR_PRIORIDAD'");
            // PAR_URGENCIA is reset to the literal V rather than to a value saved beforehand.
            Aplicacion.ejecuta("UPDATE DUMBO.D7_PARAMETROS SET PAR_VALOR = 'V' WHERE PAR_SIS_COD = 'INF' AND PAR_PARAMETRO = 'PAR_URGENCIA'");
        }
    }

    @Test
    void theMaximumDaysGridGetsItsMissingRowsAndIsUpdated() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        // the seed has the rows of types I, P and priorities 1, 2, 3 only
        String filas = "SELECT COUNT(*) FROM DUMBO.D7_PARAMETROS_MAXIMOS WHERE PMX_SIS_COD = 'INF'";
        // Snapshot of INF's grid taken before the listing adds rows. IF NOT EXISTS keeps an older
        // copy if an earlier run stopped before dropping it.
        Aplicacion.ejecuta("CREATE TABLE IF NOT EXISTS DUMBO.PMX_PRUEBA AS SELECT * FROM DUMBO.D7_PARAMETROS_MAXIMOS WHERE PMX_SIS_COD = 'INF'");
        try {
            // Listing alone inserts the missing cells, so afterwards there is exactly one row per
            // priority and task type; for instance, 4 priorities and 3 types must give 12 rows.
            String xml = mario.get(M, "listaParametrosMaximos", "menu", "INF");
            int prioridades = Integer.parseInt(Aplicacion.dato("SELECT COUNT(*) FROM DUMBO.D7_PRIORIDADES WHERE PRI_SIS_COD = 'INF'"));
            int tipos = Integer.parseInt(Aplicacion.dato("SELECT COUNT(*) FROM DUMBO.D7_TIPOS_TAREAS WHERE TIP_SIS_COD = 'INF'"));
            assertEquals(String.valueOf(prioridades * tipos), Aplicacion.dato(filas));
            assertTrue(xml.contains("<maximo dias=\"1\" prioridad=\"P\" tipo=\"B\"/>"), xml);
            assertTrue(xml.contains("<maximo dias=\"5\" prioridad=\"3\" tipo=\"I\"/>"), xml);
            assertTrue(xml.contains("<prioridad codigo=\"P\" descripcion=\"Programada\"/>"), xml);
            assertTrue(xml.contains("<tipoTarea codigo=\"B\" descripcion=\"Problema\"/>"), xml);

            // The three repeated parameters are read by position, so each triple updates one cell:
            // P/B to 4 days and 3/I to 6.
            xml = mario.get(M, "ActualizaParametrosMaximos", "menu", "INF", "prioridadesCod", "P", "tipoTareasCod", "B", "maxDias", "4",
                    "prioridadesCod", "3", "tipoTareasCod", "I", "maxDias", "6");
            assertEquals("4", Aplicacion.dato("SELECT PMX_DIAS FROM DUMBO.D7_PARAMETROS_MAXIMOS WHERE PMX_SIS_COD = 'INF' AND PMX_PRI_COD = 'P' AND PMX_TIP_COD = 'B'"));
            assertEquals("6", Aplicacion.dato("SELECT PMX_DIAS FROM DUMBO.D7_PARAMETROS_MAXIMOS WHERE PMX_SIS_COD = 'INF' AND PMX_PRI_COD = '3' AND PMX_TIP_COD = 'I'"));
            assertTrue(xml.contains("<maximo dias=\"6\" prioridad=\"3\" tipo=\"I\"/>"), xml);

            // a priority the system does not have: no row to update
            xml = mario.get(M, "ActualizaParametrosMaximos", "menu", "INF", "prioridadesCod", "9", "tipoTareasCod", "I", "maxDias", "2");
            // The update reports an exception message and creates no row for the unknown priority.
            assertTrue(xml.contains("<error>Excepcion al Actualizar Parametros-Maximos"), xml);
            assertNull(Aplicacion.dato("SELECT PMX_DIAS FROM DUMBO.D7_PARAMETROS_MAXIMOS WHERE PMX_SIS_COD = 'INF' AND PMX_PRI_COD = '9'"));
        } finally {
            // Replaces INF's whole grid with the snapshot, which drops the rows the listing added,
            // then removes the scratch table.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_PARAMETROS_MAXIMOS WHERE PMX_SIS_COD = 'INF'");
            Aplicacion.ejecuta("INSERT INTO DUMBO.D7_PARAMETROS_MAXIMOS SELECT * FROM DUMBO.PMX_PRUEBA");
            Aplicacion.ejecuta("DROP TABLE DUMBO.PMX_PRUEBA");
        }
    }
}
