/*
 * Tests the user-group module with one long ordered scenario. It builds a two-level tree, TG1 at
 * the root and TG2 under it, and then walks through listings, a recursive member listing, the
 * choice of allowed parents, person search, adding and removing a member, editing and deletion.
 * Later steps depend on earlier ones; for example, the recursive listing needs TG2 and its members
 * to exist already. The grupo helper reads a user's group straight from the membership table, so
 * the results are checked in the database as well as in the XML. The finally block clears
 * memberships and then the groups for both codes, whatever point the test reached.
 */
package dumbo7.administracion;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;

class GruposUsuariosTest {

    private static final String M = "dumbo7/administracion/gruposusuarios";

    /**
     * Returns the INF group code of a user, or null when the user has no membership. The code is
     * concatenated into the SQL, so it must not contain quotes.
     */
    private static String grupo(String usuario) throws Exception {
        return Aplicacion.dato("SELECT UGR_GRU_COD FROM DUMBO.D7_USUARIOS_GRUPOS WHERE UGR_SIS_COD = 'INF' AND UGR_USU_COD = '" + usuario + "'");
    }

    @Test
    void systemMasterManagesUserGroupsSubgroupsAndMembers() throws Exception {
        Aplicacion.Sesion mario = new Aplicacion.Sesion();
        mario.login("10000004", "mario4");
        try {
            // gruCodCod is the parent. The value -Grupo Raiz- makes a top-level group, and the
            // response shows such a group with padre equal to its own code, TG1.
            String xml = mario.get(M, "saveGrupoUsuario", "menu", "INF", "gruCod", "TG1", "gruDescrip", "Grupo uno", "gruCodCod", "-Grupo Raiz-",
                    "codigosUsuarios", "10000001");
            assertTrue(xml.contains("<error>El grupo de usuarios ha sido creado correctamente</error>"), xml);
            assertTrue(xml.contains("<grupo codigo=\"TG1\" descripcion=\"Grupo uno\" padre=\"TG1\"/>"), xml);
            // Repeating codigosUsuarios adds several members in one request; here TG2 goes under
            // TG1 with two members.
            xml = mario.get(M, "saveGrupoUsuario", "menu", "INF", "gruCod", "TG2", "gruDescrip", "Grupo dos", "gruCodCod", "TG1",
                    "codigosUsuarios", "10000002", "codigosUsuarios", "10000004");
            assertTrue(xml.contains("<grupo codigo=\"TG2\" descripcion=\"Grupo dos\" padre=\"TG1\"/>"), xml);
            // The membership table confirms that the second member of the repeated parameter was
            // stored.
            assertEquals("TG2", grupo("10000004"));

            xml = mario.get(M, "listaGruposUsuarios", "menu", "INF");
            assertTrue(xml.contains("<grupo codigo=\"TG1\""), xml);

            // a group with its members
            xml = mario.get(M, "listaUsuariosGrupo", "menu", "INF", "gruCod", "TG1");
            // The plain member listing of TG1 holds only its own member and that member's person
            // data; 10000002 belongs to TG2, so it must be absent.
            assertTrue(xml.contains("<miembro grupo=\"TG1\" usuario=\"10000001\"/>"), xml);
            assertTrue(xml.contains("<persona apellidos=\"Solicitante Ruiz\""), xml);
            assertFalse(xml.contains("10000002"), xml);

            // with its subgroups' members
            xml = mario.get(M, "listaGruposUsuariosRecursiva", "menu", "INF", "gruCod", "TG1");
            // The recursive listing of TG1 also includes the subgroup TG2, its member and that
            // member's person, alongside TG1's own member.
            assertTrue(xml.contains("<grupo codigo=\"TG2\""), xml);
            assertTrue(xml.contains("<miembro grupo=\"TG2\" usuario=\"10000002\"/>"), xml);
            assertTrue(xml.contains("<persona apellidos=\"Técnico Gil\""), xml);
            assertTrue(xml.contains("<persona apellidos=\"Solicitante Ruiz\""), xml);

            // allowed parents: not its own subgroups
            xml = mario.get(M, "listaGruposRestriccion", "menu", "INF", "gruCod", "TG1");
            // TG1 may still pick itself, which is how a root group is stored, but not TG2, because
            // that would put TG1 under its own child.
            assertTrue(xml.contains("<grupo codigo=\"TG1\""), xml);
            assertFalse(xml.contains("<grupo codigo=\"TG2\""), xml);
            xml = mario.get(M, "listaGruposRestriccion", "menu", "INF", "gruCod", "TG2");
            // TG2 may pick TG1, its current parent.
            assertTrue(xml.contains("<grupo codigo=\"TG1\""), xml);

            // search a person not yet in a group
            xml = mario.get(M, "listaDatosPersonalesSeleccion", "menu", "INF", "datos", "jul/jefa");
            // A slash separates the two parts of the datos pattern. The first search finds a
            // person who has no group, and the second is expected to return no person.
            assertTrue(xml.contains("<persona apellidos=\"Jefa López\""), xml);
            xml = mario.get(M, "listaDatosPersonalesSeleccion", "menu", "INF", "datos", "ana/");
            assertFalse(xml.contains("<persona "), xml);
            xml = mario.get(M, "listaDatosPersonalesDNI", "menu", "INF", "dni", "10000003");
            // A direct lookup by identifier returns that person.
            assertTrue(xml.contains("identificador=\"10000003\""), xml);

            // add and remove a member
            xml = mario.get(M, "saveUsuarioGrupoSuelto", "menu", "INF", "grupo", "TG1", "codigoUsuario", "10000003", "gruCod", "TG1");
            // Adding a single member returns the refreshed member listing, which includes the new
            // row.
            assertTrue(xml.contains("<miembro grupo=\"TG1\" usuario=\"10000003\"/>"), xml);
            xml = mario.get(M, "saveUsuarioGrupoSuelto", "menu", "INF", "grupo", "TG2", "codigoUsuario", "10000003", "gruCod", "TG2");
            // A person can belong to only one group, so linking 10000003 to TG2 fails and the
            // membership stays in TG1.
            assertTrue(xml.contains("<error>Error al vincular nuevo usuario: "), xml);
            assertEquals("TG1", grupo("10000003"));
            xml = mario.get(M, "removeUsuarioGrupo", "menu", "INF", "ugrUsuCod", "10000003", "gruCod", "TG1");
            assertFalse(xml.contains("10000003"), xml);
            // Removal is checked both in the response and in the table.
            assertNull(grupo("10000003"));

            // Setting gruCodCod to the group's own code makes TG2 top-level, as the padre value
            // TG2 in the response shows.
            xml = mario.get(M, "updateGrupoUsuario", "menu", "INF", "gruCod", "TG2", "gruDescrip", "Grupo dos bis", "gruCodCod", "TG2");
            assertTrue(xml.contains("<error>El grupo de usuarios ha sido modificado correctamente</error>"), xml);
            assertTrue(xml.contains("<grupo codigo=\"TG2\" descripcion=\"Grupo dos bis\" padre=\"TG2\"/>"), xml);

            xml = mario.get(M, "removeGrupoUsuario", "menu", "INF", "gruCod", "TG2");
            // Deleting TG2 also drops its memberships, so 10000002 has no group afterwards.
            assertTrue(xml.contains("<error>El Grupo de Usuarios ha sido eliminado correctamente</error>"), xml);
            assertFalse(xml.contains("<grupo codigo=\"TG2\""), xml);
            assertNull(grupo("10000002"));
            // The same happens for TG1 and its remaining member 10000001.
            mario.get(M, "removeGrupoUsuario", "menu", "INF", "gruCod", "TG1");
            assertNull(grupo("10000001"));
        } finally {
            // Memberships are removed first, then the groups.
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_USUARIOS_GRUPOS WHERE UGR_SIS_COD = 'INF' AND UGR_GRU_COD IN ('TG1', 'TG2')");
            Aplicacion.ejecuta("DELETE FROM DUMBO.D7_GRUPOS_USUARIOS WHERE GRU_SIS_COD = 'INF' AND GRU_COD IN ('TG1', 'TG2')");
        }
    }
}
