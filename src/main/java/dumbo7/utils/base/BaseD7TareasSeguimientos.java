package dumbo7.utils.base;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Base for a tarea follow-up entry. Its identity is the three-part key of sistema code, tarea code
 * and entry code, and only that key takes part in equals and hashCode.
 */
public abstract class BaseD7TareasSeguimientos  implements Serializable {

	public static String PROP_TAREA = "tarea";
	public static String PROP_TSE_FECHA_ALTA = "TseFechaAlta";
	public static String PROP_SISTEMA = "sistema";
	public static String PROP_TSE_DESCRIP = "TseDescrip";


	// constructors
	public BaseD7TareasSeguimientos () {
		initialize();
	}

	public BaseD7TareasSeguimientos (
		String _tseSisCod,
		java.lang.Integer _tseTarCod,
		java.lang.Integer _tseCod) {

		this.setTseSisCod(_tseSisCod);
		this.setTseTarCod(_tseTarCod);
		this.setTseCod(_tseCod);
		// initialize runs after the key setters, so an override of it already sees the key.
		initialize();
	}

	public BaseD7TareasSeguimientos (
		String _tseSisCod,
		java.lang.Integer _tseTarCod,
		java.lang.Integer _tseCod,
		dumbo7.utils.D7Sistemas _sistema,
		String _tseDescrip,
		java.util.Date _tseFechaAlta,
		String _tseUsuCod,
		BigDecimal       _tseDedicacion) {

		this.setTseSisCod(_tseSisCod);
		this.setTseTarCod(_tseTarCod);
		this.setTseCod(_tseCod);
		this.setSistema(_sistema);
		this.setTseDescrip(_tseDescrip);
		this.setTseFechaAlta(_tseFechaAlta);
		this.setTseUsuCod(_tseUsuCod);
		this.setTseDedicacion(_tseDedicacion);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed. Each key setter writes the
	 * sentinel back so the next hashCode call rebuilds it. If an object's key changes while it
	 * sits in a hash-based set, that set can no longer find it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _tseSisCod;
	private java.lang.Integer _tseTarCod;
	private java.lang.Integer _tseCod;

	// fields
	private String _tseDescrip;
	private java.util.Date _tseFechaAlta;
	private String _tseUsuCod;
	private BigDecimal _tseDedicacion;

	// many to one
	private dumbo7.utils.D7Sistemas _sistema;
	private dumbo7.utils.D7Tareas _tarea;



	/**
	 * Return part of the identifier of this class
	 */
	public String getTseSisCod () {
		return _tseSisCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _tseSisCod the new value
	 */
	public void setTseSisCod (String _tseSisCod) {
		this._tseSisCod = _tseSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return part of the identifier of this class
	 */
	public java.lang.Integer getTseTarCod () {
		return _tseTarCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _tseTarCod the new value
	 */
	public void setTseTarCod (java.lang.Integer _tseTarCod) {
		this._tseTarCod = _tseTarCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return part of the identifier of this class
	 */
	public java.lang.Integer getTseCod () {
		return _tseCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _tseCod the new value
	 */
	public void setTseCod (java.lang.Integer _tseCod) {
		this._tseCod = _tseCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the TseDescrip value
	 */
	public String getTseDescrip () {
		return _tseDescrip;
	}

	/**
	 * Set the TseDescrip value
	 * @param _tseDescrip the new value
	 */
	public void setTseDescrip (String _tseDescrip) {
		// Non-key setters leave the cached hash alone, since these fields never enter equals or
		// hashCode.
		this._tseDescrip = _tseDescrip;
	}

	/**
	 * Return the TseFechaAlta value
	 */
	public java.util.Date getTseFechaAlta () {
		return _tseFechaAlta;
	}

	/**
	 * Set the TseFechaAlta value
	 * @param _tseFechaAlta the new value
	 */
	public void setTseFechaAlta (java.util.Date _tseFechaAlta) {
		this._tseFechaAlta = _tseFechaAlta;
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
	 * Return the associated tarea
	 */
	public dumbo7.utils.D7Tareas getTarea () {
		return _tarea;
	}

	/**
	 * Set the associated tarea
	 * @param _tarea the new value
	 */
	public void setTarea (dumbo7.utils.D7Tareas _tarea) {
		this._tarea = _tarea;
	}

	
	/**
	 * Return the TseUsuCod value
	 */
	public String getTseUsuCod () {
		return _tseUsuCod;
	}

	/**
	 * Set the TseUsuCod value
	 * @param _tseUsuCod the new value
	 */
	public void setTseUsuCod (String _tseUsuCod) {
		this._tseUsuCod = _tseUsuCod;
	}

	/**
	 * Return the TseDedicacion value
	 */
	public BigDecimal getTseDedicacion () {
		return _tseDedicacion;
	}
	
	/**
	 * Set the TseDedicacion value
	 * @param _tseDedicacion the new value
	 */

	public void setTseDedicacion (BigDecimal _tseDedicacion) {
		this._tseDedicacion = _tseDedicacion;
	}

	
	/**
	 * Equal only to a D7TareasSeguimientos whose three key parts all match. If any part is null on
	 * either side the result is false, so an object without a full key equals nothing, itself
	 * included.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7TareasSeguimientos)) return false;
		else {
			dumbo7.utils.D7TareasSeguimientos mObj = (dumbo7.utils.D7TareasSeguimientos) obj;
			if (null != this.getTseSisCod() && null != mObj.getTseSisCod()) {
				if (!this.getTseSisCod().equals(mObj.getTseSisCod())) {
					return false;
				}
			}
			else {
				return false;
			}
			if (null != this.getTseTarCod() && null != mObj.getTseTarCod()) {
				if (!this.getTseTarCod().equals(mObj.getTseTarCod())) {
					return false;
				}
			}
			else {
				return false;
			}
			if (null != this.getTseCod() && null != mObj.getTseCod()) {
				if (!this.getTseCod().equals(mObj.getTseCod())) {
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
	 * Joins the hash of each key part with ":" and hashes that string. For example, codes "A", 1,
	 * 2 give "65:1:2:". While any key part is null, this returns the identity hash and caches
	 * nothing. A result that happens to equal Integer.MIN_VALUE is simply rebuilt on each call.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getTseSisCod()) return super.hashCode();
			else {
				sb.append(this.getTseSisCod().hashCode());
				sb.append(":");
			}
			if (null == this.getTseTarCod()) return super.hashCode();
			else {
				sb.append(this.getTseTarCod().hashCode());
				sb.append(":");
			}
			if (null == this.getTseCod()) return super.hashCode();
			else {
				sb.append(this.getTseCod().hashCode());
				sb.append(":");
			}			
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	/**
	 * Object's form, which prints the class name and, in hex, the key-based hashCode above.
	 */
	public String toString () {
		return super.toString();
	}


}
