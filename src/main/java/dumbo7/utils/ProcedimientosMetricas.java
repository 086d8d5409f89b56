package dumbo7.utils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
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
        Set festivos = ProcedimientosBD.festivos(conn, desde, hasta);
        int dias = 0;
        String ultimo = String.format("%tF", fin);
        while (String.format("%tF", dia).compareTo(ultimo) < 0) {
            dia.add(Calendar.DATE, 1);
            if (ProcedimientosBD.esHabil(dia, festivos)) dias++;
        }
        return Integer.valueOf(dias);
    }
}
