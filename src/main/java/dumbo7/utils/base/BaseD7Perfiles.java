package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Profile keyed by PerSisCod and PerCod, holding an untyped set of related objects in
 * Informaticos. Neither the set nor sistema affects equality.
 */
public abstract class BaseD7Perfiles  implements Serializable {

	public static String PROP_PER_DESCRIP = "PerDescrip";
	public static String PROP_PER_ESTADO = "PerEstado";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7Perfiles () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Perfiles (
		java.lang.String _perSisCod,
		java.lang.String _perCod) {

		this.setPerSisCod(_perSisCod);
		this.setPerCod(_perCod);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Perfiles (
		java.lang.String _perSisCod,
		java.lang.String _perCod,
		dumbo7.utils.D7Sistemas _sistema,
		java.lang.String _perEstado,
		java.lang.String _perDescrip) {

		this.setPerSisCod(_perSisCod);
		this.setPerCod(_perCod);
		this.setSistema(_sistema);
		this.setPerEstado(_perEstado);
		this.setPerDescrip(_perDescrip);
		initialize();
	}

	/**
	 * Empty hook for subclasses, run after every constructor has set its arguments.
	 */
	protected void initialize () {}



	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String _perSisCod;
	private java.lang.String _perCod;

	// fields
	private java.lang.String _perEstado;
	private java.lang.String _perDescrip;

	// many to one
	private dumbo7.utils.D7Sistemas _sistema;

	// collections
	private java.util.Set _informaticos;


	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getPerSisCod () {
		return _perSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _perSisCod the new ID
	 */
	public void setPerSisCod (java.lang.String _perSisCod) {
		this._perSisCod = _perSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the value associated with the column: PerCod
	 */
	public java.lang.String getPerCod () {
		return _perCod;
	}

	/**
	 * Set the value related to the column: PerCod
	 * @param _perCod the PerCod value
	 */
	public void setPerCod (java.lang.String _perCod) {
		this._perCod = _perCod;
		// PerCod is part of the key, so the cached hash is cleared here too.
		this.hashCode = Integer.MIN_VALUE;
	}



	/**
	 * Return the value associated with the column: PerEstado
	 */
	public java.lang.String getPerEstado () {
		return _perEstado;
	}

	/**
	 * Set the value related to the column: PerEstado
	 * @param _perEstado the PerEstado value
	 */
	public void setPerEstado (java.lang.String _perEstado) {
		this._perEstado = _perEstado;
	}



	/**
	 * Return the value associated with the column: PerDescrip
	 */
	public java.lang.String getPerDescrip () {
		return _perDescrip;
	}

	/**
	 * Set the value related to the column: PerDescrip
	 * @param _perDescrip the PerDescrip value
	 */
	public void setPerDescrip (java.lang.String _perDescrip) {
		this._perDescrip = _perDescrip;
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



	/**
	 * Return the value associated with the column: Informaticos
	 */
	public java.util.Set getInformaticos () {
		// Returns null until setInformaticos or addToInformaticos has run.
		return _informaticos;
	}

	/**
	 * Set the value related to the column: Informaticos
	 * @param _informaticos the Informaticos value
	 */
	public void setInformaticos (java.util.Set _informaticos) {
		this._informaticos = _informaticos;
	}

	/**
	 * Creates a HashSet on first use, so the set is never null afterwards. An element equal to one
	 * already held is not added again, and any object type is accepted.
	 */
	public void addToInformaticos (java.lang.Object _dumbo7Informaticos) {
		if (null == this._informaticos) this._informaticos = new java.util.HashSet();
		this._informaticos.add(_dumbo7Informaticos);
	}



	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only D7Perfiles instances qualify, with both codes non-null and equal on each side.
		if (!(obj instanceof dumbo7.utils.D7Perfiles)) return false;
		else {
			dumbo7.utils.D7Perfiles mObj = (dumbo7.utils.D7Perfiles) obj;
			if ((null == this.getPerSisCod()) || (null == mObj.getPerSisCod())) return false;
			else {
				if (!(this.getPerSisCod().equals(mObj.getPerSisCod()))) return false;
			} 
			if ((null == this.getPerCod()) || (null == mObj.getPerCod())) return false;
			else {
				if (!(this.getPerCod().equals(mObj.getPerCod()))) return false;
			} 
			return true;
		}
	}


	/**
	 * Hash of both code hashes joined with colons. For example, PerSisCod "A" (65) and PerCod "B"
	 * (66) give the hash of "65:66:". A missing code yields the uncached identity hash.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getPerSisCod()) return super.hashCode();
			else sb.append(this.getPerSisCod().hashCode());
			sb.append(":");
			if (null == this.getPerCod()) return super.hashCode();
			else sb.append(this.getPerCod().hashCode());
			sb.append(":");
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
