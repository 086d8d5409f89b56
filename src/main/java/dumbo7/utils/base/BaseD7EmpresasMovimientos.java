package dumbo7.utils.base;

import dumbo7.utils.D7Empresas;
import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7Tareas;

import java.io.Serializable;

/**
 * Base for movement rows keyed by system code, task code and EmoCod. Only the concrete
 * D7EmpresasMovimientos type is accepted by equals.
 */
public abstract class BaseD7EmpresasMovimientos  implements Serializable
{
    /**
     * Each PROP_ string equals the property name of an accessor below, such as "EmoSisCod" for
     * getEmoSisCod and "tarea" for getTarea.
     */
    public static String PROP_TAREA = "tarea";

    public static String PROP_EMPRESA = "empresa";

    public static String PROP_SISTEMA = "sistema";

    public static String PROP_EMO_SIS_COD = "EmoSisCod";

    public static String PROP_EMO_TAR_COD = "EmoTarCod";

    public static String PROP_EMO_COD = "EmoCod";

    public static String PROP_EMO_EMP_EMAIL = "EmoEmpEmail";

    public static String PROP_EMO_INF_COD = "EmoInfCod";

    public static String PROP_EMO_FECHA_MOV = "EmoFechaMov";

    public static String PROP_EMO_TIPO_MOV = "EmoTipoMov";

    public static String PROP_EMO_DESCRIP_MOV = "EmoDescripMov";

    // constructors
    public BaseD7EmpresasMovimientos ()
    {
        initialize();
    }

    /**
     * Constructor for primary key
     */
    public BaseD7EmpresasMovimientos (
		String _emoSisCod,
		Integer _emoTarCod,
		Integer _emoCod)
    {
        setEmoSisCod(_emoSisCod);
        setEmoTarCod(_emoTarCod);
        setEmoCod(_emoCod);
        // initialize runs after the setters, so an override already sees the key fields. Subclass
        // field initializers have not run yet at this point.
        initialize();
    }

    /**
     * Constructor for required fields
     */
    public BaseD7EmpresasMovimientos (
		String _emoSisCod,
		Integer _emoTarCod,
		Integer _emoCod,
		D7Empresas _empresa,
        D7Sistemas _sistema,
        D7Tareas _tarea,
		String _emoEmpEmail,
		String _emoInfCod,
		java.util.Date _emoFechaMov,
		String _emoTipoMov,
		String _emoDescripMov)
    {

        setEmoSisCod(_emoSisCod);
        setEmoTarCod(_emoTarCod);
        setEmoCod(_emoCod);

        setEmpresa(_empresa);
        setSistema(_sistema);
        setTarea(_tarea);

        setEmoEmpEmail(_emoEmpEmail);
        setEmoInfCod(_emoInfCod);
        setEmoFechaMov(_emoFechaMov);
        setEmoTipoMov(_emoTipoMov);
        setEmoDescripMov(_emoDescripMov);

        initialize();
    }

    /**
     * Empty hook called last by every constructor, for subclasses to override.
     */
    protected void initialize ()
    {
    }

    /**
     * Integer.MIN_VALUE marks the hash as not yet computed. The key setters put it back so the
     * next hashCode call recomputes.
     */
    private int hashCode = Integer.MIN_VALUE;

    // primary key
    private java.lang.String _emoSisCod;
    private java.lang.Integer _emoTarCod;
    private java.lang.Integer _emoCod;

    // related objects
	private dumbo7.utils.D7Empresas _empresa;
	private dumbo7.utils.D7Sistemas _sistema;
	private dumbo7.utils.D7Tareas _tarea;

    // fields
    private java.lang.String _emoEmpEmail;
    private java.lang.String _emoInfCod;
    private java.util.Date _emoFechaMov;
    private java.lang.String _emoTipoMov;
    private java.lang.String _emoDescripMov;

