/*
 * Holds one external task record as string fields plus six linked objects, each reached through a
 * plain get/set pair. Identity rests only on the system code and the id: equals compares those
 * two, and hashCode derives a value from them and caches it in a field. Only setTarextSisCod and
 * setTarextId clear that cache, since no other field feeds it. Every constructor stores its
 * arguments first and calls the initialize hook last.
 */
package dumbo7.utils.base;

import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7TareasExternas;
import dumbo7.utils.D7TiposTareas;

import java.io.Serializable;

/**
 * This is an object that contains data related to external tasks.
 */

public abstract class BaseD7TareasExternas  implements Serializable {

	/**
	 * Property-name strings for the task's values and links; none exists for the id, title, active
	 * flag, system code or attachments.
	 */
	public static String PROP_DATOS_USER = "datosUser";
	public static String PROP_TAR_TIP_COD = "TarextTipCod";
	public static String PROP_INFORMATICO = "informatico";
	public static String PROP_TAR_DESCRIP = "TarextDescrip";
	public static String PROP_TAR_APL_COD = "TarextAplCod";
	public static String PROP_TAR_UBICACION = "TarextUbicacion";
	public static String PROP_TAR_ASUNTO = "TarextAsunto";
	public static String PROP_SISTEMA = "sistema";
	public static String PROP_TAR_EMAIL_COPIA = "TarextEmailCopia";
	public static String PROP_TAR_USU_COD = "TarextUsuCod";
	public static String PROP_TAR_URGENCIA = "TarextUrgencia";
	public static String PROP_TAR_INF_COD = "TarextInfCod";
	public static String PROP_APLICACION = "aplicacion";
	public static String PROP_DATOS_INFORM = "datosInform";
	public static String PROP_TIPO_TAREA = "tipoTarea";
	public static String PROP_TAR_TELEFONO = "TarextTelefono";
	public static String PROP_TAR_SUBTITULO = "TarextSubtitulo";


	// constructors
	public BaseD7TareasExternas () {
		// The hook runs after any constructor arguments are stored, so an override in a subclass
		// can already read them.
		initialize();
	}

	public BaseD7TareasExternas (String _tarextId) {
		this.setTarextId(_tarextId);
		initialize();
	}

	/**
	 * Sets the id, title, active flag, system code and application code; every other field stays
	 * null until its setter is called.
	 */
	public BaseD7TareasExternas (
		String _tarextId,
		String _tarextTitulo,
		String _tarextActivo,
		String _tarextSisCod,
		String _tarextAplCod) {

		this.setTarextId(_tarextId);
		this.setTarextTitulo(_tarextTitulo);
		this.setTarextActivo(_tarextActivo);
		this.setTarextSisCod(_tarextSisCod);
		this.setTarextAplCod(_tarextAplCod);
		initialize();
	}

	/**
	 * Empty by default; subclasses may override it to add their own setup.
	 */
	protected void initialize () {}



	/**
	 * Integer.MIN_VALUE marks the cached hash as not yet computed. A computed hash that happens to
	 * equal MIN_VALUE is simply recomputed on each call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// fields
	private String _tarextId;
	/**
	 * Every scalar value, the active flag and urgency included, is kept as a String and is never
	 * parsed here.
	 */
	private String _tarextActivo;
	private String _tarextTitulo;
	private String _tarextSisCod;
	private String _tarextTipCod;
	private String _tarextAplCod;
	private String _tarextInfCod;
	private String _tarextUbicacion;
	private String _tarextDescrip;
	private String _tarextEmailCopia;
	private String _tarextUrgencia;
	private String _tarextUsuCod;
	private String _tarextAsunto;
	private String _tarextTelefono;
	private String _tarextAnexos;
	private String _tarextSubtitulo;



	// many to one
	private D7Sistemas _sistema;
	/**
	 * These object links are stored apart from the code strings: setTipoTarea, for instance,
	 * leaves _tarextTipCod as it was, so a caller must keep the two in step.
	 */
	private D7TiposTareas _tipoTarea;
	private D7Aplicaciones _aplicacion;
	private D7Informaticos _informatico;
	private D7DatosTrabajador _datosInform;
	private D7DatosPersonales _datosUser;




	/**
	 * Setters other than the id and system-code ones leave the cached hash alone, because equals
	 * and hashCode never read their fields.
	 */
	public String getTarextActivo () {
		return _tarextActivo;
	}

	public void setTarextActivo (String activo) {
		this._tarextActivo = activo;
	}



	public String getTarextAplCod () {
		return _tarextAplCod;
	}

	public void setTarextAplCod (String aplCod) {
		this._tarextAplCod = aplCod;
	}



	public String getTarextAsunto () {
		return _tarextAsunto;
	}

	public void setTarextAsunto (String asunto) {
		this._tarextAsunto = asunto;
	}



	public String getTarextDescrip () {
		return _tarextDescrip;
	}

	public void setTarextDescrip (String descrip) {
		this._tarextDescrip = descrip;
	}



	public String getTarextEmailCopia () {
		return _tarextEmailCopia;
	}

	public void setTarextEmailCopia (String emailCopia) {
		this._tarextEmailCopia = emailCopia;
	}



	public String getTarextId () {
		return _tarextId;
	}

