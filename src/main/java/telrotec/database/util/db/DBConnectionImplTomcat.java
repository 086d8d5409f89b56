/*
 * Tomcat variant of DBConnection that resolves the datasource name inside the java:comp/env naming
 * context. Apart from that lookup, it behaves like the generic implementation. Acquisitions and
 * releases of connections and sessions are counted in one shared pair of counters and reported
 * under the Generico label.
 */
package telrotec.database.util.db;

import java.io.IOException;
import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class DBConnectionImplTomcat implements DBConnection {

    static Logger logger = Logger.getLogger(DBConnectionImplTomcat.class);

    protected DataSource       _ds       = null;
    protected SessionFactory   _hs       = null;
    protected String           nameDS    = "";
    protected long             numGets   = 0;
    protected long             numFrees  = 0;


    /**
     * Constructor
     *
     * @param name Nombre con el que se llamará este dataSource/sessionFactory
     */
    public DBConnectionImplTomcat(final String name) throws IOException {

        try {
        	if (nameDS.equals("")) {
            	nameDS = name;
        	}
            Context initCtx = new InitialContext();
            // Lookups are relative to the component environment, so a name such as jdbc/app
            // resolves to java:comp/env/jdbc/app.
            Context envCtx = (Context)initCtx.lookup("java:comp/env");
            _ds = (DataSource)envCtx.lookup(nameDS);
        } catch (Exception exp) {
            exp.printStackTrace();
            // Context, lookup or cast failures surface as an IOException, which
            // DBConnectionFactory turns into a null result.
            throw new IOException("DataSource lookup[" + nameDS + "]: " + exp, exp);
        }
    }


    /**
     * Inprocess connection
     */
    public Connection getConnection() {
        Connection conn;
        try {
            conn = _ds.getConnection();
            if (conn != null) {
                numGets++;
            }
        } catch (Exception ex) {
            conn = null;
            logger.fatal("GetConnection[" + nameDS + "]: " + ex);
        }
        return conn;
    }

    public void freeConnection(Connection conn) {
        try {
            // A null or already-closed connection is ignored, so a double release is counted once.
            if (conn != null && !conn.isClosed()) {
                conn.close();
                numFrees++;
            }
        } catch (Exception ex) {
            logger.fatal("FreeConnection[" + nameDS + "]: " + ex);
        }
    }


    /**
     * Hibernate connecton
     */
    public Session getSession() {
        Session conn;
        try {
            // If opening fails, the error is logged and null is returned without touching numGets.
            conn = _hs.openSession();
            if (conn != null) {
                numGets++;
            }
        } catch (Exception ex) {
            conn = null;
            logger.fatal("GetSession[" + nameDS + "]: " + ex);
        }
        return conn;
    }

    public void freeSession(Session session) {
        try {
            if (session != null) {
                // numFrees rises only after close succeeds; a throwing close is logged and not
                // counted.
                session.close();
                numFrees++;
            }
        } catch (Exception ex) {
            logger.fatal("FreeSession[" + nameDS + "]: " + ex);
        }
    }



    /**
     * Nombre de la conexión.
     */
    public String idOfDataSource() {
        // Uses the same Generico label as the plain variant, so the label alone doesn't
        // distinguish the two.
        return "Generico[" + nameDS + "]";
    }

    /**
     * Conexiones totales del DS
     */
    public long getConnectionCount() {
        return numGets;
    }

    /**
     * Conexiones cerradas del DS
     */
    public long freeConnectionCount() {
        return numFrees;
    }

    /**
     * Conexiones Activas del DS
     */
    public long activeConnectionCount() {
        // For example, 4 gets and 1 free give 3 active, counting connections and sessions
        // together.
        return numGets - numFrees;
    }
}
