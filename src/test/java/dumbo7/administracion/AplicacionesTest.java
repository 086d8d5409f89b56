/*
 * Drives the administration module for applications over HTTP as a signed-in user, then checks
 * both the XML replies and the rows left in the database. Each test that creates an application
 * deletes any rows with its code before starting and again in finally, so a failed run does not
 * block the next one. Replies are checked with valor for element text and with tiene for elements
 * carrying given attributes; rows are read with Aplicacion.dato or counted with cuenta.
 */
package dumbo7.administracion;

import static dumbo7.Tareas.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class AplicacionesTest {

    private static final String M = "dumbo7/administracion/aplicaciones";

    /** Mario, the system master of INF. */
    private static Aplicacion.Sesion mario() throws Exception {
        // Signs in INF's system master with user code and password.
        return sesion("10000004", "mario4");
    }

    private static String get(Aplicacion.Sesion s, String action, String... params) throws Exception {
        // Every request starts with menu=INF; copyOf pads the array with nulls, and arraycopy then
        // fills them with the given pairs.
        String[] p = java.util.Arrays.copyOf(new String[] { "menu", "INF" }, 2 + params.length);
        System.arraycopy(params, 0, p, 2, params.length);
        return s.get(M, action, p);
    }

    /** Whether the XML has an element with (at least) these attributes, name, value, ... in any order. */
    static boolean tiene(String xml, String elemento, String... atributos) {
        // Captures the run of name="value" attributes of each start or empty tag named elemento;
        // the name must be followed by whitespace or the tag's end, so "faq" does not match a
        // "faqs" element.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + elemento + "((?:\\s+[\\w-]+=\"[^\"]*\")*)\\s*/?>").matcher(xml);
        while (m.find()) {
            boolean todos = true;
            for (int i = 0; i < atributos.length && todos; i += 2)
                todos = m.group(1).contains(" " + atributos[i] + "=\"" + atributos[i + 1].replace("&", "&amp;") + "\"");
            if (todos) return true;
        }
        return false;
    }

    private static int cuenta(String sql) throws Exception {
        // sql is everything after FROM: the table and its WHERE clause.
        return Integer.parseInt(Aplicacion.dato("SELECT COUNT(*) FROM " + sql));
    }

    /** A new application of section SIS with Mario responsible (he is responsible for nothing else, so his gestor profile goes with it). */
    private static void crea(Aplicacion.Sesion s, String cod, String... otros) throws Exception {
        // Default pairs for a new application; tiposTar, prioridad and urgencia repeat, one triple
        // per task type, and prioridadesCod, tipoTareasCod and maxDias give one maximum.
        String[] base = { "aplCod", cod, "aplDescrip", "Prueba " + cod, "aplDetalle", "Aplicacion de prueba", "aplTipoAsig", "R",
                "aplSecCod", "SIS", "aplEstado", "V", "aplCaracter", "E", "aplCorreoResp", "S", "aplCorreoInf", "S",
                "responsables", "10000004", "tiposTar", "I", "prioridad", "1", "urgencia", "S", "tiposTar", "P", "prioridad", "2", "urgencia", "N",
                "prioridadesCod", "1", "tipoTareasCod", "I", "maxDias", "3" };
        java.util.List<String> p = new java.util.ArrayList<>();
        java.util.List<String> cambia = java.util.Arrays.asList(otros);
        for (int i = 0; i < base.length; i += 2)
            if (cambia.indexOf(base[i]) % 2 != 0) { p.add(base[i]); p.add(base[i + 1]); }
        p.addAll(cambia);
        String xml = get(s, "saveAplicacion", p.toArray(new String[0]));
        // The outcome message comes back in the error element even on success.
        assertEquals("La aplicación ha sido creada correctamente.", valor(xml, "error"), xml);
    }

    private static void borra(String cod) throws Exception {
        // Each entry ends in the column prefix: the main table's key column is APL_COD, the others
        // use prefix_APL_COD, e.g. "D7_APLICACIONES_FAQS WHERE FAQ" gives FAQ_APL_COD; rows with
        // that code are deleted in every system.
        for (String t : new String[] { "D7_APLICACIONES WHERE APL", "D7_APLICACIONES_INFORMATICOS WHERE AIN", "D7_APLICACIONES_PARAMETROS WHERE APA",
                "D7_APLICACIONES_MAXIMOS WHERE AMA", "D7_APLICACIONES_FAQS WHERE FAQ", "D7_APLICACIONES_FAQS_GRUPOS WHERE FGR", "D7_APLICACIONES_FICHAS WHERE FIC" })
            Aplicacion.ejecuta("DELETE FROM DUMBO." + t + "_" + (t.endsWith("APL") ? "COD" : "APL_COD") + " = '" + cod + "'");
        // Also deletes profile 11, which the creation gives the master user, so counts of it start
        // from zero.
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_INFORMATICOS_PERFILES WHERE IPE_SIS_COD = 'INF' AND IPE_INF_COD = '10000004' AND IPE_PER_COD = '11'");
    }

    @Test
    void applicationsAreListedByCharacterAndBySectionSubtree() throws Exception {
        Aplicacion.Sesion mario = mario();
        String xml = get(mario, "listaAplicaciones");
        assertEquals("", valor(xml, "error"), xml);
        // Unfiltered, the list holds applications of both characters, along with the sections.
        assertTrue(xml.contains("codigo=\"CORREO\"") && xml.contains("codigo=\"SERVID\"") && tiene(xml, "seccion", "sistema", "INF", "codigo", "SIS"), xml);
        xml = get(mario, "listaAplicaciones", "flagFiltrado", "1", "caracterCode", "I");
        assertTrue(xml.contains("codigo=\"SERVID\"") && !xml.contains("codigo=\"CORREO\""), xml);
        // INI holds SIS: the applications of the subtree
        xml = get(mario, "listaAplicaciones", "flagFiltrado", "1", "seccionCode", "INI");
        assertTrue(xml.contains("codigo=\"SERVID\"") && xml.contains("codigo=\"CORREO\""), xml);
        // Section and character filters combine: SIS with character E keeps CORREO only.
        xml = get(mario, "listaAplicaciones", "flagFiltrado", "1", "seccionCode", "SIS", "caracterCode", "E");
        assertTrue(xml.contains("codigo=\"CORREO\"") && !xml.contains("codigo=\"SERVID\""), xml);
        // a requester may not
        assertTrue(get(sesion("10000001", "ana1"), "listaAplicaciones").startsWith("<html>"));
    }

    @Test
    void anApplicationIsCreatedViewedEditedToggledAndDeleted() throws Exception {
        Aplicacion.Sesion mario = mario();
        borra("TAPL1");
        try {
            crea(mario, "TAPL1");
            assertEquals("Prueba TAPL1", Aplicacion.dato("SELECT APL_DESCRIP FROM DUMBO.D7_APLICACIONES WHERE APL_SIS_COD = 'INF' AND APL_COD = 'TAPL1'"));
            // One string checks both the responsible flag and the priority of the staff row
            // created from the form.
            assertEquals("Y1", Aplicacion.dato("SELECT AIN_RESPONSABLE || AIN_PRIORIDAD FROM DUMBO.D7_APLICACIONES_INFORMATICOS WHERE AIN_APL_COD = 'TAPL1' AND AIN_INF_COD = '10000004'"));
            assertEquals(1, cuenta("DUMBO.D7_INFORMATICOS_PERFILES WHERE IPE_SIS_COD = 'INF' AND IPE_INF_COD = '10000004' AND IPE_PER_COD = '11'"));
            // The second task-type triple of the form, P with priority 2 and urgency N, was stored
            // as its own parameter row.
            assertEquals("2N", Aplicacion.dato("SELECT APA_PRIORIDAD || APA_URGENCIA FROM DUMBO.D7_APLICACIONES_PARAMETROS WHERE APA_APL_COD = 'TAPL1' AND APA_TIP_COD = 'P'"));

            // the view: the application, its staff, parameters of every task type and maxima of every priority
            String xml = get(mario, "QueryAplicacionsel", "aplCod", "TAPL1");
            assertEquals("", valor(xml, "error"), xml);
            assertTrue(tiene(xml, "aplicacionSeleccionada", "sistema", "INF", "codigo", "TAPL1"), xml);
            assertTrue(xml.contains("<tieneHijas>false</tieneHijas>"), xml);
            assertTrue(tiene(xml, "informaticoAplicacion", "aplicacion", "TAPL1", "informatico", "10000004", "responsable", "Y", "prioridad", "1"), xml);
            assertTrue(tiene(xml, "persona", "identificador", "10000004"), xml);
            // Task type B was not in the form yet has a parameter row too, with priority M and
            // urgency N.
            assertTrue(tiene(xml, "parametro", "aplicacion", "TAPL1", "tipo", "I", "prioridad", "1", "urgencia", "S")
                    && tiene(xml, "parametro", "aplicacion", "TAPL1", "tipo", "B", "prioridad", "M", "urgencia", "N"), xml);
            assertTrue(tiene(xml, "maximo", "aplicacion", "TAPL1", "prioridad", "1", "tipo", "I", "dias", "3"), xml);
            // the priorities with no maxima get one day for each task type
            assertTrue(tiene(xml, "maximo", "aplicacion", "TAPL1", "prioridad", "2", "tipo", "B", "dias", "1"), xml);
            // The one maximum sent, plus one-day rows for the other three priorities across four
            // task types: 1 + 3 × 4 = 13.
            assertEquals(1 + 3 * 4, cuenta("DUMBO.D7_APLICACIONES_MAXIMOS WHERE AMA_APL_COD = 'TAPL1'"));
            // the parents it may have: in-force top applications of this system
            assertTrue(tiene(xml, "aplicacion", "sistema", "INF", "codigo", "CORREO"), xml);

            // The section's choices for the maxima form: priorities, task types and IT staff.
            xml = get(mario, "listaSeccionesMaximos", "aplSecCod", "SIS");
            assertTrue(tiene(xml, "prioridad", "codigo", "1") && tiene(xml, "tipoTarea", "codigo", "I") && tiene(xml, "informatico", "codigo", "10000002"), xml);

            // edit: a child of CORREO, new parameters and maxima
            xml = get(mario, "updateAplicacion", "aplCod", "TAPL1", "aplDescrip", "Prueba cambiada", "aplDetalle", "Otro", "aplTipoAsig", "R",
                    "aplSecCod", "SIS", "aplEstado", "V", "aplCaracter", "I", "aplPadreAplCod", "CORREO", "aplCorreoResp", "S", "aplCorreoInf", "N",
                    "tiposTar", "I", "prioridad", "3", "urgencia", "N", "prioridadesCod", "1", "tipoTareasCod", "I", "maxDias", "7");
            // Success is also reported through the error element.
            assertEquals("La aplicación ha sido modificada correctamente.", valor(xml, "error"), xml);
            // Description, character and parent link are checked together in one concatenated
            // value.
            assertEquals("Prueba cambiada|I|CORREO", Aplicacion.dato("SELECT APL_DESCRIP || '|' || APL_CARACTER || '|' || APL_PADRE_APL_COD FROM DUMBO.D7_APLICACIONES WHERE APL_SIS_COD = 'INF' AND APL_COD = 'TAPL1'"));
            assertEquals("3N", Aplicacion.dato("SELECT APA_PRIORIDAD || APA_URGENCIA FROM DUMBO.D7_APLICACIONES_PARAMETROS WHERE APA_APL_COD = 'TAPL1' AND APA_TIP_COD = 'I'"));
            assertEquals("7", Aplicacion.dato("SELECT AMA_DIAS FROM DUMBO.D7_APLICACIONES_MAXIMOS WHERE AMA_APL_COD = 'TAPL1' AND AMA_PRI_COD = '1' AND AMA_TIP_COD = 'I'"));
            // updateap edits a single parameter row and replies with the application's refreshed
            // parameters.
            xml = get(mario, "updateap", "apaSisCod", "INF", "apaAplCod", "TAPL1", "apaTipCod", "P", "apaPrioridad", "1", "apaUrgencia", "S", "aplCod", "TAPL1");
            assertTrue(tiene(xml, "parametro", "aplicacion", "TAPL1", "tipo", "P", "prioridad", "1", "urgencia", "S"), xml);
            // a parameter row of a task type the system does not have
            xml = get(mario, "updateap", "apaSisCod", "INF", "apaAplCod", "TAPL1", "apaTipCod", "Z", "apaPrioridad", "1", "apaUrgencia", "S", "aplCod", "TAPL1");
            assertEquals("Error al modificar los parámetros de la aplicación. Compruebe que los datos introducidos son los correctos.", valor(xml, "error"), xml);
            // Once TAPL1 points to it, the parent reports that it has children.
            assertTrue(get(mario, "QueryAplicacionsel", "aplCod", "CORREO").contains("<tieneHijas>true</tieneHijas>"));
            // Clears the parent link directly in the database before the state and delete checks.
            Aplicacion.ejecuta("UPDATE DUMBO.D7_APLICACIONES SET APL_PADRE_APL_COD = NULL WHERE APL_SIS_COD = 'INF' AND APL_COD = 'TAPL1'");

            // a pending task: out of force with a warning, and it may not be deleted
            Aplicacion.ejecuta("INSERT INTO DUMBO.D7_TAREAS (TAR_SIS_COD, TAR_COD, TAR_APL_COD, TAR_TIP_COD, TAR_ESTADO, TAR_USU_COD, TAR_ASUNTO) VALUES ('INF', 91, 'TAPL1', 'I', 'P', '10000001', 'Prueba')");
            // The pending task is removed in finally, so the delete below can run even when a
            // check in here fails.
            try {
                // changeState toggles: the first call takes V to N and warns about the pending
                // task, the second takes it back to V.
                xml = get(mario, "changeState", "aplCod", "TAPL1");
                assertEquals("¡Atención!, la aplicación a la que cambió el estado tiene tareas pendientes.", valor(xml, "error"), xml);
                assertEquals("N", Aplicacion.dato("SELECT APL_ESTADO FROM DUMBO.D7_APLICACIONES WHERE APL_SIS_COD = 'INF' AND APL_COD = 'TAPL1'"));
                xml = get(mario, "changeState", "aplCod", "TAPL1");
                assertEquals("Se ha realizado el cambio de estado correctamente", valor(xml, "error"), xml);
                assertEquals("V", Aplicacion.dato("SELECT APL_ESTADO FROM DUMBO.D7_APLICACIONES WHERE APL_SIS_COD = 'INF' AND APL_COD = 'TAPL1'"));
                xml = get(mario, "removeAplicacion", "aplCod", "TAPL1");
                assertEquals("No se puede eliminar la Aplicación porque tiene alguna TAREA asociada", valor(xml, "error"), xml);
            } finally {
                Aplicacion.ejecuta("DELETE FROM DUMBO.D7_TAREAS WHERE TAR_SIS_COD = 'INF' AND TAR_COD = 91");
            }
            xml = get(mario, "removeAplicacion", "aplCod", "TAPL1");
            assertEquals("La aplicación ha sido eliminada correctamente.", valor(xml, "error"), xml);
            // The counts of four tables are summed, so one assertion proves every dependent row is
            // gone.
            assertEquals(0, cuenta("DUMBO.D7_APLICACIONES WHERE APL_COD = 'TAPL1'") + cuenta("DUMBO.D7_APLICACIONES_INFORMATICOS WHERE AIN_APL_COD = 'TAPL1'")
                    + cuenta("DUMBO.D7_APLICACIONES_PARAMETROS WHERE APA_APL_COD = 'TAPL1'") + cuenta("DUMBO.D7_APLICACIONES_MAXIMOS WHERE AMA_APL_COD = 'TAPL1'"));
            // Mario is responsible for nothing else: the gestor profile goes
            assertEquals(0, cuenta("DUMBO.D7_INFORMATICOS_PERFILES WHERE IPE_SIS_COD = 'INF' AND IPE_INF_COD = '10000004' AND IPE_PER_COD = '11'"));
        } finally {
            borra("TAPL1");
        }
    }

    @Test
    void itStaffAreFoundAssignedChangedAndRemoved() throws Exception {
        Aplicacion.Sesion mario = mario();
        borra("TAPL2");
        try {
            crea(mario, "TAPL2");
            // by mail through the directory (the last character is cut), by name/surnames
            String xml = get(mario, "listaDatosPersonales", "datos", "julia.jefa@dumbo.localX");
            // Only the person with that mail is found; the other IT user's code is absent from the
            // reply.
            assertTrue(tiene(xml, "persona", "identificador", "10000003") && !xml.contains("10000002"), xml);
            // A slash separates the name part from the surnames part of the search text.
            xml = get(mario, "listaDatosPersonales", "datos", "tom/gil");
            assertTrue(tiene(xml, "persona", "identificador", "10000002") && !xml.contains("10000003"), xml);
            // a requester is not IT staff
            xml = get(mario, "listaDatosPersonalesDNI", "dni", "10000001");
            assertEquals("Informático incorrecto o ya Asignado", valor(xml, "error"), xml);

            // Adds an IT person as non-responsible with priority 2; the reply lists the staff
            // rows.
            xml = get(mario, "updateInformaticoAplicacion", "aplCod", "TAPL2", "ainInfCod", "10000003", "ainResponsable", "N", "ainPrioridad", "2");
            assertEquals("", valor(xml, "error"), xml);
            assertTrue(tiene(xml, "informaticoAplicacion", "aplicacion", "TAPL2", "informatico", "10000003", "responsable", "N", "prioridad", "2"), xml);
            xml = get(mario, "modificarResponsable", "aplCod", "TAPL2", "infCod", "10000003", "responFlag", "N", "prioridad", "5");
            assertTrue(tiene(xml, "informaticoAplicacion", "aplicacion", "TAPL2", "informatico", "10000003", "responsable", "N", "prioridad", "5"), xml);
            // An empty priority is accepted; the check then leaves the priority out.
            xml = get(mario, "modificarResponsable", "aplCod", "TAPL2", "infCod", "10000003", "responFlag", "N", "prioridad", "");
            assertTrue(tiene(xml, "informaticoAplicacion", "aplicacion", "TAPL2", "informatico", "10000003", "responsable", "N"), xml);
            // The ain pair names the row to remove, and aplCod selects the application whose list
            // is shown again.
            xml = get(mario, "removeInformaticoAplicacion", "ainAplCod", "TAPL2", "ainInfCod", "10000003", "aplCod", "TAPL2");
            assertFalse(xml.contains("informatico=\"10000003\""), xml);
            assertEquals(0, cuenta("DUMBO.D7_APLICACIONES_INFORMATICOS WHERE AIN_APL_COD = 'TAPL2' AND AIN_INF_COD = '10000003'"));
        } finally {
            borra("TAPL2");
        }
    }

    @Test
    void theNonResponsibleStaffOfTheParentAreMovedToTheChild() throws Exception {
        Aplicacion.Sesion mario = mario();
        borra("TAPL3");
        borra("TAPL4");
        try {
            crea(mario, "TAPL3");
            crea(mario, "TAPL4");
            get(mario, "updateInformaticoAplicacion", "aplCod", "TAPL3", "ainInfCod", "10000003", "ainResponsable", "N", "ainPrioridad", "2");
            // responsablesOp=Traspasar, sent together with the new parent, asks for the parent's
            // non-responsible staff to be moved to the child.
            String xml = get(mario, "updateAplicacion", "aplCod", "TAPL4", "aplDescrip", "Hija", "aplDetalle", "Hija", "aplTipoAsig", "R",
                    "aplSecCod", "SIS", "aplEstado", "V", "aplCaracter", "E", "aplPadreAplCod", "TAPL3", "aplCorreoResp", "S", "aplCorreoInf", "S",
                    "responsablesOp", "Traspasar", "tiposTar", "I", "prioridad", "1", "urgencia", "S", "prioridadesCod", "1", "tipoTareasCod", "I", "maxDias", "3");
            assertEquals("La aplicación ha sido modificada correctamente.", valor(xml, "error"), xml);
            // Moved, not copied: the row is gone from the parent.
            assertEquals(0, cuenta("DUMBO.D7_APLICACIONES_INFORMATICOS WHERE AIN_APL_COD = 'TAPL3' AND AIN_INF_COD = '10000003'"));
            assertEquals("N2", Aplicacion.dato("SELECT AIN_RESPONSABLE || AIN_PRIORIDAD FROM DUMBO.D7_APLICACIONES_INFORMATICOS WHERE AIN_APL_COD = 'TAPL4' AND AIN_INF_COD = '10000003'"));
        } finally {
            borra("TAPL3");
            borra("TAPL4");
        }
    }

    @Test
    void faqSectionsAndFaqsAreKeptOrderedDeletedAndSearched() throws Exception {
        Aplicacion.Sesion mario = mario();
        borra("TAPL5");
        try {
            crea(mario, "TAPL5");
            // The value is already percent-encoded and Sesion.get encodes it again, so the
            // application still receives %C3%B3 after the container's decoding; the reply shows it
            // turned into ó.
            String xml = get(mario, "saveApartado", "fgraplcod", "TAPL5", "fgrsiscod", "INF", "fgrtexto", "Configuraci%C3%B3n", "fgrestado", "V", "fgrorden", "1", "aplCod", "TAPL5");
            assertEquals("  Se añadieron los datos correctamente", valor(xml, "error"), xml);
            // The first section of the application gets code 1.
            assertEquals("1", valor(xml, "codigo"), xml);
            // The + signs survive the request's own encoding and reach the application, which
            // turns them into spaces, as the asunto check shows.
            xml = get(mario, "saveFaq", "faqaplcod", "TAPL5", "faqsiscod", "INF", "faqasunto", "Como+se+configura", "faqtexto", "Con+el+asistente+de+Servidores",
                    "faqestado", "V", "faqorden", "1", "faqfgrcod", "1", "aplCod", "TAPL5");
            assertEquals("Se añadieron los datos correctamente", valor(xml, "error"), xml);
            assertTrue(tiene(xml, "apartado", "sistema", "INF", "aplicacion", "TAPL5", "codigo", "1", "orden", "1", "estado", "V") && xml.contains("<texto>Configuración</texto>"), xml);
            // The FAQ's author is the signed-in user.
            assertTrue(tiene(xml, "faq", "sistema", "INF", "aplicacion", "TAPL5", "codigo", "1", "apartado", "1", "orden", "1", "estado", "V", "autor", "10000004"), xml);
            assertTrue(xml.contains("<asunto>Como se configura</asunto>"), xml);
            xml = get(mario, "muestraFaq", "faqaplcod", "TAPL5", "faqcod", "1", "aplCod", "TAPL5");
            // numeroHijos counts the FAQs under the FAQ's section.
            assertTrue(tiene(xml, "faq", "sistema", "INF", "aplicacion", "TAPL5", "codigo", "1") && xml.contains("<numeroHijos>1</numeroHijos>"), xml);
            // a section with an in-force FAQ stays in force
            xml = get(mario, "saveApartado", "fgraplcod", "TAPL5", "fgrsiscod", "INF", "fgrcod", "1", "fgrtexto", "Configurar", "fgrestado", "N", "fgrorden", "1", "aplCod", "TAPL5");
            // The message text, "matiene" included, must match the reply exactly.
            assertTrue(valor(xml, "error").startsWith("Apartado matiene estado a vigente"), xml);
            assertTrue(tiene(xml, "apartado", "codigo", "1", "estado", "V") && xml.contains("<texto>Configurar</texto>"), xml);

            // ordering with the FAQs only
            xml = get(mario, "saveApartadosFaqs", "aplCod", "TAPL5", "faqcod", "1", "faqasunto", "Como se configura", "faqtexto", "Con el asistente de Servidores",
                    "faqestado", "V", "faqorden", "4", "faqfgrcod", "1");
            // Only FAQ fields are sent here, and the FAQ's order alone becomes 4.
            assertEquals("4", Aplicacion.dato("SELECT FAQ_ORDEN FROM DUMBO.D7_APLICACIONES_FAQS WHERE FAQ_SIS_COD = 'INF' AND FAQ_APL_COD = 'TAPL5' AND FAQ_COD = 1"), xml);
            // and with both
            xml = get(mario, "saveApartadosFaqs", "aplCod", "TAPL5", "fgrcod", "1", "fgrtexto", "Configurar", "fgrestado", "V", "fgrorden", "3", "fgrfgrcod", "0",
                    "faqcod", "1", "faqasunto", "Como se configura", "faqtexto", "Con el asistente de Servidores", "faqestado", "V", "faqorden", "2", "faqfgrcod", "1");
            // With both sent, the section moves to the top level, parent 0, with order 3, and the
            // FAQ takes order 2.
            assertTrue(tiene(xml, "apartado", "codigo", "1", "padre", "0", "orden", "3") && tiene(xml, "faq", "apartado", "1", "orden", "2"), xml);

            // the search: the text in any case, only this system's
            Aplicacion.ejecuta("INSERT INTO DUMBO.D7_APLICACIONES (APL_SIS_COD, APL_COD, APL_ESTADO, APL_DESCRIP) VALUES ('DEF', 'TAPL5', 'V', 'Otra del sistema DEF')");
            // Same application code and a matching text in system DEF, so the checks below prove
            // the search keeps to INF.
            Aplicacion.ejecuta("INSERT INTO DUMBO.D7_APLICACIONES_FAQS (FAQ_SIS_COD, FAQ_COD, FAQ_APL_COD, FAQ_ASUNTO, FAQ_TEXTO, FAQ_ESTADO) VALUES ('DEF', 1, 'TAPL5', 'Otra', 'El ASISTENTE de DEF', 'V')");
            // Lower case "asistente" still finds the INF FAQ, which writes the word in lower case,
            // while the DEF one, written in capitals, stays out.
            xml = get(mario, "BuscaFaqporTexto", "texto", "asistente");
            assertEquals("", valor(xml, "error"), xml);
            assertTrue(tiene(xml, "faq", "sistema", "INF", "aplicacion", "TAPL5", "codigo", "1"), xml);
            assertTrue(tiene(xml, "aplicacion", "sistema", "INF", "codigo", "TAPL5"), xml);
            assertFalse(xml.contains("sistema=\"DEF\""), xml);
            // Lower case tapl5 finds the application stored as TAPL5.
            xml = get(mario, "BuscaFaqporAplicacion", "texto", "tapl5");
            assertTrue(tiene(xml, "aplicacion", "sistema", "INF", "codigo", "TAPL5") && !xml.contains("sistema=\"DEF\""), xml);

            // a section with a FAQ may not be deleted
            xml = get(mario, "removeApartado", "fgrsiscod", "INF", "fgraplcod", "TAPL5", "fgrcod", "1", "aplCod", "TAPL5");
            // The message text must match the reply exactly, spelling included.
            assertEquals("Apartado Contine hijos", valor(xml, "error"), xml);
            xml = get(mario, "removeFaq", "faqsiscod", "INF", "faqaplcod", "TAPL5", "faqcod", "1", "aplCod", "TAPL5");
            assertEquals("Faq Eliminada correctamente", valor(xml, "error"), xml);
            xml = get(mario, "removeApartado", "fgrsiscod", "INF", "fgraplcod", "TAPL5", "fgrcod", "1", "aplCod", "TAPL5");
            assertEquals("Apartado Eliminado correctamente", valor(xml, "error"), xml);
            // The search for "<faq " with a space matches only faq elements.
            assertFalse(xml.contains("<apartado") || xml.contains("<faq "), xml);
        } finally {
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_APLICACIONES WHERE APL_SIS_COD = 'DEF' AND APL_COD = 'TAPL5'");
            borra("TAPL5");
        }
    }

    @Test
    void theDataSheetShowsTheFieldsOfTheNearestSectionAndSavesItsValues() throws Exception {
        Aplicacion.Sesion mario = mario();
        borra("TAPL6");
        // A chain of sections: TSB under TSA, and TSA under SIS.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_SECCIONES (SEC_SIS_COD, SEC_COD, SEC_DESCRIP, SEC_ESTADO, SEC_SEC_COD) VALUES ('INF', 'TSA', 'Prueba A', 'V', 'SIS'), ('INF', 'TSB', 'Prueba B', 'V', 'TSA')");
        // Fields on TSA and SIS only, none on TSB, so the lookup must climb one level and stop at
        // the first section that has fields.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_SECCIONES_APART_FICHAS (APF_SEC_COD, APF_SIS_COD, APF_COD, APF_IND_OBLIGATORIO, APF_ORDEN, APF_ETIQUETA) VALUES "
                + "('TSA', 'INF', 1, 'S', 1, 'Servidor'), ('TSA', 'INF', 2, 'N', 2, 'Version'), ('SIS', 'INF', 1, 'S', 1, 'Contacto')");
        try {
            // Overrides only the section; every other default pair of crea stays.
            crea(mario, "TAPL6", "aplSecCod", "TSB");
            // TSB has no fields: those of TSA, not those of SIS above it
            String xml = get(mario, "listaFichaAplicacion", "aplCod", "TAPL6", "aplSecCod", "TSB");
            assertEquals("", valor(xml, "error"), xml);
            assertTrue(tiene(xml, "campoFicha", "sistema", "INF", "seccion", "TSA", "codigo", "1", "obligatorio", "S", "orden", "1", "etiqueta", "Servidor")
                    && tiene(xml, "campoFicha", "seccion", "TSA", "codigo", "2", "etiqueta", "Version"), xml);
            assertFalse(xml.contains("etiqueta=\"Contacto\""), xml);
            // Each sheet value is a group of five repeated fields, the second group saving field
            // 2; url and urlinfo set the application's links, and the + in description and detail
            // arrive as spaces.
            xml = get(mario, "saveListaFichas", "aplCod", "TAPL6", "aplSecCod", "TSB", "aplDescrip", "Prueba+TAPL6", "aplDetalle", "Con+ficha", "url", "http://localhost/tapl6", "urlinfo", "",
                    "ficsiscod", "INF", "ficaplcod", "TAPL6", "ficseccod", "TSB", "ficapfcod", "1", "ficapftexto", "web01",
                    "ficsiscod", "INF", "ficaplcod", "TAPL6", "ficseccod", "TSB", "ficapfcod", "2", "ficapftexto", "2.4");
            assertTrue(tiene(xml, "ficha", "sistema", "INF", "aplicacion", "TAPL6", "seccion", "TSB", "apartado", "1") && xml.contains("<texto>web01</texto>"), xml);
            assertTrue(tiene(xml, "aplicacionSeleccionada", "url", "http://localhost/tapl6") && xml.contains("<detalle>Con ficha</detalle>"), xml);
            assertEquals(2, cuenta("DUMBO.D7_APLICACIONES_FICHAS WHERE FIC_APL_COD = 'TAPL6'"));
            // found by its text in any case
            xml = get(mario, "BuscaFaqporTexto", "texto", "Web01");
            // A sheet match also returns its application.
            assertTrue(tiene(xml, "ficha", "aplicacion", "TAPL6", "apartado", "1") && tiene(xml, "aplicacion", "sistema", "INF", "codigo", "TAPL6"), xml);
            // an empty value deletes it
            get(mario, "saveListaFichas", "aplCod", "TAPL6", "aplSecCod", "TSB", "aplDescrip", "Prueba+TAPL6", "aplDetalle", "Con+ficha",
                    "ficsiscod", "INF", "ficaplcod", "TAPL6", "ficseccod", "TSB", "ficapfcod", "2", "ficapftexto", "");
            // Field 2 saved empty is removed, leaving the one row of field 1.
            assertEquals(1, cuenta("DUMBO.D7_APLICACIONES_FICHAS WHERE FIC_APL_COD = 'TAPL6'"));
        } finally {
            borra("TAPL6");
            // Also deletes the SIS field inserted above.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_SECCIONES_APART_FICHAS WHERE APF_SIS_COD = 'INF' AND APF_SEC_COD IN ('TSA', 'SIS')");
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_SECCIONES WHERE SEC_SIS_COD = 'INF' AND SEC_COD IN ('TSA', 'TSB')");
        }
    }

    @Test
    void aSectionHeadSeesTheApplicationsOfHerSectionsAsHers() throws Exception {
        // Signs in a user who heads section SIS.
        String xml = get(sesion("10000003", "julia3"), "ListaAplicacionesdeResponsable");
        assertEquals("", valor(xml, "error"), xml);
        // RED: through section SIS, which she heads; PUESTO and SERVID: she is responsible
        assertTrue(tiene(xml, "aplicacion", "sistema", "INF", "codigo", "RED") && xml.contains("codigo=\"SERVID\"") && xml.contains("codigo=\"WEB\""), xml);
        // The section comes back with its head's user code.
        assertTrue(tiene(xml, "seccion", "sistema", "INF", "codigo", "SIS", "descripcion", "Sistemas", "responsable", "10000003"), xml);
        // There is a staff row for PUESTO, where she is responsible, but none for RED, which she
        // reaches only through the section.
        assertTrue(tiene(xml, "informaticoAplicacion", "aplicacion", "PUESTO", "informatico", "10000003", "responsable", "Y") && !tiene(xml, "informaticoAplicacion", "aplicacion", "RED"), xml);
        // an IT technician who is no section head nor gestor may not
        assertTrue(get(sesion("10000002", "tomas2"), "ListaAplicacionesdeResponsable").startsWith("<html>"));
    }
}
