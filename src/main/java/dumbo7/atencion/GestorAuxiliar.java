package dumbo7.atencion;

import telrotec.frameweb.user.IUser;
import telrotec.frameweb.utils.GeneralManager;

import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7Categorias;
import dumbo7.utils.D7Prioridades;
import dumbo7.utils.D7Secciones;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;

public class GestorAuxiliar extends GeneralManager 
{
	static Logger logger=Logger.getLogger(GestorAuxiliar.class);
	
	static String VIGENTE = "V";
	
	/**
	 * Metodo que devuelve un listado con todas las secciones vigentes de un grupo
	 * 
	 * @param user  Usuario logado por el sistema
	 * @param conn  Conexion a la BD
	 */
	public static List getListaSecciones(IUser user, Session conn) throws Exception
	{
		Criteria ct=conn.createCriteria(D7Secciones.class);
 		ct = ct.add(Expression.eq("SecSisCod",user.getDatosMenu().idSelected()));
		ct = ct.add(Expression.eq("SecEstado",VIGENTE));
        return ct.list();
	}
	
	/**
	 * Metodo que devuelve un listado con todas las aplicaciones vigentes de un grupo
	 * 
	 * @param user  Usuario logado por el sistema
	 * @param conn  Conexion a la BD
	 */
	public static List getListaAplicaciones(IUser user, Session conn) throws Exception
	{
		Criteria ct=conn.createCriteria(D7Aplicaciones.class);
 		ct = ct.add(Expression.eq("AplSisCod",user.getDatosMenu().idSelected()));
		ct = ct.add(Expression.eq("AplEstado",VIGENTE));
        return ct.list();
	}
	
	/**
	 * Metodo que devuelve un listado con todas las prioridades de un grupo
	 * 
	 * @param user  Usuario logado por el sistema
	 * @param conn  Conexion a la BD
	 */
	public static List getListaPrioridades(IUser user, Session conn) throws Exception
	{
		Criteria ct=conn.createCriteria(D7Prioridades.class);
 		ct = ct.add(Expression.eq("PriSisCod",user.getDatosMenu().idSelected()));
        return ct.list();
	}
	
	/**
	 * Metodo que devuelve un listado con todas las categorias vigentes de un grupo
	 * 
	 * @param user  Usuario logado por el sistema
	 * @param conn  Conexion a la BD
	 */
	public static List getListaCategorias(IUser user, Session conn) throws Exception
	{
		Criteria ct=conn.createCriteria(D7Categorias.class);
 		ct = ct.add(Expression.eq("CatSisCod",user.getDatosMenu().idSelected()));
		ct = ct.add(Expression.eq("CatEstado",VIGENTE));
        return ct.list();
	}
}
