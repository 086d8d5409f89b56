/*
 * Subclass of BaseD7ParametrosMaximos adding only constructors, keyed by system, tipo and
 * prioridad codes.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7ParametrosMaximos;

import java.math.BigDecimal;

public class D7ParametrosMaximos extends BaseD7ParametrosMaximos {


  public D7ParametrosMaximos() {
  }

  public D7ParametrosMaximos(String _pmxSisCod, String _pmxTipCod, String _pmxPriCod) {
    super(_pmxSisCod, _pmxTipCod, _pmxPriCod);
  }

  /**
   * _pmxDias is a BigDecimal, so the day count can hold a fraction such as 1.5 as well as whole
   * days.
   */
  public D7ParametrosMaximos(String _pmxSisCod, String _pmxTipCod, String _pmxPriCod, D7Sistemas _sistema, BigDecimal _pmxDias) {
    super(_pmxSisCod, _pmxTipCod, _pmxPriCod, _sistema, _pmxDias);
  }
  
}
