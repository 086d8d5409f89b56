package dumbo7.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Procedimientos del paquete DUMBO.SIS de la BBDD DUMBO, declarados como ALIAS del esquema SIS en
 * dumbo7/sql/administracion.sql. Los llaman GestorInformaticos (traspaso de tareas y cambio de
 * identificador de una persona) y GestorSistemas (secuencias y filas de un sistema).
 */
public class ProcedimientosSistemas {

    /** Estados de una tarea abierta: pendiente, asignada, en espera (D7Tareas). */
    private static final String ABIERTA = " AND TAR_ESTADO IN ('" + D7Tareas.PENDIENTE + "', '" + D7Tareas.ASIGNADA + "', '"
        + D7Tareas.EN_ESPERA + "')";

    /** Secuencias de un sistema: DUMBO.D7_<TABLA>_<sistema>_SEQ (consultas NextCodigo*). */
    private static final String[] SECUENCIAS = { "D7_TAREAS", "D7_CATEGORIAS", "D7_SISTEMAS_NOTICIAS" };

    /**
     * Columnas que guardan el identificador de una persona en un sistema: tabla, columna del
     * sistema, columna de la persona y, si la persona es parte de la clave, las demás columnas de
     * la clave (una fila no se pasa si la persona nueva ya tiene la misma).
     */
    private static final String[][] PERSONA = {
        { "D7_INFORMATICOS_PERFILES", "IPE_SIS_COD", "IPE_INF_COD", "IPE_PER_COD" },
        { "D7_INFORMATICOS_VIGENCIA", "INFV_SIS_COD", "INFV_INF_COD", "INFV_FECHA_INI" },
        { "D7_APLICACIONES_INFORMATICOS", "AIN_SIS_COD", "AIN_INF_COD", "AIN_APL_COD" },
        { "D7_ZONAS_INFORMATICOS", "ZONINF_SIS_COD", "ZONINF_INF_COD", "ZONINF_ZON_CODIGO" },
        { "D7_EMPRESAS_INFORMATICOS", "EIN_SIS_COD", "EIN_INF_COD", "EIN_EMP_COD" },
        { "D7_USUARIOS_GRUPOS", "UGR_SIS_COD", "UGR_USU_COD", null },
        { "D7_SECCIONES", "SEC_SIS_COD", "SEC_ID_RESPON" },
        { "D7_ALIAS_CORREO", "ALIAS_SIS_COD", "ALIAS_DNI" },
        { "D7_TAREAS_MOVIMIENTOS", "TMO_SIS_COD", "TMO_INF_COD" },
        { "D7_TAREAS_SEGUIMIENTOS", "TSE_SIS_COD", "TSE_USU_COD" },
        { "D7_TAREAS_EXTERNAS", "TAREXT_SIS_COD", "TAREXT_INF_COD" },
    };

    /** SIS.TRASPASO_TAREAS(sistema, actual, nuevo): las tareas de una persona pasan a otra. */
    public static void traspasoTareas(Connection conn, String sistema, String actual, String nuevo) throws SQLException {
        traspasa(conn, "UPDATE DUMBO.D7_TAREAS SET TAR_INF_COD = ? WHERE TAR_SIS_COD = ? AND TAR_INF_COD = ?", nuevo, sistema, actual);
    }

    /** SIS.TRASPASO_TAREAS_PENDIENTES(sistema, actual, nuevo): sólo sus tareas abiertas. */
    public static void traspasoTareasPendientes(Connection conn, String sistema, String actual, String nuevo) throws SQLException {
        traspasa(conn, "UPDATE DUMBO.D7_TAREAS SET TAR_INF_COD = ? WHERE TAR_SIS_COD = ? AND TAR_INF_COD = ?" + ABIERTA, nuevo, sistema, actual);
    }

    /**
     * SIS.CAMBIO_DNI(sistema, actual, nuevo): las filas de una persona en el sistema (tareas que
     * atiende y que pidió, perfiles, vigencias, aplicaciones, zonas, empresas, grupo, secciones que
     * dirige, alias, movimientos y seguimientos) pasan al nuevo identificador. Su ficha de
     * informático (D7_INFORMATICOS) la crea antes GestorInformaticos.crearInformatico y la vieja se
     * queda.
     */
    public static void cambioDni(Connection conn, String sistema, String actual, String nuevo) throws SQLException {
        traspasa(conn, "UPDATE DUMBO.D7_TAREAS SET TAR_INF_COD = ? WHERE TAR_SIS_COD = ? AND TAR_INF_COD = ?", nuevo, sistema, actual);
        traspasa(conn, "UPDATE DUMBO.D7_TAREAS SET TAR_USU_COD = ? WHERE TAR_SIS_COD = ? AND TAR_USU_COD = ?", nuevo, sistema, actual);
        cambiaFilas(conn, sistema, actual, nuevo);
    }

    /**
     * SIS.CAMBIO_DNI_PENDIENTES(sistema, actual, nuevo): como CAMBIO_DNI, pero de las tareas sólo
     * pasan las abiertas; las cerradas, con sus movimientos y seguimientos, siguen con el
     * identificador viejo.
     */
    public static void cambioDniPendientes(Connection conn, String sistema, String actual, String nuevo) throws SQLException {
        traspasa(conn, "UPDATE DUMBO.D7_TAREAS SET TAR_INF_COD = ? WHERE TAR_SIS_COD = ? AND TAR_INF_COD = ?" + ABIERTA, nuevo, sistema, actual);
        traspasa(conn, "UPDATE DUMBO.D7_TAREAS SET TAR_USU_COD = ? WHERE TAR_SIS_COD = ? AND TAR_USU_COD = ?" + ABIERTA, nuevo, sistema, actual);
        for (String[] t : PERSONA)
            if (!t[0].startsWith("D7_TAREAS_"))
                cambia(conn, t, sistema, actual, nuevo);
    }

