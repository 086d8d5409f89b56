package dumbo7.utils.base;

import dumbo7.utils.D7Prioridades;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.D7SeccionesMaximos;
import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7TiposTareas;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * This is an object that contains data related to the D7SECCIONES_MAXIMOS table.
 */

public abstract class BaseD7SeccionesMaximos  implements Serializable {

	/**
	 * These names are spelled as the mapped properties are, including case: "MaxDias" starts with
	 * a capital and the association names do not.
	 */
	public static String PROP_MAX_DIAS = "MaxDias";
	public static String PROP_PRIORIDAD = "prioridad";
	public static String PROP_TIPO_TAREA = "tipoTarea";
	public static String PROP_SECCION = "seccion";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7SeccionesMaximos () {
		// Nothing has been set yet, so an override of initialize() sees every field as null.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7SeccionesMaximos (
			String _maxSisCod,
			String _maxTipCod,
			String _maxPriCod,
			String _maxSecCod) {

		this.setMaxSisCod(_maxSisCod);
		this.setMaxTipCod(_maxTipCod);
		this.setMaxPriCod(_maxPriCod);
		this.setMaxSecCod(_maxSecCod);
		// initialize() runs after the key setters, so a subclass override can already read the
		// key.
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7SeccionesMaximos (
			String _maxSisCod,
			String _maxTipCod,
			String _maxPriCod,
			String _maxSecCod,
			D7Sistemas _sistema,
			BigDecimal _maxDias) {

		this.setMaxSisCod(_maxSisCod);
		this.setMaxTipCod(_maxTipCod);
		this.setMaxPriCod(_maxPriCod);
		this.setMaxSecCod(_maxSecCod);
		// Only the system association is required here. Task type, priority and section stay null
		// until their setters are called.
		this.setSistema(_sistema);
		this.setMaxDias(_maxDias);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means it has not been computed yet. A hash that happens
	 * to equal that value is simply recomputed on every call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _maxSisCod;
	private String _maxTipCod;
	private String _maxPriCod;
	private String _maxSecCod;
	// fields
	private BigDecimal _maxDias;
	private D7Sistemas _sistema;
	private D7TiposTareas _tipoTarea;
	private D7Prioridades _prioridad;
	private D7Secciones _seccion;


	/**
	 * Return part of the unique identifier of this class
	 */
	public String getMaxSisCod () {
		return _maxSisCod;
	}

	/**
	 * Set part of the unique identifier of this class
	 * @param _maxSisCod the new ID
	 */
	public void setMaxSisCod (String _maxSisCod) {
		// Every key setter drops the cached hash because the key feeds it. An instance whose key
		// changes while it sits in a HashSet or HashMap is not found under its old hash.
		this._maxSisCod = _maxSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return part of the unique identifier of this class
	 */
	public String getMaxTipCod () {
		return _maxTipCod;
	}

	/**
	 * Set part of the unique identifier of this class
	 * @param _maxTipCod the new ID
	 */
	public void setMaxTipCod (String _maxTipCod) {
		this._maxTipCod = _maxTipCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return part of the unique identifier of this class
	 */
	public String getMaxPriCod () {
		return _maxPriCod;
	}

	/**
	 * Set part of the unique identifier of this class
	 * @param _maxPriCod the new ID
	 */
	public void setMaxPriCod (String _maxPriCod) {
		this._maxPriCod = _maxPriCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return part of the unique identifier of this class
	 */
	public String getMaxSecCod () {
		return _maxSecCod;
	}

	/**
	 * Set part of the unique identifier of this class
	 * @param _maxSecCod the new ID
	 */
	public void setMaxSecCod (String _maxSecCod) {
		this._maxSecCod = _maxSecCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the value associated with the column: MAX_DIAS
	 */
	public BigDecimal getMaxDias () {
		return _maxDias;
	}

	/**
	 * Set the value related to the column: MAX_DIAS
	 * @param _maxDias the MAX_DIAS value
	 */
	public void setMaxDias (BigDecimal _maxDias) {
		// Not part of the key, so the cached hash stays valid.
		this._maxDias = _maxDias;
	}




	/**
	 * Return the related system
	 */
	public D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the related system
	 * @param _sistema the system
	 */
	public void setSistema (D7Sistemas _sistema) {
		this._sistema = _sistema;
	}




	/**
	 * Return the related task type
	 */
	public D7TiposTareas getTipoTarea () {
		return _tipoTarea;
	}

	/**
	 * Set the related task type
	 * @param _tipoTarea the task type
	 */
	public void setTipoTarea (D7TiposTareas _tipoTarea) {
		this._tipoTarea = _tipoTarea;
	}




	/**
	 * Return the related priority
	 */
	public D7Prioridades getPrioridad () {
		return _prioridad;
	}

	/**
	 * Set the related priority
	 * @param _prioridad the priority
	 */
	public void setPrioridad (D7Prioridades _prioridad) {
		this._prioridad = _prioridad;
	}




	/**
	 * Return the related section
	 */
	public D7Secciones getSeccion () {
		return _seccion;
	}

	/**
	 * Set the related section
	 * @param _seccion the section
	 */
	public void setSeccion (D7Secciones _seccion) {
		this._seccion = _seccion;
	}



	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof D7SeccionesMaximos)) return false;
		else {
			D7SeccionesMaximos mObj = (D7SeccionesMaximos) obj;
			// An object with any null key part equals no object, not even itself. All four parts
			// must be set and must match.
			if (null == this.getMaxSisCod() || null == mObj.getMaxSisCod()) return false;
			else if (!this.getMaxSisCod().equals(mObj.getMaxSisCod())) return false;
			if (null == this.getMaxTipCod() || null == mObj.getMaxTipCod()) return false;
			else if (!this.getMaxTipCod().equals(mObj.getMaxTipCod())) return false;
			if (null == this.getMaxPriCod() || null == mObj.getMaxPriCod()) return false;
			else if (!this.getMaxPriCod().equals(mObj.getMaxPriCod())) return false;
			if (null == this.getMaxSecCod() || null == mObj.getMaxSecCod()) return false;
			else if (!this.getMaxSecCod().equals(mObj.getMaxSecCod())) return false;
			else return true;
		}
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// With a null key part the identity hash is returned and not cached. This agrees with
			// equals, which treats such objects as distinct.
			if (null == this.getMaxSisCod()) return super.hashCode();
			else sb.append(this.getMaxSisCod().hashCode());
			sb.append(":");
			if (null == this.getMaxTipCod()) return super.hashCode();
			else sb.append(this.getMaxTipCod().hashCode());
			sb.append(":");
			if (null == this.getMaxPriCod()) return super.hashCode();
			else sb.append(this.getMaxPriCod().hashCode());
			sb.append(":");
			if (null == this.getMaxSecCod()) return super.hashCode();
			else sb.append(this.getMaxSecCod().hashCode());
			sb.append(":");
			// The hashes of the four parts are joined with ':' and hashed again. Parts "A", "B",
			// "C", "D" give the string "65:66:67:68:".
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		// Object.toString() calls the overridden hashCode(), so the printed suffix is the
		// key-based hash in hex.
		return super.toString();
	}


}
