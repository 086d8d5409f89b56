/*
 * Lists, creates, updates and removes systems, and looks up personal data for choosing a system's
 * master. saveSistema stores a system in one Hibernate transaction. For an internal system ("I"),
 * it also copies the default parameters, priorities, task types, notification templates and
 * profiles, then builds an initial section, cost group, master and quick category, and adds a menu
 * action to access.xml. Removal runs stored procedures over a JDBC connection, then deletes that
 * menu action. The error flag links these steps. Maestro must be set before saving an internal
 * system, because Maestro[0] becomes the section's responsible and the master technician.
 */
package dumbo7.administracion.sistemas;

import telrotec.frameweb.xml.XMLUtil;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.user.DumboUser;
import dumbo7.utils.D7Categorias;
import dumbo7.utils.D7GruposCostes;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7InformaticosPerfiles;
import dumbo7.utils.D7Parametros;
import dumbo7.utils.D7Perfiles;
import dumbo7.utils.D7PlantillasNotificaciones;
import dumbo7.utils.D7Prioridades;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.D7SeccionesMaximos;
import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7TiposTareas;
import dumbo7.utils.ldap.LDAPUser;
import dumbo7.utils.ldap.LDAPUtil;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GestorSistemas extends GestorAdministracion
{	
	//Código del sistema actualmente seleccionado
	private String Sistema;
	//Criterio de búsqueda de datos personales (correo o nombre/apellidos)
	protected String[] datos;
	//Contiene el responsable maestro del sistema
	protected String[] Maestro;
	
	/**
	 * Set to true only when saveSistema, the cascade deletion or removeSistema fails. Nothing in
	 * this class sets it back to false, so once it is true, crearSecuencias, borrarSecuencias and
	 * borrarSistemaCascada do nothing.
	 */
	protected boolean error=false;
	
	/**
	 * Each list keeps the last result of a query in this class, and later calls replace it. For
	 * example, prioridades and tipostareas first hold the default templates and then, inside
	 * creaSeccionInicial, the rows copied for the new system.
	 */
	protected List sistemas = null;
	protected List parametros= null;
	protected List prioridades= null;
	protected List tipostareas=null;
	protected List datosPersonales = null;
	protected List perfiles=null;
	protected List plantillas=null;
	
	public void listaSistemas(Session conn)
	{
		try
		{
			Query q = conn.createQuery(getQuery("AllSistemas"));
			sistemas=q.list();
		}
		catch(Exception ex)
		{
			logger.error(ex.getMessage());
		 	// On failure the error is logged, idSelected is called on the user's menu data, and
		 	// sistemas keeps its previous value.
		 	user.getDatosMenu().idSelected();
		}
	}//listaSistemas
	
	public void listaUnSistema(Session conn, D7Sistemas sist)
	{
		try
		{
			Query q = conn.createQuery(getQuery("UnSistema"));
			q.setString( "sist", sist.getSisCod());
			sistemas=q.list();
			Sistema=sist.getSisCod();
		}
		catch(Exception ex)
		{
			logger.error(ex.getMessage());
		 	user.getDatosMenu().idSelected();
		}
	}//listaUnSistema
	
	public void listaMaestrosDatosPersonales(Session conn, D7Sistemas sist)
	{
		try
		{
			Query q = conn.createQuery(getQuery("MaestroDatosPersonales"));
			q.setString( "sist", sist.getSisCod());
			datosPersonales=q.list();
		}
		catch(Exception ex)
		{
			logger.error(ex.getMessage());
		 	user.getDatosMenu().idSelected();
		}
	}//listaMaestrosDatosPersonales
	
	public void listaDatosPersonalesSeleccion(Session conn)
	{
		try
		{
			// An "@" at any position after the first selects the mail search. An "@" at position
			// 0, or no "@", falls to the name branch.
			if(datos[0].indexOf("@")>0)
			{
				datosPersonales=new ArrayList();
				// The last character is dropped and the result is stored back into datos, so each
				// repeated call shortens it again. For example, "ana@d1" becomes "ana@d" and the
				// mail search uses "ana@d*".
				datos[0]=datos[0].substring(0, datos[0].length()-1);
				Vector v = LDAPUtil.findUsersByMail(datos[0]+"*");
				Enumeration en = v.elements();
				while (en.hasMoreElements()) 
				{
				     LDAPUser ldu = (LDAPUser) en.nextElement();
				     Query q = conn.createQuery(getQuery("DatosPersonalesDNI"));
				     q=q.setString("dat",ldu.getDni());
				     // Each mail match is looked up by DNI. Only the first matching row is kept,
				     // users with no row are skipped, and the query runs twice per user. If a
				     // later user fails, the rows added so far stay in datosPersonales.
				     if(!q.list().isEmpty())
				     {
				    	 datosPersonales.add(q.list().get(0));	 
				     }
				}    
			}
			else
			{
				String patron=datos[0];
				Query q = conn.createQuery(getQuery("DatosPersonales"));
				// Without "/", indexOf gives -1 and substring throws. The catch only logs, so
				// datosPersonales keeps its previous list. For example, "Ana/Ruiz" is matched as
				// "%Ana%" and "%Ruiz%".
				String nom=patron.substring(0,patron.indexOf("/"));
				String ape=patron.substring(patron.indexOf("/")+1,patron.length());
				q=q.setString("nom","%"+nom+"%");
				q=q.setString("ape","%"+ape+"%");
				datosPersonales=q.list();
			}
		}
		catch(Exception ex)
		{
		 	logger.error(ex.getMessage());
		}
	}//listaDatosPersonalesSeleccion
	
	public void listaDatosPersonalesDNI(Session conn, String Codigo)
	{
		try
		{
			Query q = conn.createQuery(getQuery("DatosPersonalesDNI"));
			q=q.setString("dat",Codigo);
			datosPersonales=q.list();
		}
		catch(Exception ex)
		{
		 	logger.error(ex.getMessage());
		}
	}//listaDatosPersonalesDNI
	
	
	public void setDatos(String[] datos)
	{
		this.datos=datos;
	}//setDatos
	
	public void setMaestro(String[] Maestro)
	{
		this.Maestro=Maestro;
	}//setMaestro
	
	public List getSistemas()
	{
		return sistemas;
	}//getSistemas
	
	public List getDatosPersonales()
	{
		return datosPersonales;
	}//getDatosPersonales
	
	public void saveSistema(Session conn,D7Sistemas sist)
	{	
		Transaction tx=null;
		try
		{
			// All saves, including every default copied below, share this transaction. An
			// exception from any helper or from CreaEntradaAccess rolls all of them back.
			tx=conn.beginTransaction();
			conn.save(sist);
			
			//Comprobamos si el sistema es interno y si es asi, insertamos los datos necesarios
			//para el funcionamiento del sistema en la base de datos
			if(sist.getSisIndInt().equals("I"))
			{
				ParametrosDefecto(conn,sist);
				PrioridadesDefecto(conn,sist);
				TiposTareasDefecto(conn,sist);
				NotificacionesDefecto(conn,sist);
				PerfilesDefecto(conn,sist);
				//Seccion Inicial
				creaSeccionInicial(conn,sist);
				//Grupo de costes incial
				grupoCostesInicial(conn,sist);
				//Maestro
				creaMaestro(conn,sist);
				//Categorias del sistema
				crearCategoriasRapidas(conn, sist);
			}
			CreaEntradaAccess(sist);
			tx.commit();
			setErrorMessage("El sistema ha sido creado correctamente.");
			sist=null;
		}
		catch(Exception ex)
		{
			System.out.println(ex);
			setErrorMessage("Error al crear sistema. "+ex.toString());
			tx.rollback();
			// Setting error makes crearSecuencias, borrarSecuencias and borrarSistemaCascada skip
			// their work on later calls to this object.
			error=true;
		}
	}//saveSistema
	
	/**
	 * Insertar las categorias rápidas del sistema
	 */
	public void crearCategoriasRapidas(Session conn, D7Sistemas sist) throws Exception 
	{
		try 
		{
			// The quick category is its own parent, hangs from the initial section, and is saved
			// with state "N" and type "I".
			D7Categorias cat = new D7Categorias();
			cat.setCatSisCod(sist.getSisCod());
			cat.setCatCod(D7Categorias.CAT_DUMBO_RAPIDO_INC);
			cat.setCatCatCod(D7Categorias.CAT_DUMBO_RAPIDO_INC);
			cat.setCatDescrip("DUMBO RÁPIDO");
			cat.setCatEstado("N");
			cat.setCatSecCod(D7Secciones.SECCION_INICIAL);
			cat.setCatTipCod("I");
			conn.save(cat);
		}catch (Exception ex)
		{
			throw new Exception("Error crear categorías rápidas. " + ex);
		}
	}

	public void creaSeccionInicial(Session conn, D7Sistemas sist) throws Exception
	{
		try
		{
			// The initial section is its own parent. A null Maestro makes Maestro[0] throw, and
			// the exception is rewrapped below.
			D7Secciones seccion=new D7Secciones();
			seccion.setSecCod(D7Secciones.SECCION_INICIAL);
			seccion.setSecDescrip("SECCIÓN INICIAL");
			seccion.setSecEstado("V");
			seccion.setSecIdRespon(Maestro[0]);
			seccion.setSecSecCod(D7Secciones.SECCION_INICIAL);
			seccion.setSecSisCod(sist.getSisCod());
			conn.save(seccion);
			Query q2 = conn.createQuery(getQuery("AllPrioridades"));
			// Priorities and task types are read for sist (the ones the *Defecto methods copied),
			// and they replace the lists left by those methods.
			q2=q2.setString("sist",sist.getSisCod());
			prioridades=q2.list();
			Query q3 = conn.createQuery(getQuery("TipoTareas"));
			q3=q3.setString("sist",sist.getSisCod());
			tipostareas=q3.list();
			D7SeccionesMaximos sm=null;
			// One maximum is saved for each pair of priority and task type, each with 1 day. For
			// example, 3 priorities and 4 task types give 12 rows.
			for(int i=0;i<prioridades.size();i++)
			{
				for(int j=0;j<tipostareas.size();j++)
				{
					sm=new D7SeccionesMaximos();
					sm.setMaxSisCod(sist.getSisCod());
					sm.setMaxSecCod(D7Secciones.SECCION_INICIAL);
					sm.setMaxPriCod(((D7Prioridades)prioridades.get(i)).getPriCod());
					sm.setMaxTipCod(((D7TiposTareas)tipostareas.get(j)).getTipCod());
					sm.setMaxDias(new BigDecimal(1));
					conn.save(sm);
				}
			}
		}
		catch(Exception ex)
		{
			throw new Exception("Error crear sección inicial. "+ex);
		}
	}//creaSeccionInicial
	
	public void grupoCostesInicial(Session conn, D7Sistemas sist) throws Exception
	{
		try
		{
			D7GruposCostes gc=new D7GruposCostes();
			gc.setGcoCod(D7GruposCostes.GRUPO_INICIAL);
			gc.setGcoDescrip("GRUPO COSTES INICIAL");
			gc.setGcoEstado("V");
			// Hours and cost both start at 1.
			gc.setGcoHoras(new BigDecimal(1));
			gc.setGcoCoste(new BigDecimal(1));
			gc.setGcoSisCod(sist.getSisCod());
			conn.save(gc);
		}
		catch(Exception ex)
		{
			throw new Exception("Error crear grupo de costes inicial.");
		}
	}//grupoCostesInicial
	
	public void creaMaestro(Session conn, D7Sistemas sist) throws Exception
	{
		try
		{
			D7Informaticos informatico =new D7Informaticos();
			// The master is registered in the initial section and the initial cost group, which
			// saveSistema creates first, and is given profile code "01" for this system.
			informatico.setInfCod(Maestro[0]);
			informatico.setInfSisCod(sist.getSisCod());
			informatico.setInfEstado("V");
			informatico.setInfSecCod(D7Secciones.SECCION_INICIAL);
			informatico.setInfGcoCod(D7GruposCostes.GRUPO_INICIAL);
			conn.save(informatico);
				
			D7InformaticosPerfiles ip=new D7InformaticosPerfiles();
			ip.setIpeInfCod(Maestro[0]);
			ip.setIpePerCod("01");
			ip.setIpeSisCod(sist.getSisCod());
			conn.save(ip);
		}
		catch(Exception ex)
		{
			throw new Exception("Error crear grupo de costes inicial.");
		}
	}//creaMaestro
	
	public void PerfilesDefecto(Session conn, D7Sistemas sist) throws Exception
	{
		try
		{
			// Every template profile except the administrator one is copied with the new system's
			// code. The same copy pattern is used by the parameter, priority, template and
			// task-type methods below.
			Query q = conn.createQuery(getQuery("PerfilesDefecto"));
			perfiles=q.list();
			for(int i=0;i<perfiles.size();i++)
			{
				// The administrator profile is never copied into a new system.
				if(!((D7Perfiles)perfiles.get(i)).getPerCod().equals(DumboUser.CODIGO_ADMIN))
				{
					D7Perfiles per=new D7Perfiles();
					per.setPerSisCod(sist.getSisCod());
					per.setPerEstado(((D7Perfiles)perfiles.get(i)).getPerEstado());
					per.setPerDescrip(((D7Perfiles)perfiles.get(i)).getPerDescrip());
					per.setPerCod(((D7Perfiles)perfiles.get(i)).getPerCod());
					conn.save(per);
				}
			}
		}
		catch(Exception ex)
		{
			throw new Exception("Error al inicializar perfiles por defecto.");
		}	
	}//PerfilesDefecto
	
	public void ParametrosDefecto(Session conn, D7Sistemas sist) throws Exception
	{
		try
		{
			// Each template row is copied with its name, description and value, changing only the
			// system code.
			Query q = conn.createQuery(getQuery("ParametrosDefecto"));
			parametros=q.list();
			for(int i=0;i<parametros.size();i++)
			{
				D7Parametros par=new D7Parametros();
				par.setParSisCod(sist.getSisCod());
				par.setParParametro(((D7Parametros)parametros.get(i)).getParParametro());
				par.setParDescripcion(((D7Parametros)parametros.get(i)).getParDescripcion());
				par.setParValor(((D7Parametros)parametros.get(i)).getParValor());
				conn.save(par);
			}
		}
		catch(Exception ex)
		{
			throw new Exception("Error al inicializar parámetros por defecto.");
		}
	}//ParametrosDefecto
	
	public void PrioridadesDefecto(Session conn, D7Sistemas sist) throws Exception
	{
		try
		{
			Query q = conn.createQuery(getQuery("PrioridadesDefecto"));
			prioridades=q.list();
			for(int i=0;i<prioridades.size();i++)
			{
				D7Prioridades pri=new D7Prioridades();
				pri.setPriSisCod(sist.getSisCod());
				pri.setPriCod(((D7Prioridades)prioridades.get(i)).getPriCod());
				pri.setPriDescrip(((D7Prioridades)prioridades.get(i)).getPriDescrip());
				conn.save(pri);
			}
		}
		catch(Exception ex)
		{
			throw new Exception("Error al inicializar prioridades por defecto.");
		}
	}//PrioridadesDefecto
	
	public void NotificacionesDefecto(Session conn, D7Sistemas sist) throws Exception
	{
		try
		{
			// Each template keeps its name and text and gets the new system's code.
			Query q = conn.createQuery(getQuery("PlantillasDefecto"));
			plantillas=q.list();
			for(int i=0;i<plantillas.size();i++)
			{
				D7PlantillasNotificaciones pn=new D7PlantillasNotificaciones();
				pn.setPlnSisCod(sist.getSisCod());
				pn.setPlnNombre(((D7PlantillasNotificaciones)plantillas.get(i)).getPlnNombre());
				pn.setPlnTexto(((D7PlantillasNotificaciones)plantillas.get(i)).getPlnTexto());
				conn.save(pn);
			}
		}
		catch(Exception ex)
		{
			throw new Exception("Error al inicializar plantillas por defecto.");
		}
	}//NotificacionesDefecto
	
	public void TiposTareasDefecto(Session conn, D7Sistemas sist) throws Exception
	{
		try
		{
			Query q = conn.createQuery(getQuery("TiposTareasDefecto"));
			tipostareas=q.list();
			for(int i=0;i<tipostareas.size();i++)
			{
				D7TiposTareas tip=new D7TiposTareas();
				tip.setTipSisCod(sist.getSisCod());
				tip.setTipCod(((D7TiposTareas)tipostareas.get(i)).getTipCod());
				tip.setTipDescrip(((D7TiposTareas)tipostareas.get(i)).getTipDescrip());
				conn.save(tip);
			}
		}
		catch(Exception ex)
		{
			throw new Exception("Error al inicializar tipos tareas por defecto.");
		}
	}//TiposTareasDefecto
	
	public void CreaEntradaAccess(D7Sistemas sist) throws Exception
	{
		 try 
		 {
		      // The file is found through this class's resources, using a path relative to its
		      // package. It is written back through the URL's file path, so the resource has to be
		      // an ordinary file on disk.
		      Document doc =XMLUtil.parse(this.getClass().getResource("../../user/access.xml").openStream());
		      Element n=doc.createElement("ACTION");
		      // Menu actions are keyed by the system description. That is why BorraEntradaAccess
		      // searches by description and updateSistema rewrites the entry only when the
		      // description changes. Each new action has a single USUARIO role.
		      n.setAttribute("NAME", sist.getSisDescrip());
		      Element r=doc.createElement("ROLE");
		      r.setAttribute("NAME","USUARIO");
		      n.appendChild(r);
		     
		      // The action goes under the MODULE element whose PACKAGE attribute is dumbo7/user.
		      Node module =XMLUtil.selectSingleNode(doc,"MODULE", "PACKAGE", "dumbo7/user");
		      module.appendChild(n);
		      FileOutputStream out2 = new FileOutputStream(this.getClass().getResource("../../user/access.xml").getFile());
		      try
		      {
		    	  XMLUtil.saveDocument(doc, out2);
		      }
		      finally
		      {
		    	  out2.close();
		      }
		 }
		 catch (Exception ex) 
		 {
			 throw new Exception("Error al actualizar menú. "+ex);
		 }
	}//CreaEntradaAccess
	

	public void BorraEntradaAccess(D7Sistemas sist) throws Exception
	{		
		 try 
		 {
			 Document doc = XMLUtil.parse(this.getClass().getResource("../../user/access.xml").openStream());
		     doc.getDocumentElement();
		     Node module =XMLUtil.selectSingleNode(doc,"MODULE", "PACKAGE", "dumbo7/user");
		     // The action is found by its NAME, which matches the description it was created with.
		     Node borrar=XMLUtil.selectSingleNode(module,"ACTION", "NAME", sist.getSisDescrip());
		     module.removeChild(borrar);
		     FileOutputStream out2 = new FileOutputStream(this.getClass().getResource("../../user/access.xml").getFile());
		     try
		     {
		    	 XMLUtil.saveDocument(doc, out2);
		     }
		     finally
		     {
		    	 out2.close();
		     }
		 }
		 catch (Exception ex) 
		 {
			 throw new Exception("Error al actualizar menú. "+ex);
		 }
	}//BorraEntradaAccess
	
	public void ModificarEntradaAccess(D7Sistemas SistemaAntiguo, D7Sistemas SistemaNuevo) throws Exception
	{
		 try 
		 {
			 // Each call parses and rewrites the file, so the creation step reads the file after
			 // the old entry is gone.
			 BorraEntradaAccess(SistemaAntiguo);
			 CreaEntradaAccess(SistemaNuevo);
		 }
		 catch (Exception ex) 
		 {
			 throw new Exception("Error al actualizar menú. "+ex);
		 }
	}//ModificarEntradaAccess
	
	public void crearSecuencias(Connection conn,D7Sistemas sist) 
	{
		PreparedStatement pstmt = null;
		//Sólo crea secuencias si no ha habido error previo en las tablas
		//y si son sistemas internos
		if(!error && sist.getSisIndInt().equals("I"))
		{
			String query1 = "begin DUMBO.SIS.Crea_secuencias(?); end;";
			try 
			{
				// Runs the DUMBO.SIS.Crea_secuencias procedure for the system code, through an
				// anonymous PL/SQL block.
				CallableStatement stmt1 = conn.prepareCall(query1);
				try
				{
					stmt1.setString(1, sist.getSisCod());
					stmt1.execute();
				}
				finally
				{
					stmt1.close();
				}
			}
			catch (SQLException sqle) 
			{
				setErrorMessage("Error al crear secuencias ");
				// error is not set here, so borrarSecuencias still runs. If it fails too, its own
				// message replaces this one.
				borrarSecuencias(conn, sist);
			}
		}
	}//crearSecuencias
	
	public void borrarSecuencias(Connection conn, D7Sistemas sist) 
	{
		PreparedStatement pstmt = null;
		//Sólo elimina secuencias si no ha habido error previo en las tablas
		if(!error)
		{
			String query1 = "begin DUMBO.SIS.Borra_secuencias(?); end;";
			try 
			{
				CallableStatement stmt1 = conn.prepareCall(query1);
				try
				{
					stmt1.setString(1, sist.getSisCod());
					stmt1.execute();
				}
				finally
				{
					stmt1.close();
				}
			}
			catch (SQLException sqle) 
			{
				setErrorMessage("Error al borrar secuencias");
			}
		}
	}//borrarSecuencias
	
	public void borrarSistemaCascada(Connection conn, D7Sistemas sist) 
	{
		PreparedStatement pstmt = null;
		//Sólo borra tablas si no ha habido error previo en las tablas
		if(!error)
		{
			String query1 = "begin DUMBO.SIS.Borra_sistema(?); end;";
			try 
			{
				CallableStatement stmt1 = conn.prepareCall(query1);
				try
				{
					stmt1.setString(1, sist.getSisCod());
					stmt1.execute();
				}
				finally
				{
					stmt1.close();
				}
			}
			catch (SQLException sqle) 
			{
				// Setting error makes removeSistema stop before the menu step, and makes the later
				// borrarSecuencias call skip.
				error=true;
				setErrorMessage("Error al borrar sistema");
			}
		}
	}//borrarSistemaCascada

	/**
	 * An error in the cascade step sets error, so the sequences and the menu entry are kept and its
	 * message stands. An error in the sequence step only sets a message.
	 */
	public void removeSistema(Connection conn, D7Sistemas sist) 
	{
		try 
		{
			// The cascade deletion runs before the sequence removal, so a cascade failure also
			// prevents the sequences from being dropped.
			borrarSistemaCascada(conn,sist);
			borrarSecuencias(conn,sist);
			if (error) return;
			// The menu entry is found by sist's description, so sist must carry the same
			// description that was used when it was created.
			BorraEntradaAccess(sist);
			setErrorMessage("Sistema eliminado correctamente.");
			sist=null;
		}
		catch(Exception ex)
		{
			error=true;
			setErrorMessage(ex.toString());
		}
	}//removeSistema

	public void updateSistema(Session conn, D7Sistemas sist) 
	{
		try
		{
			Query q = conn.createQuery(getQuery("UnSistema"));
			q.setString( "sist", sist.getSisCod());
			sistemas=q.list();
			// The stored row is loaded by code. An empty result throws here, and the catch shows
			// only the generic message.
			D7Sistemas sistAntiguo=(D7Sistemas)sistemas.get(0);
			if(!sistAntiguo.getSisDescrip().equals(sist.getSisDescrip()))
			{
				ModificarEntradaAccess(sistAntiguo,sist);
			}
			// The five fields are copied onto the loaded persistent object, which is the one that
			// gets updated.
			sistAntiguo.setSisCod(sist.getSisCod());
			sistAntiguo.setSisAnagrama(sist.getSisAnagrama());
			sistAntiguo.setSisDescrip(sist.getSisDescrip());
			sistAntiguo.setSisIndInt(sist.getSisIndInt());
			sistAntiguo.setSisUrl(sist.getSisUrl());
			conn.update(sistAntiguo);
			conn.flush();
			// The change is flushed and then committed on the underlying JDBC connection, because
			// no Hibernate Transaction is opened here.
			conn.connection().commit();
			sistAntiguo=null;
			// sistemas is cleared, so getSistemas returns null until a listing method runs again.
			sistemas=null;
		}
		catch(Exception e)
		{
			setErrorMessage("Error al crear modificar sistema. Compruebe que los datos introducidos son correctos.");
		}
	}//updateSistema
}
