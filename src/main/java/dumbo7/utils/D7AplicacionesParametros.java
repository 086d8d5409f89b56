/*
 * Subclass of BaseD7AplicacionesParametros with no added members; each constructor passes the
 * three codes, and optionally the D7Sistemas object, to the base class.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7AplicacionesParametros;

public class D7AplicacionesParametros extends BaseD7AplicacionesParametros {

  public D7AplicacionesParametros() {
    super();
  }

  public D7AplicacionesParametros(String _apaSisCod, String _apaAplCod, String _apaTipCod) {
    super(_apaSisCod, _apaAplCod, _apaTipCod);
  }

  public D7AplicacionesParametros(String _apaSisCod, String _apaAplCod, String _apaTipCod,
                              D7Sistemas _sistema) {
    super(_apaSisCod, _apaAplCod, _apaTipCod,
          _sistema
         );
  }

}
