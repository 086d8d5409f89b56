/*
 * Lists and maintains companies, their links to applications and their links to staff records for
 * the system id from user.getDatosMenu().idSelected(), using named queries that getQuery returns.
 * Companies are matched in queries through getEmpEmail bound as :emp. Each list method replaces
 * one instance list that a getter exposes, and errors go to setErrorMessage, some of them also
 * printed. The person search reads patron and empresa, which setPatron and setEmpresa must set
 * first. Creating and deleting a company use a Hibernate Transaction, while the other writes flush
 * and then commit on the JDBC connection.
 */
package dumbo7.administracion.empresas;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.utils.D7Empresas;
import dumbo7.utils.D7EmpresasAplicaciones;
import dumbo7.utils.D7EmpresasInformaticos;
import dumbo7.utils.ldap.LDAPUser;
import dumbo7.utils.ldap.LDAPUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GestorEmpresas extends GestorAdministracion {
	
	/**
	 * Result lists replaced by the list methods; removeEmpresa sets empresas and
	 * aplicacionesVinculadas back to null after a successful delete.
	 */
	protected List empresas = null;
	protected List empresasAplicaciones = null;

	
	protected List datosInformaticosVinculados = null;
	protected List aplicacionesVinculadas = null;
	protected List informaticosVinculados = null;

	/**
	 * Filled by listaSeccionesVigentes, listaAplicacionesVigentesNoVinculadas and the person
	 * searches.
	 */
	protected List secciones = null;
	protected List aplicaciones = null;
	protected List datosPersonales = null;
	
	/**
	 * Either a mail fragment containing '@' or a "name/surname" pair;
	 * listaDatosPersonalesApellidos picks its branch from this form.
	 */
	public String patron = "";
	
	/**
	 * Bound as :emp in the surname search and in BuscaDatosPersonalesDNI.
	 */
	public String empresa = "";
	
	public List getEmpresas()	{
		return empresas;
	}
	
	public List getAplicacionesVinculadas()	{
		return aplicacionesVinculadas;
	}
	
	public List getDatosInformaticosVinculados()	{
		return datosInformaticosVinculados;
	}

	public List getInformaticosVinculados()	{
		return informaticosVinculados;
	}
	
	public List getSecciones()	{
		return this.secciones;
	}	
	
	public List getAplicaciones()	{
		return this.aplicaciones;
	}

	public List getDatosPersonales()	{
		return this.datosPersonales;
	}
	
	/*Establece el patron que se utilizara para filtrar la lista de datos personales*/
	public void setPatron(String str)	{
		this.patron = str;
	}
	
	public void setEmpresa(String str)	{
		this.empresa = str;
	}
	
	public void listaEmpresas(Session conn)	{
		Query q = null;
	
		try	{
			q = conn.createQuery(getQuery("AllEmpresas"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			empresas = q.list();
		}
		catch (Exception ex)	{
			setErrorMessage("Error al listar empresas.");
			System.out.println(ex);
		}
	}
	
	/**
	 * Fills aplicaciones with the vigent applications that are not yet linked to emp, for use when
	 * adding a link.
	 */
	public void listaAplicacionesVigentesNoVinculadas(Session conn,D7Empresas emp)	{
		Query q = null;
	
		try	{
			q = conn.createQuery(getQuery("AplicacionesVigentesNoVinculadas"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("emp", emp.getEmpEmail());
			aplicaciones = q.list();
		}
		catch (Exception ex)	{
			setErrorMessage("Error al listar aplicaciones.");
		}
	}
	
	public void listaSeccionesVigentes(Session conn)	{
		Query q = null;
	
		try	{
			q = conn.createQuery(getQuery("SeccionesVigentes"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			secciones = q.list();
		}
		catch (Exception ex)	{
			setErrorMessage("Error al listar secciones." + ex);
		}
	}
	
	public void listaEmpresaAplicaciones(Session conn,D7Empresas emp)	{
		Query q = null;
	
		try	{
			q = conn.createQuery(getQuery("AplicacionesVinculadasEmpresa"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("emp",emp.getEmpEmail());
			aplicacionesVinculadas = q.list();
		}
		catch (Exception ex)	{
			System.out.println(ex);
			setErrorMessage("Error al listar aplicaciones vinculadas a empresa.");
		}
	}
	
	/**
	 * Used by removeEmpresa to reload the company; on failure empresas keeps its previous value.
	 */
	public void QueryEmpresa(Session conn,D7Empresas emp)	{
		Query q = null;
		
		try {
			q = conn.createQuery(getQuery("UnaEmpresa"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("emp",emp.getEmpEmail());
			empresas = q.list();
		} catch (Exception ex)	{
			setErrorMessage("Error al obtener datos de la empresa.");
		}				
	}
	
	/**
	 * Fills the same aplicacionesVinculadas list as listaEmpresaAplicaciones, but from the
	 * EmpresasAplicacion query.
	 */
	public void QueryEmpresasAplicacion(Session conn,D7Empresas emp)	{
		Query q = null;
		
		try {
			q = conn.createQuery(getQuery("EmpresasAplicacion"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("emp",emp.getEmpEmail());
			aplicacionesVinculadas = q.list();
		} catch (Exception ex)	{
			setErrorMessage("Error al obtener aplicaciones vinculadas a empresa.");
		}				
	}

	public void listaDatosInformaticosVinculados(Session conn,D7Empresas emp)	{
		Query q = null;
	
		try	{
			q = conn.createQuery(getQuery("DatosInformaticosVinculadosEmpresa"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("emp",emp.getEmpEmail());
			datosInformaticosVinculados = q.list();
		}
		catch (Exception ex)	{
			System.out.println(ex);
			setErrorMessage("Error al listar informaticos vinculados a empresa.");
		}
	}
	
	public void listaInformaticosVinculados(Session conn,D7Empresas emp)	{
		Query q = null;
	
		try	{
			q = conn.createQuery(getQuery("InformaticosVinculadosEmpresa"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("emp",emp.getEmpEmail());
			informaticosVinculados = q.list();
		}
		catch (Exception ex)	{
			System.out.println(ex);
			setErrorMessage("Error al listar informaticos vinculados a empresa.");
		}
	}	
	
	
	/**
	 * With '@' after the first character, the last character of patron is dropped and stored back,
	 * so calling again without setPatron drops another one. "jperez@" becomes "jperez" and is
	 * searched in LDAP as "jperez*". Each LDAP user's DNI is then looked up, and the first
	 * matching row is kept. Otherwise patron is split at the first '/'. "Juan/Lopez" binds nom as
	 * "%Juan%" and ape as "%Lopez%". A patron without '/' makes substring throw, which is reported
	 * as an error.
	 */
	public void listaDatosPersonalesApellidos(Session conn)	{
		Query q = null;
		Query q2 = null;
		try	{
			if ( patron.indexOf("@") > 0 )	{
				this.datosPersonales = new ArrayList();
				this.patron = patron.substring(0,patron.length()-1);
				Vector v = LDAPUtil.findUsersByMail(patron + "*" );
				Enumeration en = v.elements();
				while ( en.hasMoreElements() )	{
					LDAPUser ldu = (LDAPUser) en.nextElement();

					q = conn.createQuery(getQuery("DatosPersonalesDNI"));
					q = q.setString("sist",user.getDatosMenu().idSelected());
					q = q.setString("dat",ldu.getDni());
					if (!q.list().isEmpty())
						datosPersonales.add(q.list().get(0));
				}
			}
			else	{
		
				String nombre = patron.substring(0,patron.indexOf("/"));				
				String apellido = patron.substring(patron.indexOf("/")+1,patron.length());				

				q = conn.createQuery(getQuery("DatosPersonalesApellidos"));
				q = q.setString("ape","%" + apellido + "%");
				q = q.setString("nom","%" + nombre + "%");
				q = q.setString("sist",user.getDatosMenu().idSelected());
				q = q.setString("emp", empresa);
				this.datosPersonales = q.list();
							
			}
		}
		catch (Exception ex)	{
			setErrorMessage("Error al listar datos personales.");
		}
	}	
	
	
	/**
	 * Differs from listaDatosPersonalesDNI in that it also restricts the result to the company set
	 * in empresa.
	 */
	public void BuscaDatosPersonalesDNI(Session conn,String codigo)	{
		Query q = null;
		
		try {
			q = conn.createQuery(getQuery("ConsultaInformaticoDNI"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("dat",codigo);
			q = q.setString("emp", empresa);
			datosPersonales = q.list();		
		} catch (Exception ex)	{
			setErrorMessage("Error al listar datos personales.");
		}				
	}	
	

	public void listaDatosPersonalesDNI(Session conn,String codigo)	{
		Query q = null;
		
		try {
			q = conn.createQuery(getQuery("DatosPersonalesDNI"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("dat",codigo);
			datosPersonales = q.list();		
		} catch (Exception ex)	{
			setErrorMessage("Error al listar datos personales.");
		}				
	}	

	/**
	 * Sets the system code and then saves inside a transaction, which is rolled back if the save
	 * or the commit throws.
	 */
	public void saveEmpresa(Session conn,D7Empresas emp)	{
    	
		Transaction tx = null;
		
		try	{
			tx = conn.beginTransaction();
			emp.setEmpSisCod(user.getDatosMenu().idSelected());
			conn.save(emp);
			tx.commit();
			this.setErrorMessage("La empresa ha sido creada correctamente.");
			emp = null;
		} catch(Exception ex)	{
		    	this.setErrorMessage("Error al crear empresa: " + ex.toString());
				tx.rollback();
		}
	}
	
	public void updateEmpresa(Session conn,D7Empresas emp)	{
    	
		try	{
			emp.setEmpSisCod(user.getDatosMenu().idSelected());
			conn.update(emp);
			conn.flush();
			conn.connection().commit();
			this.setErrorMessage("Los datos de la empresa han sido modificado correctamente.");
		} catch(Exception ex)	{
		    	this.setErrorMessage("Error al modificar los datos de la empresa: " + ex);
		}
	}
	
	/**
	 * Inserts a new link with save rather than updating an existing one, and sets its system code
	 * first.
	 */
	public void updateEmpresaAplicaciones(Session conn,D7EmpresasAplicaciones ea)	{
    	
		try	{
			ea.setEapSisCod(user.getDatosMenu().idSelected());
			conn.save(ea);
			conn.flush();
			conn.connection().commit();
			this.setErrorMessage("La aplicación ha sido vinculada correctamente.");
		} catch(Exception ex)	{
		    	this.setErrorMessage("Error al modificar los datos de la empresa: " + ex);
		}
	}

	public void removeEmpresa(Session conn,D7Empresas emp)	{
		Transaction tx = null;
		D7Empresas empresa = null;
	
		// Both queries refresh empresas and aplicacionesVinculadas, and the company is taken from
		// the first row. If either query fails, nothing is deleted.
		this.empresas = null;
		QueryEmpresa(conn,emp);		
		this.aplicacionesVinculadas = null;
		QueryEmpresasAplicacion(conn,emp);
		if (this.empresas == null || this.aplicacionesVinculadas == null) return;
		
		try {
			// An empty lookup throws here, before any transaction starts, and is reported as a
			// missing company.
			empresa = (D7Empresas) this.empresas.get(0);

				// The links are deleted before the company inside one transaction, so a failure
				// rolls back any link deletes already made.
				tx = conn.beginTransaction();
				for (int i=0;i<this.aplicacionesVinculadas.size();i++)	{
					conn.delete((D7EmpresasAplicaciones) this.aplicacionesVinculadas.get(i));
				}
				conn.delete(empresa);
				tx.commit();
				this.empresas.remove(empresa);
				empresas = null;
				aplicacionesVinculadas = null;
				this.setErrorMessage("La empresa ha sido eliminada correctamente.");
		} catch (IndexOutOfBoundsException nex) {
				this.setErrorMessage("No se puede eliminar una empresa que no existe (ERROR al Recargar)");
		} catch (Exception ex) {
				if (tx != null)
					tx.rollback();
				this.setErrorMessage("exception: " + ex);
		}
		
	}
	
	public void removeEmpresaAplicaciones(Session conn,D7EmpresasAplicaciones ea)	{
		try	{
			// The system code is set before the delete so that the link is identified by it
			// together with its other keys.
			ea.setEapSisCod(user.getDatosMenu().idSelected());
			conn.delete(ea);
			conn.flush();
			conn.connection().commit();
			this.setErrorMessage("La aplicación ha sido eliminada correctamente.");
		} catch(Exception ex)	{
		    	this.setErrorMessage("Error al eliminar aplicación: " + ex);
		}
	}
	
	/**
	 * On failure, the message uses user.traduce to get the localized word for the staff member.
	 */
	public void saveEmpresaInformatico(Session conn, D7EmpresasInformaticos ei)	{
		try	{
			ei.setEinSisCod(user.getDatosMenu().idSelected());
			conn.save(ei);
			conn.flush();
			conn.connection().commit();
			this.setErrorMessage("La asociación ha sido creada correctamente.");
			ei = null;
		} catch(Exception ex)	{
			String informatico = user.traduce("dumbo7/administracion/empresas","informático",user.getDatosMenu().idSelected());
		    this.setErrorMessage("Error al asociar " + informatico + "a empresa: " + ex.toString());
		}
	}
	
	
	public void removeEmpresaInformatico(Session conn,D7EmpresasInformaticos ei)	{
		// Translated before the try so that both the success and the error message can use it.
		String informatico = user.traduce("dumbo7/administracion/empresas","informático",user.getDatosMenu().idSelected());
		try	{
			ei.setEinSisCod(user.getDatosMenu().idSelected());
			conn.delete(ei);
			conn.flush();
			conn.connection().commit();
			this.setErrorMessage("El " + informatico + " ha sido eliminado correctamente");
			ei = null;
		} catch(Exception ex)	{
			this.setErrorMessage("Error al eliminar el " + informatico + ": " + ex.toString());
		}
	}
		
	/**
	 * Updates an existing staff link after stamping it with the current system code.
	 */
	public void updateEmpresaInformatico(Session conn,D7EmpresasInformaticos ei)	{
		try	{
			ei.setEinSisCod(user.getDatosMenu().idSelected());
			conn.update(ei);
			conn.flush();
			conn.connection().commit();
			this.setErrorMessage("La asociación ha sido modificada correctamente.");
			ei = null;
		} catch(Exception ex)	{
			String informatico = user.traduce("dumbo7/administracion/empresas","informático",user.getDatosMenu().idSelected());		    	
			this.setErrorMessage("Error al modificar la asociación del " + informatico + "a empresa: " + ex.toString());
		}
	}
}
