/*
 * Subclass of BaseD7SeccionesMaximos adding only constructors, keyed by system, tipo, prioridad
 * and section codes.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7SeccionesMaximos;

import java.math.BigDecimal;

public class D7SeccionesMaximos extends BaseD7SeccionesMaximos {

  public D7SeccionesMaximos() {
  }

  public D7SeccionesMaximos(String _maxSisCod, String _maxTipCod, String _maxPriCod, String _maxSecCod) {
    super(_maxSisCod, _maxTipCod, _maxPriCod, _maxSecCod);
  }

  /**
   * _maxDias is a BigDecimal, so the day count can be fractional, for example 0.5.
   */
  public D7SeccionesMaximos(String _maxSisCod, String _maxTipCod, String _maxPriCod, String _maxSecCod, D7Sistemas _sistema, BigDecimal _maxDias) {
    super(_maxSisCod, _maxTipCod, _maxPriCod, _maxSecCod, _sistema, _maxDias);
  }


}
