package dumbo7.utils.base;

import dumbo7.utils.D7Empresas;
import dumbo7.utils.D7Sistemas;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Company whose identity is the pair empSisCod plus empEmail. The other fields, sistema and the
 * collections never affect equals or hashCode.
 */
public abstract class BaseD7Empresas  implements Serializable {

	public static String PROP_EMP_EMAIL = "EmpEmail";
	public static String PROP_SISTEMA = "sistema";
	public static String PROP_EMP_NOMBRE = "EmpNombre";
	public static String PROP_EMP_CIF = "EmpCIF";
	public static String PROP_EMP_DIRECCION = "EmpDireccion";
	public static String PROP_EMP_POBLACION = "EmpPoblacion";
	public static String PROP_EMP_PROVINCIA = "EmpProvincia";
	public static String PROP_EMP_CODIGO_POSTAL = "EmpCodigoPostal";
	public static String PROP_EMP_CONTACTO1 = "EmpContacto1";
	public static String PROP_EMP_TELEFONO1 = "EmpTelefono1";
	public static String PROP_EMP_CONTACTO2 = "EmpContacto2";
	public static String PROP_EMP_TELEFONO2 = "EmpTelefono2";
	public static String PROP_EMP_OBSERVACIONES = "EmpObservaciones";

	// Hash en caché; Integer.MIN_VALUE indica que aún no se ha calculado.
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Constructor.
	 */
	public BaseD7Empresas() {
		super();
		initialize();
	}

	public BaseD7Empresas(
			String _emp_sis_cod, 
			String _emp_email ) {

		super();
		setEmpSisCod(_emp_sis_cod);
		setEmpEmail(_emp_email);
		initialize();
	}

	public BaseD7Empresas(
			String _emp_sis_cod, 
			String _emp_email, 
			D7Sistemas _sistema, 
			String _emp_nombre, 
			String _emp_cif, 
			String _emp_direccion, 
			String _emp_poblacion, 
			String _emp_provincia, 
			String _emp_codigo_postal, 
			String _emp_contacto1, 
			String _emp_telefono1, 
			String _emp_contacto2, 
			String _emp_telefono2, 
			String _emp_observaciones ) {

		super();
		// The two key fields are set first. initialize runs last, so an override sees every field
		// set, though before any subclass field initializers run.
		setEmpSisCod(_emp_sis_cod);
		setEmpEmail(_emp_email);
		setSistema(_sistema);
		setEmpNombre(_emp_nombre);
		setEmpCIF(_emp_cif);
		setEmpDireccion(_emp_direccion);
		setEmpPoblacion(_emp_poblacion);
		setEmpProvincia(_emp_provincia);
		setEmpCodigoPostal(_emp_codigo_postal);
		setEmpContacto1(_emp_contacto1);
		setEmpTelefono1(_emp_telefono1);
		setEmpContacto2(_emp_contacto2);
		setEmpTelefono2(_emp_telefono2);
		setEmpObservaciones(_emp_observaciones);
		initialize();
	}

	/**
	 * Inicializa el objeto si lo necesita.

	 * Cada inicialización de colección necesitará tener un inicializador en este método.
	 */
	protected void initialize () {}



	/**
	 * Getter del empSisCod.
	 */
	public String getEmpSisCod () {
		return _empSisCod;
	}

	/**
	 * Setter del empSisCod.
	 */
	public void setEmpSisCod (String _empSisCod) {

		this._empSisCod = _empSisCod;
		// Both empSisCod and empEmail feed the hash, so each of their setters clears the cached
		// value. The other setters leave it as it is.
		this.hashCode = Integer.MIN_VALUE;
	}

	private String _empSisCod;

	/**
	 * Getter del empEmail.
	 */
	public String getEmpEmail () {
		return _empEmail;
	}

	/**
	 * Setter del empEmail.
	 */
	public void setEmpEmail (String _empEmail) {

		this._empEmail = _empEmail;
		this.hashCode = Integer.MIN_VALUE;
	}

	private String _empEmail;

	/**
	 * Getter de la empNombre.
	 */
	public String getEmpNombre () {
		return _empNombre;
	}

	/**
	 * Setter del empNombre.
	 */
	public void setEmpNombre (String _empNombre) {

		this._empNombre = _empNombre;
	}

	private String _empNombre;

	/**
	 * Getter de la empCIF.
	 */
	public String getEmpCIF () {
		return _empCIF;
	}

	/**
	 * Setter del empCIF.
	 */
	public void setEmpCIF (String _empCIF) {

		this._empCIF = _empCIF;
	}

	private String _empCIF;

	/**
	 * Getter de la empDireccion.
	 */
	public String getEmpDireccion () {
		return _empDireccion;
	}

	/**
	 * Setter del empDireccion.
	 */
	public void setEmpDireccion (String _empDireccion) {

		this._empDireccion = _empDireccion;
	}

	private String _empDireccion;

	/**
	 * Getter de la empPoblacion.
	 */
	public String getEmpPoblacion () {
		return _empPoblacion;
	}

	/**
	 * Setter del empPoblacion.
	 */
	public void setEmpPoblacion (String _empPoblacion) {

		this._empPoblacion = _empPoblacion;
	}

	private String _empPoblacion;

	/**
	 * Getter de la empProvincia.
	 */
	public String getEmpProvincia () {
		return _empProvincia;
	}

	/**
	 * Setter del empProvincia.
	 */
	public void setEmpProvincia (String _empProvincia) {

		this._empProvincia = _empProvincia;
	}

	private String _empProvincia;

