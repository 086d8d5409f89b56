package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Entry keyed by Dni and Fechahora, with Entsal as an additional field.
 */
public abstract class BaseD7Piquesexternos  implements Serializable {


	// constructors
	public BaseD7Piquesexternos () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Piquesexternos (
		java.lang.String Dni,
		java.util.Date Fechahora) {

		this.setDni(Dni);
		this.setFechahora(Fechahora);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Piquesexternos (
		java.lang.String Dni,
		java.util.Date Fechahora,
		java.lang.String Entsal) {

		this.setDni(Dni);
		this.setFechahora(Fechahora);
		this.setEntsal(Entsal);
		initialize();
	}

	protected void initialize () {}



	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String Dni;
	private java.util.Date Fechahora;

	// fields
	private java.lang.String Entsal;



	/**
	 * Return the value associated with the column: dni
	 */
	public java.lang.String getDni () {
		return Dni;
	}

	/**
	 * Set the value related to the column: dni
	 * @param Dni the dni value
	 */
	public void setDni (java.lang.String Dni) {
		this.Dni = Dni;
		// Dni feeds hashCode, so the cached value is reset.
		this.hashCode = Integer.MIN_VALUE;
	}



	/**
	 * Return the value associated with the column: fechahora
	 */
	public java.util.Date getFechahora () {
		return Fechahora;
	}

	/**
	 * Set the value related to the column: fechahora
	 * @param Fechahora the fechahora value
	 */
	public void setFechahora (java.util.Date Fechahora) {
		this.Fechahora = Fechahora;
		this.hashCode = Integer.MIN_VALUE;
	}



	/**
	 * Return the value associated with the column: entsal
	 */
	public java.lang.String getEntsal () {
		return Entsal;
	}

	/**
	 * Set the value related to the column: entsal
	 * @param _entsal the entsal value
	 */
	public void setEntsal (java.lang.String _entsal) {
		// Entsal is not used by hashCode, so the cache is left alone.
		this.Entsal = _entsal;
	}



	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Equality needs Dni and Fechahora to be non-null and equal, and Entsal equal or null on both. The hash uses
		// only Dni and Fechahora, so objects that are equal here always share a hash.
		if (!(obj instanceof dumbo7.utils.D7Piquesexternos)) return false;
		else {
			dumbo7.utils.D7Piquesexternos mObj = (dumbo7.utils.D7Piquesexternos) obj;
			if ((null == this.getDni()) || (null == mObj.getDni())) return false;
			else {
				if (!(this.getDni().equals(mObj.getDni()))) return false;
			} 
			if ((null == this.getFechahora()) || (null == mObj.getFechahora())) return false;
			else {
				if (!(this.getFechahora().equals(mObj.getFechahora()))) return false;
			} 
			if ((null == this.getEntsal()) || (null == mObj.getEntsal())) {
				if ((null != this.getEntsal()) || (null != mObj.getEntsal())) return false;
			}
			else {
				if (!(this.getEntsal().equals(mObj.getEntsal()))) return false;
			} 
			return true;
		}
	}


	/**
	 * Hash of the Dni hash and the Date hash joined with colons. The field refers to the Date
	 * passed in, so changing that Date in place does not clear the cached value.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getDni()) return super.hashCode();
			else sb.append(this.getDni().hashCode());
			sb.append(":");
			if (null == this.getFechahora()) return super.hashCode();
			else sb.append(this.getFechahora().hashCode());
			sb.append(":");
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
