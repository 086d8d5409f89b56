/*
 * Subclass of BaseD7GruposUsuarios adding only constructors. The full one takes a parent
 * D7GruposUsuarios, so groups can reference other groups, along with the system and description.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7GruposUsuarios;

public class D7GruposUsuarios extends BaseD7GruposUsuarios {

  public D7GruposUsuarios() {
  }

  public D7GruposUsuarios(String _gruSisCod, String _gruCod) {
    super(_gruSisCod, _gruCod);
  }

  public D7GruposUsuarios(
          String _gruSisCod, 
          String _gruCod,
          D7Sistemas _sistema,
          D7GruposUsuarios _gruPadre,
          String _gruDescrip) {
    super(_gruSisCod, _gruCod, _sistema, _gruPadre, _gruDescrip);
  }

  
}
