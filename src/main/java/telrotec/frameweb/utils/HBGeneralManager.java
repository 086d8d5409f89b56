package telrotec.frameweb.utils;

import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.manager.ManagerReader;
import telrotec.frameweb.query.FrameWebQuery;
import telrotec.frameweb.user.IUser;
import telrotec.frameweb.xml.XMLUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Esta clase en un manager genérico para leer querys y usuario de un tipo cualquiera.
 * Además es paginable. El objeto IPaginable podrá ser fijado manualmente o utilizar
 * los métodos por defecto incluidos en esta clase.
 *
 */
public abstract class HBGeneralManager implements IPaginable {
 //Patrón de delegación.
 protected IPaginable gralPag = new GeneralPaginator();

 /**
  * Stays null until setUser is called.
  */
 protected IUser user = null; //Cualquier usuario posible

 /**
  * Constructor principal de la clase.
  */
 public HBGeneralManager()
 {}

 /**
  * Paging is delegated to gralPag; unlike GeneralManager, this class has no setPageSize and no
  * error message.
  */
 public final boolean setPageParameters(String p,String s) {
  return gralPag.setPageParameters(p,s);
 }
 public final String getPage() { return gralPag.getPage(); }
 public final Vector getPageList() { return gralPag.getPageList(); }
 public final Vector getCollection() { return gralPag.getCollection(); }
 //Metodos para adquirir los datos de la collección de los resultados.
 public final void setCollection(Vector v) { gralPag.setCollection(v); }
 public final void setCollection(Collection v) { gralPag.setCollection(v); }
 public final void setCollection(Iterator v) { gralPag.setCollection(v); }
 public final IPaginable getPaginable() { return gralPag; }

  /**
   * Obtiene el usuario ya identificado.
   * @return IUser
   */
  public final IUser getUser() {
   return user;
  }

  /**
   * Juega el usuario ya identificado en el acceso.
   * @param u usuario genérico de la aplicación.
   */
  public final void setUser(IUser u) {
   user = u;
  }

  /**
   * Objeto Query para realizar la consulta sobre la base de datos. Esta query se construirá
   * a partir del fichero de querys XML de la aplicación.
   * @param conn Connection
   * @param id String nombre de la query
   * @throws ManagerException
   * @return FrameWebQuery
   */
  public final FrameWebQuery getQuery(Connection conn, String id,int[] cnt) throws ManagerException,
        SQLException {
      // The query file path comes from the concrete subclass's package, with dots replaced by
      // slashes. For example, "a.b.MyManager" gives "a/b".
      String name = this.getClass().getName();
      int ind = name.lastIndexOf(".");
      name = name.substring(0,ind).replace('.','/');

   	  Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),name);

      // Looks for the QUERY element whose NAME attribute equals id. If there is none, a
      // ManagerException naming the id is thrown.
      Node n = XMLUtil.selectSingleNode(qry,"QUERY","NAME", id);

      if (n==null) throw new ManagerException("GeneralManager",
          "La Consulta de BBDD ["+id+"] no existe en el fichero de querys.");

      Node nsql = XMLUtil.selectSingleNode(n,"SQL");
      // The matched QUERY must contain an SQL element whose first child holds the statement text.
      return new FrameWebQuery(conn, nsql.getFirstChild().getNodeValue(),cnt);
  }

  /**
   * Objeto Query para realizar la consulta sobre la base de datos. Esta query se construirá
   * a partir del fichero de querys XML de la aplicación.
   * @param conn Connection
   * @param id String nombre de la query
   * @throws ManagerException
   * @return FrameWebQuery
   */
  public final FrameWebQuery getQuery(Connection conn, String id) throws ManagerException,
        SQLException {
      String name = this.getClass().getName();
      int ind = name.lastIndexOf(".");
      name = name.substring(0,ind).replace('.','/');

   	  Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),name);

      Node n = XMLUtil.selectSingleNode(qry,"QUERY","NAME", id);

      if (n==null) throw new ManagerException("GeneralManager",
          "La Consulta de BBDD ["+id+"] no existe en el fichero de querys.");

      Node nsql = XMLUtil.selectSingleNode(n,"SQL");
      // Same lookup as the three-argument getQuery, with null passed in place of cnt.
      return new FrameWebQuery(conn, nsql.getFirstChild().getNodeValue(),null);
  }
}
