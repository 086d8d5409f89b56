/*
 * Subclass of BaseD7DatosTrabajador whose constructors forward to the base class, plus an
 * in-memory list of responsable strings kept apart from the constructor data.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7DatosTrabajador;

import java.util.Vector;

public class D7DatosTrabajador extends BaseD7DatosTrabajador {

  public D7DatosTrabajador() {
    super();
  }

  public D7DatosTrabajador(String _datIdentificador) {
    super(_datIdentificador);
  }

  public D7DatosTrabajador(String _datIdentificador,
                  String _datLetra, String _datApellidos, String _datNombre,
                  String _datEmail) {
    super(_datIdentificador,
      _datLetra, _datApellidos, _datNombre, _datEmail);
  }

	/**
	 * Empty at creation; addResponsable appends in call order without removing duplicates, and
	 * getResponsable hands out this same Vector, so a caller's changes alter the instance's list.
	 */
	protected Vector responsable = new Vector();
	public void addResponsable(String s){
		responsable.addElement(s);
	}
	public Vector getResponsable(){
		return responsable;
	}

}
