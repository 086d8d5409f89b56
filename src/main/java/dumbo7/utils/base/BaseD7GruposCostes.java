package dumbo7.utils.base;

import dumbo7.utils.D7Sistemas;

import java.io.Serializable;

/**
 * Base for cost groups keyed by system code and group code. Hours, cost, state and description are
 * not compared.
 */
public abstract class BaseD7GruposCostes  implements Serializable
{
    public static String PROP_GCO_ESTADO = "GcoEstado";

    public static String PROP_GCO_HORAS = "GcoHoras";

    public static String PROP_GCO_DESCRIP = "GcoDescrip";

    public static String PROP_GCO_COSTE = "GcoCoste";

    /**
     * These are property names matching the accessors, such as "GcoHoras" for getGcoHoras.
     */
    public static String PROP_SISTEMA = "sistema";

    // constructors
    public BaseD7GruposCostes ()
    {
        initialize();
    }

    /**
     * Constructor for primary key
     */
    public BaseD7GruposCostes (java.lang.String _gcoSisCod , java.lang.String _gcoCod)
    {
        setGcoSisCod(_gcoSisCod);
        setGcoCod(_gcoCod);
        initialize();
    }

    /**
     * Constructor for required fields
     */
    public BaseD7GruposCostes (
		java.lang.String _gcoSisCod,
		java.lang.String _gcoCod,
		dumbo7.utils.D7Sistemas _sistema)
    {
        setGcoSisCod(_gcoSisCod);
        setGcoCod(_gcoCod);
        setSistema(_sistema);
        // initialize runs after the setters. GcoHoras, the other optional fields and informaticos
        // are still null here.
        initialize();
    }

    protected void initialize ()
    {
    }

    /**
     * Integer.MIN_VALUE means the hash is not yet computed. Both key setters reset it.
     */
    private int hashCode = Integer.MIN_VALUE;

    // primary key
    private java.lang.String _gcoSisCod;
    private java.lang.String _gcoCod;

    // fields
    private java.math.BigDecimal _gcoHoras;
    private java.math.BigDecimal _gcoCoste;
    private java.lang.String _gcoEstado;
    private java.lang.String _gcoDescrip;

    // juegos de claves foraneas
	private dumbo7.utils.D7Sistemas _sistema;
	/**
	 * This stays null until setInformaticos or addToInformaticos assigns it, so getInformaticos
	 * can return null.
	 */
	private java.util.Set _informaticos;

    /**
     * Return the unique identifier of this class
     */
    public java.lang.String getGcoSisCod ()
    {
        return _gcoSisCod;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _gcoSisCod the new ID
     */
    public void setGcoSisCod (java.lang.String _gcoSisCod)
  	{
    	this._gcoSisCod = _gcoSisCod;
    	this.hashCode = Integer.MIN_VALUE;
  	}

    /**
     * Return the unique identifier of this class
     */
    public java.lang.String getGcoCod ()
    {
        return _gcoCod;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _gcoCod the new ID
     */
    public void setGcoCod (java.lang.String _gcoCod)
  	{
    	this._gcoCod = _gcoCod;
    	// Resets the cache. If the key changes while the object is stored in a HashSet, it stays
    	// under its old hash.
    	this.hashCode = Integer.MIN_VALUE;
  	}

    /**
     * Return the value associated with the column: GcoHoras
     */
    public java.math.BigDecimal getGcoHoras()
    {
        return _gcoHoras;
    }

    /**
     * Set the value related to the column: GcoHoras
     * @param _gcoHoras the GcoHoras value
     */
    public void setGcoHoras (java.math.BigDecimal _gcoHoras)
    {
        this._gcoHoras = _gcoHoras;
    }

    /**
     * Return the value associated with the column: GcoCoste
     */
    public java.math.BigDecimal getGcoCoste()
    {
        return _gcoCoste;
    }

    /**
     * Set the value related to the column: GcoCoste
     * @param _gcoCoste the GcoCoste value
     */
    public void setGcoCoste (java.math.BigDecimal _gcoCoste)
    {
        this._gcoCoste = _gcoCoste;
    }

    /**
     * Return the value associated with the column: GcoEstado
     */
    public java.lang.String getGcoEstado()
    {
        return _gcoEstado;
    }

    /**
     * Set the value related to the column: GcoEstado
     * @param _gcoEstado the GcoEstado value
     */
    public void setGcoEstado (java.lang.String _gcoEstado)
    {
        this._gcoEstado = _gcoEstado;
    }

    /**
     * Return the value associated with the column: GcoDescrip
     */
    public java.lang.String getGcoDescrip()
    {
        return _gcoDescrip;
    }

    /**
     * Set the value related to the column: GcoDescrip
     * @param _gcoDescrip the GcoDescrip value
     */
    public void setGcoDescrip (java.lang.String _gcoDescrip)
    {
        this._gcoDescrip = _gcoDescrip;
    }

    /**
     * Return the value associated with the column: sistema
     */
    public D7Sistemas getSistema()
    {
        return _sistema;
    }

    /**
     * Set the value related to the column: sistema
     * @param _sistema the sistema value
     */
    public void setSistema (D7Sistemas _sistema)
    {
        this._sistema = _sistema;
    }

    /**
     * Return the value associated with the column: informaticos
     */
    public java.util.Set getInformaticos()
    {
        return _informaticos;
    }

    /**
     * Set the value related to the column: informaticos
     * @param _informaticos the informaticos value
     */
    public void setInformaticos (java.util.Set _informaticos)
    {
        // Stores the given reference, so later changes to that set show through getInformaticos.
        this._informaticos = _informaticos;
    }

    /**
     * Creates a HashSet on first use. Adding an element already present, as judged by its equals
     * and hashCode, leaves the set unchanged. If a set was passed to setInformaticos, elements go
     * into that set.
     */
    public void addToInformaticos (Object obj)
    {
        if (null == this._informaticos) this._informaticos = new java.util.HashSet();
        this._informaticos.add(obj);
    }

    public boolean equals (Object obj)
    {
        if (null == obj) return false;
        // Only D7GruposCostes instances can be equal. Both key fields must be non-null and match.
        if (!(obj instanceof dumbo7.utils.D7GruposCostes)) return false;
        else
        {
            dumbo7.utils.D7GruposCostes mObj = (dumbo7.utils.D7GruposCostes) obj;

            if (null == this.getGcoSisCod() || null == mObj.getGcoSisCod()) return false;
            else if (!this.getGcoSisCod().equals(mObj.getGcoSisCod())){ return false; }
            else if (null == this.getGcoCod() || null == mObj.getGcoCod()) return false;
            else if (!this.getGcoCod().equals(mObj.getGcoCod())){ return false; }
            else return true;
        }
    }

    /**
     * For example, codes "A" and "B" give the text "65:66:", which is hashed with String.hashCode
     * and cached.
     */
    public int hashCode ()
    {
        if (Integer.MIN_VALUE == this.hashCode)
        {
            StringBuffer sb = new StringBuffer();

                // A null key returns the identity hash and leaves the cache unset.
                if (null == this.getGcoSisCod()) return super.hashCode();
                sb.append(this.getGcoSisCod().hashCode()).append(":");
                if (null == this.getGcoCod()) return super.hashCode();
                sb.append(this.getGcoCod().hashCode()).append(":");
            this.hashCode = sb.toString().hashCode();
        }
        return this.hashCode;
    }

    public String toString ()
    {
        return super.toString();
    }

}
