package dumbo7.utils.base;

import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7TareasMovimientos;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to task movements.
 */

public abstract class BaseD7TareasMovimientos  implements Serializable {

	public static String PROP_TAREA = "tarea";
	public static String PROP_TMO_INF_COD = "TmoInfCod";
	public static String PROP_TMO_FECHA_MOV = "TmoFechaMov";
	public static String PROP_TMO_TIPO_MOV = "TmoTipoMov";
	public static String PROP_TMO_DESCRIP_MOV = "TmoDescripMov";
	public static String PROP_TMO_VALOR_ANTERIOR = "TmoValorAnterior";
	public static String PROP_DATOS_INFORM = "datosInform";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7TareasMovimientos () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7TareasMovimientos (
		String _tmoSisCod,
		Integer _tmoTarCod,
		Integer _tmoCod) {

		this.setTmoSisCod(_tmoSisCod);
		this.setTmoTarCod(_tmoTarCod);
		this.setTmoCod(_tmoCod);
		// initialize is called last, so an override sees all three key components.
		initialize();
	}

	public BaseD7TareasMovimientos (
		String _tmoSisCod,
		Integer _tmoTarCod,
		Integer _tmoCod,
		D7Sistemas _sistema,
		String _tmoDescripMov,
		String _tmoTipoMov,
		Date _tmoFechaMov) {

		this.setTmoSisCod(_tmoSisCod);
		this.setTmoTarCod(_tmoTarCod);
		this.setTmoCod(_tmoCod);
		this.setSistema(_sistema);
		this.setTmoDescripMov(_tmoDescripMov);
		this.setTmoTipoMov(_tmoTipoMov);
		this.setTmoFechaMov(_tmoFechaMov);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash code, where Integer.MIN_VALUE means not yet computed. Each of the three key
	 * setters resets it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _tmoSisCod;
	private Integer _tmoTarCod;
	private Integer _tmoCod;

	// fields
	private String _tmoDescripMov;
	private String _tmoTipoMov;
	private String _tmoInfCod;
	private Date _tmoFechaMov;
	private String _tmoValorAnterior;
	private String _tmoValorNuevo;



	// many to one
	private D7Sistemas _sistema;
	/**
	 * _tarea and _sistema are held apart from _tmoTarCod and _tmoSisCod. Setting one never updates
	 * the other.
	 */
	private D7Tareas _tarea;
	private D7DatosTrabajador _datosInform;




	/**
	 * Return a component of the identifier of this class
	 */
	public String getTmoSisCod () {
		return _tmoSisCod;
	}

	/**
	 * Set a component of the identifier of this class
	 * @param _tmoSisCod the new value
	 */
	public void setTmoSisCod (String _tmoSisCod) {
		this._tmoSisCod = _tmoSisCod;
		// Changing any key component drops the cached hash.
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return a component of the identifier of this class
	 */
	public Integer getTmoTarCod () {
		return _tmoTarCod;
	}

	/**
	 * Set a component of the identifier of this class
	 * @param _tmoTarCod the new value
	 */
	public void setTmoTarCod (Integer _tmoTarCod) {
		this._tmoTarCod = _tmoTarCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return a component of the identifier of this class
	 */
	public Integer getTmoCod () {
		return _tmoCod;
	}

	/**
	 * Set a component of the identifier of this class
	 * @param _tmoCod the new value
	 */
	public void setTmoCod (Integer _tmoCod) {
		this._tmoCod = _tmoCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	public String getTmoDescripMov () {
		return _tmoDescripMov;
	}

	public void setTmoDescripMov (String _tmoDescripMov) {
		this._tmoDescripMov = _tmoDescripMov;
	}



	public String getTmoValorAnterior () {
		return _tmoValorAnterior;
	}

	public void setTmoValorAnterior (String _tmoValorAnterior) {
		this._tmoValorAnterior = _tmoValorAnterior;
	}



	public String getTmoValorNuevo () {
		return _tmoValorNuevo;
	}

	public void setTmoValorNuevo (String _tmoValorNuevo) {
		this._tmoValorNuevo = _tmoValorNuevo;
	}



	public String getTmoTipoMov () {
		return _tmoTipoMov;
	}

	public void setTmoTipoMov (String _tmoTipoMov) {
		this._tmoTipoMov = _tmoTipoMov;
	}



	public String getTmoInfCod () {
		return _tmoInfCod;
	}

	public void setTmoInfCod (String _tmoInfCod) {
		this._tmoInfCod = _tmoInfCod;
	}



	public Date getTmoFechaMov () {
		return _tmoFechaMov;
	}

	public void setTmoFechaMov (Date _tmoFechaMov) {
		this._tmoFechaMov = _tmoFechaMov;
	}



	/**
	 * @return the associated D7Sistemas
	 */
	public D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the associated current object
	 * @param _sistema the D7Sistemas
	 */
	public void setSistema (D7Sistemas _sistema) {
		this._sistema = _sistema;
	}




	/**
	 * @return the associated D7Tareas
	 */
	public D7Tareas getTarea () {
		return _tarea;
	}

	/**
	 * Set the associated current object
	 * @param _tarea the D7Tareas
	 */
	public void setTarea (D7Tareas _tarea) {
		this._tarea = _tarea;
	}




	/**
	 * @return the associated D7DatosTrabajador
	 */
	public D7DatosTrabajador getDatosInform () {
		return _datosInform;
	}

	/**
	 * Set the associated current object
	 * @param _datosInform the D7DatosTrabajador
	 */
	public void setDatosInform (D7DatosTrabajador _datosInform) {
		this._datosInform = _datosInform;
	}





	/**
	 * Identity is system code, task code and movement code together, and the other object must be
	 * a D7TareasMovimientos.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof D7TareasMovimientos)) return false;
		else {
			D7TareasMovimientos mObj = (D7TareasMovimientos) obj;
			// If any key component is null on either side, the result is false, even for the same
			// instance.
			if (null == this.getTmoSisCod() || null == mObj.getTmoSisCod()) return false;
			else if (null == this.getTmoTarCod() || null == mObj.getTmoTarCod()) return false;
			else if (null == this.getTmoCod() || null == mObj.getTmoCod()) return false;
			else {
				if (!this.getTmoSisCod().equals(mObj.getTmoSisCod())) {
					return false;
				}
				if (!this.getTmoTarCod().equals(mObj.getTmoTarCod())) {
					return false;
				}
				if (!this.getTmoCod().equals(mObj.getTmoCod())) {
					return false;
				}
			}
		}

		return true;
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// A null component falls back to the identity hash, which is not cached. The value
			// changes once all keys are set.
			if (null == this.getTmoSisCod()) return super.hashCode();
			else {
				sb.append(this.getTmoSisCod().hashCode());
				sb.append(":");
			}
			if (null == this.getTmoTarCod()) return super.hashCode();
			else {
				sb.append(this.getTmoTarCod().hashCode());
				sb.append(":");
			}
			if (null == this.getTmoCod()) return super.hashCode();
			else {
				sb.append(this.getTmoCod().hashCode());
				sb.append(":");
			}

			// For example, system code "A" (65), task 7 and movement 3 give "65:7:3:", since an
			// Integer's hash is its value.
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		// This returns Object's class-and-identity text.
		return super.toString();
	}


}
