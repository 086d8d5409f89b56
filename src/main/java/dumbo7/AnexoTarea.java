package dumbo7;

/**
 * One attachment of a task, as listed by GestorGenerico.getAnexosTarea and shown in the
 * "anexos" lists of the task views.
 * The type constants are also the one-character markers that prefix the attachment files on
 * disk (see GestorGenerico.getNameAnexo); a private file is named OCULTO+n+OCULTO+prefix.
 */
public class AnexoTarea {

  // Tipos de anexo
  public static final String SOLICITUD = "S";   // anexo de la solicitud (sin marca en el fichero)
  public static final String PUBLICO = "P";     // anexo publico
  public static final String OCULTO = "O";      // anexo privado
  public static final String FINALIZADO = "F";  // anexo de resolucion, pendiente de publicar

  private String codigo;   // codigo de la tarea
  private String fecha;    // fecha de creacion de la tarea
  private String tipo;     // SOLICITUD, PUBLICO u OCULTO
  private String nombre;   // nombre del fichero, sin prefijos
  private String size;     // longitud del fichero
  private String code;     // numero del anexo privado

  public AnexoTarea() {
  }

  public String getCodigo() {
    return codigo;
  }

  public void setCodigo(String codigo) {
    this.codigo = codigo;
  }

  public String getFecha() {
    return fecha;
  }

  public void setFecha(String fecha) {
    this.fecha = fecha;
  }

  public String getTipo() {
    return tipo;
  }

  public void setTipo(String tipo) {
    this.tipo = tipo;
  }

  public String getNombre() {
    return nombre;
  }

  public void setNombre(String nombre) {
    this.nombre = nombre;
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }
}
