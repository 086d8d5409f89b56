package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7Cargos  implements Serializable {

	public static String PROP_IDENTIFICADOR = "Identificador";
	public static String PROP_DESCRIPCION = "Descripcion";


	// constructors
	public BaseD7Cargos () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Cargos (
		 String _Identificador) {

		this.setIdentificador(_Identificador);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Cargos (
		 String _Identificador,
		 String _Descripcion) {

		this.setIdentificador(_Identificador);
		this.setDescripcion(_Descripcion);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Integer.MIN_VALUE means not computed. Only setIdentificador resets it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _Identificador;

	/**
	 * Return the unique identifier of this class
	 */
	public String getIdentificador () {
		return _Identificador;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _Identificador the new ID
	 */
	public void setIdentificador (String _Identificador) {
		this._Identificador = _Identificador;
		this.hashCode = Integer.MIN_VALUE;
	}




	private String _Descripcion;
	public String getDescripcion () {
		return _Descripcion;
	}

	public void setDescripcion (String _Descripcion) {
		this._Descripcion = _Descripcion;
	}




	/**
	 * Matches any BaseD7Cargos by identificador alone. If either identificador is null, the result
	 * is false.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.base.BaseD7Cargos)) return false;
		else {
			BaseD7Cargos mObj = (BaseD7Cargos) obj;
			if (null != this.getIdentificador() && null != mObj.getIdentificador())
			{
				return this.getIdentificador().equals(mObj.getIdentificador());
			}
		}
		return false;
	}

	/**
	 * Hashes the BaseD7Cargos class name, ":" and the identificador's hash, so "A" gives the class name
	 * plus ":65". A null identificador returns the identity hash, uncached.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getIdentificador()) return super.hashCode();
			String hashStr = BaseD7Cargos.class.getName() + ":" + this.getIdentificador().hashCode();
			this.hashCode = hashStr.hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
