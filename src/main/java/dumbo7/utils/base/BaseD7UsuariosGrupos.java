package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Base tying a user code to a sistema, keyed by sistema code and user code. The group code is a
 * plain field, so two entries that differ only in group are equal.
 */
public abstract class BaseD7UsuariosGrupos  implements Serializable {

	public static String PROP_DATOS_USER = "datosUser";
	public static String PROP_GRUPO = "grupo";
	public static String PROP_SISTEMA = "sistema";
	public static String PROP_UGR_GRU_COD = "UgrGruCod";


	// constructors
	public BaseD7UsuariosGrupos () {
		initialize();
	}

	public BaseD7UsuariosGrupos (
		String _ugrSisCod,
		String _ugrUsuCod) {

		this.setUgrSisCod(_ugrSisCod);
		this.setUgrUsuCod(_ugrUsuCod);
		initialize();
	}

	public BaseD7UsuariosGrupos (
		String _ugrSisCod,
		String _ugrUsuCod,
		dumbo7.utils.D7Sistemas _sistema) {

		this.setUgrSisCod(_ugrSisCod);
		this.setUgrUsuCod(_ugrUsuCod);
		this.setSistema(_sistema);
		// initialize runs after the key is set.
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed. Only the two key setters reset
	 * it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _ugrSisCod;
	private String _ugrUsuCod;

	// fields
	private String _ugrGruCod;

	// many to one
	private dumbo7.utils.D7Sistemas _sistema;
	private dumbo7.utils.D7GruposUsuarios _grupo;
	private dumbo7.utils.D7DatosPersonales _datosUser;

	/**
	 * Return part of the identifier of this class
	 */
	public String getUgrSisCod () {
		return _ugrSisCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _ugrSisCod the new value
	 */
	public void setUgrSisCod (String _ugrSisCod) {
		this._ugrSisCod = _ugrSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return part of the identifier of this class
	 */
	public String getUgrUsuCod () {
		return _ugrUsuCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _ugrUsuCod the new value
	 */
	public void setUgrUsuCod (String _ugrUsuCod) {
		this._ugrUsuCod = _ugrUsuCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the UgrGruCod value
	 */
	public String getUgrGruCod () {
		return _ugrGruCod;
	}

	/**
	 * Set the UgrGruCod value
	 * @param _ugrGruCod the new value
	 */
	public void setUgrGruCod (String _ugrGruCod) {
		// Sets only the code. The grupo object is set apart through setGrupo, and neither setter
		// updates the other.
		this._ugrGruCod = _ugrGruCod;
	}

	/**
	 * Return the associated sistema
	 */
	public dumbo7.utils.D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the associated sistema
	 * @param _sistema the new value
	 */
	public void setSistema (dumbo7.utils.D7Sistemas _sistema) {
		this._sistema = _sistema;
	}

	/**
	 * Return the associated grupo
	 */
	public dumbo7.utils.D7GruposUsuarios getGrupo () {
		return _grupo;
	}

	/**
	 * Set the associated grupo
	 * @param _grupo the new value
	 */
	public void setGrupo (dumbo7.utils.D7GruposUsuarios _grupo) {
		this._grupo = _grupo;
	}

	/**
	 * Return the associated user data
	 */
	public dumbo7.utils.D7DatosPersonales getDatosUser () {
		return _datosUser;
	}

	/**
	 * Set the associated user data
	 * @param _datosUser the new value
	 */
	public void setDatosUser (dumbo7.utils.D7DatosPersonales _datosUser) {
		this._datosUser = _datosUser;
	}

	/**
	 * Equal only to a D7UsuariosGrupos whose sistema and user codes are both non-null and match. A
	 * null gives false, even against itself.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7UsuariosGrupos)) return false;
		else {
			dumbo7.utils.D7UsuariosGrupos mObj = (dumbo7.utils.D7UsuariosGrupos) obj;
			if (null != this.getUgrSisCod() && null != mObj.getUgrSisCod()) {
				if (!this.getUgrSisCod().equals(mObj.getUgrSisCod())) {
					return false;
				}
			}
			else {
				return false;
			}
			if (null != this.getUgrUsuCod() && null != mObj.getUgrUsuCod()) {
				if (!this.getUgrUsuCod().equals(mObj.getUgrUsuCod())) {
					return false;
				}
			}
			else {
				return false;
			}
			return true;
		}
	}

	/**
	 * For example, codes "A" and "B" build "65:66:" before hashing. While either code is null,
	 * this returns the identity hash and caches nothing.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getUgrSisCod()) return super.hashCode();
			else {
				sb.append(this.getUgrSisCod().hashCode());
				sb.append(":");
			}
			if (null == this.getUgrUsuCod()) return super.hashCode();
			else {
				sb.append(this.getUgrUsuCod().hashCode());
				sb.append(":");
			}
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
