package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Worker data whose identity is datIdentificador alone; the other fields never affect equals or
 * hashCode.
 */
public abstract class BaseD7DatosTrabajador  implements Serializable {

	public static String PROP_DAT_APELLIDOS = "DatApellidos";
	public static String PROP_DAT_TIPO = "DatTipo";
	public static String PROP_DAT_DEPARTAMENTO = "DatDepartamento";
	public static String PROP_DAT_LETRA = "DatLetra";
	public static String PROP_DAT_NOMBRE = "DatNombre";
	public static String PROP_DAT_EMAIL = "DatEmail";
	public static String PROP_DAT_TELEFONO = "DatTelefono";
	public static String PROP_DAT_CENTRO = "DatCentro";
	public static String PROP_DAT_IDENTIFICADOR = "DatIdentificador";

	// Hash en caché; Integer.MIN_VALUE indica que aún no se ha calculado.
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Constructor.
	 */
	public BaseD7DatosTrabajador() {
		super();
		initialize();
	}

	public BaseD7DatosTrabajador(
			String _dat_identificador ) {

		super();
		setDatIdentificador(_dat_identificador);
		initialize();
	}

	public BaseD7DatosTrabajador(
			String _dat_identificador, 
			String _dat_letra, 
			String _dat_apellidos, 
			String _dat_nombre, 
			String _dat_email ) {

		super();
		setDatIdentificador(_dat_identificador);
		setDatLetra(_dat_letra);
		setDatApellidos(_dat_apellidos);
		setDatNombre(_dat_nombre);
		setDatEmail(_dat_email);
		// initialize runs last, so an override sees every field already set. It still runs inside
		// the base constructor, before any subclass field initializers.
		initialize();
	}

	/**
	 * Inicializa el objeto si lo necesita.

	 * Cada inicialización de colección necesitará tener un inicializador en este método.
	 */
	protected void initialize () {}



	/**
	 * Getter del datIdentificador.
	 */
	public String getDatIdentificador () {
		return _datIdentificador;
	}

	/**
	 * Setter del datIdentificador.
	 */
	public void setDatIdentificador (String _datIdentificador) {

		this._datIdentificador = _datIdentificador;
		// Only the identifier feeds the hash, so only this setter clears the cached value.
		this.hashCode = Integer.MIN_VALUE;
	}

	private String _datIdentificador;

	/**
	 * Getter de la datLetra.
	 */
	public String getDatLetra () {
		return _datLetra;
	}

	/**
	 * Setter del datLetra.
	 */
	public void setDatLetra (String _datLetra) {

		this._datLetra = _datLetra;
	}

	private String _datLetra;

	/**
	 * Getter de la datApellidos.
	 */
	public String getDatApellidos () {
		return _datApellidos;
	}

	/**
	 * Setter del datApellidos.
	 */
	public void setDatApellidos (String _datApellidos) {

		this._datApellidos = _datApellidos;
	}

	private String _datApellidos;

	/**
	 * Getter de la datNombre.
	 */
	public String getDatNombre () {
		return _datNombre;
	}

	/**
	 * Setter del datNombre.
	 */
	public void setDatNombre (String _datNombre) {

		this._datNombre = _datNombre;
	}

	private String _datNombre;

	/**
	 * Getter de la datEmail.
	 */
	public String getDatEmail () {
		return _datEmail;
	}

	/**
	 * Setter del datEmail.
	 */
	public void setDatEmail (String _datEmail) {

		this._datEmail = _datEmail;
	}

	private String _datEmail;

	/**
	 * Getter de la datDepartamento.
	 */
	public String getDatDepartamento () {
		return _datDepartamento;
	}

	/**
	 * Setter del datDepartamento.
	 */
	public void setDatDepartamento (String _datDepartamento) {

		this._datDepartamento = _datDepartamento;
	}

	private String _datDepartamento;

	/**
	 * Getter de la datCentro.
	 */
	public String getDatCentro () {
		return _datCentro;
	}

	/**
	 * Setter del datCentro.
	 */
	public void setDatCentro (String _datCentro) {

		this._datCentro = _datCentro;
	}

	private String _datCentro;

	/**
	 * Getter de la datTipo.
	 */
	public String getDatTipo () {
		return _datTipo;
	}

	/**
	 * Setter del datTipo.
	 */
	public void setDatTipo (String _datTipo) {

		this._datTipo = _datTipo;
	}

	private String _datTipo;

	/**
	 * Getter de la datTelefono.
	 */
	public String getDatTelefono () {
		return _datTelefono;
	}

	/**
	 * Setter del datTelefono.
	 */
	public void setDatTelefono (String _datTelefono) {

		this._datTelefono = _datTelefono;
	}

	private String _datTelefono;

	/**
	 * Compara este objecto con un otro.
	 */
	public boolean equals (Object obj) {

		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.base.BaseD7DatosTrabajador)) return false;
		else {

			dumbo7.utils.base.BaseD7DatosTrabajador mObj = (dumbo7.utils.base.BaseD7DatosTrabajador) obj;
			// An object with a null identifier is never equal to anything, not even to itself.
			if (null == this.getDatIdentificador() || null == mObj.getDatIdentificador()) return false;
			else return (this.getDatIdentificador().equals(mObj.getDatIdentificador()));
		}
	}

	/**
	 * Obtiene las propiedades para el hash.
	 */
	public int hashCode () {

		if (Integer.MIN_VALUE == this.hashCode) {

			// Without an identifier the identity hash is returned and nothing is cached. Once an
			// identifier is set, the value changes.
			if (null == this.getDatIdentificador()) return super.hashCode();
			else {

				// The hash mixes the base class name with the identifier's hash. For example,
				// identifier "A" (hash 65) gives BaseD7DatosTrabajador.class.getName() + ":65".
				String hashStr = BaseD7DatosTrabajador.class.getName() + ":" + this.getDatIdentificador().hashCode();
				// If the result happens to be Integer.MIN_VALUE it reads as not cached, so it is
				// recomputed on every call with the same value.
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	public String toString () {

		return super.toString();
	}


}
