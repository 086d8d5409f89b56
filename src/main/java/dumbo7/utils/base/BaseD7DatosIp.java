/*
 * Holds one record keyed by an identifier string, with Host, Ip, Mac, Roseta, Campus and a request
 * date as plain fields. Constructors assign through the setters and finish with the empty
 * initialize hook. Only the identifier takes part in equals and hashCode. The hash is cached and
 * cleared by setIdentificador.
 */
package dumbo7.utils.base;

import java.io.Serializable;
import java.util.Date;

public abstract class BaseD7DatosIp  implements Serializable {

	public static String PROP_IDENTIFICADOR = "Identificador";
	public static String PROP_HOST = "Host";
	public static String PROP_IP = "Ip";
	public static String PROP_MAC = "Mac";
	public static String PROP_ROSETA = "Roseta";
	public static String PROP_CAMPUS = "Campus";
	public static String PROP_FECHA_SOLICITUD = "FechaSolicitud";


	// constructors
	public BaseD7DatosIp () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7DatosIp (String _Identificador,
					String _Ip) {
		// Although this constructor also takes the Ip, equality and the hash still depend on the
		// identifier alone.
		this.setIdentificador(_Identificador);
		this.setIp(_Ip);
		initialize();
	}

    /**
     * Constructor for required fields
     */
    public BaseD7DatosIp (
        String _Identificador,
        String _Host,
        String _Ip,
        String _Mac,
        String _Roseta,
        String _Campus,
        Date _FechaSolicitud) {

        this.setIdentificador(_Identificador);
        this.setHost(_Host);
        this.setIp(_Ip);
        this.setMac(_Mac);
        this.setRoseta(_Roseta);
        this.setCampus(_Campus);
        this.setFechaSolicitud(_FechaSolicitud);
		initialize();
    }

    protected void initialize () {}



	/**
	 * Cached hash, with Integer.MIN_VALUE meaning not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _Identificador;

	// fields
	private String _Host;
	private String _Ip;
	private String _Mac;
	private String _Roseta;
	private String _Campus;
	private Date _FechaSolicitud;



	/**
	 * Return the unique identifier of this class
     */
	public String getIdentificador () {
		return _Identificador;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _identificador the new ID
	 */
	public void setIdentificador (String _identificador) {
		this._Identificador = _identificador;
		this.hashCode = Integer.MIN_VALUE;
	}


	public String getHost () {
		return _Host;
	}

	public void setHost (String _host) {
		this._Host = _host;
	}


	public String getIp () {
		return _Ip;
	}

	public void setIp (String _ip) {
		// Changing the Ip leaves the cached hash alone, since the Ip is not part of it.
		this._Ip = _ip;
	}



	public String getMac () {
		return _Mac;
	}

	public void setMac (String _mac) {
		this._Mac = _mac;
	}


	public String getRoseta () {
		return _Roseta;
	}

	public void setRoseta (String _roseta) {
		this._Roseta = _roseta;
	}


	public String getCampus () {
		return _Campus;
	}

	public void setCampus (String _campus) {
		this._Campus = _campus;
	}


	public Date getFechaSolicitud () {
		return _FechaSolicitud;
	}

	public void setFechaSolicitud (Date _fechaSolicitud) {
		this._FechaSolicitud = _fechaSolicitud;
	}




	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Because the test is on this base class, instances of different subclasses compare by
		// identifier alone; either identifier being null gives false.
		if (!(obj instanceof BaseD7DatosIp)) return false;
		else {
			BaseD7DatosIp mObj = (BaseD7DatosIp) obj;
			if (null == this.getIdentificador() || null == mObj.getIdentificador()) return false;
				else return (this.getIdentificador().equals(mObj.getIdentificador()) );
			}
	}


	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// A null identifier returns the identity hash and caches nothing, so filling the
			// identifier later yields the key-based value.
			if (null == this.getIdentificador()) return super.hashCode();
			else {
				// The base class name is part of the hashed text. For example, key "A" hashes
				// "<class name>:65".
				String hashStr = BaseD7DatosIp.class.getName() + ":" + this.getIdentificador().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	/**
	 * Object.toString prints the class name and the hex of the overridden hashCode, so its output
	 * follows the identifier.
	 */
	public String toString () {
		return super.toString();
	}


}
