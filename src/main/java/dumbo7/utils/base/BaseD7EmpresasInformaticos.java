/*
 * Holds a link between a system code, a company code and a third code, plus optional linked
 * objects and an extra string. Only the three codes form its identity: equals and hashCode read
 * just those, and each of their setters clears the cached hash so it is rebuilt on the next call.
 * Every constructor sets its values first and calls the initialize hook last, so an override in a
 * subclass sees them already set.
 */
package dumbo7.utils.base;

import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7Empresas;
import dumbo7.utils.D7EmpresasInformaticos;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7Sistemas;

import java.io.Serializable;

public abstract class BaseD7EmpresasInformaticos  implements Serializable {

	/**
	 * Property name keys; none is declared for the three code fields or for datosTrabajador.
	 */
	public static String PROP_EMPRESA = "empresa";
	public static String PROP_INFORMATICO = "informatico";
	public static String PROP_DATOS_INFORM = "datosInform";
	public static String PROP_EIN_ASIGNA_EMPRESA = "EinAsignaEmpresa";
	public static String PROP_SISTEMA = "sistema";

	// Hash en caché; Integer.MIN_VALUE indica que aún no se ha calculado.
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Constructor.
	 */
	public BaseD7EmpresasInformaticos() {
		super();
		initialize();
	}

	public BaseD7EmpresasInformaticos(
			String _ein_sis_cod, 
			String _ein_emp_cod, 
			String _ein_inf_cod ) {

		super();
		setEinSisCod(_ein_sis_cod);
		setEinEmpCod(_ein_emp_cod);
		setEinInfCod(_ein_inf_cod);
		// initialize runs after the codes are set, so an override can read them.
		initialize();
	}

	public BaseD7EmpresasInformaticos(
			String _ein_sis_cod, 
			String _ein_emp_cod, 
			String _ein_inf_cod, 
			D7Sistemas _sistema, 
			D7Informaticos _informatico, 
			D7Empresas _empresa ) {

		super();
		setEinSisCod(_ein_sis_cod);
		setEinEmpCod(_ein_emp_cod);
		setEinInfCod(_ein_inf_cod);
		setSistema(_sistema);
		setInformatico(_informatico);
		setEmpresa(_empresa);
		initialize();
	}

	/**
	 * Inicializa el objeto si lo necesita.

	 * Cada inicialización de colección necesitará tener un inicializador en este método.
	 */
	protected void initialize () {}



	/**
	 * Getter del einSisCod.
	 */
	public String getEinSisCod () {
		return _einSisCod;
	}

	/**
	 * Setter del einSisCod.
	 */
	public void setEinSisCod (String _einSisCod) {

		this._einSisCod = _einSisCod;
		// Clears the cached hash because this code is part of the identity; without it, an
		// instance already stored in a hash set would keep a stale hash.
		this.hashCode = Integer.MIN_VALUE;
	}

	private String _einSisCod;

	/**
	 * Getter del einEmpCod.
	 */
	public String getEinEmpCod () {
		return _einEmpCod;
	}

