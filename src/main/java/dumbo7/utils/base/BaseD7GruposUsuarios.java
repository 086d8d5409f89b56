package dumbo7.utils.base;

import dumbo7.utils.D7GruposUsuarios;
import dumbo7.utils.D7Sistemas;

import java.io.Serializable;

/**
 * Base for user groups keyed by system code and group code. A group can point to another group of
 * the same type through gruPadre.
 */
public abstract class BaseD7GruposUsuarios  implements Serializable
{
    public static String PROP_GRU_DESCRIP = "GruDescrip";

    public static String PROP_GRU_COD_COD = "GruCodCod";

	/**
	 * These are property names matching getGruPadre and getSistema. Note that "gruPadre" starts
	 * lower case, unlike "GruDescrip" and "GruCodCod".
	 */
	public static String PROP_GRU_PADRE = "gruPadre";

	public static String PROP_SISTEMA = "sistema";

    // constructors
    public BaseD7GruposUsuarios ()
    {
        initialize();
    }

    /**
     * Constructor for primary key
     */
    public BaseD7GruposUsuarios (java.lang.String _gruSisCod , java.lang.String _gruCod)
    {
        setGruSisCod(_gruSisCod);
        setGruCod(_gruCod);
        initialize();
    }

    /**
     * Constructor for required fields
     */
    public BaseD7GruposUsuarios (
		java.lang.String _gruSisCod,
		java.lang.String _gruCod,
		dumbo7.utils.D7Sistemas _sistema,
        D7GruposUsuarios _gruPadre,
        java.lang.String _gruDescrip)
    {
        setGruSisCod(_gruSisCod);
        setGruCod(_gruCod);
        setSistema(_sistema);
        setGruPadre(_gruPadre);
        setGruDescrip(_gruDescrip);
        // initialize runs after the setters. The usuarios and subgrupos sets are still null here.
        initialize();
    }

    protected void initialize ()
    {
    }

    /**
     * Integer.MIN_VALUE means no hash is cached. Both key setters reset it.
     */
    private int hashCode = Integer.MIN_VALUE;

    // primary key
    private java.lang.String _gruSisCod;
    private java.lang.String _gruCod;

    // fields
    private java.lang.String _gruDescrip;
    private java.lang.String _gruCodCod;

    // juegos de foraneas
	private dumbo7.utils.D7Sistemas _sistema;
	/**
	 * Parent group of the same type. It is not part of equality or the hash, so changing it never
	 * moves this object within a hash-based set.
	 */
	private D7GruposUsuarios _gruPadre;
	/**
	 * Both sets stay null until they are assigned or first added to.
	 */
	private java.util.Set _usuarios;
	private java.util.Set _subgrupos;

