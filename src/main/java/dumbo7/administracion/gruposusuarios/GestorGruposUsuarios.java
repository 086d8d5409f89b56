package dumbo7.administracion.gruposusuarios;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.utils.D7GruposUsuarios;
import dumbo7.utils.D7UsuariosGrupos;
import dumbo7.utils.ldap.LDAPUser;
import dumbo7.utils.ldap.LDAPUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GestorGruposUsuarios extends GestorAdministracion {

	protected List grupoUsuarios = null;
	protected List usuarioGrupos = null;
	protected List datosPersonales = null;
	protected List datosPersonalesSeleccion = null;
	protected Vector subGrupo = null;
	private D7GruposUsuarios grupoUsuario = null;
	private D7GruposUsuarios grupoUsuarioGrupo = null;
	private D7UsuariosGrupos usuarioGrupo = null;
	private D7GruposUsuarios UngrupoUsuario = null;
	private String codigoNuevoGrupoUsuario = null;
	private String codigoGrupo = null;
	private String[] datos = null;
	private String[] Sel = null;
	private String[] DNI = null;
	private String[] codigosUsuarios = null;
	private String codigoUsuario = null;
	private String CodigoGrupoUsuario = null;

	public GestorGruposUsuarios() {
		super();
	}

	/**
	 * Retorna la lista de grupos de usuarios.
	 * 
	 * @return La lista de grupos de usuarios
	 */
	public List getGrupoUsuarios() {
		return grupoUsuarios;
	}

	/**
	 * Devuelve la lista de Usuarios.
	 * 
	 * @return La lista de Usuarios.
	 */
	public List getUsuarioGrupos() {
		return usuarioGrupos;
	}

	/**
	 * Devuelve la lista de Datos Personales.
	 * 
	 * @return La lista de Datos Personales.
	 */
	public List getDatosPersonales() {
		return datosPersonales;
	}

	/**
	 * Devuelve la lista de Datos Personales.
	 * 
	 * @return La lista de Datos Personales.
	 */
	public List getDatosPersonalesSeleccion() {
		return datosPersonalesSeleccion;
	}

	public void setCodigoUsuario(String codUsu) {
		this.codigoUsuario = codUsu;
	}

	public void setCodigosUsuarios(String[] codigosUsuarios) {
		this.codigosUsuarios = codigosUsuarios;
	}

	public void setDatos(String[] datos) {
		this.datos = datos;
	}

	public void setSel(String[] Sel) {
		this.Sel = Sel;
	}

	public void setDNI(String[] DNI) {
		this.DNI = DNI;
	}

	public void setGrupo(String gru) {
		this.codigoGrupo = gru;
	}

	public void listaDatosPersonalesSeleccion(Session conn) {
		try {
			if (this.datos[0].indexOf("@") > 0) {
				datosPersonales = new ArrayList();
				this.datos[0] = this.datos[0].substring(0, this.datos[0].length() - 1);
				Vector v = LDAPUtil.findUsersByMail(this.datos[0] + "*");
				Enumeration en = v.elements();

				while (en.hasMoreElements()) {
					LDAPUser ldu = (LDAPUser) en.nextElement();
					Query q = conn.createQuery(getQuery("DatosPersonalesDNI"));
					q = q.setString("sist", user.getDatosMenu().idSelected());
					q = q.setString("dat", ldu.getDni());
					if (!q.list().isEmpty())
						datosPersonales.add(q.list().get(0));
				}
			} else {
				String patron = this.datos[0];
				Query q = conn.createQuery(getQuery("DatosPersonales"));
				String nom = patron.substring(0, patron.indexOf("/"));
				String ape = patron.substring(patron.indexOf("/") + 1, patron.length());
				q = q.setString("nom", "%" + nom + "%");
				q = q.setString("ape", "%" + ape + "%");
				q = q.setString("sist", user.getDatosMenu().idSelected());
				datosPersonales = q.list();
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	public void listaDatosPersonalesDNI(Session conn, String Codigo) {
		try {
			Query q = conn.createQuery(getQuery("DatosPersonalesDNI"));
			q = q.setString("dat", Codigo);
			q = q.setString("sist", user.getDatosMenu().idSelected());
			datosPersonales = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Carga todos los grupos de usuarios para un sistema concreto
	 */
	public void listaGruposUsuarios(Session conn) {
		try {
			Query q = conn.createQuery(getQuery("AllGruposUsuarios"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			grupoUsuarios = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	public void listaUsuariosGrupo(Session conn, D7GruposUsuarios gru) {
		try {
			Query q1 = conn.createQuery(getQuery("AllUsuarios"));
			q1 = q1.setString("sist", user.getDatosMenu().idSelected());
			q1 = q1.setString("gruCod", gru.getGruCod());
			usuarioGrupos = q1.list();

		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	public void listaDatosPersonalesUsuariosGrupos(Session conn, D7GruposUsuarios gru) {
		try {
			Query q1 = conn.createQuery(getQuery("DatosPersonalesUnGrupo"));
			q1 = q1.setString("sist", user.getDatosMenu().idSelected());
			q1 = q1.setString("gruCod", gru.getGruCod());
			datosPersonales = q1.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
			System.out.println(ex);
		}
	}

	/**
	 * Lista los usuarios de un grupo determinado y de sus subgrupos
	 */
	public void listaGruposUsuariosRecursiva(Session conn, D7GruposUsuarios gru) {
		listaUnGruposUsuarios(conn, gru.getGruCod());
		// Donde:
		// grupoUsuarios: Lista actual con los grupos seleccionados
		// por el usuario

		// Busqueda de todos los subgrupos que existen, devolviendo
		// una lista con todos los subgrupos encontrados. En esta lista puede
		// haber restricciones.
		listaSubgrupos(conn, gru);
		// Añado estos Subgrupos a la lista total que tenia
		grupoUsuarios.addAll(subGrupo);

		List codigos = new ArrayList();
		for (int i = 0; i < grupoUsuarios.size(); i++)
			codigos.add(((D7GruposUsuarios) grupoUsuarios.get(i)).getGruCod());
		// Aqui tengo en codigos todos los grupos para los que voy a buscar
		// usuarios de este Grupo
		// y de sus subgrupos
		try {
			Query q = conn.createQuery(getQuery("UsuariosGrupos").replaceAll(":grupo", "(:grupo)"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setParameterList("grupo", codigos);
			usuarioGrupos = q.list();
			Query q2 = conn.createQuery(getQuery("DatosPersonalesUsuariosGrupos").replaceAll(":grupo", "(:grupo)"));
			q2 = q2.setString("sist", user.getDatosMenu().idSelected());
			q2 = q2.setParameterList("grupo", codigos);
			datosPersonales = q2.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Listado de todos los subgrupos de un grupo determinado.
	 * 
	 * @param conn
	 * @param gru
	 *            El grupo seleccionado por el usuario.
	 */
	public void listaSubgrupos(Session conn, D7GruposUsuarios gru) {
		subGrupo = new Vector();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			String q = getQuery("subGrupos");
			q = q.replaceAll(":sist", user.getDatosMenu().idSelected());
			// Se duplican las comillas simples para que el codigo no altere la consulta
			q = q.replaceAll(":gru", gru.getGruCod().replace("'", "''"));
			pstmt = conn.connection().prepareStatement(q);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				D7GruposUsuarios grup = new D7GruposUsuarios();
				grup.setGruSisCod(rs.getString(1));
				grup.setGruCod(rs.getString(2));
				grup.setGruDescrip(rs.getString(3));
				grup.setGruCodCod(rs.getString(4));
				subGrupo.add(grup);
			}
		} catch (Exception ex) {
			this.setErrorMessage("Error al listar secciones.");
			System.out.println(ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Carga los grupos de usuarios con la restriccion de los subgrupos
	 * encontrados. Si no hay subgrupos carga todos los grupos de usuarios.
	 * 
	 * @param conn
	 */
	public void listaGruposRestriccion(Session conn) {
		List codigos = new ArrayList();
		for (int i = 0; i < subGrupo.size(); i++)
			codigos.add(((D7GruposUsuarios) subGrupo.get(i)).getGruCod());
		if (codigos.size() != 0) {
			try {
				Query q = conn.createQuery(getQuery("GruposRestriccion").replaceAll(":grupos", "(:grupos)"));
				q = q.setString("sist", user.getDatosMenu().idSelected());
				q = q.setParameterList("grupos", codigos);

				grupoUsuarios = q.list();
			} catch (Exception ex) {
				logger.error(ex.getMessage());
				this.setErrorMessage("Error al listar grupos de usuarios.");
				user.getDatosMenu().idSelected();
			}
		} else {
			listaGruposUsuarios(conn);
		}
	}

	/**
	 * Carga el grupo de usuarios con el codigo indicado
	 */
	public void listaUnGruposUsuarios(Session conn, String codigo) {
		try {
			Query q = conn.createQuery(getQuery("UnGruposUsuarios"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("gruCod", codigo);
			grupoUsuarios = q.list();

		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Crea un nuevo grupo de usuarios en la bd segun los parametros indicados
	 * por el usuario, junto con sus usuarios vinculados.
	 */
	public void saveGrupoUsuario(Session conn, D7GruposUsuarios gru) {
		int gruCod = 0;
		Transaction tx = null;
		D7UsuariosGrupos ug = null;
		gru.setGruSisCod(user.getDatosMenu().idSelected());
		CodigoGrupoUsuario = gru.getGruCod();
		codigoGrupo = gru.getGruCod();

		if ((gru.getGruCodCod()).equals("-Grupo Raiz-")) {
			gru.setGruCodCod(CodigoGrupoUsuario);
		}
		grupoUsuario = gru;

		try {
			tx = conn.beginTransaction();
			conn.save(grupoUsuario);
			for (int i = 0; codigosUsuarios != null && i < codigosUsuarios.length; i++) {
				ug = new D7UsuariosGrupos();
				ug.setUgrSisCod(user.getDatosMenu().idSelected());
				ug.setUgrGruCod(gru.getGruCod());
				ug.setUgrUsuCod(codigosUsuarios[i]);
				saveUsuarioGrupo(conn, ug);
			}
			tx.commit();
			grupoUsuario = null;
			setErrorMessage("El grupo de usuarios ha sido creado correctamente");
		} catch (Exception ex) {
			setErrorMessage("GestorGruposUsuarios: " + ex);
			if (tx != null)
				tx.rollback();
		}
	}

	public void saveUsuarioGrupo(Session conn, D7UsuariosGrupos ugr) throws Exception {
		try {
			conn.save(ugr);
			ugr = null;
		} catch (Exception exc) {
			throw new Exception("Error al crear el usuario " + ugr.getUgrUsuCod());
		}
	}

	public void saveUsuarioGrupoSuelto(Session conn, D7UsuariosGrupos ugr) {
		ugr.setUgrSisCod(user.getDatosMenu().idSelected());

		if (ugr.getUgrGruCod() == null)
			ugr.setUgrGruCod(this.codigoGrupo);
		if (ugr.getUgrUsuCod() == null)
			ugr.setUgrUsuCod(this.codigoUsuario);
		try {

			conn.save(ugr);
			conn.flush();
			conn.connection().commit();
			ugr = null;
		} catch (Exception exc) {
			setErrorMessage("Error al vincular nuevo usuario: " + exc);
		}
	}

	/**
	 * Elimina un Grupo de Usuarios de la bd junto con sus usuarios vinculados.
	 */
	public void removeGrupoUsuario(Session conn, D7GruposUsuarios gru) {
		Transaction tx = null;
		try {
			Query q = conn.createQuery(getQuery("UnGruposUsuarios"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("gruCod", gru.getGruCod());
			grupoUsuarios = q.list();

			Query q2 = conn.createQuery(getQuery("AllUsuarios"));
			q2 = q2.setString("sist", user.getDatosMenu().idSelected());
			q2 = q2.setString("gruCod", gru.getGruCod());
			List usuariosGrupo = q2.list();
			// Elimino todos los usuarios asociados a este Grupo
			tx = conn.beginTransaction();
			for (int i = 0; i < usuariosGrupo.size(); i++) {
				conn.delete((D7UsuariosGrupos) usuariosGrupo.get(i));
			}
			// Elimino ahora el grupo seleccionado
			grupoUsuario = (D7GruposUsuarios) grupoUsuarios.get(0);
			conn.delete(grupoUsuario);
			grupoUsuarios.remove(grupoUsuario);
			tx.commit();
			this.setErrorMessage("El Grupo de Usuarios ha sido eliminado correctamente");
		} catch (NullPointerException npe) {
			setErrorMessage("Grupo de Usuario ya eliminado");
		} catch (IndexOutOfBoundsException npe) {
			setErrorMessage("Grupo de Usuario ya eliminado");
		} catch (Exception ex) {
			setErrorMessage("No se pudo eliminar el grupo usuario:  " + gru.getGruCod() + " (Dependencias existentes con :Usuarios)");
			if (tx != null)
				tx.rollback();
		}
	}

	public void removeUsuarioGrupo(Session conn, D7UsuariosGrupos ugr) {
		try {
			Query q = conn.createQuery(getQuery("UnUsuarioGrupo"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("ugrCod", ugr.getUgrUsuCod());
			
			
			usuarioGrupos = q.list();
			usuarioGrupo = (D7UsuariosGrupos) usuarioGrupos.get(0);
			
			conn.delete(usuarioGrupo);
			conn.flush();
			conn.connection().commit();
			usuarioGrupos.remove(usuarioGrupo);

		} catch (NullPointerException npe) {
			this.setErrorMessage("Usuario ya eliminado");
		} catch (Exception ex) {
			this.setErrorMessage("No se pudo eliminar el usuario.  ");
		}
	}

	/**
	 * Actualiza los datos del Grupo de Usuarios seleccionado.
	 */
	public void updateGrupoUsuario(Session conn, D7GruposUsuarios gru) {
		try {
			gru.setGruSisCod(user.getDatosMenu().idSelected());
			conn.update(gru);
			conn.flush();
			conn.connection().commit();
			setErrorMessage("El grupo de usuarios ha sido modificado correctamente");
		} catch (Exception ex) {
			setErrorMessage("Error al modificar el grupo de usuarios: " + ex);
		}
	}
}
