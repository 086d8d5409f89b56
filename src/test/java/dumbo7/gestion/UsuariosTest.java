/*
 * Drives the people-management module as manager 10000004. It covers searching people by pattern,
 * DNI, IP and host; opening a person's file; editing personal data, mail accounts and IP
 * addresses; and listing a person's open and resolved tasks. Two tests work on the throwaway
 * identifier NUEVO, which exists only in the personnel table until opening its file copies it into
 * the directory table. Their finally blocks delete what the tests created, dependent data first
 * and the personnel row last. Replies are XML strings probed with contains and the usuario regex.
 */
package dumbo7.gestion;

import static dumbo7.Tareas.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

/** Management of people: dumbo7/gestion/usuarios. */
class UsuariosTest {

    private static final String M = "dumbo7/gestion/usuarios";
    /**
     * Identifier inserted and deleted by the tests themselves; the first test checks that a search
     * cannot find it before its file is opened.
     */
    private static final String NUEVO = "10000077";

    /**
     * Same start-tag match as in the company test, but on usuario elements and their identificador
     * attribute; the closing quote keeps 1000000 from matching 10000002.
     */
    private static boolean usuario(String xml, String id) {
        return java.util.regex.Pattern.compile("<usuario [^>]*identificador=\"" + id + "\"").matcher(xml).find();
    }

    @Test
    void searchAPersonAndOpenTheFileSynchronisedFirst() throws Exception {
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        // A pattern ending in @ searches by mail prefix, here finding 10000003.
        assertTrue(usuario(mario.get(M, "buscaUsuario", "menu", "INF", "patron", "julia.jefa@"), "10000003"));
        String xml = mario.get(M, "buscaUsuario", "menu", "INF", "patron", "gil");
        // The surname fragment gil must return 10000002 and must not return 10000003, so the
        // search filters rather than listing everyone.
        assertTrue(usuario(xml, "10000002") && !usuario(xml, "10000003"), xml);
        assertTrue(usuario(mario.get(M, "buscaUsuarioDNI", "menu", "INF", "dni", "10000005"), "10000005"));
        // Tomás's file: data, IP (and its network range), mail account, the job titles
        xml = mario.get(M, "DatosUsuario", "menu", "INF", "usuario", "10000002");
        assertEquals("", valor(xml, "error"), xml);
        assertTrue(usuario(xml, "10000002") && xml.contains("<ip campus=\"Campus Sur\" direccion=\"10.2.1.20\" host=\"pc-tomas\""), xml);
        assertTrue(xml.contains("<correo cuenta=\"tomas\" direccion=\"tomas.tecnico@dumbo.local\"/>"), xml);
        assertTrue(xml.contains("<red campus=\"Campus Sur\" codigo=\"SUR-1\""), xml);
        assertTrue(xml.contains("<cargo codigo=\"TEC\" descripcion=\"Técnico\"/>"), xml);
        assertTrue(usuario(mario.get(M, "DatosUsuarioIp", "menu", "INF", "ip", "10.2.1.20"), "10000002"));
        // The host is asked for in capitals while the file shows pc-tomas, so the host lookup must
        // ignore case.
        assertTrue(usuario(mario.get(M, "DatosUsuarioHost", "menu", "INF", "host", "PC-TOMAS"), "10000002"));
        // a person only in the personnel data is brought into the directory data when the file is opened
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_DATOS_PERSONALES (DAT_IDENTIFICADOR, DAT_APELLIDOS, DAT_NOMBRE, DAT_EMAIL, DAT_TELEFONO) VALUES ('" + NUEVO + "', 'Nuevo Ibáñez', 'Nuria', 'nuria.nueva@dumbo.local', '868000077')");
        try {
            // At this point the new person exists only in D7_DATOS_PERSONALES, so the directory
            // search by surname must not find them.
            assertFalse(usuario(mario.get(M, "buscaUsuario", "menu", "INF", "patron", "ibáñez"), NUEVO));
            // Opening the file is what copies the person into the directory data; the search right
            // after it now finds them.
            xml = mario.get(M, "DatosUsuario", "menu", "INF", "usuario", NUEVO);
            assertTrue(xml.contains("apellidos=\"Nuevo Ibáñez\"") && usuario(xml, NUEVO), xml);
            assertTrue(usuario(mario.get(M, "buscaUsuario", "menu", "INF", "patron", "ibáñez"), NUEVO));
            // Only the personnel table changes here, yet the next DatosUsuario shows the new
            // phone, so opening the file refreshes an existing copy as well as creating a missing
            // one.
            Aplicacion.ejecuta("UPDATE DUMBO.D7_DATOS_PERSONALES SET DAT_TELEFONO = '868000078' WHERE DAT_IDENTIFICADOR = '" + NUEVO + "'");
            assertTrue(mario.get(M, "DatosUsuario", "menu", "INF", "usuario", NUEVO).contains("telefono=\"868000078\""));
        } finally {
            // The directory copy made when the file was opened is removed before the personnel row
            // it came from.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_LDAP_DATOS_PERSONALES WHERE DAT_IDENTIFICADOR = '" + NUEVO + "'");
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_DATOS_PERSONALES WHERE DAT_IDENTIFICADOR = '" + NUEVO + "'");
        }
        // a mistake: a person nobody knows
        assertEquals("Usuario Incorrecto!", valor(mario.get(M, "DatosUsuario", "menu", "INF", "usuario", "99999999"), "error"));
        // requesters may not manage people
        assertTrue(sesion("10000001", "ana1").get(M, "buscaUsuario", "menu", "INF", "patron", "gil").startsWith("<html>"));
    }