    /**
     * Return the unique identifier of this class
     */
    public java.lang.String getGruSisCod ()
    {
        return _gruSisCod;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _gruSisCod the new ID
     */
    public void setGruSisCod (java.lang.String _gruSisCod)
  	{
    	this._gruSisCod = _gruSisCod;
    	this.hashCode = Integer.MIN_VALUE;
  	}

    /**
     * Return the unique identifier of this class
     */
    public java.lang.String getGruCod ()
    {
        return _gruCod;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _gruCod the new ID
     */
    public void setGruCod (java.lang.String _gruCod)
  	{
    	this._gruCod = _gruCod;
    	this.hashCode = Integer.MIN_VALUE;
  	}

    /**
     * Return the value associated with the column: GruDescrip
     */
    public java.lang.String getGruDescrip()
    {
        return _gruDescrip;
    }

    /**
     * Set the value related to the column: GruDescrip
     * @param _gruDescrip the GruDescrip value
     */
    public void setGruDescrip (java.lang.String _gruDescrip)
    {
        this._gruDescrip = _gruDescrip;
    }

    /**
     * Return the value associated with the column: GruCodCod
     */
    public java.lang.String getGruCodCod()
    {
        return _gruCodCod;
    }

    /**
     * Set the value related to the column: GruCodCod
     * @param _gruCodCod the GruCodCod value
     */
    public void setGruCodCod (java.lang.String _gruCodCod)
    {
        this._gruCodCod = _gruCodCod;
    }

    /**
     * Return the value associated with the column: Sistemas
     */
    public D7Sistemas getSistema()
    {
        return _sistema;
    }

    /**
     * Set the value related to the column: Sistemas
     * @param _sistema the Sistemas value
     */
    public void setSistema (D7Sistemas _sistema)
    {
        this._sistema = _sistema;
    }

    /**
     * Set the value related to the column: gruPadre clave foranea al mismo objeto
     * @param _gruPadre generico grupo padre
     */
    public void setGruPadre (D7GruposUsuarios  _gruPadre)	{ this._gruPadre = _gruPadre; }
    /**
     * Return the value associated with the column: gruPadre
     */
    public D7GruposUsuarios getGruPadre()	{ return _gruPadre; }


    /**
     * Return the value associated with the column: usuarios
     */
    public java.util.Set getUsuarios()
    {
        return _usuarios;
    }

    /**
     * Set the value related to the column: usuarios
     * @param _usuarios the usuarios value
     */
    public void setUsuarios (java.util.Set _usuarios)
    {
        // Keeps the given reference, so the set is shared with the caller.
        this._usuarios = _usuarios;
    }

    /**
     * Creates a HashSet on first add. Duplicates, as judged by the element's equals and hashCode,
     * are ignored.
     */
    public void addToUsuarios (Object obj)
    {
        if (null == this._usuarios) this._usuarios = new java.util.HashSet();
        this._usuarios.add(obj);
    }

    /**
     * Return the value associated with the column: subgrupos
     */
    public java.util.Set getSubgrupos()
    {
        return _subgrupos;
    }

    /**
     * Set the value related to the column: subgrupos
     * @param _subgrupos the subgrupos value
     */
    public void setSubgrupos (java.util.Set  _subgrupos)
    {
        this._subgrupos = _subgrupos;
    }

    /**
     * Uses the same lazy creation as addToUsuarios. Adding a subgroup here does not set that
     * subgroup's gruPadre.
     */
    public void addToSubgrupos (Object obj)
    {
        if (null == this._subgrupos) this._subgrupos = new java.util.HashSet();
        this._subgrupos.add(obj);
    }

    public boolean equals (Object obj)
    {
        if (null == obj) return false;
        // Only D7GruposUsuarios instances can be equal. Both key codes must be non-null and match.
        if (!(obj instanceof dumbo7.utils.D7GruposUsuarios)) return false;
        else {
            dumbo7.utils.D7GruposUsuarios mObj = (dumbo7.utils.D7GruposUsuarios) obj;

            if (null == this.getGruSisCod() || null == mObj.getGruSisCod()) return false;
            else if (!this.getGruSisCod().equals(mObj.getGruSisCod())){ return false; }
            else if (null == this.getGruCod() || null == mObj.getGruCod()) return false;
            else if (!this.getGruCod().equals(mObj.getGruCod())){ return false; }
            else return true;
        }
    }

    /**
     * For example, system "A" and group "B" give the text "65:66:". The result is cached until a
     * key setter runs.
     */
    public int hashCode ()
    {
        if (Integer.MIN_VALUE == this.hashCode) {
            StringBuffer sb = new StringBuffer();

                // A null key returns the identity hash without caching it.
                if (null == this.getGruSisCod()) return super.hashCode();
                sb.append(this.getGruSisCod().hashCode()).append(":");
                if (null == this.getGruCod()) return super.hashCode();
                sb.append(this.getGruCod().hashCode()).append(":");
            this.hashCode = sb.toString().hashCode();
        }

        return this.hashCode;
    }

    public String toString ()
    {
        return super.toString();
    }

}
