/*
 * Checks the people searches and the attention, dedication and deviation reports by logging in as
 * three users and asserting on the XML each action returns. Each test opens sessions with sesion,
 * calls actions through get, and inspects the text with fila (an element with the given attributes
 * exists) and cuenta (how many such elements there are). mas appends extra request parameters to a
 * shared base such as MARZO. The expected counts and means are worked out by hand from the seeded
 * tasks, so any change to that seed changes these figures.
 */
package dumbo7.metricas;

import static dumbo7.Tareas.sesion;
import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

/**
 * People searches and the attention, dedication and deviation reports, on the seed of
 * dumbo7/sql/metricas.sql: tasks 1-7 of system INF finished in March 2025 (working days from creation
 * to end 0, 1, 2, 3, 5, 11, 5; hours 1, 2, 3, 6, 8, 4, 0.5; 19/03/2025 a holiday), task 7 of
 * application TELEF of section INI, the rest of section SIS (headed by Julia); Tomás attends 1, 2, 4, 6.
 */
class MetricasTest {

    /**
     * Module prefix; the report tests append /atencion, /dedicacion or /desviacion to it.
     */
    private static final String M = "dumbo7/metricas";
    /**
     * Name/value pairs in order, handed to get as varargs, limiting a report to system INF and the
     * whole of March 2025.
     */
    private static final String[] MARZO = { "menu", "INF", "fechaDesde", "01/03/2025", "fechaHasta", "31/03/2025" };

    /** Fails unless some element of that name has all the given attributes. */
    static void fila(String xml, String elemento, String... atributos) {
        // The tag match stops at the first '>', so only the opening tag's attributes are examined,
        // never the element's content or children.
        Matcher m = Pattern.compile("<" + elemento + " [^>]*>").matcher(xml);
        while (m.find()) {
            boolean todos = true;
            // The leading space keeps an attribute from matching as the tail of a longer name. An
            // expected value given without its closing quote, such as tmedio="3.857, works as a
            // prefix match for long decimals.
            for (String a : atributos) todos &= m.group().contains(" " + a);
            if (todos) return;
        }
        fail("no <" + elemento + "> with " + String.join(" ", atributos) + " in " + xml);
    }

    /**
     * Counts opening tags by splitting on "<elemento "; limit -1 keeps trailing empty pieces, so a
     * tag at the very end still counts. No match gives one piece and so 0.
     */
    static int cuenta(String xml, String elemento) {
        return xml.split("<" + elemento + " ", -1).length - 1;
    }

