/*
 * Runs stored-procedure calls with the same placeholder expansion and index translation as its
 * parent. The parent constructor calls the overridden createQuery, so the expanded SQL is prepared
 * with prepareCall. The setters translate indexes, but out-parameter registration and the getters
 * pass i to the CallableStatement unchanged, so they take real JDBC positions.
 */
package telrotec.frameweb.query;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class FrameWebCallable extends FrameWebQuery
{

    public FrameWebCallable( Connection conn, String qry, int[] inCnt ) throws SQLException
    {
        super( conn, qry, inCnt );
    }

    protected void createQuery( Connection conn ) throws SQLException
    {
        ps = conn.prepareCall( this.query );
    }

    public void registerOutParameter( int i, int sqlType ) throws SQLException
    {
        ( ( CallableStatement ) ps ).registerOutParameter( i, sqlType );
    }

    public int getInt( int i ) throws SQLException
    {
        return ( ( CallableStatement ) ps ).getInt( i );
    }

    public Blob getBlob( int i ) throws SQLException
    {
        return ( ( CallableStatement ) ps ).getBlob( i );
    }

    public float getFloat( int i ) throws SQLException
    {
        return ( ( CallableStatement ) ps ).getFloat( i );
    }

    public String getString( int i ) throws SQLException
    {
        return ( ( CallableStatement ) ps ).getString( i );
    }
}
