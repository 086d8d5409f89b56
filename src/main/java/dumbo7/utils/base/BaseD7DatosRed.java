/*
 * Holds one record keyed by an identifier string, with eight plain string fields: IpInicial,
 * IpFinal, Puerta, Dns1, Dns2, Mascara, Wins and Campus. Values are stored exactly as given, with
 * no parsing or format checks. The required-fields constructor assigns all nine fields through the
 * setters before the empty initialize hook. equals and hashCode use the identifier alone, and the
 * hash is cached until setIdentificador clears it.
 */
package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7DatosRed  implements Serializable {

	public static String PROP_IDENTIFICADOR = "Identificador";
	public static String PROP_IP_INICIAL = "IpInicial";
	public static String PROP_IP_FINAL = "IpFinal";
	public static String PROP_PUERTA = "Puerta";
	public static String PROP_DNS1 = "Dns1";
	public static String PROP_DNS2 = "Dns2";
	public static String PROP_MASCARA = "Mascara";
	public static String PROP_WINS = "Wins";
	public static String PROP_CAMPUS = "Campus";


	// constructors
	public BaseD7DatosRed () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7DatosRed (String _Identificador) {
		this.setIdentificador(_Identificador);
		initialize();
	}

    /**
     * Constructor for required fields
     */
    public BaseD7DatosRed (
        String _Identificador,
        String _IpInicial,
        String _IpFinal,
        String _Puerta,
        String _Dns1,
        String _Dns2,
        String _Mascara,
        String _Wins,
		String _Campus) {

        // All nine fields are assigned before initialize runs, so an override can read any of
        // them.
        this.setIdentificador(_Identificador);
        this.setIpInicial(_IpInicial);
        this.setIpFinal(_IpFinal);
        this.setPuerta(_Puerta);
        this.setDns1(_Dns1);
        this.setDns2(_Dns2);
        this.setMascara(_Mascara);
        this.setWins(_Wins);
        this.setCampus(_Campus);
		initialize();
    }

    protected void initialize () {}



	/**
	 * Cached hash; Integer.MIN_VALUE means not yet computed, and only the identifier setter resets
	 * it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _Identificador;

	// fields
	private String _IpInicial;
	private String _IpFinal;
	private String _Puerta;
	private String _Dns1;
	private String _Dns2;
	private String _Mascara;
	private String _Wins;
	private String _Campus;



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


	public String getIpInicial () {
		return _IpInicial;
	}

	public void setIpInicial (String _ipInicial) {
		// The text is stored as given, and changing it leaves the cached hash alone.
		this._IpInicial= _ipInicial;
	}


	public String getIpFinal () {
		return _IpFinal;
	}

	public void setIpFinal (String _ipFinal) {
		this._IpFinal= _ipFinal;
	}



	public String getPuerta () {
		return _Puerta;
	}

	public void setPuerta (String _puerta) {
		this._Puerta= _puerta;
	}


	public String getDns1 () {
		return _Dns1;
	}

	public void setDns1 (String _dns1) {
		this._Dns1= _dns1;
	}



	public String getDns2 () {
		return _Dns2;
	}

	public void setDns2 (String _dns2) {
		this._Dns2= _dns2;
	}


	public String getMascara () {
		return _Mascara;
	}

	public void setMascara (String _mascara) {
		this._Mascara= _mascara;
	}


	public String getWins () {
		return _Wins;
	}

	public void setWins (String _wins) {
		this._Wins= _wins;
	}

	public String getCampus () {
		return _Campus;
	}

	public void setCampus (String _campus) {
		this._Campus = _campus;
	}


	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Because the check is on this base class, instances of any two subclasses with the same
		// non-null identifier compare equal; a null identifier on either side gives false.
		if (!(obj instanceof BaseD7DatosRed)) return false;
		else {
			BaseD7DatosRed mObj = (BaseD7DatosRed) obj;
			if (null == this.getIdentificador() || null == mObj.getIdentificador()) return false;
				else return (this.getIdentificador().equals(mObj.getIdentificador()) );
			}
	}


	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// A null identifier returns the identity hash without caching, so a later call after
			// setIdentificador gives the key-based value.
			if (null == this.getIdentificador()) return super.hashCode();
			else {
				// The base class name is part of the hashed text. For example, key "A" hashes
				// "<base class name>:65".
				String hashStr = BaseD7DatosRed.class.getName() + ":" + this.getIdentificador().hashCode();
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
