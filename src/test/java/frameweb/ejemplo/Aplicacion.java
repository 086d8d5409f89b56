/*
 * Holds one application's code and description, set through the two-argument constructor or
 * through the setters.
 */
package frameweb.ejemplo;

/** Una aplicacion de un sistema, como la lista el ejemplo. */
public class Aplicacion {
    private String codigo;
    private String descripcion;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public Aplicacion() {
    }

    public Aplicacion(String codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
}
