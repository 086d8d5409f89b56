package frameweb.ejemplo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import telrotec.frameweb.utils.GeneralPaginator;

/**
 * Aplicaciones: la clase de las acciones del modulo de ejemplo frameweb/ejemplo. Lista paginada
 * de las aplicaciones de un sistema (DB-METHOD) y recepcion de un fichero subido (METHOD).
 */
public class Aplicaciones extends GeneralPaginator {
    private String sistema = "";
    private String fichero = "";
    private String contenido = "";
    private String longitud = "";

    /** Lee las aplicaciones del sistema, por codigo. */
    public void listar(Connection conn, String sistema) throws Exception {
        this.sistema = sistema;
        Vector v = new Vector();
        try (PreparedStatement ps = conn.prepareStatement(
                "SELECT APL_COD, APL_DESCRIP FROM DUMBO.D7_APLICACIONES WHERE APL_SIS_COD = ? ORDER BY APL_COD")) {
            ps.setString(1, sistema);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    v.addElement(new Aplicacion(rs.getString(1), rs.getString(2)));
            }
        }
        setCollection(v);
    }

    /** Recibe un fichero subido: su nombre, su longitud y su texto (vacio si pasa del limite). */
    public void subir(Hashtable fich) throws Exception {
        fichero = (String) fich.get("filename");
        longitud = String.valueOf(fich.get("content-length"));
        String ruta = (String) fich.get("content");
        contenido = ruta.equals("") ? "" : new String(Files.readAllBytes(new File(ruta).toPath()), StandardCharsets.ISO_8859_1);
    }

    public String getSistema() { return sistema; }
    public String getFichero() { return fichero; }
    public String getContenido() { return contenido; }
    public String getLongitud() { return longitud; }
    public String getPagina() { return getPage(); }
}
