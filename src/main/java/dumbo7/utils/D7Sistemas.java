/*
 * Subclass of BaseD7Sistemas with two indicator constants and constructors forwarding code,
 * description, indicator and anagrama.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Sistemas;

public class D7Sistemas extends BaseD7Sistemas {

  /**
   * Single-letter codes named externo and interno; _sisIndInt is a plain String and is not checked
   * against them.
   */
  public static final String EXTERNO = "E";
  public static final String INTERNO = "I";
    
  public D7Sistemas() {
  }

  public D7Sistemas(String _sisCod) {
    super(_sisCod);
  }

  public D7Sistemas(String _sisCod, String _sisDescrip, String _sisIndInt, String _sisAnagrama) {
    super(_sisCod, _sisDescrip, _sisIndInt, _sisAnagrama);
  }

}
