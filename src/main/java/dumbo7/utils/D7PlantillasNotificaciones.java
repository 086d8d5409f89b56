/*
 * Subclass of BaseD7PlantillasNotificaciones whose constructors forward a system code and a
 * template name, optionally with the template text.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7PlantillasNotificaciones;

public class D7PlantillasNotificaciones extends BaseD7PlantillasNotificaciones {

  public D7PlantillasNotificaciones() {
  }

  public D7PlantillasNotificaciones(String _PlnSisCod, String _PlnNombre) {
    super(_PlnSisCod, _PlnNombre);
  }

  public D7PlantillasNotificaciones(String _PlnSisCod, String _PlnNombre, String _PlnTexto) {
    super(_PlnSisCod, _PlnNombre, _PlnTexto);
  }

}
