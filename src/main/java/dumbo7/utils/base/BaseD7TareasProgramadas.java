package dumbo7.utils.base;

import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7TareasProgramadas;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to scheduled tasks.
 */

public abstract class BaseD7TareasProgramadas  implements Serializable {

	public static String PROP_TAREA = "tarea";
	public static String PROP_TPR_FECHA_FIN = "TprFechaFin";
	public static String PROP_TPR_INTERVALO_HORAS = "TprIntervaloHoras";
	public static String PROP_TPR_FECHA_INICIO = "TprFechaInicio";
	public static String PROP_TPR_FINDESEMANA = "TprFindesemana";
	public static String PROP_SISTEMA = "sistema";
	public static String PROP_TPR_TAREAS_GENERADAS = "TprTareasGeneradas";


	// constructors
	public BaseD7TareasProgramadas () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7TareasProgramadas (
		String _tprSisCod,
		Integer _tprTarCod) {

		this.setTprSisCod(_tprSisCod);
		this.setTprTarCod(_tprTarCod);
		initialize();
	}

	public BaseD7TareasProgramadas (
		String _tprSisCod,
		Integer _tprTarCod,
		D7Sistemas _sistema,
		D7Tareas _tarea) {

		this.setTprSisCod(_tprSisCod);
		this.setTprTarCod(_tprTarCod);
		this.setSistema(_sistema);
		this.setTarea(_tarea);
		// initialize is called last, so an override sees keys and references already set.
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash code, where Integer.MIN_VALUE means not yet computed. Both key setters reset it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _tprSisCod;
	private Integer _tprTarCod;

	// fields
	private Integer _tprIntervaloHoras;
	private Date _tprFechaInicio;
	private String _tprFindesemana;
	private Date _tprFechaFin;
	private Integer _tprTareasGeneradas;



	// many to one
	private D7Sistemas _sistema;
	/**
	 * _sistema and _tarea are held apart from _tprSisCod and _tprTarCod. Setting one never updates
	 * the other.
	 */
	private D7Tareas _tarea;




	/**
	 * Return a component of the identifier of this class
	 */
	public String getTprSisCod () {
		return _tprSisCod;
	}

	/**
	 * Set a component of the identifier of this class
	 * @param _tprSisCod the new value
	 */
	public void setTprSisCod (String _tprSisCod) {
		this._tprSisCod = _tprSisCod;
		// Changing a key component drops the cached hash.
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return a component of the identifier of this class
	 */
	public Integer getTprTarCod () {
		return _tprTarCod;
	}

	/**
	 * Set a component of the identifier of this class
	 * @param _tprTarCod the new value
	 */
	public void setTprTarCod (Integer _tprTarCod) {
		this._tprTarCod = _tprTarCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	public Integer getTprIntervaloHoras () {
		return _tprIntervaloHoras;
	}

	public void setTprIntervaloHoras (Integer _tprIntervaloHoras) {
		this._tprIntervaloHoras = _tprIntervaloHoras;
	}



	public Date getTprFechaInicio () {
		return _tprFechaInicio;
	}

	public void setTprFechaInicio (Date _tprFechaInicio) {
		this._tprFechaInicio = _tprFechaInicio;
	}



	public String getTprFindesemana () {
		return _tprFindesemana;
	}

	public void setTprFindesemana (String _tprFindesemana) {
		this._tprFindesemana = _tprFindesemana;
	}



	public Date getTprFechaFin () {
		return _tprFechaFin;
	}

	public void setTprFechaFin (Date _tprFechaFin) {
		this._tprFechaFin = _tprFechaFin;
	}



	public Integer getTprTareasGeneradas () {
		return _tprTareasGeneradas;
	}

	public void setTprTareasGeneradas (Integer _tprTareasGeneradas) {
		this._tprTareasGeneradas = _tprTareasGeneradas;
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





	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof D7TareasProgramadas)) return false;
		else {
			D7TareasProgramadas mObj = (D7TareasProgramadas) obj;
			// Identity is system code plus task code. Any null component makes the result false,
			// even for the same instance.
			if (null == this.getTprSisCod() || null == mObj.getTprSisCod()) return false;
			else if (null == this.getTprTarCod() || null == mObj.getTprTarCod()) return false;
			else {
				if (!this.getTprSisCod().equals(mObj.getTprSisCod())) {
					return false;
				}
				if (!this.getTprTarCod().equals(mObj.getTprTarCod())) {
					return false;
				}
			}
		}

		return true;
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// A null component falls back to the identity hash, which is not cached.
			if (null == this.getTprSisCod()) return super.hashCode();
			else {
				sb.append(this.getTprSisCod().hashCode());
				sb.append(":");
			}
			if (null == this.getTprTarCod()) return super.hashCode();
			else {
				sb.append(this.getTprTarCod().hashCode());
				sb.append(":");
			}

			// For example, system code "A" (65) and task 12 give "65:12:", and its String hash is
			// cached.
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		// This returns Object's class-and-identity text.
		return super.toString();
	}


}
