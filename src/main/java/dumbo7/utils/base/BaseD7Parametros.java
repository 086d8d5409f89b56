package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Parameter entry keyed by the pair ParSisCod and ParParametro. The related sistema object and the
 * value and description fields are not part of the key.
 */
public abstract class BaseD7Parametros  implements Serializable {

	public static String PROP_PAR_VALOR = "ParValor";
	public static String PROP_PAR_DESCRIPCION = "ParDescripcion";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7Parametros () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Parametros (
		java.lang.String _parSisCod,
		java.lang.String _parParametro) {

		this.setParSisCod(_parSisCod);
		this.setParParametro(_parParametro);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Parametros (
		java.lang.String _parSisCod,
		java.lang.String _parParametro,
		dumbo7.utils.D7Sistemas _sistema) {

		this.setParSisCod(_parSisCod);
		this.setParParametro(_parParametro);
		this.setSistema(_sistema);
		initialize();
	}

	/**
	 * Empty hook for subclasses, called last in each constructor after the arguments are set.
	 */
	protected void initialize () {}



	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String _parSisCod;
	private java.lang.String _parParametro;

	// fields
	private java.lang.String _parValor;
	private java.lang.String _parDescripcion;

	// many to one
	private dumbo7.utils.D7Sistemas _sistema;


	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getParSisCod () {
		return _parSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _parSisCod the new ID
	 */
	public void setParSisCod (java.lang.String _parSisCod) {
		this._parSisCod = _parSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the value associated with the column: ParParametro
	 */
	public java.lang.String getParParametro () {
		return _parParametro;
	}

	/**
	 * Set the value related to the column: ParParametro
	 * @param _parParametro the ParParametro value
	 */
	public void setParParametro (java.lang.String _parParametro) {
		this._parParametro = _parParametro;
		// ParParametro is part of the key, so its setter also clears the cached hash.
		this.hashCode = Integer.MIN_VALUE;
	}



	/**
	 * Return the value associated with the column: ParValor
	 */
	public java.lang.String getParValor () {
		return _parValor;
	}

	/**
	 * Set the value related to the column: ParValor
	 * @param _parValor the ParValor value
	 */
	public void setParValor (java.lang.String _parValor) {
		this._parValor = _parValor;
	}



	/**
	 * Return the value associated with the column: ParDescripcion
	 */
	public java.lang.String getParDescripcion () {
		return _parDescripcion;
	}

	/**
	 * Set the value related to the column: ParDescripcion
	 * @param _parDescripcion the ParDescripcion value
	 */
	public void setParDescripcion (java.lang.String _parDescripcion) {
		this._parDescripcion = _parDescripcion;
	}



	/**
	 * Return the value associated with the column: sistema
	 */
	public dumbo7.utils.D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the value related to the column: sistema
	 * @param _sistema the sistema value
	 */
	public void setSistema (dumbo7.utils.D7Sistemas _sistema) {
		this._sistema = _sistema;
	}



	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only D7Parametros instances can compare equal. Both key parts must be non-null and equal
		// on each side, or the result is false.
		if (!(obj instanceof dumbo7.utils.D7Parametros)) return false;
		else {
			dumbo7.utils.D7Parametros mObj = (dumbo7.utils.D7Parametros) obj;
			if ((null == this.getParSisCod()) || (null == mObj.getParSisCod())) return false;
			else {
				if (!(this.getParSisCod().equals(mObj.getParSisCod()))) return false;
			} 
			if ((null == this.getParParametro()) || (null == mObj.getParParametro())) return false;
			else {
				if (!(this.getParParametro().equals(mObj.getParParametro()))) return false;
			} 
			return true;
		}
	}


	/**
	 * Hash of both key parts joined with colons, cached until a key setter runs. For example,
	 * ParSisCod "A" (65) and ParParametro "B" (66) give the hash of "65:66:".
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// If either key part is missing, the uncached identity hash is returned.
			if (null == this.getParSisCod()) return super.hashCode();
			else sb.append(this.getParSisCod().hashCode());
			sb.append(":");
			if (null == this.getParParametro()) return super.hashCode();
			else sb.append(this.getParParametro().hashCode());
			sb.append(":");
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
