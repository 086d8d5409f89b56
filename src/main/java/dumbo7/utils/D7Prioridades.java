/*
 * Subclass of BaseD7Prioridades that adds single-letter priority constants and constructors
 * forwarding codes, system and description.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Prioridades;

public class D7Prioridades extends BaseD7Prioridades {

  /**
   * Codes A, M, B, C and P for the named priorities; _priCod is accepted as any String, so the
   * constructors do not check it against these.
   */
  public static final String ALTA = "A";
  public static final String MEDIA = "M";
  public static final String BAJA = "B";
  public static final String CRITICA = "C";
  public static final String PLANIFICACION = "P";
  
  public D7Prioridades() {
  }

  public D7Prioridades(String _priSisCod, String _priCod) {
    super(_priSisCod, _priCod);
  }

  public D7Prioridades(
          String _priSisCod, 
          String _priCod, 
          D7Sistemas _sistema,
          String _priDescrip) {
    super(_priSisCod, _priCod, _sistema, _priDescrip);
  }


}