    /**
     * Returns a new array of a followed by b, leaving a untouched, so MARZO and each base f can be
     * reused for several requests.
     */
    static String[] mas(String[] a, String... b) {
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    void requestersAreFoundByMailSurnameAndDniInEachRoleScope() throws Exception {
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        // "usua" matches more than one requester; the next two lines check that both are listed.
        String xml = mario.get(M, "buscaUsuarioMaestro", "menu", "INF", "patron", "usua");
        fila(xml, "usuario", "identificador=\"10000011\"", "apellidos=\"Usuario Vidal\"");
        fila(xml, "usuario", "identificador=\"10000012\"");
        xml = mario.get(M, "buscaUsuarioMaestro", "menu", "INF", "patron", "mario@");
        fila(xml, "usuario", "identificador=\"10000004\"", "email=\"mario.maestro@dumbo.local\"");
        // A mail pattern narrows the master search to exactly one person.
        assertEquals(1, cuenta(xml, "usuario"), xml);
        xml = mario.get(M, "buscaUsuarioMaestroDNI", "menu", "INF", "patron", "10000012");
        fila(xml, "usuario", "identificador=\"10000012\"", "nombre=\"Lucía\"");

        // Julia heads SIS: her requesters are those of SIS tasks
        Aplicacion.Sesion julia = sesion("10000003", "julia3");
        // The section head's search covers only requesters of her section's tasks, so the same
        // "usua" pattern yields exactly two here.
        xml = julia.get(M, "buscaUsuarioGestor", "menu", "INF", "patron", "usua");
        assertEquals(2, cuenta(xml, "usuario"), xml);
        xml = julia.get(M, "buscaUsuarioGestor", "menu", "INF", "patron", "mario@");
        fila(xml, "usuario", "identificador=\"10000004\"");
        xml = julia.get(M, "buscaUsuarioGestorDNI", "menu", "INF", "patron", "10000011");
        fila(xml, "usuario", "identificador=\"10000011\"");

        // Tomás as IT person: requesters of his own tasks (Lucía asked him for task 4, not Julia)
        Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
        xml = tomas.get(M, "buscaUsuarioInformatico", "menu", "INF", "patron", "usua");
        assertEquals(2, cuenta(xml, "usuario"), xml);
        xml = tomas.get(M, "buscaUsuarioInformatico", "menu", "INF", "patron", "mario@");
        fila(xml, "usuario", "identificador=\"10000004\"");
        xml = tomas.get(M, "buscaUsuarioInformaticoDNI", "menu", "INF", "patron", "10000012");
        fila(xml, "usuario", "identificador=\"10000012\"");
        // The IT-person DNI search run from Julia's session returns nothing for Lucía, who asked
        // only Tomás.
        xml = julia.get(M, "buscaUsuarioInformaticoDNI", "menu", "INF", "patron", "10000012");
        assertEquals(0, cuenta(xml, "usuario"), xml);
    }

    @Test
    void itStaffAreFoundByMailSurnameAndDniForMasterAndSectionHead() throws Exception {
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        // The single letter "l" is matched against mail and surname and finds exactly two IT
        // staff.
        String xml = mario.get(M, "buscaInformaticoMaestro", "menu", "INF", "patron", "l");
        fila(xml, "informatico", "identificador=\"10000002\"");
        fila(xml, "informatico", "identificador=\"10000003\"");
        assertEquals(2, cuenta(xml, "informatico"), xml);
        // An empty pattern with a seccion or aplicacion parameter lists by that filter alone.
        xml = mario.get(M, "buscaInformaticoMaestro", "menu", "INF", "patron", "", "seccion", "INI");
        fila(xml, "informatico", "identificador=\"10000004\"");
        fila(xml, "informatico", "identificador=\"10000005\"");
        assertEquals(2, cuenta(xml, "informatico"), xml);
        xml = mario.get(M, "buscaInformaticoMaestro", "menu", "INF", "patron", "", "aplicacion", "CORREO");
        fila(xml, "informatico", "identificador=\"10000002\"");
        assertEquals(1, cuenta(xml, "informatico"), xml);
        xml = mario.get(M, "buscaInformaticoMaestro", "menu", "INF", "patron", "julia@");
        fila(xml, "informatico", "identificador=\"10000003\"", "email=\"julia.jefa@dumbo.local\"");
        xml = mario.get(M, "buscaInformaticoMaestroDNI", "menu", "INF", "patron", "10000002");
        // The DNI variants answer with usuario elements, not informatico ones.
        fila(xml, "usuario", "identificador=\"10000002\"", "apellidos=\"Técnico Gil\"");

        // Julia: the IT staff of SIS (not Mario, of INI)
        Aplicacion.Sesion julia = sesion("10000003", "julia3");
        xml = julia.get(M, "buscaInformaticoGestor", "menu", "INF", "patron", "gil");
        fila(xml, "informatico", "identificador=\"10000002\"");
        xml = julia.get(M, "buscaInformaticoGestor", "menu", "INF", "patron", "tomas@");
        fila(xml, "informatico", "identificador=\"10000002\"");
        assertEquals(1, cuenta(xml, "informatico"), xml);
        xml = julia.get(M, "buscaInformaticoGestorDNI", "menu", "INF", "patron", "10000002");
        fila(xml, "usuario", "identificador=\"10000002\"");
        xml = julia.get(M, "buscaInformaticoGestorDNI", "menu", "INF", "patron", "10000004");
        assertEquals(0, cuenta(xml, "usuario"), xml);

        // An action outside the caller's role does not fail the request; the reply carries the
        // permission message instead.
        xml = sesion("10000002", "tomas2").get(M, "buscaInformaticoMaestro", "menu", "INF", "patron", "l");
        assertTrue(xml.contains("Usted no tiene permiso para ejecutar la acci"), xml);
    }

    @Test
    void attentionReportByWorkingDaysForEachRole() throws Exception {
        String A = M + "/atencion";
        // Thresholds 0, 1, 3, 5 split working days into bands T0 to T4: with the seed, 0 falls in
        // T0, 1 in T1, 2 and 3 in T2, both 5s in T3 and 11 in T4.
        String[] f = mas(MARZO, "x1", "0", "x2", "1", "x3", "3", "x4", "5");
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = mario.get(A, "listaSeccionesMaestroConDatos", "menu", "INF");
        fila(xml, "seccion", "codigo=\"INI\"");
        fila(xml, "seccion", "codigo=\"SIS\"");
        xml = mario.get(A, "listaCategoriasMaestro", "menu", "INF", "seccion", "SIS");
        fila(xml, "categoria", "codigo=\"2\"", "descripcion=\"Averías\"", "padre=\"0\"");
        xml = mario.get(A, "listaGrupoUsuariosMaestro", "menu", "INF");
        fila(xml, "grupoUsuarios", "codigo=\"DOC\"");

        xml = mario.get(A, "listaModoDatoMaestro", f);
        // Even a successful report returns its timing note inside an error element.
        assertTrue(xml.contains("<error>La mética se ha realizado en: "), xml);
        fila(xml, "metrica", "tramo=\"T0\"", "incidencias=\"1\"", "peticiones=\"0\"");
        fila(xml, "metrica", "tramo=\"T1\"", "incidencias=\"0\"", "peticiones=\"1\"", "tmedioPeticiones=\"1.0\"");
        // task 4: 17/03 -> 21/03 is 3 working days with the holiday of 19/03
        fila(xml, "metrica", "tramo=\"T2\"", "incidencias=\"1\"", "peticiones=\"1\"", "tmedioIncidencias=\"2.0\"", "tmedioPeticiones=\"3.0\"", "tmedio=\"2.5\"");
        fila(xml, "metrica", "tramo=\"T3\"", "incidencias=\"2\"", "tmedioIncidencias=\"5.0\"");
        fila(xml, "metrica", "tramo=\"T4\"", "peticiones=\"1\"", "tmedioPeticiones=\"11.0\"");
        // Incidents take 0, 2, 5, 5 days, giving 12 / 4 = 3.0; petitions take 1, 3, 11, giving 15
        // / 3 = 5.0; all seven give 27 / 7 = 3.857…
        fila(xml, "tiempoMedio", "tmedioIncidencias=\"3.0\"", "tmedioPeticiones=\"5.0\"", "tmedio=\"3.857");

        // desglose adds a breakdown attribute to every band row, one row per application here, and
        // per-value means in tiempoMedioDesglose.
        xml = mario.get(A, "listaModoDatoMaestro", mas(f, "desglose", "apl"));
        fila(xml, "metrica", "tramo=\"T3\"", "desglose=\"TELEF\"", "incidencias=\"1\"");
        fila(xml, "metrica", "tramo=\"T3\"", "desglose=\"SERVID\"", "incidencias=\"1\"");
        fila(xml, "tiempoMedioDesglose", "desglose=\"CORREO\"", "tmedio=\"0.5\"");
        xml = mario.get(A, "listaModoDatoMaestro", mas(f, "desglose", "usu"));
        fila(xml, "metrica", "tramo=\"T4\"", "desglose=\"ext@otra.org\"", "peticiones=\"1\"");
        xml = mario.get(A, "listaModoDatoMaestro", mas(f, "desglose", "sec"));
        fila(xml, "tiempoMedioDesglose", "desglose=\"INI\"", "tmedio=\"5.0\"");
        // SIS lacks task 7, so its incidents are 0, 2, 5 days: 7 / 3 = 2.333…
        fila(xml, "tiempoMedioDesglose", "desglose=\"SIS\"", "tmedioIncidencias=\"2.333");

        // Julia: only SIS (no task 7)
        Aplicacion.Sesion julia = sesion("10000003", "julia3");
        xml = julia.get(A, "listaAplicacionesGestor", "menu", "INF");
        fila(xml, "aplicacion", "codigo=\"SERVID\"");
        assertFalse(xml.contains("TELEF"), xml);
        xml = julia.get(A, "listaModoDatoGestor", f);
        fila(xml, "metrica", "tramo=\"T3\"", "incidencias=\"1\"");
        // The same figures as the SIS breakdown above, since her scope is SIS alone.
        fila(xml, "tiempoMedio", "tmedioIncidencias=\"2.333", "tmedioPeticiones=\"5.0\"");
        xml = julia.get(A, "listaModoDatoGestor", mas(f, "desglose", "gusu"));
        fila(xml, "metrica", "tramo=\"T2\"", "desglose=\"ADM\"", "peticiones=\"1\"");

        // Tomás: his own tasks 1, 2, 4, 6
        Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
        xml = tomas.get(A, "listaUsuariosInformatico", "menu", "INF");
        fila(xml, "usuario", "identificador=\"10000004\"");
        xml = tomas.get(A, "listaModoDatoInformatico", f);
        fila(xml, "metrica", "tramo=\"T3\"", "incidencias=\"0\"", "peticiones=\"0\"");
        // His tasks take 0, 1, 3, 11 days; the only incident (task 1) took 0, petitions (1 + 3 +
        // 11) / 3 = 5.0, and all (0 + 1 + 3 + 11) / 4 = 3.75.
        fila(xml, "tiempoMedio", "tmedioIncidencias=\"0.0\"", "tmedioPeticiones=\"5.0\"", "tmedio=\"3.75\"");
        xml = tomas.get(A, "listaModoDatoInformatico", mas(f, "desglose", "cat"));
        fila(xml, "metrica", "tramo=\"T4\"", "desglose=\"1\"", "peticiones=\"1\"");

        // A wrong date: the report answers the database's message
        xml = mario.get(A, "listaModoDatoMaestro", "menu", "INF", "fechaDesde", "marzo", "x1", "0", "x2", "1", "x3", "3", "x4", "5");
        // An unparsable date reaches the database, and its exception text, naming the bad value,
        // comes back in the error element with no metric rows.
        assertTrue(xml.contains("<error>LISTADO Maestro: org.h2.jdbc.") && xml.contains("marzo"), xml);
        assertEquals(0, cuenta(xml, "metrica"), xml);
    }

    @Test
    void dedicationReportByHoursForEachRole() throws Exception {
        String D = M + "/dedicacion";
        // Hour bands: up to 1 is T0, up to 2 T1, up to 4 T2, up to 6 T3, more T4. Incidents take
        // 1, 3, 8, 0.5 hours; petitions 2, 6, 4.
        String[] f = mas(MARZO, "x1", "1", "x2", "2", "x3", "4", "x4", "6");
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = mario.get(D, "listaAplicacionesMaestro", "menu", "INF");
        fila(xml, "aplicacion", "codigo=\"TELEF\"");
        xml = mario.get(D, "listaModoDatoMaestro", f);
        // Tasks 1 and 7 fall in T0: (1 + 0.5) / 2 = 0.75.
        fila(xml, "metrica", "tramo=\"T0\"", "incidencias=\"2\"", "tmedioIncidencias=\"0.75\"");
        // Task 3 (incident, 3 h) and task 4 (petition, 4 h) share T2: mean 3.5.
        fila(xml, "metrica", "tramo=\"T2\"", "incidencias=\"1\"", "peticiones=\"1\"", "tmedio=\"3.5\"");
        fila(xml, "metrica", "tramo=\"T3\"", "peticiones=\"1\"", "tmedioPeticiones=\"6.0\"");
        fila(xml, "metrica", "tramo=\"T4\"", "incidencias=\"1\"", "tmedioIncidencias=\"8.0\"");
        // (1 + 3 + 8 + 0.5) / 4 incidents, (2 + 6 + 4) / 3 petitions
        fila(xml, "tiempoMedio", "tmedioIncidencias=\"3.125\"", "tmedioPeticiones=\"4.0\"");
        // The per-IT-person breakdown limited to SIS omits Mario, who belongs to INI.
        xml = mario.get(D, "listaModoDatoMaestro", mas(f, "desglose", "inf", "seccion", "SIS"));
        fila(xml, "metrica", "tramo=\"T4\"", "desglose=\"10000003\"", "incidencias=\"1\"");
        assertFalse(xml.contains("desglose=\"10000004\""), xml);

        Aplicacion.Sesion julia = sesion("10000003", "julia3");
        xml = julia.get(D, "listaModoDatoGestor", f);
        fila(xml, "metrica", "tramo=\"T0\"", "incidencias=\"1\"", "tmedioIncidencias=\"1.0\"");
        // Without task 7: incidents (1 + 3 + 8) / 3 = 4.0, petitions unchanged at 4.0.
        fila(xml, "tiempoMedio", "tmedioIncidencias=\"4.0\"", "tmedioPeticiones=\"4.0\"");
        xml = julia.get(D, "listaModoDatoGestor", mas(f, "desglose", "sec"));
        fila(xml, "tiempoMedioDesglose", "desglose=\"SIS\"", "tmedio=\"4.0\"");
        assertFalse(xml.contains("desglose=\"INI\""), xml);

        Aplicacion.Sesion tomas = sesion("10000002", "tomas2");
        xml = tomas.get(D, "listaModoDatoInformatico", mas(f, "aplicacion", "CORREO"));
        fila(xml, "metrica", "tramo=\"T0\"", "incidencias=\"1\"");
        fila(xml, "metrica", "tramo=\"T1\"", "peticiones=\"1\"");
        // Tasks 1 and 2, at 1 and 2 hours, are his CORREO tasks: (1 + 2) / 2 = 1.5.
        fila(xml, "tiempoMedio", "tmedio=\"1.5\"");
        xml = tomas.get(D, "listaModoDatoMaestro", f);
        assertTrue(xml.contains("Usted no tiene permiso para ejecutar la acci"), xml);
    }

    @Test
    void deviationReportAgainstTheCategoryEstimate() throws Exception {
        String V = M + "/desviacion";
        // numDesv is the deviation threshold: 0 keeps every task over its estimate; 5 keeps only
        // task 6, whose 11 days against 2 give 9.
        String[] f = mas(MARZO, "numDesv", "0");
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = mario.get(V, "listaPrioridades", "menu", "INF");
        fila(xml, "prioridad", "codigo=\"1\"", "descripcion=\"Alta\"");
        // tasks 4, 5, 6, 7 took longer than their category's estimate (2 days for petitions, 4 for incidents)
        xml = mario.get(V, "listaModoDatoMaestro", f);
        fila(xml, "metrica", "params=\"Total\"", "incidencias=\"2\"", "peticiones=\"2\"");
        // Rows are grouped by priority description, with a Total row across them.
        fila(xml, "metrica", "params=\"Baja\"", "incidencias=\"0\"", "peticiones=\"2\"");
        fila(xml, "metrica", "params=\"Media\"", "incidencias=\"1\"");
        // Task 6: 11 days against a 2-day estimate gives deviation 9.0.
        fila(xml, "metrica", "desviacion=\"9.0\"", "tmedioResolucion=\"11.0\"", "tmedioAtencion=\"2.0\"");
        assertTrue(xml.contains("<tarea codigo=\"6\" informatico=\"10000002\" prioridad=\"3\" tipo=\"P\""), xml);
        assertEquals(4, cuenta(xml, "tarea"), xml);
        xml = mario.get(V, "listaModoDatoMaestro", mas(f, "desglose", "sec"));
        fila(xml, "metrica", "params=\"Total\"", "desglose=\"INI\"", "incidencias=\"1\"", "peticiones=\"0\"");
        fila(xml, "metrica", "params=\"Total\"", "desglose=\"SIS\"", "incidencias=\"1\"", "peticiones=\"2\"");
        // INI holds only task 7, so its means are that task's 5 days.
        fila(xml, "metrica", "desglose=\"INI\"", "tmedioResolucion=\"5.0\"", "tmedioAtencion=\"5.0\"");
        // no dates: any finished task; section INI only holds task 7
        xml = mario.get(V, "listaModoDatoMaestro", "menu", "INF", "numDesv", "0", "seccion", "INI");
        fila(xml, "metrica", "params=\"Total\"", "incidencias=\"1\"", "peticiones=\"0\"");
        assertTrue(xml.contains("<tarea codigo=\"7\"") && cuenta(xml, "tarea") == 1, xml);
        xml = mario.get(V, "listaModoDatoMaestro", mas(MARZO, "numDesv", "5"));
        fila(xml, "metrica", "params=\"Total\"", "incidencias=\"0\"", "peticiones=\"1\"");

        // Julia: tasks of SIS, each with the start of its last wait
        Aplicacion.Sesion julia = sesion("10000003", "julia3");
        xml = julia.get(V, "listaSeccionesConDatos", "menu", "INF");
        fila(xml, "seccion", "codigo=\"SIS\"");
        xml = julia.get(V, "listaModoDatoGestor", f);
        fila(xml, "metrica", "params=\"Total\"", "incidencias=\"1\"", "peticiones=\"2\"");
        fila(xml, "metrica", "desviacion=\"9.0\"", "ultimaEspera=\"2025-03-07T10:00:00");
        // Task 5: 5 days against a 4-day incident estimate is a deviation of 1.0.
        fila(xml, "metrica", "desviacion=\"1.0\"", "tmedioResolucion=\"5.0\"", "ultimaEspera=\"2025-03-05T11:00:00");
        assertEquals(3, cuenta(xml, "tarea"), xml);
        assertFalse(xml.contains("<tarea codigo=\"7\""), xml);
    }
}
