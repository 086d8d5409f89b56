/*
 * Subclass of BaseD7Parametros whose constructors forward a system code and a parameter name,
 * optionally with the D7Sistemas object.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Parametros;

public class D7Parametros extends BaseD7Parametros {

  public D7Parametros() {
  }

  public D7Parametros(String _parSisCod, String _parParametro) {
    super(_parSisCod, _parParametro);
  }

  public D7Parametros(
          String _parSisCod, 
          String _parParametro, 
          D7Sistemas _sistema) {
    super(_parSisCod, _parParametro, _sistema);
  }

}
