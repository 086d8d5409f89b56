package dumbo7.utils.base;

import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7SistemasNoticias;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the D7SISTEMAS_NOTICIAS table.
 */

public abstract class BaseD7SistemasNoticias  implements Serializable {

	public static String PROP_SNO_ASUNTO = "SnoAsunto";
	public static String PROP_SNO_TEXTO = "SnoTexto";
	public static String PROP_SNO_URL = "SnoUrl";
	public static String PROP_SNO_FECHA = "SnoFecha";
	public static String PROP_SNO_IND_GEN = "SnoIndGen";
	public static String PROP_SNO_IND_CAR = "SnoIndCar";
	public static String PROP_SISTEMA = "sistema";
	public static String PROP_SNO_FECHA_INI = "SnoFechaIni";
	public static String PROP_SNO_FECHA_FIN = "SnoFechaFin";


	// constructors
	public BaseD7SistemasNoticias () {
		// Nothing has been set yet, so an override of initialize() sees every field as null.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7SistemasNoticias (
			String _snoSisCod,
			Integer _snoCod) {

		this.setSnoSisCod(_snoSisCod);
		this.setSnoCod(_snoCod);
		// initialize() runs after both key parts are set, so an override can read them.
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7SistemasNoticias (
			String _snoSisCod,
			Integer _snoCod,
			D7Sistemas _sistema,
			String _snoIndGen,
			Date _snoFecha,
			String _snoAsunto,
			String _snoTexto,
			Date _snoFechaIni,
			Date _snoFechaFin) {

		this.setSnoSisCod(_snoSisCod);
		this.setSnoCod(_snoCod);
		this.setSistema(_sistema);
		this.setSnoIndGen(_snoIndGen);
		this.setSnoFecha(_snoFecha);
		this.setSnoAsunto(_snoAsunto);
		this.setSnoTexto(_snoTexto);
		this.setSnoFechaIni(_snoFechaIni);
		this.setSnoFechaFin(_snoFechaFin);
		// initialize() runs last, after the key and all required fields are set.
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means it has not been computed yet. A hash equal to
	 * that value is recomputed on every call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _snoSisCod;
	/**
	 * The key is compared with equals, not ==, so two distinct Integer objects holding 7 match.
	 */
	private Integer _snoCod;
	// fields
	private String _snoIndGen;
	private String _snoUrl;
	private Date _snoFecha;
	private String _snoAsunto;
	private String _snoTexto;
	private String _snoIndCar;
	private Date _snoFechaIni;
	private Date _snoFechaFin;
	private D7Sistemas _sistema;


	/**
	 * Return part of the unique identifier of this class
	 */
	public String getSnoSisCod () {
		return _snoSisCod;
	}

	/**
	 * Set part of the unique identifier of this class
	 * @param _snoSisCod the new ID
	 */
	public void setSnoSisCod (String _snoSisCod) {
		// Both key setters drop the cached hash. An instance whose key changes while it is held in
		// a hash-based collection is not found under its old hash.
		this._snoSisCod = _snoSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return part of the unique identifier of this class
	 */
	public Integer getSnoCod () {
		return _snoCod;
	}

	/**
	 * Set part of the unique identifier of this class
	 * @param _snoCod the new ID
	 */
	public void setSnoCod (Integer _snoCod) {
		this._snoCod = _snoCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the value associated with the column: SNO_IND_GEN
	 */
	public String getSnoIndGen () {
		return _snoIndGen;
	}

	/**
	 * Set the value related to the column: SNO_IND_GEN
	 * @param _snoIndGen the SNO_IND_GEN value
	 */
	public void setSnoIndGen (String _snoIndGen) {
		// Not part of the key, so the cached hash stays valid.
		this._snoIndGen = _snoIndGen;
	}

	/**
	 * Return the value associated with the column: SNO_IND_CAR
	 */
	public String getSnoIndCar () {
		return _snoIndCar;
	}

	/**
	 * Set the value related to the column: SNO_IND_CAR
	 * @param _snoIndCar the SNO_IND_CAR value
	 */
	public void setSnoIndCar (String _snoIndCar) {
		this._snoIndCar = _snoIndCar;
	}



	/**
	 * Return the value associated with the column: SNO_URL
	 */
	public String getSnoUrl () {
		return _snoUrl;
	}

	/**
	 * Set the value related to the column: SNO_URL
	 * @param _snoUrl the SNO_URL value
	 */
	public void setSnoUrl (String _snoUrl) {
		this._snoUrl = _snoUrl;
	}




	/**
	 * Return the value associated with the column: SNO_FECHA
	 */
	public Date getSnoFecha () {
		return _snoFecha;
	}

	/**
	 * Set the value related to the column: SNO_FECHA
	 * @param _snoFecha the SNO_FECHA value
	 */
	public void setSnoFecha (Date _snoFecha) {
		this._snoFecha = _snoFecha;
	}




	/**
	 * Return the value associated with the column: SNO_ASUNTO
	 */
	public String getSnoAsunto () {
		return _snoAsunto;
	}

	/**
	 * Set the value related to the column: SNO_ASUNTO
	 * @param _snoAsunto the SNO_ASUNTO value
	 */
	public void setSnoAsunto (String _snoAsunto) {
		this._snoAsunto = _snoAsunto;
	}




	/**
	 * Return the value associated with the column: SNO_TEXTO
	 */
	public String getSnoTexto () {
		return _snoTexto;
	}	
	
	/**
	 * Return the value associated with the column: SNO_FECHA_INI
	 */
	public Date getSnoFechaIni () {
		return _snoFechaIni;
	}
	
	/**
	 * Set the value related to the column: SNO_FECHA_INI
	 * @param _snoFechaIni the SNO_FECHA_INI value
	 */
	public void setSnoFechaIni (Date _snoFechaIni) {
		this._snoFechaIni = _snoFechaIni;
	}
	
	
	/**
	 * Return the value associated with the column: SNO_FECHA_FIN
	 */
	public Date getSnoFechaFin () {
		return _snoFechaFin;
	}
	
	/**
	 * Set the value related to the column: SNO_FECHA_FIN
	 * @param _snoFechaFin the SNO_FECHA_FIN value
	 */
	public void setSnoFechaFin (Date _snoFechaFin) {
		this._snoFechaFin = _snoFechaFin;
	}

	/**
	 * Set the value related to the column: SNO_TEXTO
	 * @param _snoTexto the SNO_TEXTO value
	 */
	public void setSnoTexto (String _snoTexto) {
		this._snoTexto = _snoTexto;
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



	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof D7SistemasNoticias)) return false;
		else {
			D7SistemasNoticias mObj = (D7SistemasNoticias) obj;
			// An object with either key part null equals no object, not even itself. Both parts
			// must be set and must match.
			if (null == this.getSnoSisCod() || null == mObj.getSnoSisCod()) return false;
			else if (!this.getSnoSisCod().equals(mObj.getSnoSisCod())) return false;
			if (null == this.getSnoCod() || null == mObj.getSnoCod()) return false;
			else if (!this.getSnoCod().equals(mObj.getSnoCod())) return false;
			else return true;
		}
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// With a null key part the identity hash is returned and not cached, which agrees with
			// equals.
			if (null == this.getSnoSisCod()) return super.hashCode();
			else sb.append(this.getSnoSisCod().hashCode());
			sb.append(":");
			if (null == this.getSnoCod()) return super.hashCode();
			else sb.append(this.getSnoCod().hashCode());
			sb.append(":");
			// The two part hashes are joined with ':' and hashed again. System "A" with code 7
			// gives "65:7:".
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
