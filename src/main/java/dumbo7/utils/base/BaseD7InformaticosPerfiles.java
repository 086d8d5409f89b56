package dumbo7.utils.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the D7InformaticosPerfiles entity.
 */

public abstract class BaseD7InformaticosPerfiles  implements Serializable {

	/**
	 * Property names kept as plain strings. None of these fields is final, so any code can
	 * reassign them.
	 */
	public static String PROP_PERFIL = "perfil";
	public static String PROP_INFORMATICO = "informatico";
	public static String PROP_DATOS_INFORM = "datosInform";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7InformaticosPerfiles () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7InformaticosPerfiles (
		String _ipeSisCod,
		String _ipeInfCod,
		String _ipePerCod) {

		setIpeSisCod(_ipeSisCod);
		setIpeInfCod(_ipeInfCod);
		setIpePerCod(_ipePerCod);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7InformaticosPerfiles (
		String _ipeSisCod,
		String _ipeInfCod,
		String _ipePerCod,
		dumbo7.utils.D7Sistemas _sistema) {

		setIpeSisCod(_ipeSisCod);
		setIpeInfCod(_ipeInfCod);
		setIpePerCod(_ipePerCod);
		setSistema(_sistema);
		initialize();
	}

	/**
	 * Hook for subclasses, called last by every constructor once the given fields are set. An
	 * override runs before the subclass's own field initializers.
	 */
	protected void initialize () {}



	/**
	 * Cached hash of the three key fields. Integer.MIN_VALUE marks it as not yet computed, and
	 * each key setter resets it to that value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _ipeSisCod;
	private String _ipeInfCod;
	private String _ipePerCod;

	// many to one
	private dumbo7.utils.D7Sistemas _sistema;
	/**
	 * The association references are not part of equality. Two entries with the same three codes
	 * are equal even when they point to different objects.
	 */
	private dumbo7.utils.D7Informaticos _informatico;
	private dumbo7.utils.D7Perfiles _perfil;
	private dumbo7.utils.D7DatosPersonales _datosInform;



	/**
	 * Return the unique identifier of this class
	 */
	public String getIpeSisCod () {
		return _ipeSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _ipeSisCod the new ID
	 */
	public void setIpeSisCod (String _ipeSisCod) {
		this._ipeSisCod = _ipeSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the unique identifier of this class
	 */
	public String getIpeInfCod () {
		return _ipeInfCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _ipeInfCod the new ID
	 */
	public void setIpeInfCod (String _ipeInfCod) {
		this._ipeInfCod = _ipeInfCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the unique identifier of this class
	 */
	public String getIpePerCod () {
		return _ipePerCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _ipePerCod the new ID
	 */
	public void setIpePerCod (String _ipePerCod) {
		this._ipePerCod = _ipePerCod;
		this.hashCode = Integer.MIN_VALUE;
	}





	/**
	 * Return the value associated with the column: sistema
	 */
	public dumbo7.utils.D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the value related to the column: sistema
	 * @param _sistema the sistema value
	 */
	public void setSistema (dumbo7.utils.D7Sistemas _sistema) {
		this._sistema = _sistema;
	}



	/**
	 * Return the value associated with the column: informatico
	 */
	public dumbo7.utils.D7Informaticos getInformatico () {
		return _informatico;
	}

	/**
	 * Set the value related to the column: informatico
	 * @param _informatico the informatico value
	 */
	public void setInformatico (dumbo7.utils.D7Informaticos _informatico) {
		this._informatico = _informatico;
	}



	/**
	 * Return the value associated with the column: perfil
	 */
	public dumbo7.utils.D7Perfiles getPerfil () {
		return _perfil;
	}

	/**
	 * Set the value related to the column: perfil
	 * @param _perfil the perfil value
	 */
	public void setPerfil (dumbo7.utils.D7Perfiles _perfil) {
		this._perfil = _perfil;
	}



	/**
	 * Return the value associated with the column: datosInform
	 */
	public dumbo7.utils.D7DatosPersonales getDatosInform () {
		return _datosInform;
	}

	/**
	 * Set the value related to the column: datosInform
	 * @param _datosInform the datosInform value
	 */
	public void setDatosInform (dumbo7.utils.D7DatosPersonales _datosInform) {
		this._datosInform = _datosInform;
	}



	/**
	 * Equal only when all three keys are non-null on both sides and pairwise equal. Any null key
	 * on either side gives false.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		// The check is against the concrete subclass, so an instance of any other subclass of this
		// base is never equal.
		if (!(obj instanceof dumbo7.utils.D7InformaticosPerfiles)) return false;
		else {
			dumbo7.utils.D7InformaticosPerfiles mObj = (dumbo7.utils.D7InformaticosPerfiles) obj;
			if (null == this.getIpeSisCod() || null == mObj.getIpeSisCod()) return false;
			else if (null != this.getIpeSisCod() && null != mObj.getIpeSisCod()) {
				if (!this.getIpeSisCod().equals(mObj.getIpeSisCod())) {
					return false;
				}
			}
			if (null == this.getIpeInfCod() || null == mObj.getIpeInfCod()) return false;
			else if (null != this.getIpeInfCod() && null != mObj.getIpeInfCod()) {
				if (!this.getIpeInfCod().equals(mObj.getIpeInfCod())) {
					return false;
				}
			}
			if (null == this.getIpePerCod() || null == mObj.getIpePerCod()) return false;
			else if (null != this.getIpePerCod() && null != mObj.getIpePerCod()) {
				if (!this.getIpePerCod().equals(mObj.getIpePerCod())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Joins the key hashes with ":" and hashes the result. For example, keys "S", "I" and "P" hash
	 * to 83, 73 and 80, giving "83:73:80:". If any key is null it returns the identity hash
	 * without caching it.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getIpeSisCod()) return super.hashCode();
			else {
				String hashStr = this.getIpeSisCod().hashCode()
					+ ":";
				sb.append(hashStr);
			}
			if (null == this.getIpeInfCod()) return super.hashCode();
			else {
				String hashStr = this.getIpeInfCod().hashCode()
					+ ":";
				sb.append(hashStr);
			}
			if (null == this.getIpePerCod()) return super.hashCode();
			else {
				String hashStr = this.getIpePerCod().hashCode()
					+ ":";
				sb.append(hashStr);
			}
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	/**
	 * Delegates to Object, so the output shows the class and identity hash, not field values.
	 */
	public String toString () {
		return super.toString();
	}


}
