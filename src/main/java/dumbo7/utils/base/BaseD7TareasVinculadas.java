package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Base for a link between two tareas of one sistema. It is keyed by sistema code, tarea code and
 * linked tarea code. The associated sistema and tarea objects are not part of equality.
 */
public abstract class BaseD7TareasVinculadas  implements Serializable {

	public static String PROP_TAREA_VINCULADA = "tareaVinculada";
	public static String PROP_TAREA_PROBLEMA = "tareaProblema";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7TareasVinculadas () {
		initialize();
	}

	public BaseD7TareasVinculadas (
		String _tviSisCod,
		java.lang.Integer _tviTarCod,
		java.lang.Integer _tviVincTarCod) {

		this.setTviSisCod(_tviSisCod);
		this.setTviTarCod(_tviTarCod);
		this.setTviVincTarCod(_tviVincTarCod);
		// initialize runs last, so an override already sees the key.
		initialize();
	}

	public BaseD7TareasVinculadas (
		String _tviSisCod,
		java.lang.Integer _tviTarCod,
		java.lang.Integer _tviVincTarCod,
		dumbo7.utils.D7Sistemas _sistema,
		dumbo7.utils.D7Tareas _tareaProblema,
		dumbo7.utils.D7Tareas _tareaVinculada) {

		this.setTviSisCod(_tviSisCod);
		this.setTviTarCod(_tviTarCod);
		this.setTviVincTarCod(_tviVincTarCod);
		this.setSistema(_sistema);
		this.setTareaProblema(_tareaProblema);
		this.setTareaVinculada(_tareaVinculada);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed. The three key setters reset it.
	 * Changing a key while the object is in a hash-based set loses it there.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _tviSisCod;
	private java.lang.Integer _tviTarCod;
	private java.lang.Integer _tviVincTarCod;

	// many to one
	private dumbo7.utils.D7Sistemas _sistema;
	private dumbo7.utils.D7Tareas _tareaProblema;
	private dumbo7.utils.D7Tareas _tareaVinculada;


	/**
	 * Return part of the identifier of this class
	 */
	public String getTviSisCod () {
		return _tviSisCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _tviSisCod the new value
	 */
	public void setTviSisCod (String _tviSisCod) {
		this._tviSisCod = _tviSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return part of the identifier of this class
	 */
	public java.lang.Integer getTviTarCod () {
		return _tviTarCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _tviTarCod the new value
	 */
	public void setTviTarCod (java.lang.Integer _tviTarCod) {
		this._tviTarCod = _tviTarCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return part of the identifier of this class
	 */
	public java.lang.Integer getTviVincTarCod () {
		return _tviVincTarCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _tviVincTarCod the new value
	 */
	public void setTviVincTarCod (java.lang.Integer _tviVincTarCod) {
		this._tviVincTarCod = _tviVincTarCod;
		this.hashCode = Integer.MIN_VALUE;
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
	 * Return the associated problem tarea
	 */
	public dumbo7.utils.D7Tareas getTareaProblema () {
		return _tareaProblema;
	}

	/**
	 * Set the associated problem tarea
	 * @param _tareaProblema the new value
	 */
	public void setTareaProblema (dumbo7.utils.D7Tareas _tareaProblema) {
		this._tareaProblema = _tareaProblema;
	}

	/**
	 * Return the linked tarea
	 */
	public dumbo7.utils.D7Tareas getTareaVinculada () {
		return _tareaVinculada;
	}

	/**
	 * Set the linked tarea
	 * @param _tareaVinculada the new value
	 */
	public void setTareaVinculada (dumbo7.utils.D7Tareas _tareaVinculada) {
		this._tareaVinculada = _tareaVinculada;
	}

	/**
	 * Equal only to a D7TareasVinculadas with all three key parts non-null and matching. Any null
	 * part on either side gives false, even against itself.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7TareasVinculadas)) return false;
		else {
			dumbo7.utils.D7TareasVinculadas mObj = (dumbo7.utils.D7TareasVinculadas) obj;
			if (null != this.getTviSisCod() && null != mObj.getTviSisCod()) {
				if (!this.getTviSisCod().equals(mObj.getTviSisCod())) {
					return false;
				}
			}
			else {
				return false;
			}
			if (null != this.getTviTarCod() && null != mObj.getTviTarCod()) {
				if (!this.getTviTarCod().equals(mObj.getTviTarCod())) {
					return false;
				}
			}
			else {
				return false;
			}
			if (null != this.getTviVincTarCod() && null != mObj.getTviVincTarCod()) {
				if (!this.getTviVincTarCod().equals(mObj.getTviVincTarCod())) {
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
	 * The ":" separators keep keys apart whose digits would otherwise run together. For example,
	 * tarea codes 1 and 23 build "...:1:23:", while 12 and 3 build "...:12:3:". A null key part
	 * returns the identity hash, uncached.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getTviSisCod()) return super.hashCode();
			else {
				sb.append(this.getTviSisCod().hashCode());
				sb.append(":");
			}
			if (null == this.getTviTarCod()) return super.hashCode();
			else {
				sb.append(this.getTviTarCod().hashCode());
				sb.append(":");
			}
			if (null == this.getTviVincTarCod()) return super.hashCode();
			else {
				sb.append(this.getTviVincTarCod().hashCode());
				sb.append(":");
			}
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	/**
	 * Object's form, which shows the key-based hashCode in hex.
	 */
	public String toString () {
		return super.toString();
	}


}
