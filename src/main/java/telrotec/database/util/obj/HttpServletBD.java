/*
 * Base servlet that holds one DBConnection, built by DBConnectionFactory from a data source name,
 * and reports that connection's identifier and counters by delegating to it.
 */
package telrotec.database.util.obj;

import javax.servlet.http.HttpServlet;

import telrotec.database.util.db.DBConnection;
import telrotec.database.util.db.DBConnectionFactory;

/**
 * HttpServletBD
 * Base de los servlets que usan un DataSource: informa de sus conexiones.
 */
public class HttpServletBD extends HttpServlet {

    protected DBConnection dbCon;

    /**
     * Must run before any of the report methods: until then dbCon is null and each of them throws
     * NullPointerException.
     */
    public void createDataSource(String dsname) {
        dbCon = DBConnectionFactory.createDBConnection(dsname);
    }

    public String idOfDataSource() {
        return dbCon.idOfDataSource();
    }

    public long getConnectionCount() {
        return dbCon.getConnectionCount();
    }

    public long freeConnectionCount() {
        return dbCon.freeConnectionCount();
    }

    public long activeConnectionCount() {
        return dbCon.activeConnectionCount();
    }
}
