package dumbo7.inicio;

import static dumbo7.Tareas.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

/** The people directory and the IT-staff picker of dumbo7/inicio. */
class DirectorioTest {

    private static final String M = "dumbo7/inicio";

    private static boolean persona(String xml, String id) {
        return java.util.regex.Pattern.compile("<persona [^>]*identificador=\"" + id + "\"").matcher(xml).find();
    }

    @Test
    void thePeopleDirectoryFindsByMailExtensionNameAndDniWithinARelationGroup() throws Exception {
        Aplicacion.Sesion ana = sesion("10000001", "ana1");
        // mail prefix, all relations (4): the directory's people, with their current relation
        String xml = ana.get(M, "buscaUsuario", "patron", "tomas@4");
        assertTrue(xml.contains("<persona apellidos=\"Técnico Gil\" email=\"tomas.tecnico@dumbo.local\" identificador=\"10000002\" nombre=\"Tomás\""), xml);
        // Tomás is administration staff (05): found in group 2, not among the students (1)
        assertTrue(persona(ana.get(M, "buscaUsuario", "patron", "tomas@2"), "10000002"));
        assertFalse(persona(ana.get(M, "buscaUsuario", "patron", "tomas@1"), "10000002"));
        // phone extension: Julia's number ends in 0003
        xml = ana.get(M, "buscaUsuario", "patron", "0003#4");
        assertTrue(persona(xml, "10000003") && !persona(xml, "10000002"), xml);
        // name and surnames, teaching staff (3): Ana is 01
        assertTrue(persona(ana.get(M, "buscaUsuario", "patron", "ana/ruiz/3"), "10000001"));
        assertFalse(persona(ana.get(M, "buscaUsuario", "patron", "ana/ruiz/2"), "10000001"));
        // by DNI, by mail, by surname; with the location and phone of the directory's procedure
        xml = ana.get(M, "buscaNombreUsuario", "patron", "10000003", "ubica", "1");
        assertTrue(xml.contains("<persona apellidos=\"Jefa López\" centro=\"Edificio Servicios\" departamento=\"Servicio de Informática\" email=\"julia.jefa@dumbo.local\" identificador=\"10000003\""), xml);
        assertTrue(xml.contains("telefono=\"868000003\""), xml);
        assertTrue(persona(ana.get(M, "buscaNombreUsuario", "patron", "mario.maestro@dumbo.local"), "10000004"));
        assertTrue(persona(ana.get(M, "buscaNombreUsuario", "patron", "admin"), "10000005"));
        // a person with the directory data of the mail
        xml = ana.get(M, "detalleUsuario", "usr", "julia.jefa@dumbo.local");
        assertTrue(xml.contains("<datosPersonales apellidos=\"Jefa López\" centro=\"Edificio Servicios\" departamento=\"Servicio de Informática\" email=\"julia.jefa@dumbo.local\" identificador=\"10000003\" nombre=\"Julia\" telefono=\"868000003\""), xml);
        assertTrue(xml.contains("<directorio dni=\"10000003\" mail=\"julia.jefa@dumbo.local\" nombre=\"Julia Jefa López\"/>"), xml);
        // a mistake: a person the directory lacks
        xml = ana.get(M, "detalleUsuario", "usr", "nadie@dumbo.local");
        assertTrue(valor(xml, "error").startsWith("GestorInicio[detalleUser]: "), xml);
    }

    @Test
    void theItStaffPickerFindsByNameMailAndApplicationAndFlagsTheAbsent() throws Exception {
        Aplicacion.Sesion mario = sesion("10000004", "mario4");
        // by name/surnames and by mail, within an application
        String xml = mario.get(M, "buscaInformatico", "menu", "INF", "patron", "julia/lópez");
        assertTrue(xml.contains("email=\"julia.jefa@dumbo.local\" identificador=\"10000003\"") && !xml.contains("identificador=\"10000002\""), xml);
        xml = mario.get(M, "buscaInformatico", "menu", "INF", "patron", "tomas@", "aplicacion", "CORREO");
        assertTrue(xml.contains("identificador=\"10000002\"") && xml.contains("email=\"tomas.tecnico@dumbo.local\""), xml);
        assertFalse(mario.get(M, "buscaInformatico", "menu", "INF", "patron", "julia@", "aplicacion", "CORREO").contains("identificador=\"10000003\""));
        // by application: RED has Julia, then Tomás
        xml = mario.get(M, "listaInformaticos", "menu", "INF", "aplicacion", "RED");
        assertTrue(xml.indexOf("identificador=\"10000003\"") > 0 && xml.indexOf("identificador=\"10000003\"") < xml.indexOf("identificador=\"10000002\""), xml);
        // one technician, and whether he is absent today
        xml = mario.get(M, "buscaNombreInformatico", "menu", "INF", "patron", "tomas.tecnico@dumbo.local");
        assertTrue(xml.contains("identificador=\"10000002\"") && "".equals(valor(xml, "operacion")), xml);
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_HORARIOS (HOR_SIS_COD, HOR_TUR_COD, HOR_INF_COD, HOR_FECHA, HOR_AUSENCIA, HOR_MOTIVO)"
                + " VALUES ('INF', 99, '10000002', TRUNC(SYSDATE), 'S', 'Vacaciones')");
        try {
            xml = mario.get(M, "buscaNombreInformatico", "menu", "INF", "patron", "10000002", "aplicacion", "RED");
            assertEquals("$AUS$", valor(xml, "operacion"), xml);
        } finally {
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_HORARIOS WHERE HOR_TUR_COD = 99 AND HOR_INF_COD = '10000002'");
        }
        // a mistake: a mail outside the organisation
        xml = mario.get(M, "buscaNombreInformatico", "menu", "INF", "patron", "alguien@fuera.com");
        assertTrue(valor(xml, "error").contains("El Correo Introducido alguien@fuera.com no es correcto."), xml);
        // a requester may not use the picker
        assertTrue(sesion("10000001", "ana1").get(M, "listaInformaticos", "menu", "INF", "aplicacion", "RED").startsWith("<html>"));
    }
}
