package dumbo7.utils.base;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the D7Horarios entity.
 */

public abstract class BaseD7Horarios  implements Serializable {


	// constructors
	public BaseD7Horarios () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Horarios (
		String _horSisCod,
		Integer _horTurCod,
		String _horInfCod,
		Date _horFecha) {

		setHorSisCod(_horSisCod);
		setHorTurCod(_horTurCod);
		setHorInfCod(_horInfCod);
		setHorFecha(_horFecha);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Horarios (
		String _horSisCod,
		Integer _horTurCod,
		String _horInfCod,
		Date _horFecha,
		String _horTipo,
		Date _horFecmodif,
		String _horUsuCod,
		String _horAusencia,
		String _horMotivo) {

		setHorSisCod(_horSisCod);
		setHorTurCod(_horTurCod);
		setHorInfCod(_horInfCod);
		setHorFecha(_horFecha);
		setHorTipo(_horTipo);
		setHorFecmodif(_horFecmodif);
		setHorUsuCod(_horUsuCod);
		setHorAusencia(_horAusencia);
		setHorMotivo(_horMotivo);
		initialize();
	}

	/**
	 * Hook for subclasses, called last by every constructor once the given fields are set. Because
	 * it runs inside the base constructor, an override still sees its own subclass fields at their
	 * defaults.
	 */
	protected void initialize () {}



	/**
	 * Cached hash of the four key fields. Integer.MIN_VALUE means not yet computed, and every key
	 * setter puts it back to that value so the next hashCode() call rebuilds it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _horSisCod;
	private Integer _horTurCod;
	private String _horInfCod;
	/**
	 * Date is mutable, so changing this instance in place skips setHorFecha and leaves the cached
	 * hash as it was. Pass a new Date through the setter instead.
	 */
	private Date _horFecha;

	// fields
	private String _horTipo;
	private Date _horFecmodif;
	private String _horUsuCod;
	private String _horAusencia;
	private String _horMotivo;



	/**
	 * Return the unique identifier of this class
	 */
	public String getHorSisCod () {
		return _horSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _horSisCod the new ID
	 */
	public void setHorSisCod (String _horSisCod) {
		this._horSisCod = _horSisCod;
		// This field is part of the hash, so the cache is reset. An object already held in a
		// hash-based collection will not be found there after a key changes.
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the unique identifier of this class
	 */
	public Integer getHorTurCod () {
		return _horTurCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _horTurCod the new ID
	 */
	public void setHorTurCod (Integer _horTurCod) {
		this._horTurCod = _horTurCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the unique identifier of this class
	 */
	public String getHorInfCod () {
		return _horInfCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _horInfCod the new ID
	 */
	public void setHorInfCod (String _horInfCod) {
		this._horInfCod = _horInfCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the unique identifier of this class
	 */
	public Date getHorFecha () {
		return _horFecha;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _horFecha the new ID
	 */
	public void setHorFecha (Date _horFecha) {
		this._horFecha = _horFecha;
		this.hashCode = Integer.MIN_VALUE;
	}





	/**
	 * Return the value associated with the column: HOR_TIPO
	 */
	public String getHorTipo () {
		return _horTipo;
	}

	/**
	 * Set the value related to the column: HOR_TIPO
	 * @param _horTipo the HOR_TIPO value
	 */
	public void setHorTipo (String _horTipo) {
		// Non-key fields take no part in equals or hashCode, so their setters leave the cache
		// alone.
		this._horTipo = _horTipo;
	}



	/**
	 * Return the value associated with the column: HOR_FECMODIF
	 */
	public Date getHorFecmodif () {
		return _horFecmodif;
	}

	/**
	 * Set the value related to the column: HOR_FECMODIF
	 * @param _horFecmodif the HOR_FECMODIF value
	 */
	public void setHorFecmodif (Date _horFecmodif) {
		this._horFecmodif = _horFecmodif;
	}



	/**
	 * Return the value associated with the column: HOR_USU_COD
	 */
	public String getHorUsuCod () {
		return _horUsuCod;
	}

	/**
	 * Set the value related to the column: HOR_USU_COD
	 * @param _horUsuCod the HOR_USU_COD value
	 */
	public void setHorUsuCod (String _horUsuCod) {
		this._horUsuCod = _horUsuCod;
	}



	/**
	 * Return the value associated with the column: HOR_AUSENCIA
	 */
	public String getHorAusencia () {
		return _horAusencia;
	}

	/**
	 * Set the value related to the column: HOR_AUSENCIA
	 * @param _horAusencia the HOR_AUSENCIA value
	 */
	public void setHorAusencia (String _horAusencia) {
		this._horAusencia = _horAusencia;
	}



	/**
	 * Return the value associated with the column: HOR_MOTIVO
	 */
	public String getHorMotivo () {
		return _horMotivo;
	}

	/**
	 * Set the value related to the column: HOR_MOTIVO
	 * @param _horMotivo the HOR_MOTIVO value
	 */
	public void setHorMotivo (String _horMotivo) {
		this._horMotivo = _horMotivo;
	}



	/**
	 * Equal only when all four keys are non-null on both sides and pairwise equal. Any null key on
	 * either side gives false.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		// The check is against the concrete subclass, so an instance of any other subclass of this
		// base is never equal.
		if (!(obj instanceof dumbo7.utils.D7Horarios)) return false;
		else {
			dumbo7.utils.D7Horarios mObj = (dumbo7.utils.D7Horarios) obj;
			if (null == this.getHorSisCod() || null == mObj.getHorSisCod()) return false;
			else if (null != this.getHorSisCod() && null != mObj.getHorSisCod()) {
				if (!this.getHorSisCod().equals(mObj.getHorSisCod())) {
					return false;
				}
			}
			if (null == this.getHorTurCod() || null == mObj.getHorTurCod()) return false;
			else if (null != this.getHorTurCod() && null != mObj.getHorTurCod()) {
				if (!this.getHorTurCod().equals(mObj.getHorTurCod())) {
					return false;
				}
			}
			if (null == this.getHorInfCod() || null == mObj.getHorInfCod()) return false;
			else if (null != this.getHorInfCod() && null != mObj.getHorInfCod()) {
				if (!this.getHorInfCod().equals(mObj.getHorInfCod())) {
					return false;
				}
			}
			if (null == this.getHorFecha() || null == mObj.getHorFecha()) return false;
			else if (null != this.getHorFecha() && null != mObj.getHorFecha()) {
				if (!this.getHorFecha().equals(mObj.getHorFecha())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Joins the key hashes as "h1:h2:h3:h4:" and hashes that string. For example, key hashes 65,
	 * 3, 66 and 7 give "65:3:66:7:". If any key is null it returns the identity hash and caches
	 * nothing, so the result changes once the keys are filled in.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getHorSisCod()) return super.hashCode();
			else {
				String hashStr = this.getHorSisCod().hashCode()
					+ ":";
				sb.append(hashStr);
			}
			if (null == this.getHorTurCod()) return super.hashCode();
			else {
				String hashStr = this.getHorTurCod().hashCode()
					+ ":";
				sb.append(hashStr);
			}
			if (null == this.getHorInfCod()) return super.hashCode();
			else {
				String hashStr = this.getHorInfCod().hashCode()
					+ ":";
				sb.append(hashStr);
			}
			if (null == this.getHorFecha()) return super.hashCode();
			else {
				String hashStr = this.getHorFecha().hashCode()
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
