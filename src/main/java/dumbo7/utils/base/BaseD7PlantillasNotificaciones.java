/*
 * Holds a notification template with a system code, a name and a text. Constructors assign through
 * the setters and then call the initialize hook. Identity rests on the name alone: equals compares
 * only the name, and hashCode hashes only the name. The result is cached until the system-code or
 * name setter resets it.
 */
package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7PlantillasNotificaciones implements Serializable {

	public static String PROP_SISTEMA = "plnSisCod";
	public static String PROP_NOMBRE = "plnNombre";
	public static String PROP_TEXTO = "plnTexto";

	// constructors
	public BaseD7PlantillasNotificaciones() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7PlantillasNotificaciones(String _Sistema, String _Nombre) {
		this.setPlnSisCod(_Sistema);
		this.setPlnNombre(_Nombre);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7PlantillasNotificaciones(String _Sistema, String _Nombre, String _Texto) {

		this.setPlnSisCod(_Sistema);
		this.setPlnNombre(_Nombre);
		this.setPlnTexto(_Texto);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	// fields

	private java.lang.String _plnSisCod;
	private java.lang.String _plnNombre;
	private java.lang.String _plnTexto;

	public java.lang.String getPlnSisCod() {
		return _plnSisCod;
	}

	public void setPlnSisCod(java.lang.String _sistema) {
		this._plnSisCod = _sistema;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getPlnNombre() {
		return _plnNombre;
	}

	public void setPlnNombre(java.lang.String _nombre) {
		this._plnNombre = _nombre;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getPlnTexto() {
		return _plnTexto;
	}

	public void setPlnTexto(java.lang.String _texto) {
		this._plnTexto = _texto;
	}

	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		// Any subclass of this base class can match. The system code is not compared, so two
		// templates with the same name in different systems are equal.
		if (!(obj instanceof BaseD7PlantillasNotificaciones))
			return false;
		else {
			BaseD7PlantillasNotificaciones mObj = (BaseD7PlantillasNotificaciones) obj;
			// A null name on either side gives false.
			if (null == this.getPlnNombre() || null == mObj.getPlnNombre())
				return false;
			else {
				if (!this.getPlnNombre().equals(mObj.getPlnNombre()))
					return false;
			}
		}
		return true;
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without a name, the identity hash from Object is returned and not cached.
			if (null == this.getPlnNombre())
				return super.hashCode();
			// The base class name is mixed in. For example, a base class named "X" with a name hash
			// of 42 hashes the string "X:42".
			String hashStr = BaseD7PlantillasNotificaciones.class.getName() + ":" + this.getPlnNombre().hashCode();
			this.hashCode = hashStr.hashCode();
		}
		return this.hashCode;
	}

	public String toString() {
		return super.toString();
	}
}
