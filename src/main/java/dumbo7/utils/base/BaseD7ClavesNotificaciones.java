/*
 * Holds one record keyed by a single string, with a system code, a numeric task code, a date and
 * an operation string as plain fields. Constructors assign through the setters, then call the
 * empty initialize hook. equals and hashCode depend on the key string alone, and the key setter
 * clears the cached hash.
 */
package dumbo7.utils.base;

import java.io.Serializable;
import java.util.Date;

public abstract class BaseD7ClavesNotificaciones  implements Serializable {

	public static String PROP_CLN_CADENA = "ClnCadena";
	public static String PROP_CLN_SIS_COD = "ClnSisCod";
	public static String PROP_CLN_TAR_COD = "ClnTarCod";
	public static String PROP_CLN_FECHA = "ClnFecha";
	public static String PROP_CLN_OPERACION = "ClnOperacion";


	// constructors
	public BaseD7ClavesNotificaciones () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7ClavesNotificaciones (String _clnCadena) {
		this.setClnCadena(_clnCadena);
		initialize();
	}

    /**
     * Constructor for required fields
     */
    public BaseD7ClavesNotificaciones (
        String _clnCadena,
        String _clnSisCod,
        Integer _clnTarCod,
        Date _clnFecha,
        String _clnOperacion) {

        this.setClnCadena(_clnCadena);
        this.setClnSisCod(_clnSisCod);
        this.setClnTarCod(_clnTarCod);
        this.setClnFecha(_clnFecha);
        this.setClnOperacion(_clnOperacion);
		// initialize runs after all five setters, so an override can read every field.
		initialize();
    }

    protected void initialize () {}



	/**
	 * Integer.MIN_VALUE means the hash is not computed yet; only setClnCadena resets it, since the
	 * other fields play no part in equality.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _clnCadena;

	// fields
	private String _clnSisCod;
	private Integer _clnTarCod;
	private Date _clnFecha;
	private String _clnOperacion;



	/**
	 * Return the unique identifier of this class
     */
	public String getClnCadena () {
		return _clnCadena;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _clnCadena the new ID
	 */
	public void setClnCadena (String _clnCadena) {
		this._clnCadena = _clnCadena;
		this.hashCode = Integer.MIN_VALUE;
	}



	public String getClnSisCod () {
		return _clnSisCod;
	}

	public void setClnSisCod (String _clnSisCod) {
		this._clnSisCod = _clnSisCod;
	}



	public Integer getClnTarCod () {
		return _clnTarCod;
	}

	public void setClnTarCod (Integer _clnTarCod) {
		this._clnTarCod = _clnTarCod;
	}



	public Date getClnFecha () {
		return _clnFecha;
	}

	public void setClnFecha (Date _clnFecha) {
		this._clnFecha = _clnFecha;
	}



	public String getClnOperacion () {
		return _clnOperacion;
	}

	public void setClnOperacion (String _clnOperacion) {
		this._clnOperacion = _clnOperacion;
	}






	public boolean equals (Object obj) {
		if (null == obj) return false;
		// The instanceof test is against this base class, so any two subclass instances with the
		// same non-null key compare equal; a null key on either side gives false.
		if (!(obj instanceof BaseD7ClavesNotificaciones)) return false;
		else {
			BaseD7ClavesNotificaciones mObj = (BaseD7ClavesNotificaciones) obj;
			if (null == this.getClnCadena() || null == mObj.getClnCadena()) return false;
				else return (this.getClnCadena().equals(mObj.getClnCadena()) );
			}
	}


	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// A null key falls back to the identity hash without caching it, so setting the key
			// later still yields the key-based value.
			if (null == this.getClnCadena()) return super.hashCode();
			else {
				// The base class name is part of the hashed text. For example, key "A" hashes
				// the text "<class name>:65".
				String hashStr = BaseD7ClavesNotificaciones.class.getName() + ":" + this.getClnCadena().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	public String toString () {
		return super.toString();
	}


}
