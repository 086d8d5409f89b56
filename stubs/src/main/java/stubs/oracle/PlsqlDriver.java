/*
 * Stand-in for the part of the Oracle server that H2 lacks. A JDBC driver for URLs
 * "jdbc:plsql:<H2 url>" that hands on to H2's driver, and:
 * - runs an anonymous PL/SQL block "begin PKG.PROC(?,...); end;" given to prepareCall as the
 *   call it contains (H2 cannot parse such a block);
 * - creates the database the first time it is reached: the schema and data script that ships
 *   with the application (SCRIPT), as the DBA would have installed them on the Oracle server.
 */
package stubs.oracle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlsqlDriver implements Driver {

    public static final String PREFIX = "jdbc:plsql:";
    public static final String SCHEMA = "DUMBO";
    public static final String SCRIPT = "classpath:dumbo7/sql/schema.sql";

    private static final Pattern BLOCK = Pattern.compile("(?is)^\\s*begin\\s+(.+?)\\s*;\\s*end\\s*;?\\s*$");

    private final Driver h2 = new org.h2.Driver();

    static {
        try {
            DriverManager.registerDriver(new PlsqlDriver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    /** "begin X; end;" becomes "CALL X"; any other text is left as it is. */
    private static String asCall(String sql) {
        Matcher m = BLOCK.matcher(sql);
        return m.matches() ? "CALL " + m.group(1) : sql;
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        Connection conn = h2.connect("jdbc:" + url.substring(PREFIX.length()), info);
        createSchema(conn);
        conn.setSchema(SCHEMA);
        return (Connection) Proxy.newProxyInstance(PlsqlDriver.class.getClassLoader(), new Class[] { Connection.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("prepareCall"))
                        args[0] = asCall((String) args[0]);
                    try {
                        return method.invoke(conn, args);
                    } catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                });
    }

    private static synchronized void createSchema(Connection conn) throws SQLException {
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = '" + SCHEMA + "'")) {
            rs.next();
            if (rs.getInt(1) == 0)
                st.execute("RUNSCRIPT FROM '" + SCRIPT + "' CHARSET 'UTF-8'");
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
