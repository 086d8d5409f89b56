/*
 * Exercises the category administration module of the INF system through a logged-in session,
 * checking both the XML each action returns and the rows it leaves in DUMBO.D7_CATEGORIAS.
 * Requests go through the local get helper, which puts menu=INF ahead of the caller's parameters,
 * while categoria reads columns of one INF category straight from the database so stored state can
 * be compared with the response. The create-to-delete test runs its steps in order, each using
 * codes produced by earlier ones, and its finally block removes every "Prueba " category even when
 * an assertion fails.
 */
package dumbo7.administracion;

import static dumbo7.Tareas.*;
import static dumbo7.administracion.AplicacionesTest.tiene;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class CategoriasTest {

    private static final String M = "dumbo7/administracion/categorias";

    /**
     * Builds the parameter array with "menu","INF" first and the caller's name/value pairs after
     * them: get(s,"listaCategoria","catCod","1") sends {"menu","INF","catCod","1"}; copyOf leaves
     * null slots that arraycopy then fills.
     */
    private static String get(Aplicacion.Sesion s, String action, String... params) throws Exception {
        String[] p = java.util.Arrays.copyOf(new String[] { "menu", "INF" }, 2 + params.length);
        System.arraycopy(params, 0, p, 2, params.length);
        return s.get(M, action, p);
    }

    /**
     * columns is spliced raw into the SELECT so callers may pass a concatenation expression, and
     * cod goes in unquoted, so it must be numeric text; when no row matches the result is expected
     * to be null.
     */
    private static String categoria(String cod, String columnas) throws Exception {
        return Aplicacion.dato("SELECT " + columnas + " FROM DUMBO.D7_CATEGORIAS WHERE CAT_SIS_COD = 'INF' AND CAT_COD = " + cod);
    }

    @Test
    void categoriesAreListedBySectionAndTaskTypeAndViewed() throws Exception {
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = get(mario, "listaCategoriasFiltrado");
        // An empty error element is what a successful listing returns.
        assertEquals("", valor(xml, "error"), xml);
        assertTrue(tiene(xml, "categoria", "codigo", "1") && tiene(xml, "categoria", "codigo", "2"), xml);
        assertTrue(tiene(xml, "seccion", "codigo", "SIS") && tiene(xml, "tipoTarea", "codigo", "P"), xml);
        xml = get(mario, "listaCategoriasFiltrado", "flagFiltrado", "1", "tipoTareaCode", "P");
        assertTrue(tiene(xml, "categoria", "codigo", "1", "tipo", "P") && !tiene(xml, "categoria", "codigo", "2"), xml);
        xml = get(mario, "listaCategoriasFiltrado", "flagFiltrado", "1", "seccionCode", "SIS", "tipoTareaCode", "I");
        assertTrue(tiene(xml, "categoria", "codigo", "2") && tiene(xml, "categoria", "codigo", "-1") && !tiene(xml, "categoria", "codigo", "1"), xml);
        // listaCategoria returns the single requested category with its details plus the
        // applications it offers, here CORREO.
        xml = get(mario, "listaCategoria", "catCod", "1");
        assertTrue(tiene(xml, "categoria", "codigo", "1", "descripcion", "Cuentas de usuario", "seccion", "SIS", "tiempoEstimado", "2"), xml);
        assertFalse(tiene(xml, "categoria", "codigo", "2"), xml);
        assertTrue(tiene(xml, "aplicacion", "codigo", "CORREO"), xml);
        // a requester may not
        assertTrue(get(sesion("10000001", "ana1"), "listaCategoriasFiltrado").startsWith("<html>"));
    }

    @Test
    void aCategoryIsCreatedUnderAParentEditedToggledAndDeleted() throws Exception {
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        try {
            String xml = get(mario, "saveCategoria", "catDescrip", "Prueba raiz", "catEstado", "V", "catTipCod", "P", "catSecCod", "SIS",
                    "catCatCod", "-1", "catTiempoEst", "3");
            assertEquals("La categoría ha sido creada correctamente", valor(xml, "error"), xml);
            // MAX picks the newest code in case an earlier run left a row with the same
            // description.
            String raiz = Aplicacion.dato("SELECT MAX(CAT_COD) FROM DUMBO.D7_CATEGORIAS WHERE CAT_SIS_COD = 'INF' AND CAT_DESCRIP = 'Prueba raiz'");
            // the code comes from the system's sequence; a root is its own parent
            assertTrue(Integer.parseInt(raiz) >= 100, raiz);
            // One concatenated query checks four columns at once; since catCatCod -1 was sent, the
            // expected text is e.g. "100|SIS|P|3" for a root with code 100.
            assertEquals(raiz + "|SIS|P|3", categoria(raiz, "CAT_CAT_COD || '|' || CAT_SEC_COD || '|' || CAT_TIP_COD || '|' || CAT_TIEMPO_EST"));
            assertTrue(tiene(xml, "categoria", "codigo", raiz, "padre", raiz), xml);
            get(mario, "saveCategoria", "catDescrip", "Prueba hija", "catEstado", "V", "catTipCod", "P", "catSecCod", "SIS", "catCatCod", raiz, "catTiempoEst", "1");
            String hija = Aplicacion.dato("SELECT MAX(CAT_COD) FROM DUMBO.D7_CATEGORIAS WHERE CAT_SIS_COD = 'INF' AND CAT_DESCRIP = 'Prueba hija'");
            // The child gets exactly the root's code plus one, so nothing else may create INF
            // categories between the two saves.
            assertEquals(Integer.parseInt(raiz) + 1, Integer.parseInt(hija));

            // the parents the root may have: same section and type, not itself nor its child
            xml = get(mario, "listaCategoriasRestriccion", "catCod", raiz, "catSecCod", "SIS", "catTipCod", "P");
            assertTrue(tiene(xml, "categoria", "codigo", "1") && !tiene(xml, "categoria", "codigo", raiz) && !tiene(xml, "categoria", "codigo", hija), xml);
            // Category 2 is excluded because its task type is I, not P.
            assertFalse(tiene(xml, "categoria", "codigo", "2"), xml);
            // those of the child: the root is one
            xml = get(mario, "listaCategoriasRestriccion", "catCod", hija, "catSecCod", "SIS", "catTipCod", "P");
            assertTrue(tiene(xml, "categoria", "codigo", raiz) && !tiene(xml, "categoria", "codigo", hija), xml);

            // a parent that does not exist
            xml = get(mario, "updateCategoria", "catCod", hija, "catDescrip", "Prueba hija", "catEstado", "V", "catTipCod", "P", "catSecCod", "SIS", "catCatCod", "99999", "catTiempoEst", "1");
            assertEquals("Error al modificar la Categoría", valor(xml, "error"), xml);
            // The failed update to parent 99999 leaves the stored parent unchanged.
            assertEquals(raiz, categoria(hija, "CAT_CAT_COD"));
            // The time estimate accepts a decimal, stored and read back as 1.5.
            xml = get(mario, "updateCategoria", "catCod", hija, "catDescrip", "Prueba hija cambiada", "catEstado", "V", "catTipCod", "P", "catSecCod", "SIS", "catCatCod", "1", "catTiempoEst", "1.5");
            assertEquals("La categoría ha sido modificada correctamente", valor(xml, "error"), xml);
            assertEquals("Prueba hija cambiada|1|1.5", categoria(hija, "CAT_DESCRIP || '|' || CAT_CAT_COD || '|' || CAT_TIEMPO_EST"));

            // changeState toggles the state, V to N here, and the second call restores V.
            xml = get(mario, "changeState", "catCod", hija);
            assertEquals("Se ha realizado el cambio de estado correctamente", valor(xml, "error"), xml);
            assertEquals("N", categoria(hija, "CAT_ESTADO"));
            get(mario, "changeState", "catCod", hija);
            assertEquals("V", categoria(hija, "CAT_ESTADO"));

            xml = get(mario, "removeCategoria", "catCod", hija);
            assertEquals("La categoría ha sido eliminada correctamente", valor(xml, "error"), xml);
            assertNull(categoria(hija, "CAT_COD"));
            // Fails if the refreshed list still shows the child or no longer shows the root.
            assertFalse(tiene(xml, "categoria", "codigo", hija) || !tiene(xml, "categoria", "codigo", raiz), xml);
        } finally {
            // Runs whether or not the steps passed, removing the root and any child still present.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_CATEGORIAS WHERE CAT_SIS_COD = 'INF' AND CAT_DESCRIP LIKE 'Prueba %'");
        }
    }

    /**
     * Deletion is refused while tasks point at the category, and the row stays.
     */
    @Test
    void aCategoryWithTasksIsNotDeleted() throws Exception {
        // seed tasks 1, 3, 5... have category 2
        String xml = get(sesion("10000004", "mario4"), "removeCategoria", "catCod", "2");
        assertEquals("No se pudo eliminar la categoría. Existen tareas dependientes", valor(xml, "error"), xml);
        assertEquals("2", categoria("2", "CAT_COD"));
    }
}
