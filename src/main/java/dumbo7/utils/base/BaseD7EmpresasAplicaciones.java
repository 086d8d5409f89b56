package dumbo7.utils.base;

import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7Empresas;
import dumbo7.utils.D7EmpresasAplicaciones;
import dumbo7.utils.D7Sistemas;

import java.io.Serializable;

/**
 * Link between a company, a system and an application. Identity is the three code fields, not the
 * linked objects.
 */
public abstract class BaseD7EmpresasAplicaciones  implements Serializable {

	public static String PROP_APLICACION = "aplicacion";
	public static String PROP_EMPRESA = "empresa";
	public static String PROP_SISTEMA = "sistema";

	// Hash en caché; Integer.MIN_VALUE indica que aún no se ha calculado.
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Constructor.
	 */
	public BaseD7EmpresasAplicaciones() {
		super();
		initialize();
	}

	public BaseD7EmpresasAplicaciones(
			String _eap_emp_email, 
			String _eap_sis_cod, 
			String _eap_apl_cod ) {

		super();
		setEapEmpEmail(_eap_emp_email);
		setEapSisCod(_eap_sis_cod);
		setEapAplCod(_eap_apl_cod);
		initialize();
	}

	public BaseD7EmpresasAplicaciones(
			String _eap_emp_email, 
			String _eap_sis_cod, 
			String _eap_apl_cod, 
			D7Empresas _empresa, 
			D7Sistemas _sistema, 
			D7Aplicaciones _aplicacion ) {

		super();
		setEapEmpEmail(_eap_emp_email);
		setEapSisCod(_eap_sis_cod);
		setEapAplCod(_eap_apl_cod);
		// The linked objects are set after the codes and are not kept in step with them. Setting
		// one leaves the codes and the cached hash unchanged.
		setEmpresa(_empresa);
		setSistema(_sistema);
		setAplicacion(_aplicacion);
		initialize();
	}

	/**
	 * Inicializa el objeto si lo necesita.

	 * Cada inicialización de colección necesitará tener un inicializador en este método.
	 */
	protected void initialize () {}



	/**
	 * Getter del eapEmpEmail.
	 */
	public String getEapEmpEmail () {
		return _eapEmpEmail;
	}

	/**
	 * Setter del eapEmpEmail.
	 */
	public void setEapEmpEmail (String _eapEmpEmail) {

		this._eapEmpEmail = _eapEmpEmail;
		// All three code fields feed the hash, so each of their setters clears the cached value.
		this.hashCode = Integer.MIN_VALUE;
	}

	private String _eapEmpEmail;

	/**
	 * Getter del eapSisCod.
	 */
	public String getEapSisCod () {
		return _eapSisCod;
	}

	/**
	 * Setter del eapSisCod.
	 */
	public void setEapSisCod (String _eapSisCod) {

		this._eapSisCod = _eapSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	private String _eapSisCod;

	/**
	 * Getter del eapAplCod.
	 */
	public String getEapAplCod () {
		return _eapAplCod;
	}

	/**
	 * Setter del eapAplCod.
	 */
	public void setEapAplCod (String _eapAplCod) {

		this._eapAplCod = _eapAplCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	private String _eapAplCod;

	/**
	 * Getter de la sistema.
	 */
	public D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Setter de la sistema.
	 */
	public void setSistema (D7Sistemas _sistema) {

		this._sistema = _sistema;
	}

	private D7Sistemas _sistema;

	/**
	 * Getter de la empresa.
	 */
	public D7Empresas getEmpresa () {
		return _empresa;
	}

	/**
	 * Setter de la empresa.
	 */
	public void setEmpresa (D7Empresas _empresa) {

		this._empresa = _empresa;
	}

	private D7Empresas _empresa;

	/**
	 * Getter de la aplicacion.
	 */
	public D7Aplicaciones getAplicacion () {
		return _aplicacion;
	}

	/**
	 * Setter de la aplicacion.
	 */
	public void setAplicacion (D7Aplicaciones _aplicacion) {

		this._aplicacion = _aplicacion;
	}

	private D7Aplicaciones _aplicacion;

	/**
	 * Compara este objecto con un otro.
	 */
	public boolean equals (Object obj) {

		if (null == obj) return false;
		// Only D7EmpresasAplicaciones instances can be equal. All three codes must be non-null and
		// equal, so an object with any null code is not equal even to itself.
		if (!(obj instanceof D7EmpresasAplicaciones)) return false;
		else {

			D7EmpresasAplicaciones mObj = (D7EmpresasAplicaciones) obj;
			if (null == this.getEapSisCod() || null == mObj.getEapSisCod()) return false;
			else if (!this.getEapSisCod().equals(mObj.getEapSisCod())) return false;
			else {

				if (null == this.getEapAplCod() || null == mObj.getEapAplCod()) return false;
				else if (!this.getEapAplCod().equals(mObj.getEapAplCod())) return false;
				else {

					if (null == this.getEapEmpEmail() || null == mObj.getEapEmpEmail()) return false;
					else if (!this.getEapEmpEmail().equals(mObj.getEapEmpEmail())) return false;
				}
			}

			return true;
		}
	}

	/**
	 * Obtiene las propiedades para el hash.
	 */
	public int hashCode () {

		if (Integer.MIN_VALUE == this.hashCode) {

			// Hashed in the order sisCod, aplCod, empEmail, which differs from the constructor
			// order. For example, "A", "B", "C" give "65:66:67:".hashCode(). Reordering changes
			// every hash.
			StringBuffer sb = new StringBuffer();

			// Any null code returns the identity hash without caching it.
			if (null == this.getEapSisCod()) return super.hashCode();
			else sb.append(this.getEapSisCod().hashCode()).append(":");

			if (null == this.getEapAplCod()) return super.hashCode();
			else sb.append(this.getEapAplCod().hashCode()).append(":");

			if (null == this.getEapEmpEmail()) return super.hashCode();
			else sb.append(this.getEapEmpEmail().hashCode()).append(":");

			// A result of Integer.MIN_VALUE reads as not cached and is recomputed on every call.
			this.hashCode = sb.toString().hashCode();
		}

		return this.hashCode;
	}

	public String toString () {

		return super.toString();
	}


}
