package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Serializable holder of personal data fields keyed by a single string identifier. Equality and
 * hashing depend only on that identifier, so the other fields can change without moving the object
 * within a set or map.
 */
public abstract class BaseD7LdapDatosPersonales  implements Serializable {

	/**
	 * Property names, one for each getter below.
	 */
	public static String PROP_DAT_APELLIDOS = "DatApellidos";
	public static String PROP_DAT_TIPO = "DatTipo";
	public static String PROP_DAT_DEPARTAMENTO = "DatDepartamento";
	public static String PROP_DAT_LETRA = "DatLetra";
	public static String PROP_DAT_NOMBRE = "DatNombre";
	public static String PROP_DAT_EMAIL = "DatEmail";
	public static String PROP_DAT_TELEFONO = "DatTelefono";
	public static String PROP_DAT_CENTRO = "DatCentro";
	public static String PROP_DAT_IDENTIFICADOR = "DatIdentificador";
	public static String PROP_DAT_AREA = "DatArea";
	public static String PROP_DAT_FECHA_BAJA = "DatFechaBaja";
	public static String PROP_DAT_CARGO = "DatCargo";
	public static String PROP_DAT_CATEGORIA = "DatCategoria";
	public static String PROP_DAT_LISTA_CORREOS = "DatListaCorreos";
	public static String PROP_DAT_NOTAS = "DatNotas";


