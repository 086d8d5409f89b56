/*
 * Subclass of BaseD7Empresas that adds no behaviour; one constructor takes only the two values
 * _empSiscod and _empEmail, and the other adds the D7Sistemas object and the name, CIF, address,
 * contact, phone and observation fields.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Empresas;

public class D7Empresas extends BaseD7Empresas {

  public D7Empresas() {
    super();
  }

  public D7Empresas(String _empSiscod, String _empEmail) {
    super(_empSiscod, _empEmail);
  }

  /**
   * Passes all fourteen arguments through in the same order without checking them, so nulls reach
   * the base class as given.
   */
  public D7Empresas(String _empSiscod, String _empEmail,
                  D7Sistemas _sistema, String _empNombre, String _empCIF,
                  String _empDireccion, String _empPoblacion, String _empProvincia,
                  String _empCodigoPostal, String _empContacto1, String _empTelefono1,
                  String _empContacto2, String _empTelefono2, String _empObservaciones) {
    super(_empSiscod, _empEmail,
      _sistema, _empNombre, _empCIF, _empDireccion, _empPoblacion,
      _empProvincia, _empCodigoPostal, _empContacto1, _empTelefono1,
      _empContacto2, _empTelefono2, _empObservaciones);
  }

}
