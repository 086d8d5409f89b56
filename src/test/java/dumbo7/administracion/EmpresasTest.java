/*
 * Walks one company through the company administration module of the INF system in a single
 * ordered scenario: create, list, update, link and unlink applications, find and associate IT
 * staff, query, then delete. Each step relies on rows or links made by earlier steps, so
 * reordering them breaks later assertions. Responses are checked as raw XML text with contains, so
 * attribute order and exact message wording, final periods included, matter, and Aplicacion.dato
 * confirms what was stored. The finally block removes staff links, application links and then the
 * company row for EMP, even if an assertion fails.
 */
package dumbo7.administracion;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class EmpresasTest {

    private static final String M = "dumbo7/administracion/empresas";
    /**
     * The company email is its key: every request and every cleanup statement identifies the
     * company by it.
     */
    private static final String EMP = "acme@empresa.local";

    @Test
    void systemMasterManagesACompanyItsApplicationsAndItsItStaff() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        try {
            String xml = mario.get(M, "saveEmpresa", "menu", "INF", "empEmail", EMP, "empNombre", "Acme Soporte", "empCIF", "B12345678",
                    "empDireccion", "Calle Mayor 1", "empPoblacion", "Murcia", "empProvincia", "Murcia", "empCodigoPostal", "30001",
                    "empObservaciones", "Mantenimiento de equipos");
            assertTrue(xml.contains("<error>La empresa ha sido creada correctamente.</error>"), xml);
            // The save response echoes the new company with email before nombre in the attribute
            // order.
            assertTrue(xml.contains("email=\"" + EMP + "\" nombre=\"Acme Soporte\""), xml);

            xml = mario.get(M, "listaEmpresas", "menu", "INF");
            assertTrue(xml.contains("email=\"" + EMP + "\""), xml);

            xml = mario.get(M, "updateEmpresa", "menu", "INF", "empEmail", EMP, "empNombre", "Acme Servicios", "empCIF", "B12345678",
                    "empDireccion", "Calle Mayor 2", "empPoblacion", "Murcia", "empProvincia", "Murcia", "empCodigoPostal", "30001",
                    "empObservaciones", "");
            assertTrue(xml.contains("<error>Los datos de la empresa han sido modificado correctamente.</error>"), xml);
            // Reads the stored address to confirm the update reached the database, not just the
            // response.
            assertEquals("Calle Mayor 2", Aplicacion.dato("SELECT EMP_DIRECCION FROM DUMBO.D7_EMPRESAS WHERE EMP_SIS_COD = 'INF' AND EMP_EMAIL = '" + EMP + "'"));

            // link and unlink an application
            xml = mario.get(M, "listaAplicacionesVigentesNoVinculadas", "menu", "INF", "empEmail", EMP);
            // The list of current applications not yet linked to EMP also carries each
            // application's section.
            assertTrue(xml.contains("<aplicacion codigo=\"CORREO\""), xml);
            assertTrue(xml.contains("<seccion codigo=\"SIS\""), xml);
            // eapEmpEmail and eapAplCod name the link to create, while empEmail lets the response
            // reload the company with its linked applications.
            xml = mario.get(M, "updateEmpresaAplicaciones", "menu", "INF", "eapEmpEmail", EMP, "eapAplCod", "CORREO", "empEmail", EMP);
            assertTrue(xml.contains("<error>La aplicación ha sido vinculada correctamente.</error>"), xml);
            assertTrue(xml.contains("<aplicacionVinculada codigo=\"CORREO\""), xml);
            xml = mario.get(M, "listaAplicacionesVigentesNoVinculadas", "menu", "INF", "empEmail", EMP);
            // Once linked, CORREO leaves the not-linked list while RED stays available.
            assertFalse(xml.contains("<aplicacion codigo=\"CORREO\""), xml);
            assertTrue(xml.contains("<aplicacion codigo=\"RED\""), xml);
            // Linking RED means that after CORREO is removed the response must still show RED as
            // linked, which QueryEmpresa later checks too.
            mario.get(M, "updateEmpresaAplicaciones", "menu", "INF", "eapEmpEmail", EMP, "eapAplCod", "RED", "empEmail", EMP);
            xml = mario.get(M, "removeEmpresaAplicaciones", "menu", "INF", "eapEmpEmail", EMP, "eapAplCod", "CORREO", "empEmail", EMP);
            assertTrue(xml.contains("<error>La aplicación ha sido eliminada correctamente.</error>"), xml);
            assertFalse(xml.contains("<aplicacionVinculada codigo=\"CORREO\""), xml);
            assertTrue(xml.contains("<aplicacionVinculada codigo=\"RED\""), xml);

            // search the IT person and associate them
            xml = mario.get(M, "listaDatosPersonalesApellidos", "menu", "INF", "patron", "tom/gil", "empresa", EMP);
            assertTrue(xml.contains("<persona apellidos=\"Técnico Gil\" email=\"tomas.tecnico@dumbo.local\" identificador=\"10000002\" nombre=\"Tomás\"/>"), xml);
            xml = mario.get(M, "listaDatosPersonalesApellidos", "menu", "INF", "patron", "ana/", "empresa", EMP);
            assertFalse(xml.contains("identificador=\"10000001\""), xml);
            xml = mario.get(M, "BuscaDatosPersonalesDNI", "menu", "INF", "dni", "10000003", "empresa", EMP);
            assertTrue(xml.contains("identificador=\"10000003\""), xml);

            xml = mario.get(M, "saveEmpresaInformatico", "menu", "INF", "einEmpCod", EMP, "einInfCod", "10000002", "einAsignaEmpresa", "S", "empEmail", EMP);
            assertTrue(xml.contains("<error>La asociación ha sido creada correctamente.</error>"), xml);
            assertTrue(xml.contains("<vinculo asignaEmpresa=\"S\" empresa=\"" + EMP + "\" informatico=\"10000002\"/>"), xml);
            assertTrue(xml.contains("<informaticoVinculado apellidos=\"Técnico Gil\""), xml);
            // After the association, searching 10000002 by DNI yields no persona, so staff already
            // linked to the company are left out.
            xml = mario.get(M, "BuscaDatosPersonalesDNI", "menu", "INF", "dni", "10000002", "empresa", EMP);
            assertFalse(xml.contains("<persona "), xml);

            xml = mario.get(M, "updateEmpresaInformatico", "menu", "INF", "einEmpCod", EMP, "einInfCod", "10000002", "einAsignaEmpresa", "N", "empEmail", EMP);
            assertTrue(xml.contains("<error>La asociación ha sido modificada correctamente.</error>"), xml);
            // The query filters only by company, so it depends on this being its single staff
            // link.
            assertEquals("N", Aplicacion.dato("SELECT EIN_ASIGNA_EMPRESA FROM DUMBO.D7_EMPRESAS_INFORMATICOS WHERE EIN_SIS_COD = 'INF' AND EIN_EMP_COD = '" + EMP + "'"));

            // the company with its applications and staff
            xml = mario.get(M, "QueryEmpresa", "menu", "INF", "empEmail", EMP);
            assertTrue(xml.contains("<empresa cif=\"B12345678\" codigoPostal=\"30001\" direccion=\"Calle Mayor 2\" email=\"" + EMP + "\" nombre=\"Acme Servicios\""), xml);
            assertTrue(xml.contains("<aplicacionVinculada codigo=\"RED\""), xml);
            assertTrue(xml.contains("<informaticoVinculado apellidos=\"Técnico Gil\""), xml);
            assertTrue(xml.contains("<vinculo asignaEmpresa=\"N\""), xml);

            xml = mario.get(M, "removeEmpresaInformatico", "menu", "INF", "einEmpCod", EMP, "einInfCod", "10000002", "empEmail", EMP);
            assertTrue(xml.contains("<error>El informático ha sido eliminado correctamente</error>"), xml);
            assertFalse(xml.contains("<vinculo "), xml);

            xml = mario.get(M, "removeEmpresa", "menu", "INF", "empEmail", EMP);
            assertTrue(xml.contains("<error>La empresa ha sido eliminada correctamente.</error>"), xml);
            // After deletion neither the company row nor any application link for it remains, so
            // the RED link went with it.
            assertNull(Aplicacion.dato("SELECT EMP_EMAIL FROM DUMBO.D7_EMPRESAS WHERE EMP_EMAIL = '" + EMP + "'"));
            assertNull(Aplicacion.dato("SELECT EAP_APL_COD FROM DUMBO.D7_EMPRESAS_APLICACIONES WHERE EAP_EMP_EMAIL = '" + EMP + "'"));

            // deleting a company that does not exist
            xml = mario.get(M, "removeEmpresa", "menu", "INF", "empEmail", EMP);
            assertTrue(xml.contains("<error>No se puede eliminar una empresa que no existe (ERROR al Recargar)</error>"), xml);
        } finally {
            // Link rows are deleted before the company row.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_EMPRESAS_INFORMATICOS WHERE EIN_EMP_COD = '" + EMP + "'");
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_EMPRESAS_APLICACIONES WHERE EAP_EMP_EMAIL = '" + EMP + "'");
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_EMPRESAS WHERE EMP_EMAIL = '" + EMP + "'");
        }
    }
}
