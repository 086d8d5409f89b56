package dumbo7.administracion.zonas;

/**
 * A space (building / location): code and description, the two columns of the space queries
 * (GestorZonas AllEspacios, EspaciosZona; GestorSolicitudes and GestorAtencion for the
 * requester's location). Read-only: it is only shown.
 */
public class Espacio {

  private String codigo;
  private String descripcion;

  // Constructor vacio, lo necesita el mapping de Castor
  public Espacio() {
  }

  public Espacio(String codigo, String descripcion) {
    this.codigo = codigo;
    this.descripcion = descripcion;
  }

  public String getCodigo() {
    return codigo;
  }

  public String getDescripcion() {
    return descripcion;
  }
}