    @Test
    void editAPersonAndTheirMailAccountsAndIps() throws Exception {
        // No phone this time, only the columns the edits below need.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_DATOS_PERSONALES (DAT_IDENTIFICADOR, DAT_APELLIDOS, DAT_NOMBRE, DAT_EMAIL) VALUES ('" + NUEVO + "', 'Nuevo Ibáñez', 'Nuria', 'nuria.nueva@dumbo.local')");
        try {
            Aplicacion.Sesion mario = sesion("10000004", "mario4");
            assertTrue(usuario(mario.get(M, "DatosUsuario", "menu", "INF", "usuario", NUEVO), NUEVO));
            // The leave date goes in as day/month/year and comes back in year-month-day form; the
            // check stops at the day, so anything after it in the attribute is ignored.
            String xml = mario.get(M, "ModificaUsuario", "menu", "INF", "usuario", NUEVO, "notas", "Portátil prestado", "cargo", "Técnico", "fechaBaja", "31/12/2026");
            assertTrue(xml.contains("cargo=\"Técnico\"") && xml.contains("<notas>Portátil prestado</notas>") && xml.contains("fechaBaja=\"2026-12-31"), xml);
            // empty fields of the form keep what is stored
            xml = mario.get(M, "ModificaUsuario", "menu", "INF", "usuario", NUEVO, "notas", "", "cargo", "Jefe de sección", "fechaBaja", "");
            assertTrue(xml.contains("cargo=\"Jefe de sección\"") && xml.contains("<notas>Portátil prestado</notas>"), xml);
            assertEquals("Portátil prestado", Aplicacion.dato("SELECT DAT_NOTAS FROM DUMBO.D7_LDAP_DATOS_PERSONALES WHERE DAT_IDENTIFICADOR = '" + NUEVO + "'"));

            // mail accounts
            xml = mario.get(M, "NuevoCorreo", "menu", "INF", "usuario", NUEVO, "correo", "nuria@dumbo.local", "cuenta", "nuria");
            assertTrue(xml.contains("<correo cuenta=\"nuria\" direccion=\"nuria@dumbo.local\"/>"), xml);
            mario.get(M, "NuevoCorreo", "menu", "INF", "usuario", NUEVO, "correo", "soporte.nuria@dumbo.local", "cuenta", "snuria");
            // ActualizarCorreo finds the account by its anterior address and replaces both address
            // and account name; the old address must be gone from the reply.
            xml = mario.get(M, "ActualizarCorreo", "menu", "INF", "usuario", NUEVO, "anterior", "nuria@dumbo.local", "correo", "nuria.nueva@dumbo.local", "cuenta", "nnueva");
            assertTrue(xml.contains("<correo cuenta=\"nnueva\" direccion=\"nuria.nueva@dumbo.local\"/>") && !xml.contains("direccion=\"nuria@dumbo.local\""), xml);
            // Renaming to an address the person already holds is refused with the duplicate error.
            xml = mario.get(M, "ActualizarCorreo", "menu", "INF", "usuario", NUEVO, "anterior", "nuria.nueva@dumbo.local", "correo", "soporte.nuria@dumbo.local", "cuenta", "x");
            assertEquals("Correo duplicado!", valor(xml, "error"), xml);
            assertTrue(mario.get(M, "ObtenerCorreo", "menu", "INF", "usuario", NUEVO, "correo", "nuria.nueva@dumbo.local").contains("<correo cuenta=\"nnueva\""));
            // Deleting the second address leaves the renamed first one in place.
            xml = mario.get(M, "EliminaCorreo", "menu", "INF", "usuario", NUEVO, "correo", "soporte.nuria@dumbo.local");
            assertTrue(!xml.contains("soporte.nuria@") && xml.contains("direccion=\"nuria.nueva@dumbo.local\""), xml);

            // IPs, each in its network range
            xml = mario.get(M, "NuevaIp", "menu", "INF", "usuario", NUEVO, "ip", "10.1.2.30", "host", "pc-nuria", "mac", "AA:BB:CC:DD:EE:FF",
                    "roseta", "N-101", "campus", "Campus Norte", "fechaSolicitud", "01/12/2026");
            assertTrue(xml.contains("<ip campus=\"Campus Norte\" direccion=\"10.1.2.30\" host=\"pc-nuria\" mac=\"AA:BB:CC:DD:EE:FF\" roseta=\"N-101\" solicitada=\"2026-12-01"), xml);
            assertTrue(xml.contains("codigo=\"NORTE-2\"") && !xml.contains("codigo=\"NORTE-1\""), xml);
            xml = mario.get(M, "ActualizarIp", "menu", "INF", "usuario", NUEVO, "anterior", "10.1.2.30", "ip", "10.1.1.31", "host", "pc-nuria",
                    "campus", "Campus Norte");
            assertTrue(xml.contains("direccion=\"10.1.1.31\"") && !xml.contains("direccion=\"10.1.2.30\""), xml);
            assertTrue(xml.contains("codigo=\"NORTE-1\"") && !xml.contains("codigo=\"NORTE-2\""), xml);
            assertTrue(mario.get(M, "ObtenerIp", "menu", "INF", "usuario", NUEVO, "ip", "10.1.1.31").contains("host=\"pc-nuria\""));
            // The network configuration is looked up from an address and a campus alone, with no
            // person given.
            xml = mario.get(M, "ConfiguracionDeRed", "menu", "INF", "ip", "10.1.1.31", "campus", "Campus Norte");
            assertTrue(xml.contains("<red campus=\"Campus Norte\" codigo=\"NORTE-1\" desde=\"10.1.1.1\" dns1=\"10.1.0.2\""), xml);
            xml = mario.get(M, "EliminaIp", "menu", "INF", "usuario", NUEVO, "ip", "10.1.1.31");
            // Once the only IP is deleted, the file has no ip element left.
            assertFalse(xml.contains("<ip "), xml);
        } finally {
            // Cleanup runs in dependency order: IPs and mail accounts, then the directory copy,
            // then the personnel row.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_DATOS_IP WHERE DIP_IDENTIFICADOR = '" + NUEVO + "'");
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_DATOS_CORREO WHERE COR_IDENTIFICADOR = '" + NUEVO + "'");
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_LDAP_DATOS_PERSONALES WHERE DAT_IDENTIFICADOR = '" + NUEVO + "'");
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_DATOS_PERSONALES WHERE DAT_IDENTIFICADOR = '" + NUEVO + "'");
        }
    }

