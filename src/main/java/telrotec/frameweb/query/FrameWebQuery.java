/*
 * Wraps a PreparedStatement whose SQL may hold "#" markers, and expands each marker into a list of
 * "?" placeholders whose length is given at construction. Callers number parameters as if each
 * marker were a single "?", and realNumber turns that number into the real JDBC index for every
 * setter. Construction expands the SQL and prepares it. Values are then set, one of the execute
 * methods is run, and close releases the statement.
 */
package telrotec.frameweb.query;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FrameWebQuery
{
    public static final String IN_CHAR = "#";
    public static final String PAR_CHAR = "?";
    public static final String COMA = ",";
    protected String query = "";
    protected PreparedStatement ps = null;
    /**
     * Element k is the number of "?" the k-th "#" becomes.
     */
    protected int[] cnt = null;
    /**
     * Element k counts the real "?" before the k-th "#", measured after every earlier marker has
     * been expanded.
     */
    protected int[] beforeIn = null;

    public FrameWebQuery()
    {
    }

    public FrameWebQuery( Connection conn, String qry, int[] inCnt ) throws SQLException
    {
        query = qry;
        cnt = inCnt;
        int k;
        if ( cnt != null && cnt.length != 0 )
        {
            beforeIn = new int[ cnt.length ];
            for ( k = 0; k < cnt.length; k++ )
            {
                // Markers are handled left to right, one per pass, because each replacement
                // removes the first remaining "#".
                int base = query.indexOf( IN_CHAR );
                beforeIn[ k ] = numberOf( query, base );
                query = replaceQuery( query, base, cnt[ k ] );
            }
        }
        else if ( query.indexOf( IN_CHAR ) >= 0 )
        {
            // A "#" with no declared counts is refused before any statement is prepared.
            throw new SQLException( "La query contiene " + IN_CHAR
                    + " que no han sido declarados." );
        }
        this.createQuery( conn );
    }

    protected void createQuery( Connection conn ) throws SQLException
    {
        ps = conn.prepareStatement( this.query );
    }

    protected String replaceQuery( String str, int base, int cnt )
    {
        String result = str;
        // base is -1 when no "#" remains, and then the string comes back unchanged. A count of
        // zero removes the marker and leaves no placeholder. A count of 3 turns "in (#)" into "in
        // (?,?,?)".
        if ( base >= 0 )
        {
            String s1 = result.substring( 0, base );
            String cadena = "";
            for ( int k = 0; k < cnt; k++ )
            {
                if ( cadena.equals( "" ) )
                {
                    cadena = PAR_CHAR;
                }
                else
                {
                    cadena += COMA + PAR_CHAR;
                }
            }
            String s2 = result.substring( base + 1 );
            result = s1 + cadena + s2;
        }
        return result;
    }

    protected int numberOf( String q, int base )
    {
        int result = 0;
        int b = q.indexOf( PAR_CHAR );
        while ( b >= 0 && b < base )
        {
            result++;
            b = q.indexOf( PAR_CHAR, b + 1 );
        }
        return result;
    }

    /**
     * Example: "a=? and b in (#) and c=?" with a count of 3 gives beforeIn {1}. Parameter 2 passes
     * the first test (2 <= 1+1) and stays 2, the list's first slot. Parameter 3 fails it and, at
     * the last marker, becomes 3 + 0 + 3 - 1 = 5, the final "?". cont adds up the extra slots of
     * earlier markers and is subtracted in the test because beforeIn counts real positions.
     */
    public int realNumber( int nParam )
    {
        int nReal = nParam;
        int cont = 0;
        if ( cnt != null && cnt.length != 0 )
        {
            for ( int k = 0; k < cnt.length; k++ )
            {
                if ( nParam <= beforeIn[ k ] + 1 - cont )
                {
                    if ( k == 0 )
                    {
                        nReal = nParam;
                    }
                    else
                    {
                        nReal = nParam + cont;
                    }
                    break;
                }
                else if ( ( k + 1 ) == cnt.length )
                {
                    nReal = nParam + cont + cnt[ k ] - 1;
                    break;
                }
                else
                {
                    cont += cnt[ k ] - 1;
                }
            }
        }
        return nReal;
    }

    public void setNull( int i, int sqlType ) throws SQLException
    {
        ps.setNull( this.realNumber( i ), sqlType );
    }

    public void setString( int i, String value ) throws SQLException
    {
        ps.setString( this.realNumber( i ), value );
    }

    public void setFloat( int i, float value ) throws SQLException
    {
        ps.setFloat( this.realNumber( i ), value );
    }

    public void setInt( int i, int value ) throws SQLException
    {
        ps.setInt( this.realNumber( i ), value );
    }

    public void setBlob( int i, Blob value ) throws SQLException
    {
        ps.setBlob( this.realNumber( i ), value );
    }

    /**
     * Binds values[k] to the real index of parameter i plus k, so the slots of one expanded marker
     * are filled in order.
     */
    public void setString( int i, String[] values ) throws SQLException
    {
        int k1 = this.realNumber( i );
        for ( int k = 0; k < values.length; k++ )
        {
            ps.setString( k1 + k, values[ k ] );
        }
    }

    public void setFloat( int i, float[] values ) throws SQLException
    {
        int k1 = this.realNumber( i );
        for ( int k = 0; k < values.length; k++ )
        {
            ps.setFloat( k1 + k, values[ k ] );
        }
    }

    public void setInt( int i, int[] values ) throws SQLException
    {
        int k1 = this.realNumber( i );
        for ( int k = 0; k < values.length; k++ )
        {
            ps.setInt( k1 + k, values[ k ] );
        }
    }

    public ResultSet executeQuery() throws SQLException
    {
        return ps.executeQuery();
    }

    public int executeUpdate() throws SQLException
    {
        return ps.executeUpdate();
    }

    public boolean execute() throws SQLException
    {
        return ps.execute();
    }

    public void close() throws SQLException
    {
        if ( ps != null )
        {
            ps.close();
        }
    }

    public String getQuery()
    {
        return query;
    }
}
