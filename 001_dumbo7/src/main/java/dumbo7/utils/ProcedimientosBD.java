package dumbo7.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Procedimientos de la BBDD DUMBO, declarados como ALIAS en dumbo7/sql/schema.sql.
 * Los parámetros OUT de una llamada son las columnas del mismo número del ResultSet devuelto.
 */
public class ProcedimientosBD {

    /**
     * UbicacionTlfnoProc: {call DUMBO.UBICACION_TLFNO(identificador, ubicacion OUT, telefono OUT, edificio OUT)}.
     * Ubicación (departamento), teléfono y edificio (centro) de una persona.
     */
    public static ResultSet ubicacionTlfno(Connection conn, String id, String ubicacion, String telefono, String edificio) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(
            "SELECT DAT_IDENTIFICADOR, DAT_DEPARTAMENTO, DAT_TELEFONO, DAT_CENTRO FROM DUMBO.D7_DATOS_PERSONALES WHERE DAT_IDENTIFICADOR = ?");
        ps.setString(1, id);
        return ps.executeQuery();
    }
}