    @Test
    void aPersonsTasksAndHistory() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        String abierta = nueva(ana);
        // tarAplCod -1 with an explicit technician 10000002 creates a task with no application.
        String sinAplicacion = nueva(ana, "tarAplCod", "-1", "tarInfCod", "10000002");
        String resuelta = nueva(ana);
        // Resolved by direct SQL, as in the company test, so it should leave the open list for the
        // history.
        Aplicacion.ejecuta("UPDATE DUMBO.D7_TAREAS SET TAR_ESTADO = 'R', TAR_FECFIN = SYSDATE WHERE TAR_SIS_COD = 'INF' AND TAR_COD = " + resuelta);
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        String xml = mario.get(M, "TareasUsuario", "menu", "INF", "usuario", "10000001");
        assertEquals("", valor(xml, "error"), xml);
        // The open list keeps the task with no application and drops the resolved one.
        assertTrue(xml.contains("codigo=\"" + abierta + "\"") && xml.contains("codigo=\"" + sinAplicacion + "\"") && !xml.contains("codigo=\"" + resuelta + "\""), xml);
        // abierta, created first, must be listed ahead of sinAplicacion.
        assertTrue(xml.indexOf("codigo=\"" + abierta + "\"") < xml.indexOf("codigo=\"" + sinAplicacion + "\""), xml);
        // The history holds the resolved task and not the open one.
        xml = mario.get(M, "ConsultarHistorico", "menu", "INF", "usuario", "10000001");
        assertTrue(xml.contains("codigo=\"" + resuelta + "\"") && !xml.contains("codigo=\"" + abierta + "\""), xml);
    }
}
