package dumbo7.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Funciones del paquete FMETRICAS de la BBDD DUMBO (métricas), declaradas como ALIAS en
 * dumbo7/sql/metricas.sql.
 */
public class ProcedimientosMetricas {

    /**
     * FMETRICAS.CALCULA_DIAS(desde, hasta): días hábiles transcurridos entre dos fechas, es decir los
     * días posteriores a "desde" hasta "hasta" inclusive que no son sábado, domingo ni festivo del
     * sistema (D7_FESTIVOS). Una tarea resuelta el mismo día lleva 0 días; null si falta una fecha.
     */
    public static Integer calculaDias(Connection conn, Timestamp desde, Timestamp hasta) throws SQLException {
        if (desde == null || hasta == null) return null;
        Calendar dia = Calendar.getInstance();
        dia.setTime(desde);
        Calendar fin = Calendar.getInstance();
        fin.setTime(hasta);
        Set festivos = new HashSet();
        PreparedStatement ps = conn.prepareStatement(
            "SELECT TRUNC(FES_DIA) FROM DUMBO.D7_FESTIVOS WHERE FES_DIA >= TRUNC(CAST(? AS TIMESTAMP)) AND FES_DIA < TRUNC(CAST(? AS TIMESTAMP)) + 1");
        ps.setTimestamp(1, desde);
        ps.setTimestamp(2, hasta);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) festivos.add(String.format("%tF", rs.getTimestamp(1)));
        rs.close();
        ps.close();
        int dias = 0;
        String ultimo = String.format("%tF", fin);
        while (String.format("%tF", dia).compareTo(ultimo) < 0) {
            dia.add(Calendar.DATE, 1);
            int semana = dia.get(Calendar.DAY_OF_WEEK);
            if (semana == Calendar.SATURDAY || semana == Calendar.SUNDAY) continue;
            if (!festivos.contains(String.format("%tF", dia))) dias++;
        }
        return Integer.valueOf(dias);
    }
}
