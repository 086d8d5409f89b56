package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Base for a turno, keyed by sistema code and turno code. The hours, technician count, state and
 * validity dates are plain fields outside equality.
 */
public abstract class BaseD7Turnos  implements Serializable {

	// constructors
	public BaseD7Turnos () {
		initialize();
	}

	public BaseD7Turnos (String _turSisCod, Integer _TurCod) {

		this.setTurSisCod(_turSisCod);
		this.setTurCod(_TurCod);
		// initialize runs after the key is set.
		initialize();
	}

	public BaseD7Turnos (
		String _turSisCod,
		Integer _TurCod,
		java.util.Date _turHoraini,
		java.util.Date _turHorafin,
		Integer _turNumTecnicos,
		String _turEstado,
		java.util.Date _turFeciniVigencia,
		java.util.Date _turFecfinVigencia) {

		this.setTurSisCod(_turSisCod);
		this.setTurCod(_TurCod);
		this.setTurHoraini(_turHoraini);
		this.setTurHorafin(_turHorafin);
		this.setTurNumTecnicos(_turNumTecnicos);
		this.setTurEstado(_turEstado);
		this.setTurFeciniVigencia(_turFeciniVigencia);
		this.setTurFecfinVigencia(_turFecfinVigencia);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed. The two key setters reset it. A
	 * turno whose key changes while in a hash-based set can no longer be found there.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _turSisCod;
	private Integer _turCod;

	// fields
	private java.util.Date _turHoraini;
	private java.util.Date _turHorafin;
	private Integer _turNumTecnicos;
	private String _turEstado;
	private java.util.Date _turFeciniVigencia;
	private java.util.Date _turFecfinVigencia;

	/**
	 * Return part of the identifier of this class
	 */
	public String getTurSisCod() {
		return _turSisCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _turSisCod the new value
	 */
	public void setTurSisCod (String _turSisCod) {
		this._turSisCod = _turSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}


	/**
	 * Return part of the identifier of this class
	 */
	public Integer getTurCod() {
		return _turCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _TurCod the new value
	 */
	public void setTurCod (Integer _TurCod) {
		this._turCod = _TurCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the TurHoraini value
	 */
	public java.util.Date getTurHoraini() {
		return _turHoraini;
	}

	/**
	 * Set the TurHoraini value
	 * @param _turHoraini the new value
	 */
	public void setTurHoraini (java.util.Date _turHoraini) {
		// Non-key setters leave the cached hash untouched.
		this._turHoraini = _turHoraini;
	}

	/**
	 * Return the TurHorafin value
	 */
	public java.util.Date getTurHorafin () {
		return _turHorafin;
	}

	/**
	 * Set the TurHorafin value
	 * @param _TurHorafin the new value
	 */
	public void setTurHorafin (java.util.Date _TurHorafin) {
		this._turHorafin = _TurHorafin;
	}

	/**
	 * Return the TurNumTecnicos value
	 */
	public Integer getTurNumTecnicos () {
		return _turNumTecnicos;
	}

	/**
	 * Set the TurNumTecnicos value
	 * @param _turNumTecnicos the new value
	 */
	public void setTurNumTecnicos (Integer _turNumTecnicos) {
		this._turNumTecnicos = _turNumTecnicos;
	}

	/**
	 * Return the TurEstado value
	 */
	public String getTurEstado () {
		return _turEstado;
	}

	/**
	 * Set the TurEstado value
	 * @param _turEstado the new value
	 */
	public void setTurEstado (String _turEstado) {
		this._turEstado = _turEstado;
	}

	/**
	 * Return the TurFeciniVigencia value
	 */
	public java.util.Date getTurFeciniVigencia () {
		return _turFeciniVigencia;
	}

	/**
	 * Set the TurFeciniVigencia value
	 * @param _turFeciniVigencia the new value
	 */
	public void setTurFeciniVigencia (java.util.Date _turFeciniVigencia) {
		this._turFeciniVigencia = _turFeciniVigencia;
	}

	/**
	 * Return the TurFecfinVigencia value
	 */
	public java.util.Date getTurFecfinVigencia () {
		return _turFecfinVigencia;
	}

	/**
	 * Set the TurFecfinVigencia value
	 * @param _turFecfinVigencia the new value
	 */
	public void setTurFecfinVigencia (java.util.Date _turFecfinVigencia) {
		this._turFecfinVigencia = _turFecfinVigencia;
	}

	/**
	 * Equal only to a D7Turnos with both key parts non-null and matching. Any null gives false,
	 * even against itself.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7Turnos)) return false;
		else {
			dumbo7.utils.D7Turnos mObj = (dumbo7.utils.D7Turnos) obj;
			if (null != this.getTurSisCod() && null != mObj.getTurSisCod()) {
				if (!this.getTurSisCod().equals(mObj.getTurSisCod())) {
					return false;
				}
			}
			else {
				return false;
			}
			if (null != this.getTurCod() && null != mObj.getTurCod()) {
				if (!this.getTurCod().equals(mObj.getTurCod())) {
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
	 * For example, sistema "S" and turno 3 build "83:3:", whose String hash is cached. A null key
	 * part returns the identity hash, uncached.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getTurSisCod()) return super.hashCode();
			else {
				sb.append(this.getTurSisCod().hashCode());
				sb.append(":");
			}
			if (null == this.getTurCod()) return super.hashCode();
			else {
				sb.append(this.getTurCod().hashCode());
				sb.append(":");
			}
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	/**
	 * Object's form, showing the key-based hashCode in hex.
	 */
	public String toString() {
		return super.toString();
	}
}
