/*
 * Subclass of BaseD7DatosPersonales whose constructors forward to the base class, plus an
 * in-memory list of responsable strings that is not passed to any constructor.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7DatosPersonales;

import java.util.Vector;

public class D7DatosPersonales extends BaseD7DatosPersonales {

  public D7DatosPersonales() {
    super();
  }

  public D7DatosPersonales(String _datIdentificador) {
    super(_datIdentificador);
  }

  public D7DatosPersonales(String _datIdentificador,
                  String _datLetra, String _datApellidos, String _datNombre,
                  String _datEmail) {
    super(_datIdentificador,
      _datLetra, _datApellidos, _datNombre, _datEmail);
  }


	/**
	 * Starts empty for each instance; addResponsable appends in call order, duplicates included,
	 * and getResponsable returns this same Vector, so changes made by callers show here.
	 */
	protected Vector responsable = new Vector();
	public void addResponsable(String s){
		responsable.addElement(s);
	}
	public Vector getResponsable(){
		return responsable;
	}

}
