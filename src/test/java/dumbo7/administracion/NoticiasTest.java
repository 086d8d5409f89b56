/*
 * Tests the news module in one ordered scenario: list the seeded items, create one, see it on the
 * start page, read it back, edit it, delete it, and then try to delete a code that does not exist.
 * The created item's code is read from the table by its subject and reused by every later step, so
 * the steps cannot be reordered.
 */
package dumbo7.administracion;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class NoticiasTest {

    private static final String M = "dumbo7/administracion/noticias";

    @Test
    void systemMasterListsCreatesEditsAndDeletesNewsShownOnTheStartPage() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        try {
            String xml = mario.get(M, "listaNoticias", "menu", "INF");
            assertTrue(xml.contains("<asunto>Nuevo servicio de correo</asunto>"), xml);
            assertTrue(xml.contains("<asunto>Parada del servidor</asunto>"), xml);

            // Empty snoUrl and snoFechaFin are sent as empty values. The item is created with
            // snoIndCar P and snoIndGen S, the combination the start-page check below expects to
            // see.
            xml = mario.get(M, "saveNoticia", "menu", "INF", "snoAsunto", "Aviso de prueba", "snoTexto", "Texto del aviso", "snoUrl", "",
                    "snoFechaIni", "01/01/2026", "snoFechaFin", "", "snoIndCar", "P", "snoIndGen", "S");
            assertTrue(xml.contains("<error>La noticia ha sido creada correctamente</error>"), xml);
            // The code is assigned on insert, so it is found by the unique test subject.
            String cod = Aplicacion.dato("SELECT SNO_COD FROM DUMBO.D7_SISTEMAS_NOTICIAS WHERE SNO_SIS_COD = 'INF' AND SNO_ASUNTO = 'Aviso de prueba'");
            // the code comes from the system's sequence D7_SISTEMAS_NOTICIAS_INF_SEQ
            assertTrue(Integer.parseInt(cod) >= 100, cod);
            assertTrue(xml.contains("<asunto>Aviso de prueba</asunto>"), xml);

            // a general public news item is shown on the start page
            xml = mario.get("dumbo7/inicio", "inicio", "menu", "INF");
            // The start page is a different module, which is reached through the same session.
            assertTrue(xml.contains("Aviso de prueba"), xml);

            xml = mario.get(M, "QueryNoticias", "menu", "INF", "snoCod", cod);
            assertTrue(xml.contains("codigo=\"" + cod + "\""), xml);
            assertTrue(xml.contains("<texto>Texto del aviso</texto>"), xml);

            xml = mario.get(M, "updateNoticia", "menu", "INF", "snoCod", cod, "snoFecha", "01/01/2026 10:00:00", "snoAsunto", "Aviso cambiado",
                    "snoTexto", "Otro texto", "snoUrl", "", "snoFechaIni", "01/01/2026", "snoFechaFin", "", "snoIndCar", "I", "snoIndGen", "N");
            assertTrue(xml.contains("<error>La noticia ha sido modificada correctamente</error>"), xml);
            assertTrue(xml.contains("<asunto>Aviso cambiado</asunto>"), xml);
            assertEquals("I", Aplicacion.dato("SELECT SNO_IND_CAR FROM DUMBO.D7_SISTEMAS_NOTICIAS WHERE SNO_SIS_COD = 'INF' AND SNO_COD = " + cod));

            xml = mario.get(M, "removeNoticia", "menu", "INF", "snoCod", cod);
            assertTrue(xml.contains("<error>La noticia ha sido eliminada correctamente</error>"), xml);
            // After removal the lookup by code returns null.
            assertNull(Aplicacion.dato("SELECT SNO_COD FROM DUMBO.D7_SISTEMAS_NOTICIAS WHERE SNO_SIS_COD = 'INF' AND SNO_COD = " + cod));

            // a news item that does not exist
            xml = mario.get(M, "removeNoticia", "menu", "INF", "snoCod", "9999");
            // Removing a code that is absent (9999 here) answers with an error message.
            assertTrue(xml.contains("<error>No se puede eliminar una Noticia que no existe(ERROR al Recargar)</error>"), xml);
        } finally {
            // The LIKE pattern catches the item under both subjects it had, whether the test
            // stopped before or after the rename.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_SISTEMAS_NOTICIAS WHERE SNO_SIS_COD = 'INF' AND SNO_ASUNTO LIKE 'Aviso %'");
        }
    }
}
