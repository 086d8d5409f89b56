/*
 * Holds one record keyed by an identifier string, with Letra, Apellidos, Nombre, Email,
 * Departamento, Centro, Tipo and Telefono as plain string fields. The required-fields constructor
 * sets the key and four of these and leaves Departamento, Centro, Tipo and Telefono null until
 * their setters run. initialize is called last, as an empty hook for subclasses. equals and
 * hashCode use the identifier alone, with the hash cached and cleared by the key setter.
 */
package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7DatosPersonales  implements Serializable {

	public static String PROP_DAT_APELLIDOS = "DatApellidos";
	public static String PROP_DAT_TIPO = "DatTipo";
	public static String PROP_DAT_DEPARTAMENTO = "DatDepartamento";
	public static String PROP_DAT_LETRA = "DatLetra";
	public static String PROP_DAT_NOMBRE = "DatNombre";
	public static String PROP_DAT_EMAIL = "DatEmail";
	public static String PROP_DAT_TELEFONO = "DatTelefono";
	public static String PROP_DAT_CENTRO = "DatCentro";
	public static String PROP_DAT_IDENTIFICADOR = "DatIdentificador";


	// constructors
	public BaseD7DatosPersonales () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7DatosPersonales (String _datIdentificador) {
		this.setDatIdentificador(_datIdentificador);
		initialize();
	}

    /**
     * Constructor for required fields
     */
    public BaseD7DatosPersonales (
        String _datIdentificador,
        String _datLetra,
        String _datApellidos,
        String _datNombre,
        String _datEmail) {

        this.setDatIdentificador(_datIdentificador);
		// The order of these setters does not matter, since none reads another field; only the key
		// setter touches the hash cache.
		this.setDatLetra(_datLetra);
        this.setDatApellidos(_datApellidos);
        this.setDatNombre(_datNombre);
        this.setDatEmail(_datEmail);
		initialize();
    }

    protected void initialize () {}



	/**
	 * Cached hash; Integer.MIN_VALUE marks it as not computed, and only setDatIdentificador resets
	 * it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _datIdentificador;

	// fields
	private String _datLetra;
	private String _datApellidos;
	private String _datNombre;
	private String _datEmail;
	private String _datDepartamento;
	private String _datCentro;
	private String _datTipo;
	private String _datTelefono;



	/**
	 * Return the unique identifier of this class
     */
	public String getDatIdentificador () {
		return _datIdentificador;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _datIdentificador the new ID
	 */
	public void setDatIdentificador (String _datIdentificador) {
		this._datIdentificador = _datIdentificador;
		// After the reset, an object already held in a hash-based collection under its old hash is
		// no longer found there.
		this.hashCode = Integer.MIN_VALUE;
	}


	public String getDatLetra () {
		return _datLetra;
	}

	public void setDatLetra (String _datLetra) {
		this._datLetra= _datLetra;
	}


	public String getDatApellidos () {
		return _datApellidos;
	}

	public void setDatApellidos (String _datApellidos) {
		this._datApellidos= _datApellidos;
	}



	public String getDatNombre () {
		return _datNombre;
	}

	public void setDatNombre (String _datNombre) {
		this._datNombre= _datNombre;
	}


	public String getDatEmail () {
		return _datEmail;
	}

	public void setDatEmail (String _datEmail) {
		this._datEmail= _datEmail;
	}



	public String getDatDepartamento () {
		return _datDepartamento;
	}

	public void setDatDepartamento (String _datDepartamento) {
		// Not set by any constructor, so this stays null until called.
		this._datDepartamento= _datDepartamento;
	}


	public String getDatCentro () {
		return _datCentro;
	}

	public void setDatCentro (String _datCentro) {
		this._datCentro= _datCentro;
	}


	public String getDatTipo () {
		return _datTipo;
	}

	public void setDatTipo (String _datTipo) {
		this._datTipo= _datTipo;
	}


	public String getDatTelefono () {
		return _datTelefono;
	}

	public void setDatTelefono (String _datTelefono) {
		this._datTelefono= _datTelefono;
	}

	public boolean equals (Object obj) {
		if (null == obj) return false;
		// The test is on this base class, so any two subclass instances with the same non-null
		// identifier are equal; a null identifier on either side gives false.
		if (!(obj instanceof BaseD7DatosPersonales)) return false;
		else {
			BaseD7DatosPersonales mObj = (BaseD7DatosPersonales) obj;
			if (null == this.getDatIdentificador() || null == mObj.getDatIdentificador()) return false;
				else return (this.getDatIdentificador().equals(mObj.getDatIdentificador()) );
			}
	}


	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no identifier, the identity hash is returned and nothing is cached.
			if (null == this.getDatIdentificador()) return super.hashCode();
			else {
				// The base class name is part of the hashed text. For example, key "A" hashes
				// "<class name>:65".
				String hashStr = BaseD7DatosPersonales.class.getName() + ":" + this.getDatIdentificador().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	/**
	 * Object.toString prints the class name and the hex of the overridden hashCode, so two objects
	 * with the same identifier print alike.
	 */
	public String toString () {
		return super.toString();
	}


}
