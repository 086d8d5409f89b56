package dumbo7.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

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
        Calendar dia = Calendar.getInstance();
        Set festivos = festivos(conn, new Timestamp(dia.getTimeInMillis()), null);
        int naturales = 0;
        while (dias > 0) {
            dia.add(Calendar.DATE, 1);
            naturales++;
            if (esHabil(dia, festivos)) dias--;
        }
        return naturales;
    }

    /** Los días festivos (D7_FESTIVOS, como yyyy-MM-dd) entre dos fechas; sin "hasta", todos desde "desde". */
    static Set festivos(Connection conn, Timestamp desde, Timestamp hasta) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(
            "SELECT TRUNC(FES_DIA) FROM DUMBO.D7_FESTIVOS WHERE FES_DIA >= TRUNC(CAST(? AS TIMESTAMP)) AND (CAST(? AS TIMESTAMP) IS NULL OR FES_DIA < TRUNC(CAST(? AS TIMESTAMP)) + 1)");
        ps.setTimestamp(1, desde);
        ps.setTimestamp(2, hasta);
        ps.setTimestamp(3, hasta);
        ResultSet rs = ps.executeQuery();
        Set festivos = new HashSet();
        while (rs.next()) festivos.add(String.format("%tF", rs.getTimestamp(1)));
        ps.close();
        return festivos;
    }

    /** Un día hábil: ni sábado, ni domingo, ni festivo. */
    static boolean esHabil(Calendar dia, Set festivos) {
        int semana = dia.get(Calendar.DAY_OF_WEEK);
        return semana != Calendar.SATURDAY && semana != Calendar.SUNDAY && !festivos.contains(String.format("%tF", dia));
    }

    /**
     * PKD7_TAREAS.FECHAALERTA(sistema, tarea): fecha en que la tarea entra en alerta. La planificada si
     * la tiene; si no, la de creación más los días máximos de su tipo y prioridad: los de su aplicación
     * (D7_APLICACIONES_MAXIMOS), si no los de su sección (D7_SECCIONES_MAXIMOS), si no los del sistema
     * (D7_PARAMETROS_MAXIMOS). Sin máximo, ninguna.
     */
    public static Timestamp fechaAlerta(Connection conn, String sistema, Integer tarea) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(
            "SELECT NVL(t.TAR_PLANIF, DATEADD('MINUTE', CAST(1440 * COALESCE("
            + "(SELECT m.AMA_DIAS FROM DUMBO.D7_APLICACIONES_MAXIMOS m WHERE m.AMA_SIS_COD = t.TAR_SIS_COD AND m.AMA_APL_COD = t.TAR_APL_COD AND m.AMA_TIP_COD = t.TAR_TIP_COD AND m.AMA_PRI_COD = t.TAR_PRI_COD), "
            + "(SELECT m.MAX_DIAS FROM DUMBO.D7_SECCIONES_MAXIMOS m, DUMBO.D7_APLICACIONES a WHERE a.APL_SIS_COD = t.TAR_SIS_COD AND a.APL_COD = t.TAR_APL_COD AND m.MAX_SIS_COD = a.APL_SIS_COD AND m.MAX_SEC_COD = a.APL_SEC_COD AND m.MAX_TIP_COD = t.TAR_TIP_COD AND m.MAX_PRI_COD = t.TAR_PRI_COD), "
            + "(SELECT m.PMX_DIAS FROM DUMBO.D7_PARAMETROS_MAXIMOS m WHERE m.PMX_SIS_COD = t.TAR_SIS_COD AND m.PMX_TIP_COD = t.TAR_TIP_COD AND m.PMX_PRI_COD = t.TAR_PRI_COD)) AS BIGINT), t.TAR_FECCREA)) "
            + "FROM DUMBO.D7_TAREAS t WHERE t.TAR_SIS_COD = ? AND t.TAR_COD = ?");
        ps.setString(1, sistema);
        ps.setInt(2, tarea.intValue());
        ResultSet rs = ps.executeQuery();
        Timestamp fecha = rs.next() ? rs.getTimestamp(1) : null;
        ps.close();
        return fecha;
    }

    /**
     * ALERTAS.GENERAR_ALERTAS(sistema): una alerta nueva (D7_TAREAS_ALERTAS, sin notificar) para cada tarea
     * abierta del sistema que ha pasado su fecha de alerta y no la ha tenido hoy. Su nivel sube con cada
     * alerta de la tarea: 1 su informático, 2 los responsables de su aplicación y sección, 3 todos.
     */
    public static void generarAlertas(Connection conn, String sistema) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(
            "INSERT INTO DUMBO.D7_TAREAS_ALERTAS (TAL_SIS_COD, TAL_COD, TAL_TAR_COD, TAL_FEC_ALERTA, TAL_NIVEL, TAL_NOTIF) "
            + "SELECT t.TAR_SIS_COD, (SELECT COUNT(*) FROM DUMBO.D7_TAREAS_ALERTAS a WHERE a.TAL_SIS_COD = t.TAR_SIS_COD AND a.TAL_TAR_COD = t.TAR_COD), "
            + "t.TAR_COD, SYSDATE, CAST(LEAST(3, 1 + (SELECT COUNT(*) FROM DUMBO.D7_TAREAS_ALERTAS a WHERE a.TAL_SIS_COD = t.TAR_SIS_COD AND a.TAL_TAR_COD = t.TAR_COD)) AS VARCHAR), 'N' "
            + "FROM DUMBO.D7_TAREAS t WHERE t.TAR_SIS_COD = ? AND t.TAR_ESTADO NOT IN ('R', 'N', 'W') "
            + "AND DUMBO.PKD7_TAREAS.FECHAALERTA(t.TAR_SIS_COD, t.TAR_COD) < SYSDATE "
            + "AND NOT EXISTS (SELECT 1 FROM DUMBO.D7_TAREAS_ALERTAS a WHERE a.TAL_SIS_COD = t.TAR_SIS_COD AND a.TAL_TAR_COD = t.TAR_COD AND TRUNC(a.TAL_FEC_ALERTA) = TRUNC(SYSDATE))");
        ps.setString(1, sistema);
        ps.executeUpdate();
        ps.close();
    }

    /**
     * PKD7_MAIL.NOTIFICAR_ALERTAS(sistema): manda por correo (servidor PAR_HOST_MAIL, remitente
     * PAR_CORREO_DUMBO) cada alerta sin notificar a los informáticos de su nivel y la marca notificada.
     */
    public static void notificarAlertas(Connection conn, String sistema) throws Exception {
        Properties props = new Properties(System.getProperties());
        props.put("mail.smtp.host", parametro(conn, sistema, "PAR_HOST_MAIL"));
        Session sesion = Session.getInstance(props);
        String remitente = parametro(conn, sistema, "PAR_CORREO_DUMBO");
        PreparedStatement ps = conn.prepareStatement(
            "SELECT a.TAL_COD, a.TAL_TAR_COD, a.TAL_NIVEL, t.TAR_ASUNTO, t.TAR_INF_COD, t.TAR_APL_COD FROM DUMBO.D7_TAREAS_ALERTAS a, DUMBO.D7_TAREAS t "
            + "WHERE a.TAL_SIS_COD = ? AND a.TAL_NOTIF = 'N' AND t.TAR_SIS_COD = a.TAL_SIS_COD AND t.TAR_COD = a.TAL_TAR_COD");
        ps.setString(1, sistema);
        ResultSet rs = ps.executeQuery();
        PreparedStatement destinos = conn.prepareStatement(
            "SELECT DISTINCT d.DAT_EMAIL FROM DUMBO.D7_DATOS_PERSONALES d WHERE d.DAT_EMAIL IS NOT NULL AND (d.DAT_IDENTIFICADOR = ? "
            + "OR (? >= 2 AND (d.DAT_IDENTIFICADOR IN (SELECT ai.AIN_INF_COD FROM DUMBO.D7_APLICACIONES_INFORMATICOS ai WHERE ai.AIN_SIS_COD = ? AND ai.AIN_APL_COD = ? AND ai.AIN_RESPONSABLE = 'Y') "
            + "OR d.DAT_IDENTIFICADOR IN (SELECT s.SEC_ID_RESPON FROM DUMBO.D7_SECCIONES s, DUMBO.D7_APLICACIONES ap WHERE ap.APL_SIS_COD = ? AND ap.APL_COD = ? AND s.SEC_SIS_COD = ap.APL_SIS_COD AND s.SEC_COD = ap.APL_SEC_COD))) "
            + "OR (? >= 3 AND d.DAT_IDENTIFICADOR IN (SELECT p.IPE_INF_COD FROM DUMBO.D7_INFORMATICOS_PERFILES p WHERE p.IPE_SIS_COD = ? AND p.IPE_PER_COD = '01')))");
        PreparedStatement marca = conn.prepareStatement(
            "UPDATE DUMBO.D7_TAREAS_ALERTAS SET TAL_NOTIF = 'S' WHERE TAL_SIS_COD = ? AND TAL_COD = ? AND TAL_TAR_COD = ?");
        try {
        while (rs.next()) {
            int nivel = Integer.parseInt(rs.getString(3));
            destinos.setString(1, rs.getString(5));
            destinos.setInt(2, nivel);
            destinos.setString(3, sistema);
            destinos.setString(4, rs.getString(6));
            destinos.setString(5, sistema);
            destinos.setString(6, rs.getString(6));
            destinos.setInt(7, nivel);
            destinos.setString(8, sistema);
            ResultSet correos = destinos.executeQuery();
            List para = new ArrayList();
            while (correos.next()) para.add(new InternetAddress(correos.getString(1)));
            correos.close();
            if (!para.isEmpty()) {
                MimeMessage m = new MimeMessage(sesion);
                m.setFrom(new InternetAddress("Sistema dumbo <" + remitente + ">"));
                m.setRecipients(Message.RecipientType.TO, (InternetAddress[]) para.toArray(new InternetAddress[0]));
                m.setSubject("[dumbo] Alerta de nivel " + nivel + " de la tarea " + rs.getInt(2) + ": " + rs.getString(4), "iso-8859-1");
                m.setText("La tarea " + rs.getInt(2) + " (" + rs.getString(4) + ") ha pasado su fecha de alerta. Alerta de nivel " + nivel + ".", "iso-8859-1");
                Transport.send(m);
            }
            marca.setString(1, sistema);
            marca.setInt(2, rs.getInt(1));
            marca.setInt(3, rs.getInt(2));
            marca.executeUpdate();
        }
        } finally {
            rs.close();
            ps.close();
            destinos.close();
            marca.close();
        }
    }

    private static String parametro(Connection conn, String sistema, String nombre) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT PAR_VALOR FROM DUMBO.D7_PARAMETROS WHERE PAR_SIS_COD = ? AND PAR_PARAMETRO = ?");
        ps.setString(1, sistema);
        ps.setString(2, nombre);
        ResultSet rs = ps.executeQuery();
        String valor = rs.next() ? rs.getString(1) : null;
        ps.close();
        return valor;
    }
}
