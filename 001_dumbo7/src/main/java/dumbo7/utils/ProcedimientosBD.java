package dumbo7.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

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

    /**
     * DiasHabiles: días naturales desde hoy que contienen el número dado de días hábiles
     * (sin sábados, domingos ni los festivos de D7_FESTIVOS).
     */
    public static int diasHabiles(Connection conn, int dias) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(
            "SELECT COUNT(*) FROM DUMBO.D7_FESTIVOS WHERE TRUNC(FES_DIA) = ?");
        Calendar dia = Calendar.getInstance();
        int naturales = 0;
        while (dias > 0) {
            dia.add(Calendar.DATE, 1);
            naturales++;
            int semana = dia.get(Calendar.DAY_OF_WEEK);
            if (semana == Calendar.SATURDAY || semana == Calendar.SUNDAY) continue;
            ps.setDate(1, java.sql.Date.valueOf(String.format("%tF", dia)));
            ResultSet rs = ps.executeQuery();
            rs.next();
            if (rs.getInt(1) == 0) dias--;
            rs.close();
        }
        ps.close();
        return naturales;
    }
}
