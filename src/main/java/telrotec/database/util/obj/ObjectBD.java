package telrotec.database.util.obj;

import telrotec.database.util.db.DBConnection;
import telrotec.database.util.db.DBConnectionFactory;

/**
 * ObjectBD
 * Base de los objetos de negocio que usan un DataSource: informa de sus conexiones.
 */
public class ObjectBD {

    protected DBConnection dbCon;

    public ObjectBD(String dsname) {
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
