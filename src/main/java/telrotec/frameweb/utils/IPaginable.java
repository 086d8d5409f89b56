package telrotec.frameweb.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * IPaginable. Esta clase recibe una colección de objetos y devuelve una colección paginada del mismo,
 * según los parámetros de paginación recibidos. La Vista sólo visualizará la parte de la
 * colección paginada o las opciones de paginación.
 */
public interface IPaginable {
 /**
  * Juega los datos de paginación a partir de los datos web.
  * Se fija también el tamaño máximo de las páginas entonces.
  * @return boolean true si es la primera página.
  */
 public boolean setPageParameters(String pag,String s);

 /**
  * Obtiene la página actual de los datos.
  * @return String
  */
 public String getPage();

 /**
  * Vector con las páginas que existen.
  * @return Vector de String
  */
 public Vector getPageList();

 /**
  * Obtiene la colección parcial de la página actual.
  * @return Vector de Object
  */
 public Vector getCollection();

 /**
  * Obtiene el objeto paginador de la operación actual.
  * @return IPaginable
  */
 public IPaginable getPaginable();

  /**
   * Juega la colección completa a paginar.
   * @param v Vector
   */
  public void setCollection(Vector v);

  /**
   * Juega la colección completa a paginar desde una Collection.
   * @param col Collection
   */
  public void setCollection(Collection col);

  /**
   * Juega la colección completa a paginar desde un iterador de objetos.
   * @param it Iterator
   */
  public void setCollection(Iterator it);

  /**
  * Juega el tamaño de página,
  */
  public void setPageSize(int n);
}//fin del interfaz