    /**
     * SIS.CAMBIO_DNI_BORRA(sistema, actual, nuevo): CAMBIO_DNI y después se borra la persona vieja
     * del sistema: su ficha de informático y las filas suyas que no pudieron pasar.
     */
    public static void cambioDniBorra(Connection conn, String sistema, String actual, String nuevo) throws SQLException {
        cambioDni(conn, sistema, actual, nuevo);
        for (String[] t : PERSONA)
            if (t.length > 3)
                traspasa(conn, "DELETE FROM DUMBO." + t[0] + " WHERE " + t[1] + " = ? AND " + t[2] + " = ?", sistema, actual);
        traspasa(conn, "DELETE FROM DUMBO.D7_INFORMATICOS WHERE INF_SIS_COD = ? AND INF_COD = ?", sistema, actual);
    }

    /** SIS.CREA_SECUENCIAS(sistema): las secuencias de códigos del sistema (tareas, categorías, noticias). */
    public static void creaSecuencias(Connection conn, String sistema) throws SQLException {
        try (Statement st = conn.createStatement()) {
            for (String s : SECUENCIAS)
                st.execute("CREATE SEQUENCE IF NOT EXISTS DUMBO." + s + "_" + codigo(sistema) + "_SEQ START WITH 1");
        }
    }

    /** SIS.BORRA_SECUENCIAS(sistema): borra las secuencias del sistema. */
    public static void borraSecuencias(Connection conn, String sistema) throws SQLException {
        try (Statement st = conn.createStatement()) {
            for (String s : SECUENCIAS)
                st.execute("DROP SEQUENCE IF EXISTS DUMBO." + s + "_" + codigo(sistema) + "_SEQ");
        }
    }

    /**
     * SIS.BORRA_SISTEMA(sistema): borra las filas del sistema de todas las tablas de DUMBO que
     * tienen columna de sistema (<PREFIJO>_SIS_COD), y el sistema. Una tabla a la que aún apuntan
     * filas de otra (D7_SECCIONES, D7_GRUPOS_COSTES...) se vuelve a intentar tras las demás.
     */
    public static void borraSistema(Connection conn, String sistema) throws SQLException {
        List<String[]> tablas = new ArrayList<>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT c.TABLE_NAME, c.COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS c, INFORMATION_SCHEMA.TABLES t"
                + " WHERE c.TABLE_SCHEMA = 'DUMBO' AND t.TABLE_SCHEMA = c.TABLE_SCHEMA AND t.TABLE_NAME = c.TABLE_NAME AND t.TABLE_TYPE = 'BASE TABLE'"
                + " AND c.COLUMN_NAME LIKE '%\\_SIS\\_COD' ESCAPE '\\' AND c.TABLE_NAME <> 'D7_SISTEMAS' ORDER BY c.TABLE_NAME DESC");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next())
                tablas.add(new String[] { rs.getString(1), rs.getString(2) });
        }
        while (!tablas.isEmpty()) {
            List<String[]> referenciadas = new ArrayList<>();
            SQLException error = null;
            for (String[] t : tablas)
                try {
                    traspasa(conn, "DELETE FROM DUMBO." + t[0] + " WHERE " + t[1] + " = ?", sistema);
                } catch (SQLException ex) {
                    referenciadas.add(t);
                    error = ex;
                }
            if (referenciadas.size() == tablas.size())
                throw error;
            tablas = referenciadas;
        }
        traspasa(conn, "DELETE FROM DUMBO.D7_SISTEMAS WHERE SIS_COD = ?", sistema);
    }

    private static void cambiaFilas(Connection conn, String sistema, String actual, String nuevo) throws SQLException {
        for (String[] t : PERSONA)
            cambia(conn, t, sistema, actual, nuevo);
    }

    /** Pasa las filas de una tabla de PERSONA; con la persona en la clave, sólo las que no chocan. */
    private static void cambia(Connection conn, String[] t, String sistema, String actual, String nuevo) throws SQLException {
        String sql = "UPDATE DUMBO." + t[0] + " x SET " + t[2] + " = ? WHERE x." + t[1] + " = ? AND x." + t[2] + " = ?";
        if (t.length > 3) {
            sql += " AND NOT EXISTS (SELECT 1 FROM DUMBO." + t[0] + " y WHERE y." + t[1] + " = x." + t[1] + " AND y." + t[2] + " = ?";
            if (t[3] != null)
                sql += " AND y." + t[3] + " = x." + t[3];
            traspasa(conn, sql + ")", nuevo, sistema, actual, nuevo);
        } else {
            traspasa(conn, sql, nuevo, sistema, actual);
        }
    }

    private static void traspasa(Connection conn, String sql, String... valores) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++)
                ps.setString(i + 1, valores[i]);
            ps.executeUpdate();
        }
    }

    /** El código de un sistema tal como va en el nombre de sus secuencias. */
    private static String codigo(String sistema) throws SQLException {
        if (sistema == null || !sistema.matches("[A-Za-z0-9_]+"))
            throw new SQLException("Código de sistema no válido para sus secuencias: " + sistema);
        return sistema.toUpperCase();
    }
}
