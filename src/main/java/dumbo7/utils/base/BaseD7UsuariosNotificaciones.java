package dumbo7.utils.base;

import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7UsuariosNotificaciones;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the D7USUARIOSNOTIFICACIONES table.
 *
 */
public abstract class BaseD7UsuariosNotificaciones implements Serializable {

	public static String PROP_UNO_SIS_COD = "UnoSisCod";
	public static String PROP_UNO_USER = "UnoUser";
	public static String PROP_UNO_FECHA = "UnoFecha";


	// constructors
	public BaseD7UsuariosNotificaciones () {
		// initialize is a hook for subclasses. Each constructor calls it after its own setters
		// have run.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7UsuariosNotificaciones (String _unoSisCod, String _unoUser) {
		this.setUnoSisCod(_unoSisCod);
		this.setUnoUser(_unoUser);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7UsuariosNotificaciones (
	String _unoSisCod,
	String _unoUser,
	D7Sistemas _sistema) {

		this.setUnoSisCod(_unoSisCod);
		this.setUnoUser(_unoUser);
		this.setSistema(_sistema);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash code. Integer.MIN_VALUE means it has not been computed yet, so every key setter
	 * resets the cache to that value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _unoSisCod;
	private String _unoUser;



	// fields
	private Date _unoFecha;

	// many to one
	private D7Sistemas _sistema;







	public String getUnoSisCod () {
		return _unoSisCod;
	}

	/**
	 * Set the unique identifier of this object
	 * @param _unoSisCod the new ID
	 */
	public void setUnoSisCod (String _unoSisCod) {
		this._unoSisCod = _unoSisCod;
		// Without this reset, hashCode would keep returning the value computed from the old key.
		this.hashCode = Integer.MIN_VALUE;
	}




	public String getUnoUser () {
		return _unoUser;
	}

	/**
	 * Set the unique identifier of this object
	 * @param _unoUser the new ID
	 */
	public void setUnoUser (String _unoUser) {
		this._unoUser = _unoUser;
		this.hashCode = Integer.MIN_VALUE;
	}




	public Date getUnoFecha () {
		return _unoFecha;
	}

	/**
	 * Set the value related to the column: UNO_FECHA
	 * @param _unoFecha the UNO_FECHA value
	 */
	public void setUnoFecha (Date _unoFecha) {
		// UnoFecha is not part of the key, so setting it leaves the cached hash alone.
		this._unoFecha = _unoFecha;
	}



	/**
	 * Return the value associated with the column: UNO_SIS_COD
	 */
	public D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the reference object to which this object is
	 * associated.
	 * @param _sistema the new reference value
	 */
	public void setSistema(D7Sistemas _sistema) {
		this._sistema = _sistema;
	}










	/**
	 * Only the two key fields count, and the other object must be a D7UsuariosNotificaciones. If
	 * either side has a null key part, the result is false.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof D7UsuariosNotificaciones)) return false;
		else {
			D7UsuariosNotificaciones mObj = (D7UsuariosNotificaciones) obj;
			if (null == this.getUnoSisCod() || null == mObj.getUnoSisCod()) return false;
			else if (!this.getUnoSisCod().equals(mObj.getUnoSisCod())) return false;
			else if (null == this.getUnoUser() || null == mObj.getUnoUser()) return false;
			else if (!this.getUnoUser().equals(mObj.getUnoUser())) return false;
			else return true;
		}
	}

	/**
	 * Joins the key hashes with ":" and hashes that string. For example, codes "A" and "B" give
	 * "65:66:".hashCode(). A null key part falls back to the identity hash, which is not cached.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getUnoSisCod()) return super.hashCode();
			else sb.append(this.getUnoSisCod().hashCode()).append(":");
			if (null == this.getUnoUser()) return super.hashCode();
			else sb.append(this.getUnoUser().hashCode()).append(":");
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}

	public String toString () {
		return super.toString();
	}


}
