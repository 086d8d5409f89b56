package dumbo7.alias;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.utils.D7AliasCorreo;

import java.util.List;
import java.util.regex.Matcher;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;

public class GestorAlias extends GeneralManager 
{
	
	private  List alias;
	protected List datosPersonales=null;
		

	public GestorAlias() 
	{
	}	
	
	public List getAlias()
	{
		return alias;
	}

	public List getDatosPersonales() 
	{
		return this.datosPersonales;
	}

	/**
	 * Listado de todas los alias que tenga el sistema seleccionado
	 * 
	 * @param conn  Conexion a la BD
	 */
	public void listarAlias(Session conn)
	{
		Criteria ct=conn.createCriteria(D7AliasCorreo.class);
		ct=ct.add(Expression.eq("AliasSisCod",user.getDatosMenu().idSelected())); 
		alias=ct.list();
	}

	/**
	 * Borrado de un alias metiendole como parametro el alias a borrar
	 * 
	 * @param conn  Conexion a la BD
	 * @param al    Alias a borrar
	 */
	public void borrarAlias(Session conn,D7AliasCorreo al)
	{
		Transaction tx=null;
		try 
		{
		
			Criteria ct=conn.createCriteria(D7AliasCorreo.class);
			ct=ct.add(Expression.eq("AliasSisCod",al.getAliasSisCod())); 
			ct=ct.add(Expression.eq("AliasCorreo",al.getAliasCorreo()));
			List l=ct.list();
			if (l!=null && l.size()>0)
			{
				tx=conn.beginTransaction();
				conn.delete(l.get(0));
				tx.commit();
			}
		} 
		catch (Exception ex) 
		{
			if (tx!=null) tx.rollback();
			setErrorMessage("BorrarAlias: "+ex);		
		}
	}

	/**
	 * Inserta un Alias en la BD
	 * 
	 * @param conn  Conexion a la BD
	 * @param al    Alias a insertar
	 */
	public void insertarAlias(Session conn,D7AliasCorreo al)
	{
		Transaction tx=null;
		try 
		{
			tx=conn.beginTransaction();
			conn.save(al);
			tx.commit();
		} 
		catch (Exception ex) 
		{
			if (tx!=null) tx.rollback();
			setErrorMessage("CrearAlias: "+ex);			
		}		
	}
	
	/**
	 * 
	 * Modifica el Dni asociado a un alias
	 * 
	 * @param conn
	 * @param al al contiene el nuevo Dni del usuario sobre el que recae la operacion y la sis_cod
	 */
	public void modificarAlias(Session conn,D7AliasCorreo al)
	{
		Transaction tx=null;
		try 
		{
			Criteria ct=conn.createCriteria(D7AliasCorreo.class);
			ct=ct.add(Expression.eq("AliasSisCod",al.getAliasSisCod())); 
			ct=ct.add(Expression.eq("AliasCorreo",al.getAliasCorreo()));
			
			List l=ct.list();
			if (l!=null && l.size()>0)
			{
				tx=conn.beginTransaction();
				D7AliasCorreo ali=(D7AliasCorreo)l.get(0);
				if (al.getAliasDni().equals(""))
					setErrorMessage("Debe introducir un nuevo dni.");
				else if (!al.getAliasDni().equals("null"))
				{
					// Se duplican las comillas para que el dni no pueda salirse del literal de la consulta
					Query q = conn.createQuery(getQuery("DatosPersonales").replaceAll(":dniAlias",
							Matcher.quoteReplacement("('"+al.getAliasDni().replace("'","''")+"')")));
					datosPersonales = q.list();
					if (!datosPersonales.isEmpty())
					{		
						ali.setAliasDni(al.getAliasDni());
						conn.saveOrUpdate(ali);
						tx.commit();
					}
					else setErrorMessage("El DNI introducido no es válido.");
				}
			}
		} 
		catch (Exception ex) 
		{
			setErrorMessage("ModificarAlias: "+ex);			
		}		
		finally
		{
			if (tx!=null && !tx.wasCommitted()) tx.rollback();
		}
	}

	/**
	 * 
	 * Metodo que lista los nombre de los alias existentes en BD
	 * 
	 * @param conn Conexion a BD
	 */
	public void listarNombreAlias(Session conn)
	{
		try 
		{
			if(alias==null || alias.size()==0)
				return;
			else
			{	
				String dniAlias = new String();
				for (int i=0;i<this.alias.size();i++)
					dniAlias += "'"+String.valueOf(((D7AliasCorreo)alias.get(i)).getAliasDni()).replace("'","''")+"'"+",";
				dniAlias = dniAlias.substring(0,dniAlias.length()-1);
				Query q = conn.createQuery(getQuery("DatosPersonales").replaceAll(":dniAlias",
						Matcher.quoteReplacement("("+dniAlias+")")));
				this.datosPersonales = q.list();
			}
		} 
		catch (Exception ex) 
		{
			setErrorMessage("listarNombreAlias: "+ex);
		}
	}


}
