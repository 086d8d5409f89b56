package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Base for a mail data record identified by Identificador alone.
 */
public abstract class BaseD7DatosCorreo  implements Serializable {

	public static String PROP_IDENTIFICADOR = "Identificador";
	public static String PROP_CORREO = "Correo";
	public static String PROP_CUENTA = "Cuenta";


	// constructors
	public BaseD7DatosCorreo () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7DatosCorreo (String _Identificador) {
		this.setIdentificador(_Identificador);
		initialize();
	}

    /**
     * Constructor for required fields
     */
    public BaseD7DatosCorreo (
        String _Identificador,
        String _Correo,
        String _Cuenta) {

        this.setIdentificador(_Identificador);
        this.setCorreo(_Correo);
        this.setCuenta(_Cuenta);
		initialize();
    }

    protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _Identificador;

	// fields
	private String _Host;
	private String _Correo;
	private String _Cuenta;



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
		// Reset the cached hash so it follows the new key.
		this.hashCode = Integer.MIN_VALUE;
	}





	public String getCorreo () {
		return _Correo;
	}

	public void setCorreo (String _correo) {
		this._Correo = _correo;
	}


	public String getCuenta () {
		return _Cuenta;
	}

	public void setCuenta (String _cuenta) {
		this._Cuenta = _cuenta;
	}




	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof BaseD7DatosCorreo)) return false;
		else {
			BaseD7DatosCorreo mObj = (BaseD7DatosCorreo) obj;
			// A null key on either side gives false, even for the same instance.
			if (null == this.getIdentificador() || null == mObj.getIdentificador()) return false;
				else return (this.getIdentificador().equals(mObj.getIdentificador()) );
			}
	}


	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getIdentificador()) return super.hashCode();
			else {
				// The base class name is part of the hashed text. For example, key "A" hashes
				// "<class name>:65".
				String hashStr = BaseD7DatosCorreo.class.getName() + ":" + this.getIdentificador().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	public String toString () {
		return super.toString();
	}


}
