/*
 * Holds one string array per FAQ field and turns them, index by index, into a list of
 * D7AplicacionesFaqs objects. faqasunto's length sets the count, and faqorden, faqfgrcod and
 * faqcod must hold integer text.
 */
package dumbo7.administracion.aplicaciones;

import dumbo7.utils.D7AplicacionesFaqs;

import java.util.ArrayList;
import java.util.List;

public class Faqs {
    public String[] faqasunto;
    public String[] faqtexto;
    public String[] faqestado;
    public String[] faqorden;
    public String[] faqfgrcod;
    public String[] faqcod;
    
    public Faqs() {
    }
    /**
     * Unlike the other converters, this one has no catch: a short array or non-numeric value
     * throws to the caller. A null faqasunto gives an empty list rather than null.
     */
    public List pasarFaqs(){   
        List apartado=new ArrayList();
        if (faqasunto != null){
            for (int i=0;i<faqasunto.length;i++){
                D7AplicacionesFaqs faq=new D7AplicacionesFaqs();
                faq.setFaqasunto(faqasunto[i]);
                faq.setFaqtexto(faqtexto[i]);
                faq.setFaqestado(faqestado[i]);
                // new Integer parses the text, so "5" becomes 5, while "" or "x" throws
                // NumberFormatException.
                faq.setFaqorden(new Integer(faqorden[i]));
                faq.setFaqfgrcod(new Integer(faqfgrcod[i]));
                faq.setFaqcod(new Integer(faqcod[i]));
                apartado.add(faq);
            }
            return apartado;
        }else return apartado;
    }

    public String[] getFaqasunto() {
        return faqasunto;
    }

    public void setFaqasunto(String[] faqasunto) {
        this.faqasunto = faqasunto;
    }

    public String[] getFaqtexto() {
        return faqtexto;
    }

    public void setFaqtexto(String[] faqtexto) {
        this.faqtexto = faqtexto;
    }

    public String[] getFaqestado() {
        return faqestado;
    }

    public void setFaqestado(String[] faqestado) {
        this.faqestado = faqestado;
    }

    public String[] getFaqorden() {
        return faqorden;
    }

    public void setFaqorden(String[] faqorden) {
        this.faqorden = faqorden;
    }

    public String[] getFaqfgrcod() {
        return faqfgrcod;
    }

    public void setFaqfgrcod(String[] faqfgrcod) {
        this.faqfgrcod = faqfgrcod;
    }

    public String[] getFaqcod() {
        return faqcod;
    }

    public void setFaqcod(String[] faqcod) {
        this.faqcod = faqcod;
    }

}
