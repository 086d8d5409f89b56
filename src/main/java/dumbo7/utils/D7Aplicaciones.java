package dumbo7.utils;

import dumbo7.utils.base.BaseD7Aplicaciones;

/**
 * Adds only code constants to the base class. The codes are Strings, so compare them with equals.
 */
public class D7Aplicaciones extends BaseD7Aplicaciones {

  // Forma de asignar a los integrantes de una aplicación a una tarea nueva.
  public static final String POR_PESOS = "P";
  public static final String POR_RESPONSABLE = "R";
  public static final String POR_COLA = "C";
  public static final String POR_UBICACION = "U";

  // Tipo de aplicación, interna o externa
  public static final String EXTERNA = "E";
  public static final String INTERNA = "I";

  // Envio de correo a responsable cuando se asignan
  // mensajes al informático de la aplicación
  public static final String CORREO_RESP = "S";
  public static final String CORREO_INF = "S";

  public D7Aplicaciones() {
    super();
  }

  public D7Aplicaciones(String _aplSisCod, String _aplCod) {
    super(_aplSisCod, _aplCod);
  }

  /**
   * Arguments go to the base class in the same order. url and urlinfo come last.
   */
  public D7Aplicaciones(String _aplSisCod, String _aplCod,
                        D7Sistemas _sistema, D7Secciones _seccion,
                        String _aplTipoAsig, String _aplEstado, String _aplDescrip, 
                        String _aplDetalle, String _aplSecCod, String _aplCaracter,
                        String url, String urlinfo) {
    super(_aplSisCod, _aplCod, _sistema, _seccion, _aplTipoAsig, _aplEstado, _aplDescrip, 
	_aplDetalle, _aplSecCod, _aplCaracter, url, urlinfo);
  }

  /**
   * Setter with the bean spelling that GestorAplicaciones calls; the base class spells it
   * seturlinfo.
   */
  public void setUrlinfo(String urlinfo) {
    seturlinfo(urlinfo);
  }

}