	public void setTarextId (String id) {
		this._tarextId = id;
		// The id is part of the hash, so the cached value is cleared and rebuilt on the next
		// hashCode call.
		this.hashCode = Integer.MIN_VALUE;
	}



	public String getTarextInfCod () {
		return _tarextInfCod;
	}

	public void setTarextInfCod (String infCod) {
		this._tarextInfCod = infCod;
	}



	public String getTarextSisCod () {
		return _tarextSisCod;
	}

	public void setTarextSisCod (String sisCod) {
		this._tarextSisCod = sisCod;
		// The system code is also part of the hash, so it clears the cache just as setTarextId
		// does.
		this.hashCode = Integer.MIN_VALUE;
	}



	public String getTarextTelefono () {
		return _tarextTelefono;
	}

	public void setTarextTelefono (String telefono) {
		this._tarextTelefono = telefono;
	}



	public String getTarextTipCod () {
		return _tarextTipCod;
	}

	public void setTarextTipCod (String tipCod) {
		this._tarextTipCod = tipCod;
	}



	public String getTarextTitulo () {
		return _tarextTitulo;
	}

	public void setTarextTitulo (String titulo) {
		this._tarextTitulo = titulo;
	}



	public String getTarextUbicacion () {
		return _tarextUbicacion;
	}

	public void setTarextUbicacion (String ubicacion) {
		this._tarextUbicacion = ubicacion;
	}



	public String getTarextUrgencia () {
		return _tarextUrgencia;
	}

	public void setTarextUrgencia (String urgencia) {
		this._tarextUrgencia = urgencia;
	}



	public String getTarextUsuCod () {
		return _tarextUsuCod;
	}

	public void setTarextUsuCod (String usuCod) {
		this._tarextUsuCod = usuCod;
	}



	public String getTarextAnexos () {
		return _tarextAnexos;
	}

	public void setTarextAnexos (String anexos) {
		this._tarextAnexos = anexos;
	}



	public String getTarextSubtitulo () {
		return _tarextSubtitulo;
	}

	public void setTarextSubtitulo (String subtitle) {
		this._tarextSubtitulo = subtitle;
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
	 * @return the associated D7TiposTareas
	 */
	public D7TiposTareas getTipoTarea () {
		return _tipoTarea;
	}

	/**
	 * Set the associated current object
	 * @param _tipoTarea the D7TiposTareas
	 */
	public void setTipoTarea (D7TiposTareas _tipoTarea) {
		this._tipoTarea = _tipoTarea;
	}




	/**
	 * @return the associated D7Aplicaciones
	 */
	public D7Aplicaciones getAplicacion () {
		return _aplicacion;
	}

	/**
	 * Set the associated current object
	 * @param _aplicacion the D7Aplicaciones
	 */
	public void setAplicacion (D7Aplicaciones _aplicacion) {
		this._aplicacion = _aplicacion;
	}




	/**
	 * @return the associated D7Informaticos
	 */
	public D7Informaticos getInformatico () {
		return _informatico;
	}

	/**
	 * Set the associated current object
	 * @param _informatico the D7Informaticos
	 */
	public void setInformatico (D7Informaticos _informatico) {
		this._informatico = _informatico;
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
	 * @return the associated D7DatosPersonales
	 */
	public D7DatosPersonales getDatosUser () {
		return _datosUser;
	}

	/**
	 * Set the associated current object
	 * @param _datosUser the D7DatosPersonales
	 */
	public void setDatosUser (D7DatosPersonales _datosUser) {
		this._datosUser = _datosUser;
	}





	/**
	 * Two tasks are equal only when both have a non-null system code and id and both pairs match.
	 * A task with either value null equals nothing, not even itself.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Any D7TareasExternas instance qualifies, whatever its concrete subclass, so only the two
		// key values decide the result.
		if (!(obj instanceof D7TareasExternas)) return false;
		else {
			D7TareasExternas mObj = (D7TareasExternas) obj;
			if (null == this.getTarextSisCod() || null == mObj.getTarextSisCod()) return false;
			else if (null == this.getTarextId() || null == mObj.getTarextId()) return false;
			else {
				if (!this.getTarextSisCod().equals(mObj.getTarextSisCod())) {
					return false;
				}
				if (!this.getTarextId().equals(mObj.getTarextId())) {
					return false;
				}
			}
		}

		return true;
	}

	public int hashCode () {
		// Builds the text "h1:h2:" from the hashes of the system code and the id, then hashes that
		// text. For example, codes "A" (65) and "B" (66) give "65:66:".
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// With a null key part it returns the identity hash and caches nothing, so the result
			// can change once both keys are set.
			if (null == this.getTarextSisCod()) return super.hashCode();
			else {
				sb.append(this.getTarextSisCod().hashCode());
				sb.append(":");
			}
			// A null id drops the partly built text as well, even when the system code is present.
			if (null == this.getTarextId()) return super.hashCode();
			else {
				sb.append(this.getTarextId().hashCode());
				sb.append(":");
			}

			// Cached until setTarextId or setTarextSisCod resets it.
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString () {
		// Object.toString calls the overridden hashCode, so the printed hex suffix follows the key
		// values whenever both are set.
		return super.toString();
	}


}
