/*
 * Subclass of BaseD7Festivos whose three constructors pass a year and a number, optionally with a
 * Date, straight to the superclass.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Festivos;

import java.util.Date;

public class D7Festivos extends BaseD7Festivos {
	
	public D7Festivos () {
		super();
	}
	
	public D7Festivos (Integer _anofestivo, Integer _numfestivo) {
		super(_anofestivo, _numfestivo);
	}
	
	public D7Festivos (Integer _anofestivo, Integer _numfestivo, Date _dia) {
		super(_anofestivo, _numfestivo, _dia);
	}
}
