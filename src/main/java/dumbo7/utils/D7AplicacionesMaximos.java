/*
 * Subclass of BaseD7AplicacionesMaximos that adds no behaviour; its constructors forward the four
 * code strings, and optionally the sistema and a day count, to the base class.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7AplicacionesMaximos;

import java.math.BigDecimal;

public class D7AplicacionesMaximos extends BaseD7AplicacionesMaximos {

  public D7AplicacionesMaximos() {
    super();
  }

  public D7AplicacionesMaximos(String _amaSisCod, String _amaTipCod, String _amaPriCod, String _amaAplCod) {
    super(_amaSisCod, _amaTipCod, _amaPriCod, _amaAplCod);
  }

  /**
   * _amaDias is a BigDecimal, so fractional day counts reach the base class unchanged.
   */
  public D7AplicacionesMaximos(String _amaSisCod, String _amaTipCod, String _amaPriCod, String _amaAplCod,
                         D7Sistemas _sistema, BigDecimal _amaDias) {
    super(_amaSisCod, _amaTipCod, _amaPriCod, _amaAplCod, _sistema, _amaDias);
  }

}
