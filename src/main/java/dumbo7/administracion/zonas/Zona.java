package dumbo7.administracion.zonas;

/**
 * A physical zone: code and description, the two columns of the AllZonasReales query
 * (GestorZonas.listaZonasReales, GestorSolicitudes). Read-only: it is only shown.
 */
public class Zona {

  private String codigo;
  private String descripcion;

  // Constructor vacio, lo necesita el mapping de Castor
  public Zona() {
  }

  public Zona(String codigo, String descripcion) {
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
