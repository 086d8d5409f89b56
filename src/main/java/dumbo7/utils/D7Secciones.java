package dumbo7.utils;

import dumbo7.utils.base.BaseD7Secciones;

public class D7Secciones extends BaseD7Secciones {

  /**
   * Not final, like GRUPO_INICIAL; both hold "INI".
   */
  public static String SECCION_INICIAL = "INI";

  public D7Secciones() {
  }

  public D7Secciones(String _secSisCod, String _secCod) {
    super(_secSisCod, _secCod);
  }

  public D7Secciones(
          String _secSisCod,
          String _secCod,
          D7Sistemas _sistema,
          D7Secciones _secPadre,
          String _secIdRespon,
          String _secDescrip,
          String _secEstado,
          String _secSecCod) {
    super(
            _secSisCod,
            _secCod,
            _sistema,
            _secPadre,
            _secIdRespon,
            _secDescrip,
            _secEstado,
            _secSecCod);
  }

  
  // Hace una copia de la parte tecnica y anagrafica de la seccion
  // sin, en ningun caso, copiar las relaciones con otros objetos (sistemas, informaticos, etc)
  public D7Secciones clonarSeccion () {
    // The parent is not copied, so the copy has no _secPadre even when the source has one;
    // _secSecCod is copied only as a code.
    D7Secciones ms = new D7Secciones();
    ms.setSecCod(getSecCod());
    ms.setSecDescrip(getSecDescrip());
    ms.setSecEstado(getSecEstado());
    ms.setSecSisCod(getSecSisCod());
    ms.setSecSecCod(getSecSecCod());
    ms.setSecIdRespon(getSecIdRespon());
    return ms;
  }
}
