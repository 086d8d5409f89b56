/*
 * Checks the zone-administration module for system INF as user 10000004. One test reads fixture
 * zones 1 and 2 with their IT staff, buildings and person lookups. The other creates zone 9 with
 * two staff members and two buildings, renames it, adds, edits and removes a staff link, swaps a
 * building and deletes the zone. After each step it checks both the returned XML and the rows in
 * the zone, zone-staff and zone-building tables. The finally block deletes every zone-9 row so
 * nothing from a failed run remains.
 */
package dumbo7.administracion;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class ZonasTest {

    /**
     * Module path sent with every request.
     */
    private static final String M = "dumbo7/administracion/zonas";

    private static String dato(String sql) throws Exception {
        return Aplicacion.dato(sql);
    }

    @Test
    void systemMasterListsAndViewsZones() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        String xml = mario.get(M, "listaZonas", "menu", "INF");
        // The list reports zone 1 as a zona element and zone 2 as a zonaReal element, and both are
        // asserted as they appear.
        assertTrue(xml.contains("<zona codigo=\"1\" descripcion=\"Campus Norte\"/>"), xml);
        assertTrue(xml.contains("<zonaReal codigo=\"2\" descripcion=\"Campus Sur\"/>"), xml);

        xml = mario.get(M, "QueryZonas", "menu", "INF", "zonCodigo", "2");
        assertTrue(xml.contains("<zona codigo=\"2\" descripcion=\"Campus Sur\"/>"), xml);
        // The detail of zone 2 carries its staff link with priority and responsible flag, the
        // matching staff and person records, its building link and the list of building spaces.
        assertTrue(xml.contains("<zonaInformatico informatico=\"10000003\" prioridad=\"1\" responsable=\"Y\" zona=\"2\"/>"), xml);
        assertTrue(xml.contains("<informatico codigo=\"10000003\""), xml);
        assertTrue(xml.contains("<persona apellidos=\"Jefa López\""), xml);
        assertTrue(xml.contains("<zonaEdificio edificio=\"CIE\" zona=\"2\"/>"), xml);
        assertTrue(xml.contains("<espacio codigo=\"SER\" descripcion=\"Edificio Servicios\"/>"), xml);

        xml = mario.get(M, "listaInformaticos", "menu", "INF");
        assertTrue(xml.contains("<informatico codigo=\"10000002\""), xml);
        assertTrue(xml.contains("<espacio codigo=\"LET\" descripcion=\"Edificio Letras\"/>"), xml);

        // Surname-only search: the name part before the slash is empty.
        xml = mario.get(M, "listaDatosPersonalesApellidos", "menu", "INF", "datos", "/jefa");
        assertTrue(xml.contains("<persona apellidos=\"Jefa López\""), xml);
        xml = mario.get(M, "listaDatosPersonalesDNI", "menu", "INF", "dni", "10000002");
        assertTrue(xml.contains("identificador=\"10000002\""), xml);
        // a requester is not IT staff
        xml = mario.get(M, "listaDatosPersonalesDNI", "menu", "INF", "dni", "10000001");
        // One message covers both a person who is not IT staff and one already assigned.
        assertTrue(xml.contains("<error>Informático incorrecto o ya Asignado</error>"), xml);
    }

    @Test
    void systemMasterCreatesEditsAndDeletesAZoneWithItsStaffAndBuildings() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        // zi is completed with a quoted staff code and yields the responsible flag and priority
        // joined by a slash, for example "Y/1" for 10000002; ed counts the building links of zone
        // 9.
        String zi = "SELECT ZONINF_RESPONSABLE || '/' || ZONINF_PRIORIDAD FROM DUMBO.D7_ZONAS_INFORMATICOS WHERE ZONINF_SIS_COD = 'INF' AND ZONINF_ZON_CODIGO = 9 AND ZONINF_INF_COD = ";
        String ed = "SELECT COUNT(*) FROM DUMBO.D7_ZONAS_EDIFICIOS WHERE ZONED_SIS_COD = 'INF' AND ZONED_ZON_CODIGO = 9";
        try {
            // Each informaticos value is code-flag, with an optional priority after a second dash.
            // "10000002-Si-1" is stored as Y with priority 1, while "10000003-No" gives N without
            // a priority, so only the "N/" prefix is checked.
            String xml = mario.get(M, "saveZona", "menu", "INF", "zonCodigo", "9", "zonDescripcion", "Zona de prueba",
                    "informaticos", "10000002-Si-1", "informaticos", "10000003-No", "edificios", "LET", "edificios", "CIE");
            assertTrue(xml.contains("<error>La zona ha sido creada correctamente.</error>"), xml);
            assertTrue(xml.contains("<zona codigo=\"9\" descripcion=\"Zona de prueba\"/>"), xml);
            assertEquals("Y/1", dato(zi + "'10000002'"));
            assertEquals("N/", dato(zi + "'10000003'").substring(0, 2));
            assertEquals("2", dato(ed));

            // the edit is committed (F_admin 7.15)
            xml = mario.get(M, "updateZona", "menu", "INF", "zonCodigo", "9", "zonDescripcion", "Zona de pruebas");
            assertTrue(xml.contains("<error>La zona ha sido modificada correctamente.</error>"), xml);
            assertEquals("Zona de pruebas", dato("SELECT ZON_DESCRIPCION FROM DUMBO.D7_ZONAS WHERE ZON_SIS_COD = 'INF' AND ZON_CODIGO = 9"));

            // Adds 10000004, who was not in the original save, to zone 9 as responsible with
            // priority 2.
            xml = mario.get(M, "updateInformaticoZona", "menu", "INF", "zoninfZonCodigo", "9", "zoninfInfCod", "10000004", "zoninfPrioridad", "2",
                    "zoninfResponsable", "Y", "zonCodigo", "9");
            assertTrue(xml.contains("<zonaInformatico informatico=\"10000004\" prioridad=\"2\" responsable=\"Y\" zona=\"9\"/>"), xml);

            // responFlag N with an empty priority clears the responsible flag; only the "N/"
            // prefix is checked because the priority is not asserted.
            xml = mario.get(M, "modificarResponsable", "menu", "INF", "zona", "9", "infCod", "10000004", "prioridad", "", "responFlag", "N", "zonCodigo", "9");
            assertTrue(xml.contains("<error>El informaticos se ha modificado correctamente.</error>"), xml);
            assertEquals("N/", dato(zi + "'10000004'").substring(0, 2));

            xml = mario.get(M, "removeInformaticoZona", "menu", "INF", "zoninfZonCodigo", "9", "zoninfInfCod", "10000004", "zonCodigo", "9");
            assertFalse(xml.contains("informatico=\"10000004\""), xml);
            assertNull(dato(zi + "'10000004'"));

            // SER is added and CIE removed next, leaving LET and SER, so the count stays at 2.
            xml = mario.get(M, "updateEdificioZona", "menu", "INF", "zonedZonCodigo", "9", "edificios", "SER", "zonCodigo", "9");
            assertTrue(xml.contains("<error>Los edificios se han asociado correctamente.</error>"), xml);
            assertTrue(xml.contains("<zonaEdificio edificio=\"SER\" zona=\"9\"/>"), xml);
            xml = mario.get(M, "removeEdificioZona", "menu", "INF", "zonedZonCodigo", "9", "zonedEdCodigo", "CIE", "zonCodigo", "9");
            assertFalse(xml.contains("edificio=\"CIE\""), xml);
            assertEquals("2", dato(ed));

            // Deleting the zone also removes its staff and building links, as the zero count and
            // the null lookup show.
            xml = mario.get(M, "removeZona", "menu", "INF", "zonCodigo", "9");
            assertTrue(xml.contains("<error>La zona ha sido eliminada correctamente.</error>"), xml);
            assertNull(dato("SELECT ZON_CODIGO FROM DUMBO.D7_ZONAS WHERE ZON_CODIGO = 9"));
            assertEquals("0", dato(ed));
            assertNull(dato(zi + "'10000002'"));
        } finally {
            // Links go before the zone, and the conditions match zone 9 in any system, since no
            // SIS_COD filter is applied.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_ZONAS_INFORMATICOS WHERE ZONINF_ZON_CODIGO = 9");
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_ZONAS_EDIFICIOS WHERE ZONED_ZON_CODIGO = 9");
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_ZONAS WHERE ZON_CODIGO = 9");
        }
    }
}
