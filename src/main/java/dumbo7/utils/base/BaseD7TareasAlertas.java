package dumbo7.utils.base;

import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7Tareas;

import java.io.Serializable;
import java.util.Date;

/**
 * Alert record keyed by system code, alert code and task code. All three parts drive equals and
 * hashCode.
 */
public abstract class BaseD7TareasAlertas  implements Serializable {

	public static String PROP_TAREA = "tarea";
	public static String PROP_TAL_NIVEL = "TalNivel";
	public static String PROP_TAL_NOTIF = "TalNotif";
	public static String PROP_TAL_FEC_ALERTA = "TalFecAlerta";
	public static String PROP_SISTEMA = "sistema";


	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed. Each of the three key setters
	 * resets it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _talSisCod;
	private Integer _talCod;
	private Integer _talTarCod;

	// fields
	private Date _talFecAlerta;
	private String _talNivel;
	private String _talNotif;



	public BaseD7TareasAlertas() {
		initialize();
	}

	/**
	 * initialize runs after all three key parts are set, so a subclass override can rely on them.
	 */
	public BaseD7TareasAlertas(String _talSisCod, Integer _talCod, Integer _talTarCod) {
		setTalSisCod(_talSisCod);
		setTalCod(_talCod);
		setTalTarCod(_talTarCod);
		initialize();
	}

	public BaseD7TareasAlertas(
		String _talSisCod,
		Integer _talCod,
		Integer _talTarCod,
		D7Sistemas _sistema,
		Date _talFecAlerta,
		String _talNivel) {

		setTalSisCod(_talSisCod);
		setTalCod(_talCod);
		setTalTarCod(_talTarCod);
		setSistema(_sistema);
		setTalFecAlerta(_talFecAlerta);
		setTalNivel(_talNivel);
		initialize();
	}

	/**
	 * Empty hook for subclasses, called last by every constructor.
	 */
	protected void initialize() {}



	/**
	 * Return the value associated with the column: tal_sis_cod
	 */
	public String getTalSisCod () {
		return _talSisCod;
	}

	/**
	 * Set the value related to the column: tal_sis_cod
	 * @param _talSisCod the tal_sis_cod value
	 */
	public void setTalSisCod (String _talSisCod) {
		this._talSisCod = _talSisCod;
		hashCode = Integer.MIN_VALUE;
	}



	/**
	 * Return the value associated with the column: tal_cod
	 */
	public Integer getTalCod () {
		return _talCod;
	}

	/**
	 * Set the value related to the column: tal_cod
	 * @param _talCod the tal_cod value
	 */
	public void setTalCod (Integer _talCod) {
		this._talCod = _talCod;
		hashCode = Integer.MIN_VALUE;
	}



	/**
	 * Return the value associated with the column: tal_tar_cod
	 */
	public Integer getTalTarCod () {
		return _talTarCod;
	}

	/**
	 * Set the value related to the column: tal_tar_cod
	 * @param _talTarCod the tal_tar_cod value
	 */
	public void setTalTarCod (Integer _talTarCod) {
		this._talTarCod = _talTarCod;
		hashCode = Integer.MIN_VALUE;
	}



	/**
	 * Return the value associated with the column: tal_fec_alerta
	 */
	public Date getTalFecAlerta () {
		return _talFecAlerta;
	}

	/**
	 * Set the value related to the column: tal_fec_alerta
	 * @param _talFecAlerta the tal_fec_alerta value
	 */
	public void setTalFecAlerta (Date _talFecAlerta) {
		this._talFecAlerta = _talFecAlerta;
	}



	/**
	 * Return the value associated with the column: tal_nivel
	 */
	public String getTalNivel () {
		return _talNivel;
	}

	/**
	 * Set the value related to the column: tal_nivel
	 * @param _talNivel the tal_nivel value
	 */
	public void setTalNivel (String _talNivel) {
		this._talNivel = _talNivel;
	}


	public String getTalNotif () {
		return _talNotif;
	}


	public void setTalNotif (String _talNotif) {
		this._talNotif = _talNotif;
	}

	/**
	 * Shares the tal_sis_cod column with _talSisCod, but setSistema does not touch _talSisCod or
	 * the cached hash.
	 */
	private D7Sistemas _sistema;

	/**
	 * Return the value associated with the column: tal_sis_cod
	 */
	public D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the value related to the column: tal_sis_cod
	 * @param _sistema the tal_sis_cod value
	 */
	public void setSistema (D7Sistemas _sistema) {
		this._sistema = _sistema;
	}



	/**
	 * setTarea does not change _talTarCod or the cached hash; the two are set separately.
	 */
	private D7Tareas _tarea;

	/**
	 * Return the value associated with the column: tal_tar_cod
	 */
	public D7Tareas getTarea () {
		return _tarea;
	}

	/**
	 * Set the value related to the column: tal_tar_cod
	 * @param _tarea the tal_tar_cod value
	 */
	public void setTarea (D7Tareas _tarea) {
		this._tarea = _tarea;
	}




	/**
	 * The argument must be a D7TareasAlertas. All three key parts must be non-null and equal, so
	 * an instance with any null part equals nothing, itself included.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7TareasAlertas)) return false;
		else {
			dumbo7.utils.D7TareasAlertas mObj = (dumbo7.utils.D7TareasAlertas) obj;
			if (null == this.getTalSisCod() || null == mObj.getTalSisCod()) return false;
			else if (!this.getTalSisCod().equals(mObj.getTalSisCod())) 	return false;

			if (null == this.getTalCod() || null == mObj.getTalCod()) return false;
			else if (!this.getTalCod().equals(mObj.getTalCod())) 	return false;

			if (null == this.getTalTarCod() || null == mObj.getTalTarCod()) return false;
			else if (!this.getTalTarCod().equals(mObj.getTalTarCod())) 	return false;

			return true;
		}
	}

	public int hashCode() {
		// Until all three parts are set, the identity hash is returned uncached. Example: "AB", 7
		// and 3 build "2081:7:3:", and that string's hash is cached.
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getTalSisCod()) {
				return super.hashCode();
			} else {
				sb.append(this.getTalSisCod().hashCode());
				sb.append(":");
			}

			if (null == this.getTalCod()) {
				return super.hashCode();
			} else {
				sb.append(this.getTalCod().hashCode());
				sb.append(":");
			}

			if (null == this.getTalTarCod()) {
				return super.hashCode();
			} else {
				sb.append(this.getTalTarCod().hashCode());
				sb.append(":");
			}

			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString() {
		return super.toString();
	}


}
