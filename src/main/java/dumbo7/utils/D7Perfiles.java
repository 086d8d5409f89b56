/*
 * Subclass of BaseD7Perfiles whose constructors forward system and profile codes, optionally with
 * the D7Sistemas object, estado and description.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Perfiles;

public class D7Perfiles extends BaseD7Perfiles {

  public D7Perfiles() {
  }

  public D7Perfiles(String _perSisCod, String _perCod) {
    super(_perSisCod, _perCod);
  }

  public D7Perfiles(String _perSisCod, String _perCod, D7Sistemas _sistema, String _perEstado, String _perDescrip) {
    super(_perSisCod, _perCod, _sistema, _perEstado, _perDescrip);
  }

}