	/**
	 * Setter del einEmpCod.
	 */
	public void setEinEmpCod (String _einEmpCod) {

		this._einEmpCod = _einEmpCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	private String _einEmpCod;

	/**
	 * Getter del einInfCod.
	 */
	public String getEinInfCod () {
		return _einInfCod;
	}

	/**
	 * Setter del einInfCod.
	 */
	public void setEinInfCod (String _einInfCod) {

		this._einInfCod = _einInfCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	private String _einInfCod;

	/**
	 * Getter da einAsignaEmpresa.
	 */
	public String getEinAsignaEmpresa () {
		return _einAsignaEmpresa;
	}

	/**
	 * Setter da einAsignaEmpresa.
	 */
	public void setEinAsignaEmpresa (String _einAsignaEmpresa) {

		// This value is not part of the identity, so unlike the code setters it leaves the cached
		// hash as it is.
		this._einAsignaEmpresa = _einAsignaEmpresa;
	}

	private String _einAsignaEmpresa;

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

		this._sistema = _sistema;
	}

	private D7Sistemas _sistema;

	/**
	 * Getter da informatico.
	 */
	public D7Informaticos getInformatico () {
		return _informatico;
	}

	/**
	 * Setter da informatico.
	 */
	public void setInformatico (D7Informaticos _informatico) {

		this._informatico = _informatico;
	}

	private D7Informaticos _informatico;

	/**
	 * Getter da empresa.
	 */
	public D7Empresas getEmpresa () {
		return _empresa;
	}

	/**
	 * Setter da empresa.
	 */
	public void setEmpresa (D7Empresas _empresa) {

		this._empresa = _empresa;
	}

	private D7Empresas _empresa;

	/**
	 * Getter del datosInform.
	 */
	public D7DatosPersonales getDatosInform () {
		return _datosInform;
	}

	/**
	 * Setter del datosInform.
	 */
	public void setDatosInform (D7DatosPersonales _datosInform) {

		this._datosInform = _datosInform;
	}

	/**
	 * No constructor sets this field, and equals and hashCode ignore it.
	 */
	private D7DatosPersonales _datosInform;

	/**
	 * Getter da datosTrabajador.
	 */
	public D7DatosTrabajador getDatosTrabajador () {
		return _datosTrabajador;
	}

	/**
	 * Setter da datosTrabajador.
	 */
	public void setDatosTrabajador (D7DatosTrabajador _datosTrabajador) {

		this._datosTrabajador = _datosTrabajador;
	}

	/**
	 * No constructor sets this field either, and it plays no part in equality.
	 */
	private D7DatosTrabajador _datosTrabajador;

	/**
	 * Compara este objecto con un otro.
	 */
	public boolean equals (Object obj) {

		if (null == obj) return false;
		// The other object must be an instance of the concrete subclass D7EmpresasInformaticos.
		if (!(obj instanceof D7EmpresasInformaticos)) return false;
		else {

			D7EmpresasInformaticos mObj = (D7EmpresasInformaticos) obj;
			// The codes are compared in this order: system, company, third. A null on either side
			// makes the result false, so an instance with a null code is not even equal to itself.
			if (null == this.getEinSisCod() || null == mObj.getEinSisCod()) return false;
			else if (!this.getEinSisCod().equals(mObj.getEinSisCod())) return false;
			else {

				if (null == this.getEinEmpCod() || null == mObj.getEinEmpCod()) return false;
				else if (!this.getEinEmpCod().equals(mObj.getEinEmpCod())) return false;
				else {

					if (null == this.getEinInfCod() || null == mObj.getEinInfCod()) return false;
					else if (!this.getEinInfCod().equals(mObj.getEinInfCod())) return false;
				}
			}

			return true;
		}
	}

	/**
	 * Obtiene las propiedades para el hash.
	 */
	public int hashCode () {

		// Integer.MIN_VALUE means the hash has not been computed yet. A computed hash that happens
		// to equal it is simply recomputed on each call.
		if (Integer.MIN_VALUE == this.hashCode) {

			StringBuffer sb = new StringBuffer();

			// With any code null, the method returns the identity hash without caching it, so it
			// goes back to the codes on each call until all three are set.
			if (null == this.getEinSisCod()) return super.hashCode();
			else sb.append(this.getEinSisCod().hashCode()).append(":");

			if (null == this.getEinEmpCod()) return super.hashCode();
			else sb.append(this.getEinEmpCod().hashCode()).append(":");

			if (null == this.getEinInfCod()) return super.hashCode();
			else sb.append(this.getEinInfCod().hashCode()).append(":");

			// For example, codes "A", "B" and "C" (hashes 65, 66 and 67) build "65:66:67:", and
			// the hash of that string is cached.
			this.hashCode = sb.toString().hashCode();
		}

		return this.hashCode;
	}

	public String toString () {

		return super.toString();
	}


}
