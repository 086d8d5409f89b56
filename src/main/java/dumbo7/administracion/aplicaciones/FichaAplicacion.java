/*
 * Holds one string array per application-sheet field and turns them, index by index, into a list
 * of D7AplicacionesFichas objects. ficsiscod's length sets the count, and ficapfcod must hold
 * integer text.
 */
package dumbo7.administracion.aplicaciones;

import dumbo7.utils.D7AplicacionesFichas;

import java.util.ArrayList;
import java.util.List;

public class FichaAplicacion {
    public String[] ficsiscod;
    public String[] ficaplcod;
    public String[] ficapfcod;
    public String[] ficseccod;
    public String[] ficapftexto;
    public FichaAplicacion() {
    }
    /**
     * Returns null when ficsiscod is null or on any exception, such as a short array or
     * non-numeric ficapfcod. When the list is built, it has exactly ficsiscod.length items.
     */
    public List pasarFichas(){
        try{
            List apartado=new ArrayList();
            if (ficsiscod != null){
                for (int i=0;i<ficsiscod.length;i++){
                    D7AplicacionesFichas grupo=new D7AplicacionesFichas();
                    grupo.setFicsiscod(ficsiscod[i]);
                    // ficaplcod is the one optional array: when null, that field is left unset on
                    // every item instead of failing.
                    if (ficaplcod!= null)
                        grupo.setFicaplcod(ficaplcod[i]);
                    grupo.setFicapfcod(new Integer(ficapfcod[i]));
                    grupo.setFicapftexto(ficapftexto[i]);
                    grupo.setFicseccod(ficseccod[i]);
                    apartado.add(grupo);
                }
                return apartado;
            }else return null;
        }catch(Exception ex){
            return null;
        }
    }

    public String[] getFicsiscod() {
        return ficsiscod;
    }

    public void setFicsiscod(String[] ficsiscod) {
        this.ficsiscod = ficsiscod;
    }

    public String[] getFicaplcod() {
        return ficaplcod;
    }

    public void setFicaplcod(String[] ficaplcod) {
        this.ficaplcod = ficaplcod;
    }

    public String[] getFicapfcod() {
        return ficapfcod;
    }

    public void setFicapfcod(String[] ficapfcod) {
        this.ficapfcod = ficapfcod;
    }

    public String[] getFicapftexto() {
        return ficapftexto;
    }

    public void setFicapftexto(String[] ficapftexto) {
        this.ficapftexto = ficapftexto;
    }

    public String[] getFicseccod() {
        return ficseccod;
    }

    public void setFicseccod(String[] ficseccod) {
        this.ficseccod = ficseccod;
    }

}