	/**
	 * Getter de la empCodigoPostal.
	 */
	public String getEmpCodigoPostal () {
		return _empCodigoPostal;
	}

	/**
	 * Setter del empCodigoPostal.
	 */
	public void setEmpCodigoPostal (String _empCodigoPostal) {

		this._empCodigoPostal = _empCodigoPostal;
	}

	private String _empCodigoPostal;

	/**
	 * Getter de la empContacto1.
	 */
	public String getEmpContacto1 () {
		return _empContacto1;
	}

	/**
	 * Setter del empContacto1.
	 */
	public void setEmpContacto1 (String _empContacto1) {

		this._empContacto1 = _empContacto1;
	}

	private String _empContacto1;

	/**
	 * Getter de la empTelefono1.
	 */
	public String getEmpTelefono1 () {
		return _empTelefono1;
	}

	/**
	 * Setter del empTelefono1.
	 */
	public void setEmpTelefono1 (String _empTelefono1) {

		this._empTelefono1 = _empTelefono1;
	}

	private String _empTelefono1;

	/**
	 * Getter de la empContacto2.
	 */
	public String getEmpContacto2 () {
		return _empContacto2;
	}

	/**
	 * Setter del empContacto2.
	 */
	public void setEmpContacto2 (String _empContacto2) {

		this._empContacto2 = _empContacto2;
	}

	private String _empContacto2;

	/**
	 * Getter de la empTelefono2.
	 */
	public String getEmpTelefono2 () {
		return _empTelefono2;
	}

	/**
	 * Setter del empTelefono2.
	 */
	public void setEmpTelefono2 (String _empTelefono2) {

		this._empTelefono2 = _empTelefono2;
	}

	private String _empTelefono2;

	/**
	 * Getter de la empObservaciones.
	 */
	public String getEmpObservaciones () {
		return _empObservaciones;
	}

	/**
	 * Setter del empObservaciones.
	 */
	public void setEmpObservaciones (String _empObservaciones) {

		this._empObservaciones = _empObservaciones;
	}

	private String _empObservaciones;

	/**
	 * Getter del sistema.
	 */
	public D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Setter del sistema.
	 */
	public void setSistema (D7Sistemas _sistema) {

		// Setting sistema changes neither empSisCod nor the cached hash.
		this._sistema = _sistema;
	}

	private D7Sistemas _sistema;

	private Set _aplicaciones;

	private Set _movimientos;

	private Set _informaticos;


	/**
	 * Getter de la colecci&oacute;n aplicaciones
	 */
	public Set getAplicaciones () {
		// Stays null until setAplicaciones or addToAplicaciones is called.
		return _aplicaciones;
	}

	/**
	 * Setter de la colección aplicaciones.
	 */
	public void setAplicaciones (Set _aplicaciones) {

		this._aplicaciones = _aplicaciones;
	}


	/**
	 * Add un objecto a la colección.
	 */
	public void addToAplicaciones (Object obj) {

		// The set is created on first add, so callers need not set the collection beforehand.
		// Adding an element already present leaves the set unchanged.
		if (null == this._aplicaciones) this._aplicaciones = new HashSet();
		this._aplicaciones.add(obj);
	}


	/**
	 * Getter da colección movimientos
	 */
	public Set getMovimientos () {
		// Stays null until setMovimientos is called.
		return _movimientos;
	}

	/**
	 * Setter da colección movimientos.
	 */
	public void setMovimientos (Set _movimientos) {

		this._movimientos = _movimientos;
	}


	/**
	 * Getter de la colección informaticos
	 */
	public Set getInformaticos () {
		return _informaticos;
	}

	/**
	 * Setter da colección _informaticos.
	 */
	public void setInformaticos (Set _informaticos) {

		this._informaticos = _informaticos;
	}


	/**
	 * Compara este objecto com un otro.
	 */
	public boolean equals (Object obj) {

		if (null == obj) return false;
		// Only D7Empresas instances can be equal. Both key fields must be non-null and equal, so
		// an object with a null key is not equal even to itself.
		if (!(obj instanceof dumbo7.utils.D7Empresas)) return false;
		else {

			dumbo7.utils.D7Empresas mObj = (dumbo7.utils.D7Empresas) obj;
			if (null == this.getEmpSisCod() || null == mObj.getEmpSisCod()) return false;
			else if (!this.getEmpSisCod().equals(mObj.getEmpSisCod())) return false;
			else {

				if (null == this.getEmpEmail() || null == mObj.getEmpEmail()) return false;
				else if (!this.getEmpEmail().equals(mObj.getEmpEmail())) return false;
			}

			return true;
		}
	}


	/**
	 * Obtiene as propiedades para el hash.
	 */
	public int hashCode () {

		if (Integer.MIN_VALUE == this.hashCode) {

			// The key is hashed as "<sisCod hash>:<email hash>:". For example, sisCod "A" and
			// email "B" give "65:66:".hashCode().
			StringBuffer sb = new StringBuffer();

			// A null key field falls back to the identity hash, which is not cached.
			if (null == this.getEmpSisCod()) return super.hashCode();
			else sb.append(this.getEmpSisCod().hashCode()).append(":");

			if (null == this.getEmpEmail()) return super.hashCode();
			else sb.append(this.getEmpEmail().hashCode()).append(":");

			// A result of Integer.MIN_VALUE is the same as the unset marker, so it is recomputed
			// on every call.
			this.hashCode = sb.toString().hashCode();
		}

		return this.hashCode;
	}

	public String toString () {

		return super.toString();
	}


}
