/*
 * Checks the start pages. An anonymous session gets the login page with the systems and a quote. A
 * logged-in session sees templates and news only once a system is picked with menu=INF. The news
 * split is checked for two roles: 10000002 sees both the internal (I) and public (P) news of INF,
 * while requester 10000001 sees only public ones.
 */
package dumbo7.inicio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class InicioTest {

    @Test
    void loginPageShowsTheSystemsAndTheQuoteOfTheDay() throws Exception {
        String xml = new Aplicacion.Sesion().get("dumbo7/inicio", "login");
        assertTrue(xml.contains("<sistema codigo=\"INF\" descripcion=\"Informática\""), xml);
        assertTrue(xml.contains("<autor>Séneca</autor>"), xml);
    }

    @Test
    void pickingASystemShowsItsTemplatesAndTheNewsTheUserMaySee() throws Exception {
        Aplicacion.Sesion tomas = new Aplicacion.Sesion();
        tomas.login("10000002", "tomas2");
        String antes = tomas.get("dumbo7/inicio", "inicio");
        // Without a menu parameter no system is selected, so the start page carries no templates.
        assertFalse(antes.contains("<plantilla"), "no system selected yet: " + antes);

        String xml = tomas.get("dumbo7/inicio", "inicio", "menu", "INF");
        assertTrue(xml.contains("OPTION=\"INF\""), xml);
        assertTrue(xml.contains("<plantilla aplicacion=\"CORREO\" codigo=\"1\""), xml);
        assertTrue(xml.contains("<importante>INF</importante>"), xml);
        // a technician of INF sees its internal news too
        assertTrue(xml.contains("<noticia caracter=\"I\""), xml);
        assertTrue(xml.contains("<noticia caracter=\"P\""), xml);

        // a requester sees the public news only
        Aplicacion.Sesion ana = new Aplicacion.Sesion();
        ana.login("10000001", "ana1");
        // noticiasSistema takes the system as a sistema parameter rather than through menu.
        String publicas = ana.get("dumbo7/inicio", "noticiasSistema", "sistema", "INF");
        assertTrue(publicas.contains("<noticia caracter=\"P\""), publicas);
        assertFalse(publicas.contains("<noticia caracter=\"I\""), publicas);
    }
}
