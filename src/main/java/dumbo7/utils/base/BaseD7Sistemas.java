package dumbo7.utils.base;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * This is an object that contains data related to the D7SISTEMAS table.
 */

public abstract class BaseD7Sistemas  implements Serializable {

	public static String PROP_SIS_URL = "SisUrl";
	public static String PROP_SIS_DESCRIP = "SisDescrip";
	public static String PROP_SIS_IND_INT = "SisIndInt";
	public static String PROP_SIS_COD = "SisCod";
	public static String PROP_SIS_ANAGRAMA = "SisAnagrama";


	// constructors
	public BaseD7Sistemas () {
		// Nothing has been set yet, so an override of initialize() sees every field as null.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Sistemas (
			String _sisCod) {

		this.setSisCod(_sisCod);
		// initialize() runs after the code is set, so an override can already read it.
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Sistemas (
			String _sisCod,
			String _sisDescrip,
			String _sisIndInt,
			String _sisAnagrama) {

		this.setSisCod(_sisCod);
		this.setSisDescrip(_sisDescrip);
		this.setSisIndInt(_sisIndInt);
		this.setSisAnagrama(_sisAnagrama);
		// initialize() runs last, after the code and the required columns are set.
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means it has not been computed yet. A hash that happens
	 * to equal that value is recomputed on every call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _sisCod;
	// fields
	private String _sisDescrip;
	private String _sisIndInt;
	private String _sisUrl;
	private String _sisAnagrama;
	// collections
	private Set _perfiles;
	private Set _prioridades;
	private Set _informaticos;
	private Set _secciones;
	private Set _parametros_max;
	private Set _tareas;
	private Set _tipos_tareas;
	private Set _categorias;
	private Set _grupos_costes;
	private Set _grupos_usuarios;
	private Set _noticias;
	private Set _aplicaciones;
	private Set _parametros;


	/**
	 * Return the unique identifier of this class
	 */
	public String getSisCod () {
		return _sisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _sisCod the new ID
	 */
	public void setSisCod (String _sisCod) {
		// The code feeds the hash, so the cache is dropped. An instance whose code changes while
		// it is held in a hash-based collection is not found under its old hash.
		this._sisCod = _sisCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the value associated with the column: SIS_DESCRIP
	 */
	public String getSisDescrip () {
		return _sisDescrip;
	}

	/**
	 * Set the value related to the column: SIS_DESCRIP
	 * @param _sisDescrip the SIS_DESCRIP value
	 */
	public void setSisDescrip (String _sisDescrip) {
		// Not part of the key, so the cached hash stays valid.
		this._sisDescrip = _sisDescrip;
	}




	/**
	 * Return the value associated with the column: SIS_IND_INT
	 */
	public String getSisIndInt () {
		return _sisIndInt;
	}

	/**
	 * Set the value related to the column: SIS_IND_INT
	 * @param _sisIndInt the SIS_IND_INT value
	 */
	public void setSisIndInt (String _sisIndInt) {
		this._sisIndInt = _sisIndInt;
	}




	/**
	 * Return the value associated with the column: SIS_URL
	 */
	public String getSisUrl () {
		return _sisUrl;
	}

	/**
	 * Set the value related to the column: SIS_URL
	 * @param _sisUrl the SIS_URL value
	 */
	public void setSisUrl (String _sisUrl) {
		this._sisUrl = _sisUrl;
	}




	/**
	 * Return the value associated with the column: SIS_ANAGRAMA
	 */
	public String getSisAnagrama () {
		return _sisAnagrama;
	}

	/**
	 * Set the value related to the column: SIS_ANAGRAMA
	 * @param _sisAnagrama the SIS_ANAGRAMA value
	 */
	public void setSisAnagrama (String _sisAnagrama) {
		this._sisAnagrama = _sisAnagrama;
	}




	/**
	 * Return the collection: perfiles
	 */
	public Set getPerfiles () {
		return _perfiles;
	}

	/**
	 * Set the collection: perfiles
	 * @param _perfiles the perfiles value
	 */
	public void setPerfiles (Set _perfiles) {
		// The given Set is stored itself, not a copy. Later changes made through either reference
		// are seen by both.
		this._perfiles = _perfiles;
	}

	public void addToPerfiles (Object obj) {
		// The set is created on the first add. A HashSet ignores an element equal to one already
		// present, judged by that element's equals and hashCode.
		if (null == this._perfiles) this._perfiles = new HashSet();
		this._perfiles.add(obj);
	}




	/**
	 * Return the collection: prioridades
	 */
	public Set getPrioridades () {
		return _prioridades;
	}

	/**
	 * Set the collection: prioridades
	 * @param _prioridades the prioridades value
	 */
	public void setPrioridades (Set _prioridades) {
		this._prioridades = _prioridades;
	}

	public void addToPrioridades (Object obj) {
		if (null == this._prioridades) this._prioridades = new HashSet();
		this._prioridades.add(obj);
	}




	/**
	 * Return the collection: informaticos
	 */
	public Set getInformaticos () {
		return _informaticos;
	}

	/**
	 * Set the collection: informaticos
	 * @param _informaticos the informaticos value
	 */
	public void setInformaticos (Set _informaticos) {
		this._informaticos = _informaticos;
	}

	public void addToInformaticos (Object obj) {
		if (null == this._informaticos) this._informaticos = new HashSet();
		this._informaticos.add(obj);
	}




	/**
	 * Return the collection: secciones
	 */
	public Set getSecciones () {
		return _secciones;
	}

	/**
	 * Set the collection: secciones
	 * @param _secciones the secciones value
	 */
	public void setSecciones (Set _secciones) {
		this._secciones = _secciones;
	}

	public void addToSecciones (Object obj) {
		if (null == this._secciones) this._secciones = new HashSet();
		this._secciones.add(obj);
	}




	/**
	 * Return the collection: parametros_max
	 */
	public Set getParametros_max () {
		return _parametros_max;
	}

	/**
	 * Set the collection: parametros_max
	 * @param _parametros_max the parametros_max value
	 */
	public void setParametros_max (Set _parametros_max) {
		this._parametros_max = _parametros_max;
	}

	public void addToParametros_max (Object obj) {
		if (null == this._parametros_max) this._parametros_max = new HashSet();
		this._parametros_max.add(obj);
	}




	/**
	 * Return the collection: tareas
	 */
	public Set getTareas () {
		return _tareas;
	}

	/**
	 * Set the collection: tareas
	 * @param _tareas the tareas value
	 */
	public void setTareas (Set _tareas) {
		this._tareas = _tareas;
	}

	public void addToTareas (Object obj) {
		if (null == this._tareas) this._tareas = new HashSet();
		this._tareas.add(obj);
	}




	/**
	 * Return the collection: tipos_tareas
	 */
	public Set getTipos_tareas () {
		return _tipos_tareas;
	}

	/**
	 * Set the collection: tipos_tareas
	 * @param _tipos_tareas the tipos_tareas value
	 */
	public void setTipos_tareas (Set _tipos_tareas) {
		this._tipos_tareas = _tipos_tareas;
	}

	public void addToTipos_tareas (Object obj) {
		if (null == this._tipos_tareas) this._tipos_tareas = new HashSet();
		this._tipos_tareas.add(obj);
	}




	/**
	 * Return the collection: categorias
	 */
	public Set getCategorias () {
		return _categorias;
	}

	/**
	 * Set the collection: categorias
	 * @param _categorias the categorias value
	 */
	public void setCategorias (Set _categorias) {
		this._categorias = _categorias;
	}

	public void addToCategorias (Object obj) {
		if (null == this._categorias) this._categorias = new HashSet();
		this._categorias.add(obj);
	}




	/**
	 * Return the collection: grupos_costes
	 */
	public Set getGrupos_costes () {
		return _grupos_costes;
	}

	/**
	 * Set the collection: grupos_costes
	 * @param _grupos_costes the grupos_costes value
	 */
	public void setGrupos_costes (Set _grupos_costes) {
		this._grupos_costes = _grupos_costes;
	}

	public void addToGrupos_costes (Object obj) {
		if (null == this._grupos_costes) this._grupos_costes = new HashSet();
		this._grupos_costes.add(obj);
	}




	/**
	 * Return the collection: grupos_usuarios
	 */
	public Set getGrupos_usuarios () {
		return _grupos_usuarios;
	}

	/**
	 * Set the collection: grupos_usuarios
	 * @param _grupos_usuarios the grupos_usuarios value
	 */
	public void setGrupos_usuarios (Set _grupos_usuarios) {
		this._grupos_usuarios = _grupos_usuarios;
	}

	public void addToGrupos_usuarios (Object obj) {
		if (null == this._grupos_usuarios) this._grupos_usuarios = new HashSet();
		this._grupos_usuarios.add(obj);
	}




	/**
	 * Return the collection: noticias
	 */
	public Set getNoticias () {
		return _noticias;
	}

	/**
	 * Set the collection: noticias
	 * @param _noticias the noticias value
	 */
	public void setNoticias (Set _noticias) {
		this._noticias = _noticias;
	}

	public void addToNoticias (Object obj) {
		if (null == this._noticias) this._noticias = new HashSet();
		this._noticias.add(obj);
	}




	/**
	 * Return the collection: aplicaciones
	 */
	public Set getAplicaciones () {
		return _aplicaciones;
	}

	/**
	 * Set the collection: aplicaciones
	 * @param _aplicaciones the aplicaciones value
	 */
	public void setAplicaciones (Set _aplicaciones) {
		this._aplicaciones = _aplicaciones;
	}

	public void addToAplicaciones (Object obj) {
		if (null == this._aplicaciones) this._aplicaciones = new HashSet();
		this._aplicaciones.add(obj);
	}




	/**
	 * Return the collection: parametros
	 */
	public Set getParametros () {
		return _parametros;
	}

	/**
	 * Set the collection: parametros
	 * @param _parametros the parametros value
	 */
	public void setParametros (Set _parametros) {
		this._parametros = _parametros;
	}

	public void addToParametros (Object obj) {
		if (null == this._parametros) this._parametros = new HashSet();
		this._parametros.add(obj);
	}




	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Any BaseD7Sistemas subclass instance can match, provided the codes are equal.
		if (!(obj instanceof BaseD7Sistemas)) return false;
		else {
			BaseD7Sistemas mObj = (BaseD7Sistemas) obj;
			// An object with a null code equals no object, not even itself.
			if (null == this.getSisCod() || null == mObj.getSisCod()) return false;
			else return (this.getSisCod().equals(mObj.getSisCod()));
		}
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With a null code the identity hash is returned and not cached, which agrees with
			// equals.
			if (null == this.getSisCod()) return super.hashCode();
			else {
				// The base class name is joined to the code's hash and then hashed again, so every
				// subclass with code "A" hashes "dumbo7.utils.base.BaseD7Sistemas:65".
				String hashStr = BaseD7Sistemas.class.getName() + ":" + this.getSisCod().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		// Object.toString() calls the overridden hashCode(), so the printed suffix is the
		// code-based hash in hex.
		return super.toString();
	}


}
