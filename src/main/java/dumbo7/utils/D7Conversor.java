/*
 * Converts between user identifiers and email addresses with SQL fetched by name through the
 * inherited getQuery and run on a Hibernate Session's JDBC connection or a plain Connection.
 * convierteMail and convierteMailExterno accept input that may be either an identifier or an
 * address and return an identifier, or for outside addresses the caller's fallback.
 * convierteIdentificador maps an identifier to an address through a shared synchronized LRU cache
 * before falling back to getMailFrom. Two static helpers turn dates into a sortable digit string
 * and a Timestamp.
 */
package dumbo7.utils;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.GestorGenerico;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class D7Conversor extends GeneralManager {

  /**
   * Upper bound on cached identifier-to-address pairs; reaching 101 after a put triggers eviction.
   */
  final static int MAX_ENTRIES = 100;
  final static boolean CACHE_ACTIVE = true;
  // Cache LRU de identificador a correo
  private static Map cache = new LinkedHashMap(MAX_ENTRIES + 1, .75F, true) {
    // Called by LinkedHashMap after each put; returning true removes the eldest entry, which under
    // access order (the true constructor flag) is the least recently read or written pair, so the
    // map never exceeds MAX_ENTRIES.
    public boolean removeEldestEntry(Map.Entry eldest) {
      if (size() > MAX_ENTRIES) {
        return true;
      } else {
        return false;
      }
    }
  };
  static {
    // Wrapping is needed even for reads, because in access order each get relinks the entry; every
    // single call is synchronized, but no lock spans getCache followed by put in addCache.
    cache = Collections.synchronizedMap(cache);
  }

  /**
   * Null or blank keys and values are ignored, so failed lookups that come back as "" are never
   * cached and are retried on the next call; an existing key keeps its first value.
   */
  private static void addCache(String key, String value) {
    if (key == null || value == null || key.trim().equals("") || value.trim().equals("")) {
      return;
    }
    if (getCache(key) == null) {
      cache.put(key, value);
    }
  }

  /**
   * Returns null both for an absent key and for a key mapped to null; since addCache stores no
   * null values, the result is either a cached address or null.
   */
  private static String getCache(Object key) {
    Object o = cache.get(key);
    if (o == null && !cache.containsKey(key)) {
      return null;
    } else {
      return (String) o;
    }
  }

  /**
   * Input whose '@' is missing or at position 0 is treated as an identifier;
   * BuscaUsuariosPorDNIConRelacion must return a row for it and the input itself is returned.
   * Otherwise the address must pass GestorGenerico.isDominioInterno and its identifier comes from
   * getIdentificadorFrom, which yields "" when nothing matches. Any failure, a null mail included,
   * is rethrown with the method name prefixed.
   */
  public static String convierteMail(Session c, String mail) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    D7Conversor dc = new D7Conversor();
    try {
      if (mail.indexOf("@") <= 0) {
        List usuarios = null;
        String myQuery = null;
        myQuery = dc.getQuery("BuscaUsuariosPorDNIConRelacion");
        usuarios = new ArrayList();
        pstmt = c.connection().prepareStatement(myQuery);
        pstmt.setString(1,mail);
        rs = pstmt.executeQuery();
        // Only the row count decides the outcome; each row's first four columns are loaded into a
        // D7DatosPersonales and kept in the list.
        while (rs.next()) {
          D7DatosPersonales dp = new D7DatosPersonales();
          dp.setDatIdentificador(rs.getString(1));
          dp.setDatNombre(rs.getString(2));
          dp.setDatApellidos(rs.getString(3));
          dp.setDatEmail(rs.getString(4));
          usuarios.add(dp);
        }
        if (usuarios.size() == 0) {
          throw new Exception("El Identificador Introducido "+mail+" no tiene relación actual con la universidad o no dispone de correo.");
        }
        return mail;
      } else {
                if (!GestorGenerico.isDominioInterno(mail)) {
          throw new Exception("El Correo Introducido "+mail+" no es correcto.");
        }
        return dc.getIdentificadorFrom(c,mail);
      }
    } catch (Exception ex) {
      throw new Exception("D7Conversor[convierteMail]: " + ex);
    } finally {
      // Closes the result set before the statement and swallows close errors so they cannot
      // replace the return value or the wrapped exception; the connection belongs to the Session
      // and stays open.
      try {if (rs != null){ rs.close();} if (pstmt != null){ pstmt.close();}}catch(Exception e){}
    }
  }

  /**
   * Behaves like convierteMail except outside the internal domain: an address
   * GestorGenerico.isMailString accepts returns the caller's externo value, and only a malformed
   * one is rejected.
   */
  public static String convierteMailExterno(Session c, String mail, String externo) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    D7Conversor dc = new D7Conversor();
    try {
      if (mail.indexOf("@") <= 0) {
        List usuarios = null;
        String myQuery = null;
        myQuery = dc.getQuery("BuscaUsuariosPorDNIConRelacion");
        usuarios = new ArrayList();
        pstmt = c.connection().prepareStatement(myQuery);
        pstmt.setString(1,mail);
        rs = pstmt.executeQuery();
        while (rs.next()) {
          D7DatosPersonales dp = new D7DatosPersonales();
          dp.setDatIdentificador(rs.getString(1));
          dp.setDatNombre(rs.getString(2));
          dp.setDatApellidos(rs.getString(3));
          dp.setDatEmail(rs.getString(4));
          usuarios.add(dp);
        }
        if (usuarios.size() == 0) {
          throw new Exception("El Identificador Introducido "+mail+" no tiene relación actual con la universidad o no dispone de correo.");
        }
        return mail;
      } else {
                if (!GestorGenerico.isDominioInterno(mail)) {
                        if (!GestorGenerico.isMailString(mail)) {
                throw new Exception("El Correo Introducido, "+mail+" no es correcto.");
                        } else {
                                return externo;
                        }
        }
        return dc.getIdentificadorFrom(c,mail);
      }
    } catch (Exception ex) {
      throw new Exception("D7Conversor[convierteMailExterno]: " + ex);
    } finally {
      try {if (rs != null){ rs.close();} if (pstmt != null){ pstmt.close();}}catch(Exception e){}
    }
  }

  /**
   * Cache first; on a miss runs getMailFrom and stores the result only when non-blank, so an
   * unknown identifier costs one query per call. Example: the first call for id A queries and
   * stores A with its address, and later calls return it without touching the database.
   */
  public static String convierteIdentificador(Session c, String id) {

    String s = getCache(id);
    if (s != null) return s;

    D7Conversor conv = new D7Conversor();
    String mail = conv.getMailFrom(c,id);

    addCache(id,mail);

    return mail;
  }

  /**
   * Same logic for a plain JDBC Connection; both overloads share the one static cache, so an
   * address loaded through either is reused by the other.
   */
  public static String convierteIdentificador(Connection c, String id) {

    String s = getCache(id);
    if (s != null) return s;

    D7Conversor conv = new D7Conversor();
    String mail = conv.getMailFrom(c,id);

    addCache(id,mail);

    return mail;
  }

  /**
   * Returns column one of the first row from GetIdentificadorFromMail, or "" when no row matches;
   * errors are printed to standard output and also yield "", so callers see a failure as a miss.
   */
  public String getIdentificadorFrom(Session conn, String mail) {
    String id = "";
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      pstmt = conn.connection().prepareStatement(getQuery("GetIdentificadorFromMail"));
      pstmt.setString(1,mail);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        id = rs.getString(1);
      }
    } catch (Exception ex) {
      System.out.println("D7Conversor[getIdentificadorFromMail]: " + ex);
    }finally {
      try {if (rs != null){ rs.close();} if (pstmt != null){ pstmt.close();}}catch(Exception e){}
    }
    return id;
  }

  /**
   * Delegates to the Connection overload using the Session's underlying JDBC connection.
   */
  public String getMailFrom(Session conn, String id) {
    return getMailFrom(conn.connection(), id);
  }
  /**
   * Same first-row pattern with GetMailFromIdentificador: "" on no match or error, and null if the
   * column itself is SQL NULL, which addCache then declines to store.
   */
  public String getMailFrom(Connection conn, String id) {
    String mail = "";
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      pstmt = conn.prepareStatement(getQuery("GetMailFromIdentificador"));
      pstmt.setString(1,id);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        mail = rs.getString(1);
      }
    } catch (Exception ex) {
      System.out.println("D7Conversor[getMailFrom]: " + ex);
    }finally {
      try {if (rs != null){ rs.close();} if (pstmt != null){ pstmt.close();}}catch(Exception e){}
    }
    return mail;
  }

  /**
   * Builds yyyyMMddHHmmss from the deprecated Date getters in the default time zone, zero-padding
   * each part below 10 so strings sort in time order; month 3, day 5, hour 9, minute 7, second 3
   * give the year followed by 0305090703. The year is not padded.
   */
  public static String date2Order(Date fecha) {
    int mes = fecha.getMonth() + 1;
    int anyo = fecha.getYear() + 1900;
    int dia = fecha.getDate();
    int sec = fecha.getSeconds();
    int min = fecha.getMinutes();
    int hou = fecha.getHours();
    return (anyo + "" + ((mes < 10) ? ("0" + mes) : (mes + "")) +
            ((dia < 10) ? ("0" + dia) : (dia + "")) +
            ((hou < 10) ? "0" + hou : hou + "") +
            ((min < 10) ? "0" + min : min + "") +
            ((sec < 10) ? "0" + sec : sec + "")
            );
  }

  /**
   * Feeds the Calendar's fields to the deprecated Timestamp constructor, which takes year minus
   * 1900 and the same 0-based month Calendar.MONTH returns; nanoseconds are 0, so milliseconds are
   * dropped, and fields read in the Calendar's zone are reinterpreted in the default zone.
   */
  public static Timestamp calendar2Timestamp(Calendar fecha) {
    	return new Timestamp(
				    	          fecha.get(Calendar.YEAR)-1900,
				    	          fecha.get(Calendar.MONTH),
				    	          fecha.get(Calendar.DATE),
				    	          fecha.get(Calendar.HOUR_OF_DAY),
				    	          fecha.get(Calendar.MINUTE),
				    	          fecha.get(Calendar.SECOND),
				    	          0
					     );
  }


}
