package dumbo7.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.h2.tools.SimpleResultSet;

/**
 * Rutinas de base de datos de los horarios (dumbo7/geshorario), como alias de H2 (ver gestion.sql).
 */
public class ProcedimientosHorario {

    private ProcedimientosHorario() {
    }

    /**
     * COPIA_TURNOS(sistema, destino, origen, usuario, dias, OUT copiadas, OUT mensaje): copia las
     * asignaciones de turno (D7_HORARIOS sin ausencia) de los dias días desde origen ('dd/MM/yyyy')
     * a los mismos días desde destino; las que ya existen allí se dejan. Las nuevas llevan el usuario
     * y la fecha de la copia. Los parámetros OUT son las columnas 6 (asignaciones copiadas) y 7
     * (mensaje) de la fila que devuelve.
     */
    public static ResultSet copiaTurnos(Connection conn, String sistema, String destino, String origen, String usuario,
            Integer dias, Integer copiadas, String mensaje) throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("SISTEMA", Types.VARCHAR, 20, 0);
        rs.addColumn("DESTINO", Types.VARCHAR, 10, 0);
        rs.addColumn("ORIGEN", Types.VARCHAR, 10, 0);
        rs.addColumn("USUARIO", Types.VARCHAR, 50, 0);
        rs.addColumn("DIAS", Types.INTEGER, 10, 0);
        rs.addColumn("COPIADAS", Types.INTEGER, 10, 0);
        rs.addColumn("MENSAJE", Types.VARCHAR, 255, 0);
        // H2 llama a la función al preparar la llamada solo para conocer sus columnas
        if (conn.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        int n = 0;
        String texto;
        PreparedStatement sel = null;
        PreparedStatement ins = null;
        ResultSet r = null;
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            f.setLenient(false);
            Date desde = f.parse(origen);
            Date hacia = f.parse(destino);
            Calendar fin = Calendar.getInstance();
            fin.setTime(desde);
            fin.add(Calendar.DATE, dias == null ? 0 : dias.intValue());
            sel = conn.prepareStatement(
                "SELECT HOR_TUR_COD, HOR_INF_COD, HOR_FECHA, HOR_TIPO FROM DUMBO.D7_HORARIOS WHERE HOR_SIS_COD = ? AND HOR_FECHA >= ? AND HOR_FECHA < ?"
                + " AND (HOR_AUSENCIA IS NULL OR HOR_AUSENCIA = '')");
            sel.setString(1, sistema);
            sel.setTimestamp(2, new Timestamp(desde.getTime()));
            sel.setTimestamp(3, new Timestamp(fin.getTimeInMillis()));
            ins = conn.prepareStatement(
                "INSERT INTO DUMBO.D7_HORARIOS (HOR_SIS_COD, HOR_TUR_COD, HOR_INF_COD, HOR_FECHA, HOR_TIPO, HOR_FECMODIF, HOR_USU_COD)"
                + " SELECT ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ? FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM DUMBO.D7_HORARIOS"
                + " WHERE HOR_SIS_COD = ? AND HOR_TUR_COD = ? AND HOR_INF_COD = ? AND HOR_FECHA = ?)");
            r = sel.executeQuery();
            while (r.next()) {
                Calendar dia = Calendar.getInstance();
                dia.setTime(r.getTimestamp(3));
                // los días se cuentan en el calendario, no en milisegundos (cambio de hora)
                Calendar nuevo = Calendar.getInstance();
                nuevo.setTime(hacia);
                nuevo.add(Calendar.DATE, (int) Math.round((dia.getTimeInMillis() - desde.getTime()) / 86400000.0));
                nuevo.set(Calendar.HOUR_OF_DAY, dia.get(Calendar.HOUR_OF_DAY));
                nuevo.set(Calendar.MINUTE, dia.get(Calendar.MINUTE));
                Timestamp fecha = new Timestamp(nuevo.getTimeInMillis());
                ins.setString(1, sistema);
                ins.setInt(2, r.getInt(1));
                ins.setString(3, r.getString(2));
                ins.setTimestamp(4, fecha);
                ins.setString(5, r.getString(4));
                ins.setString(6, usuario);
                ins.setString(7, sistema);
                ins.setInt(8, r.getInt(1));
                ins.setString(9, r.getString(2));
                ins.setTimestamp(10, fecha);
                n += ins.executeUpdate();
            }
            texto = n + " asignaciones copiadas";
        } catch (ParseException ex) {
            n = -1;
            texto = "Fecha no valida: " + ex.getMessage();
        } finally {
            try {
                if (r != null)
                    r.close();
            } finally {
                try {
                    if (sel != null)
                        sel.close();
                } finally {
                    if (ins != null)
                        ins.close();
                }
            }
        }
        rs.addRow(sistema, destino, origen, usuario, dias, Integer.valueOf(n), texto);
        return rs;
    }
}
