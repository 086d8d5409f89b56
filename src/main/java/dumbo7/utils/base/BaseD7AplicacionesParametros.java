/*
 * Abstract serializable base for a record keyed by three string codes (ApaSisCod, ApaAplCod,
 * ApaTipCod) that carries priority and urgency strings and references to D7Sistemas, D7TiposTareas
 * and D7Aplicaciones objects. Constructors fill values through the setters and finish by calling
 * the initialize hook. Only the three codes decide equals and hashCode. The hash is cached, and
 * each key setter resets the cache.
 */
package dumbo7.utils.base;

import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7AplicacionesParametros;
import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7TiposTareas;

import java.io.Serializable;

public abstract class BaseD7AplicacionesParametros  implements Serializable {

	/**
	 * Property names as strings matching the bean properties; they are static but not final.
	 */
	public static String PROP_APLICACION = "aplicacion";
	public static String PROP_APA_PRIORIDAD = "ApaPrioridad";
	public static String PROP_APA_URGENCIA = "ApaUrgencia";
	public static String PROP_TIPO_TAREA = "tipoTarea";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7AplicacionesParametros () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7AplicacionesParametros (
		 String _apaSisCod,
		 String _apaAplCod,
		 String _apaTipCod) {

		this.setApaSisCod(_apaSisCod);
		this.setApaAplCod(_apaAplCod);
		this.setApaTipCod(_apaTipCod);
		// initialize runs after the codes are set, so an override can use them.
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7AplicacionesParametros (
		 String _apaSisCod,
		 String _apaAplCod,
		 String _apaTipCod,
		dumbo7.utils.D7Sistemas _sistema) {

		// Sets the key and the sistema reference; tipoTarea and aplicacion stay null until set.
		this.setApaSisCod(_apaSisCod);
		this.setApaAplCod(_apaAplCod);
		this.setApaTipCod(_apaTipCod);
		this.setSistema(_sistema);
		initialize();
	}

	/**
	 * Empty hook called last by every constructor; subclasses override it.
	 */
	protected void initialize () {}



	/**
	 * Cached hash; Integer.MIN_VALUE marks it as not computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _apaSisCod;
	private String _apaAplCod;
	private String _apaTipCod;


	/**
	 * Return the unique identifier of this class
	 */
	public String getApaSisCod () {
		return _apaSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _apaSisCod the new ID
	 */
	public void setApaSisCod (String _apaSisCod) {
		this._apaSisCod = _apaSisCod;
		// Resetting the cache keeps hashCode in step with the new code; an object changed while
		// held in a hash-based collection stays under its old hash.
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the unique identifier of this class
	 */
	public String getApaAplCod () {
		return _apaAplCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _apaAplCod the new ID
	 */
	public void setApaAplCod (String _apaAplCod) {
		this._apaAplCod = _apaAplCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the unique identifier of this class
	 */
	public String getApaTipCod () {
		return _apaTipCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _apaTipCod the new ID
	 */
	public void setApaTipCod (String _apaTipCod) {
		this._apaTipCod = _apaTipCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Priority and urgency are plain strings outside the key and don't affect the cache.
	 */
	private String _apaPrioridad;
	public String getApaPrioridad () {
		return _apaPrioridad;
	}

	public void setApaPrioridad (String _apaPrioridad) {
		this._apaPrioridad = _apaPrioridad;
	}



	private String _apaUrgencia;
	public String getApaUrgencia () {
		return _apaUrgencia;
	}

	public void setApaUrgencia (String _apaUrgencia) {
		this._apaUrgencia = _apaUrgencia;
	}



	/**
	 * References are kept as given and ignored by equals and hashCode.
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

	private D7Aplicaciones _aplicacion;
	public D7Aplicaciones getAplicacion () {
		return _aplicacion;
	}

	public void setAplicacion (D7Aplicaciones _aplicacion) {
		this._aplicacion = _aplicacion;
	}

	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only D7AplicacionesParametros instances can match.
		if (!(obj instanceof D7AplicacionesParametros)) return false;
		else {
			D7AplicacionesParametros mObj = (D7AplicacionesParametros) obj;
			// Each code must be non-null on both sides and equal, checked in key order; a null or
			// mismatch returns false at once.
			if (null == this.getApaSisCod() || null == mObj.getApaSisCod()) return false;
			else if (!this.getApaSisCod().equals(mObj.getApaSisCod())) {
				return false;
			}


			if (null == this.getApaAplCod() || null == mObj.getApaAplCod()) return false;
			else if (!this.getApaAplCod().equals(mObj.getApaAplCod())) {
				return false;
			}


			if (null == this.getApaTipCod() || null == mObj.getApaTipCod()) return false;
			else if (!this.getApaTipCod().equals(mObj.getApaTipCod())) {
				return false;
			}


			return true;
		}
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// Codes "A", "B", "C" produce "65:66:67:"; a null code at any step returns the
			// identity hash, uncached.
			if (null == this.getApaSisCod()) return super.hashCode();
			else {
				sb.append(this.getApaSisCod().hashCode());
				sb.append(":");
			}


			if (null == this.getApaAplCod()) return super.hashCode();
			else {
				sb.append(this.getApaAplCod().hashCode());
				sb.append(":");
			}


			if (null == this.getApaTipCod()) return super.hashCode();
			else {
				sb.append(this.getApaTipCod().hashCode());
				sb.append(":");
			}


			// The joined string's hash is stored until a key setter clears it.
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
