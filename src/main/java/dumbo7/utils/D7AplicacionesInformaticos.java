/*
 * Extends BaseD7AplicacionesInformaticos with two read-only accessors that take data from the
 * object returned by getDatosInform, returning an empty string instead of failing when that object
 * is null.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7AplicacionesInformaticos;

public class D7AplicacionesInformaticos extends BaseD7AplicacionesInformaticos {

  public static String RESPONSABLE="Y";

  public D7AplicacionesInformaticos() {
    super();
  }

  public D7AplicacionesInformaticos(String _ainSisCod, String _ainAplCod, String _ainInfCod) {
    super(_ainSisCod, _ainAplCod, _ainInfCod);
  }

  public D7AplicacionesInformaticos(String _ainSisCod, String _ainAplCod, String _ainInfCod,
                              D7Sistemas _sistema,
                              D7Informaticos _informatico,
                              D7Aplicaciones _aplicacion) {
    super(_ainSisCod, _ainAplCod, _ainInfCod,
          _sistema,
          _informatico,
          _aplicacion
         );
  }

  /**
   * Returns whatever getDatEmail gives, which may itself be null even when the related object
   * exists.
   */
  public String getAinInfEmail() {
    if (getDatosInform()==null) return "";
    else return getDatosInform().getDatEmail();
  }

  /**
   * Joins apellidos and nombre with a comma and a space, so apellidos X and nombre Y give "X, Y";
   * a null part appears as the text null.
   */
  public String getAinInfNombre() {
    if (getDatosInform()==null) return "";
    else return getDatosInform().getDatApellidos()+", "+getDatosInform().getDatNombre();
  }

}
