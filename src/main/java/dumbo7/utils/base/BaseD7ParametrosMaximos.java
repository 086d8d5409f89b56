package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Keyed by three codes: PmxSisCod, PmxTipCod and PmxPriCod. The sistema, tipoTarea and prioridad
 * references and PmxDias play no part in equality or hashing.
 */
public abstract class BaseD7ParametrosMaximos  implements Serializable {

	public static String PROP_PMX_DIAS = "PmxDias";
	public static String PROP_PRIORIDAD = "prioridad";
	public static String PROP_TIPO_TAREA = "tipoTarea";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7ParametrosMaximos () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7ParametrosMaximos (
		java.lang.String _pmxSisCod,
		java.lang.String _pmxTipCod,
		java.lang.String _pmxPriCod) {

		this.setPmxSisCod(_pmxSisCod);
		this.setPmxTipCod(_pmxTipCod);
		this.setPmxPriCod(_pmxPriCod);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7ParametrosMaximos (
		java.lang.String _pmxSisCod,
		java.lang.String _pmxTipCod,
		java.lang.String _pmxPriCod,
		dumbo7.utils.D7Sistemas _sistema,
		java.math.BigDecimal _pmxDias) {

		this.setPmxSisCod(_pmxSisCod);
		this.setPmxTipCod(_pmxTipCod);
		this.setPmxPriCod(_pmxPriCod);
		this.setSistema(_sistema);
		this.setPmxDias(_pmxDias);
		// No constructor sets tipoTarea or prioridad. They stay null until their setters are
		// called.
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash. Integer.MIN_VALUE means it has not been computed yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String _pmxSisCod;
	private java.lang.String _pmxTipCod;
	private java.lang.String _pmxPriCod;

	// fields
	private java.math.BigDecimal _pmxDias;

	// many to one
	private dumbo7.utils.D7Sistemas _sistema;
	private dumbo7.utils.D7TiposTareas _tipoTarea;
	private dumbo7.utils.D7Prioridades _prioridad;


	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getPmxSisCod () {
		return _pmxSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _pmxSisCod the new ID
	 */
	public void setPmxSisCod (java.lang.String _pmxSisCod) {
		this._pmxSisCod = _pmxSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the value associated with the column: PmxTipCod
	 */
	public java.lang.String getPmxTipCod () {
		return _pmxTipCod;
	}

	/**
	 * Set the value related to the column: PmxTipCod
	 * @param _pmxTipCod the PmxTipCod value
	 */
	public void setPmxTipCod (java.lang.String _pmxTipCod) {
		this._pmxTipCod = _pmxTipCod;
		this.hashCode = Integer.MIN_VALUE;
	}



	/**
	 * Return the value associated with the column: PmxPriCod
	 */
	public java.lang.String getPmxPriCod () {
		return _pmxPriCod;
	}

	/**
	 * Set the value related to the column: PmxPriCod
	 * @param _pmxPriCod the PmxPriCod value
	 */
	public void setPmxPriCod (java.lang.String _pmxPriCod) {
		this._pmxPriCod = _pmxPriCod;
		// PmxPriCod is the third part of the key, so the cached hash is cleared here as well.
		this.hashCode = Integer.MIN_VALUE;
	}



	/**
	 * Return the value associated with the column: PmxDias
	 */
	public java.math.BigDecimal getPmxDias () {
		return _pmxDias;
	}

	/**
	 * Set the value related to the column: PmxDias
	 * @param _pmxDias the PmxDias value
	 */
	public void setPmxDias (java.math.BigDecimal _pmxDias) {
		this._pmxDias = _pmxDias;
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
	 * Return the value associated with the column: tipoTarea
	 */
	public dumbo7.utils.D7TiposTareas getTipoTarea () {
		return _tipoTarea;
	}

	/**
	 * Set the value related to the column: tipoTarea
	 * @param _tipoTarea the tipoTarea value
	 */
	public void setTipoTarea (dumbo7.utils.D7TiposTareas _tipoTarea) {
		this._tipoTarea = _tipoTarea;
	}



	/**
	 * Return the value associated with the column: prioridad
	 */
	public dumbo7.utils.D7Prioridades getPrioridad () {
		return _prioridad;
	}

	/**
	 * Set the value related to the column: prioridad
	 * @param _prioridad the prioridad value
	 */
	public void setPrioridad (dumbo7.utils.D7Prioridades _prioridad) {
		this._prioridad = _prioridad;
	}



	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only D7ParametrosMaximos instances qualify. All three codes must be non-null and
		// pairwise equal; they are checked in order and the check stops at the first mismatch.
		if (!(obj instanceof dumbo7.utils.D7ParametrosMaximos)) return false;
		else {
			dumbo7.utils.D7ParametrosMaximos mObj = (dumbo7.utils.D7ParametrosMaximos) obj;
			if ((null == this.getPmxSisCod()) || (null == mObj.getPmxSisCod())) return false;
			else {
				if (!(this.getPmxSisCod().equals(mObj.getPmxSisCod()))) return false;
			} 
			if ((null == this.getPmxTipCod()) || (null == mObj.getPmxTipCod())) return false;
			else {
				if (!(this.getPmxTipCod().equals(mObj.getPmxTipCod()))) return false;
			} 
			if ((null == this.getPmxPriCod()) || (null == mObj.getPmxPriCod())) return false;
			else {
				if (!(this.getPmxPriCod().equals(mObj.getPmxPriCod()))) return false;
			} 
			return true;
		}
	}


	/**
	 * Hash of the three code hashes, each followed by a colon, cached until a key setter runs. For
	 * example, "A", "B" and "C" (65, 66, 67) give the hash of "65:66:67:".
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// Any missing code gives the uncached identity hash. It changes once all three codes
			// are set.
			if (null == this.getPmxSisCod()) return super.hashCode();
			else sb.append(this.getPmxSisCod().hashCode());
			sb.append(":");
			if (null == this.getPmxTipCod()) return super.hashCode();
			else sb.append(this.getPmxTipCod().hashCode());
			sb.append(":");
			if (null == this.getPmxPriCod()) return super.hashCode();
			else sb.append(this.getPmxPriCod().hashCode());
			sb.append(":");
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
