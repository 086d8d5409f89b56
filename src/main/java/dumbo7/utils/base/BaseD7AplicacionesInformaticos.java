/*
 * Abstract serializable base for a record keyed by three string codes (AinSisCod, AinAplCod,
 * AinInfCod) that also carries a priority, a responsible value and references to D7Sistemas,
 * D7Informaticos, D7Aplicaciones, D7DatosPersonales and D7DatosTrabajador objects. Constructors
 * assign through the setters and then call the initialize hook. Identity rests on the three codes
 * alone: equals compares them and hashCode builds a cached hash from their hashes. Each key setter
 * clears that cache, while the other setters leave it alone because their values never enter the
 * hash.
 */
package dumbo7.utils.base;

import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7AplicacionesInformaticos;
import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7Sistemas;

import java.io.Serializable;

public abstract class BaseD7AplicacionesInformaticos  implements Serializable {

	/**
	 * Property names as plain strings, spelled like the bean properties of the getters, for
	 * example "AinPrioridad" for getAinPrioridad; they are static but not final.
	 */
	public static String PROP_APLICACION = "aplicacion";
	public static String PROP_AIN_PRIORIDAD = "AinPrioridad";
	public static String PROP_INFORMATICO = "informatico";
	public static String PROP_DATOS_INFORM = "datosInform";
	public static String PROP_AIN_RESPONSABLE = "AinResponsable";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7AplicacionesInformaticos () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7AplicacionesInformaticos (
		 String _ainSisCod,
		 String _ainAplCod,
		 String _ainInfCod) {

		this.setAinSisCod(_ainSisCod);
		this.setAinAplCod(_ainAplCod);
		this.setAinInfCod(_ainInfCod);
		// initialize is called after the three codes are set, so an override can read them.
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7AplicacionesInformaticos (
		 String _ainSisCod,
		 String _ainAplCod,
		 String _ainInfCod,
		dumbo7.utils.D7Sistemas _sistema,
		dumbo7.utils.D7Informaticos _informatico,
		dumbo7.utils.D7Aplicaciones _aplicacion) {

		this.setAinSisCod(_ainSisCod);
		this.setAinAplCod(_ainAplCod);
		this.setAinInfCod(_ainInfCod);
		// The references are stored as given; the setters neither read nor change the key codes,
		// so matching a reference to its code is up to the caller.
		this.setSistema(_sistema);
		this.setInformatico(_informatico);
		this.setAplicacion(_aplicacion);
		initialize();
	}

	/**
	 * Empty hook run last by each constructor; subclasses override it for extra setup.
	 */
	protected void initialize () {}



	/**
	 * Cached hash; Integer.MIN_VALUE marks it as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _ainSisCod;
	private String _ainAplCod;
	private String _ainInfCod;


	/**
	 * Return the unique identifier of this class
	 */
	public String getAinSisCod () {
		return _ainSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _ainSisCod the new ID
	 */
	public void setAinSisCod (String _ainSisCod) {
		this._ainSisCod = _ainSisCod;
		// Resetting the cache makes the next hashCode call reflect the new code; an object changed
		// this way while inside a hash-based collection stays under its old hash.
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the unique identifier of this class
	 */
	public String getAinAplCod () {
		return _ainAplCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _ainAplCod the new ID
	 */
	public void setAinAplCod (String _ainAplCod) {
		this._ainAplCod = _ainAplCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the unique identifier of this class
	 */
	public String getAinInfCod () {
		return _ainInfCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _ainInfCod the new ID
	 */
	public void setAinInfCod (String _ainInfCod) {
		this._ainInfCod = _ainInfCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Not part of the key, so setting it leaves the cached hash untouched.
	 */
	private Integer _ainPrioridad;
	public Integer getAinPrioridad () {
		return _ainPrioridad;
	}

	public void setAinPrioridad (Integer _ainPrioridad) {
		this._ainPrioridad = _ainPrioridad;
	}



	private String _ainResponsable;
	public String getAinResponsable () {
		return _ainResponsable;
	}

	public void setAinResponsable (String _ainResponsable) {
		this._ainResponsable = _ainResponsable;
	}



	/**
	 * Reference fields take no part in equals or hashCode.
	 */
	private D7Sistemas _sistema;
	public D7Sistemas getSistema () {
		return _sistema;
	}

	public void setSistema (D7Sistemas _sistema) {
		this._sistema = _sistema;
	}

	private D7Informaticos _informatico;
	public D7Informaticos getInformatico () {
		return _informatico;
	}

	public void setInformatico (D7Informaticos _informatico) {
		this._informatico = _informatico;
	}

	private D7Aplicaciones _aplicacion;
	public D7Aplicaciones getAplicacion () {
		return _aplicacion;
	}

	public void setAplicacion (D7Aplicaciones _aplicacion) {
		this._aplicacion = _aplicacion;
	}



	private D7DatosPersonales _datosInform;
	public D7DatosPersonales getDatosInform () {
		return _datosInform;
	}

	public void setDatosInform (D7DatosPersonales _datosInform) {
		this._datosInform = _datosInform;
	}

	private D7DatosTrabajador _datosTrabajador;
	public D7DatosTrabajador getDatosTrabajador () {
		return _datosTrabajador;
	}

	public void setDatosTrabajador (D7DatosTrabajador _datosTrabajador) {
		this._datosTrabajador = _datosTrabajador;
	}

	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only D7AplicacionesInformaticos instances can be equal to this one.
		if (!(obj instanceof D7AplicacionesInformaticos)) return false;
		else {
			D7AplicacionesInformaticos mObj = (D7AplicacionesInformaticos) obj;
			// Each code must be non-null on both sides and equal; the first null or mismatch
			// returns false, so a record with any null code equals no object.
			if (null == this.getAinSisCod() || null == mObj.getAinSisCod()) return false;
			else if (!this.getAinSisCod().equals(mObj.getAinSisCod())) {
				return false;
			}


			if (null == this.getAinAplCod() || null == mObj.getAinAplCod()) return false;
			else if (!this.getAinAplCod().equals(mObj.getAinAplCod())) {
				return false;
			}


			if (null == this.getAinInfCod() || null == mObj.getAinInfCod()) return false;
			else if (!this.getAinInfCod().equals(mObj.getAinInfCod())) {
				return false;
			}


			return true;
		}
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// Codes are appended in key order, each followed by ":"; AinSisCod "A", AinAplCod "B"
			// and AinInfCod "C" give "65:66:67:". A null code at any step returns the identity
			// hash, uncached.
			if (null == this.getAinSisCod()) return super.hashCode();
			else {
				sb.append(this.getAinSisCod().hashCode());
				sb.append(":");
			}


			if (null == this.getAinAplCod()) return super.hashCode();
			else {
				sb.append(this.getAinAplCod().hashCode());
				sb.append(":");
			}


			if (null == this.getAinInfCod()) return super.hashCode();
			else {
				sb.append(this.getAinInfCod().hashCode());
				sb.append(":");
			}


			// The hash of the joined string is kept until a key setter clears it.
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
