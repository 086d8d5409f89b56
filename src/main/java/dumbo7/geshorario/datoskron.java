package dumbo7.geshorario;

/**
 * Clase que sirve para registrar en un objeto los minutos trabajados en el mes
 * por un trabajador, segun sus piques (geshorario.trabajado, lista horaskron).
 **/
public class datoskron
{
     private String identificador;
     private Integer minutos; /** minutos trabajados en el mes*/

    // Metodo que asigna todos los datos de una vez
     public void datoskron(String identificador,Integer minutos)
     {
         setIdentificador(identificador);
         setMinutos(minutos);
     }

    /**metodos set y get */
    public void setIdentificador(String identificador)
    {
        this.identificador = identificador;
    }

    public String getIdentificador()
    {
        return this.identificador;
    }

    public void setMinutos(Integer minutos)
    {
        this.minutos = minutos;
    }

    public Integer getMinutos()
    {
        return this.minutos;
    }
}
