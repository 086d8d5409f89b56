package dumbo7.utils.base;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the D7InformaticosVigencia entity.
 */

public abstract class BaseD7InformaticosVigencia  implements Serializable {


	// constructors
	public BaseD7InformaticosVigencia () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7InformaticosVigencia (
		String _infvSisCod,
		String _infvInfCod,
		Date _infvFechaIni) {

		setInfvSisCod(_infvSisCod);
		setInfvInfCod(_infvInfCod);
		setInfvFechaIni(_infvFechaIni);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7InformaticosVigencia (
		String _infvSisCod,
		String _infvInfCod,
		Date _infvFechaIni,
		Date _infvFechaFin,
		dumbo7.utils.D7Sistemas _sistema) {

		setInfvSisCod(_infvSisCod);
		setInfvInfCod(_infvInfCod);
		setInfvFechaIni(_infvFechaIni);
		setInfvFechaFin(_infvFechaFin);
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
	private String _infvSisCod;
	private String _infvInfCod;
	/**
	 * Date is mutable, so changing this instance in place skips setInfvFechaIni and leaves the
	 * cached hash as it was. Pass a new Date through the setter instead.
	 */
	private Date _infvFechaIni;

	// fields
	private Date _infvFechaFin;

	// many to one
	private dumbo7.utils.D7Sistemas _sistema;
	private dumbo7.utils.D7Informaticos _informatico;



	/**
	 * Return the unique identifier of this class
	 */
	public String getInfvSisCod () {
		return _infvSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _infvSisCod the new ID
	 */
	public void setInfvSisCod (String _infvSisCod) {
		this._infvSisCod = _infvSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the unique identifier of this class
	 */
	public String getInfvInfCod () {
		return _infvInfCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _infvInfCod the new ID
	 */
	public void setInfvInfCod (String _infvInfCod) {
		this._infvInfCod = _infvInfCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the unique identifier of this class
	 */
	public Date getInfvFechaIni () {
		return _infvFechaIni;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _infvFechaIni the new ID
	 */
	public void setInfvFechaIni (Date _infvFechaIni) {
		this._infvFechaIni = _infvFechaIni;
		this.hashCode = Integer.MIN_VALUE;
	}





	/**
	 * Return the value associated with the column: INFV_FECHA_FIN
	 */
	public Date getInfvFechaFin () {
		return _infvFechaFin;
	}

	/**
	 * Set the value related to the column: INFV_FECHA_FIN
	 * @param _infvFechaFin the INFV_FECHA_FIN value
	 */
	public void setInfvFechaFin (Date _infvFechaFin) {
		// The end date is not part of the key, so changing it leaves equality and the cached hash
		// unchanged.
		this._infvFechaFin = _infvFechaFin;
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
	 * Equal only when all three keys are non-null on both sides and pairwise equal. The start
	 * dates are compared with Date.equals, which means to the millisecond.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7InformaticosVigencia)) return false;
		else {
			dumbo7.utils.D7InformaticosVigencia mObj = (dumbo7.utils.D7InformaticosVigencia) obj;
			if (null == this.getInfvSisCod() || null == mObj.getInfvSisCod()) return false;
			else if (null != this.getInfvSisCod() && null != mObj.getInfvSisCod()) {
				if (!this.getInfvSisCod().equals(mObj.getInfvSisCod())) {
					return false;
				}
			}
			if (null == this.getInfvInfCod() || null == mObj.getInfvInfCod()) return false;
			else if (null != this.getInfvInfCod() && null != mObj.getInfvInfCod()) {
				if (!this.getInfvInfCod().equals(mObj.getInfvInfCod())) {
					return false;
				}
			}
			if (null == this.getInfvFechaIni() || null == mObj.getInfvFechaIni()) return false;
			else if (null != this.getInfvFechaIni() && null != mObj.getInfvFechaIni()) {
				if (!this.getInfvFechaIni().equals(mObj.getInfvFechaIni())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Joins the key hashes as "h1:h2:h3:" and hashes that string. If any key is null it returns
	 * the identity hash and caches nothing.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getInfvSisCod()) return super.hashCode();
			else {
				String hashStr = this.getInfvSisCod().hashCode()
					+ ":";
				sb.append(hashStr);
			}
			if (null == this.getInfvInfCod()) return super.hashCode();
			else {
				String hashStr = this.getInfvInfCod().hashCode()
					+ ":";
				sb.append(hashStr);
			}
			if (null == this.getInfvFechaIni()) return super.hashCode();
			else {
				String hashStr = this.getInfvFechaIni().hashCode()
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
