/*
 * Holds one string array per FAQ-group field and turns them, index by index, into a list of
 * D7AplicacionesFaqsGrupos objects. fgrtexto's length sets the count, so every other array must be
 * at least that long.
 */
package dumbo7.administracion.aplicaciones;

import dumbo7.utils.D7AplicacionesFaqsGrupos;

import java.util.ArrayList;
import java.util.List;

public class ApartadosFaqs {
    public String[] fgrtexto;
    public String[] fgrestado;
    public String[] fgrorden;
    public String[] fgrfgrcod;
//  Id
    public String[] fgrcod;

    public ApartadosFaqs() {
    }
    /**
     * Returns null when fgrtexto is null or when any step fails, for example a short array or a
     * non-numeric value. A value of "3" in fgrorden becomes Integer 3, but an empty string throws
     * and discards the whole list.
     */
    public List pasarApartados(){
        try{
            List apartado=new ArrayList();
            if (fgrtexto != null){
                for (int i=0;i<fgrtexto.length;i++){
                    D7AplicacionesFaqsGrupos grupo=new D7AplicacionesFaqsGrupos();
                    grupo.setFgrtexto(fgrtexto[i]);
                    grupo.setFgrestado(fgrestado[i]);
                    grupo.setFgrorden(new Integer(fgrorden[i]));
                    grupo.setFgrfgrcod(new Integer(fgrfgrcod[i]));
                    grupo.setFgrcod(new Integer(fgrcod[i]));
                    apartado.add(grupo);
                }
                return apartado;
            }else return null;
        }catch(Exception ex){
            return null;
        }
    }

    public String[] getFgrtexto() {
        return fgrtexto;
    }

    public void setFgrtexto(String[] fgrtexto) {
        this.fgrtexto = fgrtexto;
    }

    public String[] getFgrestado() {
        return fgrestado;
    }

    public void setFgrestado(String[] fgrestado) {
        this.fgrestado = fgrestado;
    }

    public String[] getFgrorden() {
        return fgrorden;
    }

    public void setFgrorden(String[] fgrorden) {
        this.fgrorden = fgrorden;
    }

    public String[] getFgrfgrcod() {
        return fgrfgrcod;
    }

    public void setFgrfgrcod(String[] fgrfgrcod) {
        this.fgrfgrcod = fgrfgrcod;
    }

    public String[] getFgrcod() {
        return fgrcod;
    }

    public void setFgrcod(String[] fgrcod) {
        this.fgrcod = fgrcod;
    }

}
