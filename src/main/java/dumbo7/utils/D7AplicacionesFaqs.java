/*
 * Subclass of BaseD7AplicacionesFaqs that adds no fields or methods; each of its three
 * constructors forwards its arguments, in the same order, to a base constructor.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7AplicacionesFaqs;

import java.util.Date;

public class D7AplicacionesFaqs extends BaseD7AplicacionesFaqs {

  public D7AplicacionesFaqs() {
    super();
  }

  public D7AplicacionesFaqs(String faqsiscod, Integer faqcod, String faqaplcod) {
    super(faqsiscod, faqcod, faqaplcod);
  }

  /**
   * Passes all ten values, including the Date faqfecalta and the Integer faqorden and faqfgrcod,
   * straight to the base constructor without checking them.
   */
  public D7AplicacionesFaqs(String faqsiscod, Integer faqcod, String faqaplcod, 
		            String faqasunto, String faqtexto, String faqestado, 
			    Date faqfecalta, String faquseralta, 
			    Integer faqorden, Integer faqfgrcod ) {
    super(faqsiscod, faqcod, faqaplcod, faqasunto, faqtexto, faqestado, faqfecalta, faquseralta, faqorden, faqfgrcod);
  }

}
