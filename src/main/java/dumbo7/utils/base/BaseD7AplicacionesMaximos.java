/*
 * Abstract serializable base for a record keyed by four string codes (AmaSisCod, AmaTipCod,
 * AmaPriCod, AmaAplCod) that carries a day count as a BigDecimal and references to D7Sistemas,
 * D7TiposTareas, D7Prioridades and D7Aplicaciones objects. Constructors set values through the
 * setters and then run the initialize hook. equals and hashCode depend only on the four codes, and
 * hashCode caches its result. Every key setter resets that cache to Integer.MIN_VALUE; the day
 * count and reference setters leave it alone.
 */
package dumbo7.utils.base;

import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7AplicacionesMaximos;
import dumbo7.utils.D7Prioridades;
import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7TiposTareas;

import java.io.Serializable;
import java.math.BigDecimal;

public abstract class BaseD7AplicacionesMaximos  implements Serializable {

	/**
	 * Property names as strings matching the bean properties; the four key codes have no constants
	 * here, and the fields are static but not final.
	 */
	public static String PROP_APLICACION = "aplicacion";
	public static String PROP_PRIORIDAD = "prioridad";
	public static String PROP_TIPO_TAREA = "tipoTarea";
	public static String PROP_AMA_DIAS = "AmaDias";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7AplicacionesMaximos () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7AplicacionesMaximos (
		 String _amaSisCod,
		 String _amaTipCod,
		 String _amaPriCod,
		 String _amaAplCod) {

		this.setAmaSisCod(_amaSisCod);
		this.setAmaTipCod(_amaTipCod);
		this.setAmaPriCod(_amaPriCod);
		this.setAmaAplCod(_amaAplCod);
		// initialize runs after the four codes are set, so an override can use them.
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7AplicacionesMaximos (
		 String _amaSisCod,
		 String _amaTipCod,
		 String _amaPriCod,
		 String _amaAplCod,
		dumbo7.utils.D7Sistemas _sistema,
		BigDecimal _amaDias) {

		// Sets the key, the sistema reference and the day count; tipoTarea, prioridad and
		// aplicacion stay null until their setters are called.
		this.setAmaSisCod(_amaSisCod);
		this.setAmaTipCod(_amaTipCod);
		this.setAmaPriCod(_amaPriCod);
		this.setAmaAplCod(_amaAplCod);
		this.setSistema(_sistema);
		this.setAmaDias(_amaDias);
		initialize();
	}

	/**
	 * Empty hook called last by each constructor; subclasses override it.
	 */
	protected void initialize () {}



	/**
	 * Cached hash; Integer.MIN_VALUE means it must be computed, and a real hash equal to that
	 * value is recomputed each time.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _amaSisCod;
	private String _amaTipCod;
	private String _amaPriCod;
	private String _amaAplCod;


	/**
	 * Return the unique identifier of this class
	 */
	public String getAmaSisCod () {
		return _amaSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _amaSisCod the new ID
	 */
	public void setAmaSisCod (String _amaSisCod) {
		this._amaSisCod = _amaSisCod;
		// Clearing the cache makes the next hashCode reflect the new code; changing a code while
		// the object is in a HashSet or HashMap leaves it under its old hash.
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the unique identifier of this class
	 */
	public String getAmaTipCod () {
		return _amaTipCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _amaTipCod the new ID
	 */
	public void setAmaTipCod (String _amaTipCod) {
		this._amaTipCod = _amaTipCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the unique identifier of this class
	 */
	public String getAmaPriCod () {
		return _amaPriCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _amaPriCod the new ID
	 */
	public void setAmaPriCod (String _amaPriCod) {
		this._amaPriCod = _amaPriCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the unique identifier of this class
	 */
	public String getAmaAplCod () {
		return _amaAplCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _amaAplCod the new ID
	 */
	public void setAmaAplCod (String _amaAplCod) {
		this._amaAplCod = _amaAplCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Day count held as a BigDecimal; it is not part of the key, so setting it does not touch the
	 * cached hash.
	 */
	private BigDecimal _amaDias;
	public BigDecimal getAmaDias () {
		return _amaDias;
	}

	public void setAmaDias (BigDecimal _amaDias) {
		this._amaDias = _amaDias;
	}



	/**
	 * References are stored as given and never compared in equals or hashCode; the setters don't
	 * update the matching key codes.
	 */
	private D7Sistemas _sistema;
	public D7Sistemas getSistema () {
		return _sistema;
	}

	public void setSistema (D7Sistemas _sistema) {
		this._sistema = _sistema;
	}

	private D7TiposTareas _tipoTarea;
	public D7TiposTareas getTipoTarea () {
		return _tipoTarea;
	}

	public void setTipoTarea (D7TiposTareas _tipoTarea) {
		this._tipoTarea = _tipoTarea;
	}

	private D7Prioridades _prioridad;
	public D7Prioridades getPrioridad () {
		return _prioridad;
	}

	public void setPrioridad (D7Prioridades _prioridad) {
		this._prioridad = _prioridad;
	}

	private D7Aplicaciones _aplicacion;
	public D7Aplicaciones getAplicacion () {
		return _aplicacion;
	}

	public void setAplicacion (D7Aplicaciones _aplicacion) {
		this._aplicacion = _aplicacion;
	}

	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only D7AplicacionesMaximos instances can match.
		if (!(obj instanceof D7AplicacionesMaximos)) return false;
		else {
			D7AplicacionesMaximos mObj = (D7AplicacionesMaximos) obj;
			// Each of the four codes is checked in key order: a null on either side or a mismatch
			// returns false at once, so any null code makes the object unequal to every object.
			if (null == this.getAmaSisCod() || null == mObj.getAmaSisCod()) return false;
			else if (!this.getAmaSisCod().equals(mObj.getAmaSisCod())) {
				return false;
			}


			if (null == this.getAmaTipCod() || null == mObj.getAmaTipCod()) return false;
			else if (!this.getAmaTipCod().equals(mObj.getAmaTipCod())) {
				return false;
			}


			if (null == this.getAmaPriCod() || null == mObj.getAmaPriCod()) return false;
			else if (!this.getAmaPriCod().equals(mObj.getAmaPriCod())) {
				return false;
			}


			if (null == this.getAmaAplCod() || null == mObj.getAmaAplCod()) return false;
			else if (!this.getAmaAplCod().equals(mObj.getAmaAplCod())) {
				return false;
			}


			return true;
		}
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// Each code's hash is followed by ":"; codes "A", "B", "C", "D" give "65:66:67:68:". A
			// null code at any step returns the identity hash without caching.
			if (null == this.getAmaSisCod()) return super.hashCode();
			else {
				sb.append(this.getAmaSisCod().hashCode());
				sb.append(":");
			}


			if (null == this.getAmaTipCod()) return super.hashCode();
			else {
				sb.append(this.getAmaTipCod().hashCode());
				sb.append(":");
			}


			if (null == this.getAmaPriCod()) return super.hashCode();
			else {
				sb.append(this.getAmaPriCod().hashCode());
				sb.append(":");
			}


			if (null == this.getAmaAplCod()) return super.hashCode();
			else {
				sb.append(this.getAmaAplCod().hashCode());
				sb.append(":");
			}


			// The joined string's hash is stored and reused until a key setter clears it.
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