    /**
     * Return the unique identifier of this class
     */
    public java.lang.String getEmoSisCod()
    {
        return _emoSisCod;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _emoSisCod the new ID
     */
    public void setEmoSisCod (java.lang.String _emoSisCod)
  	{
    	this._emoSisCod = _emoSisCod;
    	// Clears the cached hash. If a key field changes while the object sits in a HashSet or
    	// HashMap, the object stays filed under the old hash.
    	this.hashCode = Integer.MIN_VALUE;
  	}

    /**
     * Return the unique identifier of this class
     */
    public java.lang.Integer getEmoTarCod()
    {
        return _emoTarCod;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _emoTarCod the new ID
     */
    public void setEmoTarCod (java.lang.Integer _emoTarCod)
  	{
    	this._emoTarCod = _emoTarCod;
    	this.hashCode = Integer.MIN_VALUE;
  	}

    /**
     * Return the unique identifier of this class
     */
    public java.lang.Integer getEmoCod()
    {
        return _emoCod;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _emoCod the new ID
     */
    public void setEmoCod (java.lang.Integer _emoCod)
  	{
    	this._emoCod = _emoCod;
    	this.hashCode = Integer.MIN_VALUE;
  	}

    /**
     * Return the value associated with the column: empresa
     */
    public dumbo7.utils.D7Empresas getEmpresa()
    {
        return _empresa;
    }

    /**
     * Set the value related to the column: empresa
     * @param _empresa the empresa value
     */
    public void setEmpresa (dumbo7.utils.D7Empresas _empresa) 
    {
        this._empresa = _empresa;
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
     * Return the value associated with the column: tarea
     */
    public D7Tareas getTarea()
    {
        return _tarea;
    }

    /**
     * Set the value related to the column: tarea
     * @param _tarea the tarea value
     */
    public void setTarea (D7Tareas _tarea)
    {
        this._tarea = _tarea;
    }

    /**
     * Return the value associated with the column: EmoEmpEmail
     */
    public java.lang.String getEmoEmpEmail()
    {
        return _emoEmpEmail;
    }

    /**
     * Set the value related to the column: EmoEmpEmail
     * @param _emoEmpEmail the EmoEmpEmail value
     */
    public void setEmoEmpEmail (java.lang.String _emoEmpEmail)
    {
        this._emoEmpEmail = _emoEmpEmail;
        this.hashCode = Integer.MIN_VALUE;
    }

    /**
     * Return the value associated with the column: EmoInfCod
     */
    public java.lang.String getEmoInfCod()
    {
        return _emoInfCod;
    }

    /**
     * Set the value related to the column: EmoInfCod
     * @param _emoInfCod the EmoInfCod value
     */
    public void setEmoInfCod (java.lang.String _emoInfCod)
    {
        this._emoInfCod = _emoInfCod;
    }

    /**
     * Return the value associated with the column: EmoFechaMov
     */
    public java.util.Date getEmoFechaMov()
    {
        return _emoFechaMov;
    }

    /**
     * Set the value related to the column: EmoFechaMov
     * @param _emoFechaMov the EmoFechaMov value
     */
    public void setEmoFechaMov (java.util.Date _emoFechaMov)
    {
        this._emoFechaMov = _emoFechaMov;
    }

    /**
     * Return the value associated with the column: EmoTipoMov
     */
    public java.lang.String getEmoTipoMov()
    {
        return _emoTipoMov;
    }

    /**
     * Set the value related to the column: EmoTipoMov
     * @param _emoTipoMov the EmoTipoMov value
     */
    public void setEmoTipoMov (java.lang.String _emoTipoMov)
    {
        this._emoTipoMov = _emoTipoMov;
    }

    /**
     * Return the value associated with the column: EmoDescripMov
     */
    public java.lang.String getEmoDescripMov()
    {
        return _emoDescripMov;
    }

    /**
     * Set the value related to the column: EmoDescripMov
     * @param _emoDescripMov the EmoDescripMov value
     */
    public void setEmoDescripMov (java.lang.String _emoDescripMov)
    {
        this._emoDescripMov = _emoDescripMov;
    }

    /**
     * Only D7EmpresasMovimientos instances can be equal, so another subclass of this base never
     * matches.
     */
    public boolean equals (Object obj)
    {
        if (null == obj) return false;
        if (!(obj instanceof dumbo7.utils.D7EmpresasMovimientos)) return false;
        else {
            // A null in any compared field on either side gives false.
            dumbo7.utils.D7EmpresasMovimientos mObj = (dumbo7.utils.D7EmpresasMovimientos) obj;

            // compared by system, task, EmoCod and company e-mail
            if (null == this.getEmoSisCod() || null == mObj.getEmoSisCod()) return false;
            else if (!this.getEmoSisCod().equals(mObj.getEmoSisCod())){ return false; }
            else if (null == this.getEmoTarCod() || null == mObj.getEmoTarCod()) return false;
            else if (!this.getEmoTarCod().equals(mObj.getEmoTarCod())){ return false; }
            else if (null == this.getEmoCod() || null == mObj.getEmoCod()) return false;
            else if (!this.getEmoCod().equals(mObj.getEmoCod())){ return false; }
            else if (null == this.getEmoEmpEmail() || null == mObj.getEmoEmpEmail()) return false;
            else if (!this.getEmoEmpEmail().equals(mObj.getEmoEmpEmail())){ return false; }

            else return true;
        }
    }

    /**
     * The hash is built from the same four fields as equals. For example, EmoSisCod "A",
     * EmoTarCod 2, EmoCod 3 and e-mail "b" give the text "65:2:3:98:", which is then hashed with
     * String.hashCode.
     */
    public int hashCode ()
    {
        if (Integer.MIN_VALUE == this.hashCode) {
            StringBuffer sb = new StringBuffer();

                // While a compared field is null, the identity hash is returned and nothing is
                // cached. The value can therefore change once the field is set.
                if (null == this.getEmoSisCod()) return super.hashCode();
                sb.append(this.getEmoSisCod().hashCode()).append(":");

                if (null == this.getEmoTarCod()) return super.hashCode();
                sb.append(this.getEmoTarCod().hashCode()).append(":");

                if (null == this.getEmoCod()) return super.hashCode();
                sb.append(this.getEmoCod().hashCode()).append(":");

                if (null == this.getEmoEmpEmail()) return super.hashCode();
                sb.append(this.getEmoEmpEmail().hashCode()).append(":");

            // If this result is itself Integer.MIN_VALUE, it is taken as not computed and rebuilt
            // on each call.
            this.hashCode = sb.toString().hashCode();
        }

        return this.hashCode;
    }

    public String toString ()
    {
        return super.toString();
    }

}
