package dumbo7.geshorario;

import java.util.Date;

/**
 * Clase que sirve para registrar en un objeto fecha inicial, fecha final
 * y la duración
 **/
public class datoscopia
{
     private Date fcopia;
     private Date fecha;
     private Integer duracion; /** variable que guarda la duración de las copias*/

    // Metodo que asigna todos los datos de una vez
     public void datoscopia(Date fcopia,Date fecha,Integer duracion)
     {
         setFecha(fecha);
         setFcopia(fcopia);
         setDuracion(duracion);
     }

    /**metodos set y get */
    public void setDuracion(Integer duracion)
    {
        this.duracion = duracion;
    }
    public Integer getDuracion()
    {
        return this.duracion;
    }


    public void setFecha(Date fecha)
    {
        this.fecha = fecha;
    }

    public Date getFecha()
    {
        return this.fecha;
    }

    public void setFcopia(Date fcopia)
    {
        this.fcopia = fcopia;
    }

    public Date getFcopia()
    {
        return this.fcopia;
    }
}