	// constructors
	public BaseD7LdapDatosPersonales () {
		// initialize() runs last in every constructor, so an override already sees the constructor
		// arguments. Subclass field initializers have not run yet at that point.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7LdapDatosPersonales (java.lang.String _datIdentificador) {
		this.setDatIdentificador(_datIdentificador);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7LdapDatosPersonales (
		java.lang.String _datIdentificador,
		java.lang.String _datLetra,
		java.lang.String _datApellidos,
		java.lang.String _datNombre,
		java.lang.String _datEmail) {

		this.setDatIdentificador(_datIdentificador);
		this.setDatLetra(_datLetra);
		this.setDatApellidos(_datApellidos);
		this.setDatNombre(_datNombre);
		this.setDatEmail(_datEmail);
		initialize();
	}

	/**
	 * Empty hook for subclasses, called once at the end of each constructor.
	 */
	protected void initialize () {}



	/**
	 * Cached hash. Integer.MIN_VALUE means it has not been computed yet, so a real hash equal to
	 * MIN_VALUE is simply recomputed on every call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String _datIdentificador;

	// fields
	private java.lang.String _datLetra;
	private java.lang.String _datApellidos;
	private java.lang.String _datNombre;
	private java.lang.String _datEmail;
	private java.lang.String _datDepartamento;
	private java.lang.String _datCentro;
	private java.lang.String _datTipo;
	private java.lang.String _datTelefono;
	private java.lang.String _datArea;
	private java.util.Date _datFechaBaja;
	private java.lang.String _datCargo;
	private java.lang.String _datCategoria;
	private java.lang.String _datListaCorreos;
	private java.lang.String _datNotas;


	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getDatIdentificador () {
		return _datIdentificador;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _datIdentificador the new ID
	 */
	public void setDatIdentificador (java.lang.String _datIdentificador) {
		this._datIdentificador = _datIdentificador;
		// The identifier feeds hashCode, so the cached value is cleared here. Changing it while
		// the object sits in a hash-based collection leaves it filed under the old hash.
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the value associated with the column: DatLetra
	 */
	public java.lang.String getDatLetra () {
		return _datLetra;
	}

	/**
	 * Set the value related to the column: DatLetra
	 * @param _datLetra the DatLetra value
	 */
	public void setDatLetra (java.lang.String _datLetra) {
		this._datLetra = _datLetra;
	}



	/**
	 * Return the value associated with the column: DatApellidos
	 */
	public java.lang.String getDatApellidos () {
		return _datApellidos;
	}

	/**
	 * Set the value related to the column: DatApellidos
	 * @param _datApellidos the DatApellidos value
	 */
	public void setDatApellidos (java.lang.String _datApellidos) {
		this._datApellidos = _datApellidos;
	}



	/**
	 * Return the value associated with the column: DatNombre
	 */
	public java.lang.String getDatNombre () {
		return _datNombre;
	}

	/**
	 * Set the value related to the column: DatNombre
	 * @param _datNombre the DatNombre value
	 */
	public void setDatNombre (java.lang.String _datNombre) {
		this._datNombre = _datNombre;
	}



	/**
	 * Return the value associated with the column: DatEmail
	 */
	public java.lang.String getDatEmail () {
		return _datEmail;
	}

	/**
	 * Set the value related to the column: DatEmail
	 * @param _datEmail the DatEmail value
	 */
	public void setDatEmail (java.lang.String _datEmail) {
		this._datEmail = _datEmail;
	}



	/**
	 * Return the value associated with the column: DatDepartamento
	 */
	public java.lang.String getDatDepartamento () {
		return _datDepartamento;
	}

	/**
	 * Set the value related to the column: DatDepartamento
	 * @param _datDepartamento the DatDepartamento value
	 */
	public void setDatDepartamento (java.lang.String _datDepartamento) {
		this._datDepartamento = _datDepartamento;
	}



	/**
	 * Return the value associated with the column: DatCentro
	 */
	public java.lang.String getDatCentro () {
		return _datCentro;
	}

	/**
	 * Set the value related to the column: DatCentro
	 * @param _datCentro the DatCentro value
	 */
	public void setDatCentro (java.lang.String _datCentro) {
		this._datCentro = _datCentro;
	}



	/**
	 * Return the value associated with the column: DatTipo
	 */
	public java.lang.String getDatTipo () {
		return _datTipo;
	}

	/**
	 * Set the value related to the column: DatTipo
	 * @param _datTipo the DatTipo value
	 */
	public void setDatTipo (java.lang.String _datTipo) {
		this._datTipo = _datTipo;
	}



	/**
	 * Return the value associated with the column: DatTelefono
	 */
	public java.lang.String getDatTelefono () {
		return _datTelefono;
	}

	/**
	 * Set the value related to the column: DatTelefono
	 * @param _datTelefono the DatTelefono value
	 */
	public void setDatTelefono (java.lang.String _datTelefono) {
		this._datTelefono = _datTelefono;
	}



	/**
	 * Return the value associated with the column: DatArea
	 */
	public java.lang.String getDatArea () {
		return _datArea;
	}

	/**
	 * Set the value related to the column: DatArea
	 * @param _datArea the DatArea value
	 */
	public void setDatArea (java.lang.String _datArea) {
		this._datArea = _datArea;
	}



	/**
	 * Return the value associated with the column: DatFechaBaja
	 */
	public java.util.Date getDatFechaBaja () {
		return _datFechaBaja;
	}

	/**
	 * Set the value related to the column: DatFechaBaja
	 * @param _datFechaBaja the DatFechaBaja value
	 */
	public void setDatFechaBaja (java.util.Date _datFechaBaja) {
		this._datFechaBaja = _datFechaBaja;
	}



	/**
	 * Return the value associated with the column: DatCargo
	 */
	public java.lang.String getDatCargo () {
		return _datCargo;
	}

	/**
	 * Set the value related to the column: DatCargo
	 * @param _datCargo the DatCargo value
	 */
	public void setDatCargo (java.lang.String _datCargo) {
		this._datCargo = _datCargo;
	}



	/**
	 * Return the value associated with the column: DatCategoria
	 */
	public java.lang.String getDatCategoria () {
		return _datCategoria;
	}

	/**
	 * Set the value related to the column: DatCategoria
	 * @param _datCategoria the DatCategoria value
	 */
	public void setDatCategoria (java.lang.String _datCategoria) {
		this._datCategoria = _datCategoria;
	}



	/**
	 * Return the value associated with the column: DatListaCorreos
	 */
	public java.lang.String getDatListaCorreos () {
		return _datListaCorreos;
	}

	/**
	 * Set the value related to the column: DatListaCorreos
	 * @param _datListaCorreos the DatListaCorreos value
	 */
	public void setDatListaCorreos (java.lang.String _datListaCorreos) {
		this._datListaCorreos = _datListaCorreos;
	}



	/**
	 * Return the value associated with the column: DatNotas
	 */
	public java.lang.String getDatNotas () {
		return _datNotas;
	}

	/**
	 * Set the value related to the column: DatNotas
	 * @param _datNotas the DatNotas value
	 */
	public void setDatNotas (java.lang.String _datNotas) {
		this._datNotas = _datNotas;
	}



	/**
	 * Equal only to another BaseD7LdapDatosPersonales whose identifier is non-null and equal. If
	 * either identifier is null the result is false, whatever the other fields hold.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof BaseD7LdapDatosPersonales)) return false;
		else {
			BaseD7LdapDatosPersonales mObj = (BaseD7LdapDatosPersonales) obj;
			if (null == this.getDatIdentificador() || null == mObj.getDatIdentificador()) return false;
			else return (this.getDatIdentificador().equals(mObj.getDatIdentificador()));
		}
	}


	/**
	 * Hash of the runtime class name joined to the identifier's hash. For identifier "A" (hash 65)
	 * on class X, the cached value is the hash of "X:65".
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without an identifier this falls back to the identity hash and caches nothing. The
			// value therefore changes once an identifier is set.
			if (null == this.getDatIdentificador()) return super.hashCode();
			else {
				String hashStr = BaseD7LdapDatosPersonales.class.getName() + ":" + this.getDatIdentificador().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	/**
	 * Inherited Object form: the class name plus this object's hashCode in hex. No field values
	 * are included.
	 */
	public String toString () {
		return super.toString();
	}


}
