/*
 * Manages the zones of the currently selected system, with every query and saved row scoped by the
 * id from user.getDatosMenu().idSelected(). Query methods fill list fields that the getters
 * return, while the setters stage input that later calls read: datos for the surname search,
 * informZona and edifZona for saveZona and updateEdificioZona, and zon, prio and responflag for
 * modificarResponsable. CodigoZona carries a zone code from one call to the next, and the save
 * helpers fall back to it when an association has none. Outcomes, including success, are mostly
 * reported through setErrorMessage rather than thrown; updateZona and the two save helpers are the
 * exceptions.
 */
package dumbo7.administracion.zonas;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.utils.D7Zonas;
import dumbo7.utils.D7ZonasEdificios;
import dumbo7.utils.D7ZonasInformaticos;
import dumbo7.utils.ldap.LDAPUser;
import dumbo7.utils.ldap.LDAPUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GestorZonas extends GestorAdministracion {
	
	protected boolean error = false;
	/**
	 * Result lists filled by the query methods and read back through the getters. Each query
	 * replaces its list. The Hibernate queries leave the previous list in place when they fail,
	 * while the JDBC ones (zonasReales, espacios) start from a new empty list.
	 */
	protected List zonas = null;
	protected List zonasEdificios = null;
	protected List espacios = null;
	protected List edificios = null;
	protected List zonasInformaticos = null;
	protected List informaticos = null;
    protected List datosPersonales = null;
	protected List zonasReales = null;
	
	
	/**
	 * Staged input, set by the setters below and read by the save, update and responsible-editing
	 * methods, which assume the matching setter was called first.
	 */
	private D7Zonas zona = null;
	private String[] datos = null;
	private String[] informZona = null;
	private String[] edifZona = null;
	private String prio = null;
	private String responflag = null;
	private Integer zon = null;
	/**
	 * Zone code set by saveZona, updateZona, QueryZonasInformaticos, QueryZonasEdificios and the
	 * update*Zona methods; saveInformaticoZona and saveEdificioZona use it when the association
	 * carries no zone code.
	 */
	private Integer CodigoZona = null;

	
	public void listaDatosPersonales(Session conn) {	
		try {
			Query q = conn.createQuery(this.getQuery("AllDatosPersonales"));
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			this.datosPersonales = q.list();				
		} catch (Exception ex) {
			this.setErrorMessage("Error al listar datos personales.");
		}
	}

	/**
	 * Searches by the first element of datos, which takes one of two forms: an e-mail prefix
	 * ending in a wildcard character, or "name/surname".
	 */
	public void listaDatosPersonalesApellidos(Session conn) {	
		Query q = null;
		try {
			// An "@" after the first character selects the LDAP e-mail branch; an input that
			// starts with "@" or has none goes to the name branch.
			if (datos[0].indexOf("@") > 0){
				//multivalor
				datosPersonales = new ArrayList();
				// Drops the last character, and the search then appends "*"; for example "ana@*"
				// becomes "ana@" and is searched as "ana@*".
				datos[0] = datos[0].substring(0, datos[0].length() -1); //Quitamos el *
				Vector v = LDAPUtil.findUsersByMail(datos[0] + "*");
				//Recorremos el Vector
				for (Enumeration en = v.elements(); en.hasMoreElements();) {
					LDAPUser ldu = (LDAPUser)en.nextElement();
					q = conn.createQuery(this.getQuery("DatosPersonalesDNI"));
					q = q.setString("sist", this.user.getDatosMenu().idSelected());
					q = q.setString("dat", ldu.getDni());
					// Each LDAP user found is matched by DNI within the selected system; only
					// users with a match contribute, and only the first row of each match is
					// added.
					if (!q.list().isEmpty()) datosPersonales.add(q.list().get(0));
				}
			}else{
				String patron = datos[0];				
				q = conn.createQuery(this.getQuery("DatosPersonalesApellidos"));
				// Splits at the first "/": "Juan/Pérez" gives nom "Juan" and ape "Pérez", each
				// wrapped in "%" for a partial match. Without a "/", indexOf returns -1, substring
				// throws, and the catch sets the generic message.
				String nom = patron.substring(0,patron.indexOf("/"));
				String ape = patron.substring(patron.indexOf("/")+1,patron.length());
				q = q.setString("ape", "%" + ape + "%");
				q = q.setString("nom", "%" + nom + "%");
				q = q.setString("sist", this.user.getDatosMenu().idSelected());
				this.datosPersonales = q.list();
			}
		} catch (Exception ex) {
			this.setErrorMessage("Error al listar datos personales.");
		}
	}
	
	public void listaDatosPersonalesDNI(Session conn, String Codigo) { 
		Query q = null;
		try {
			q = conn.createQuery(this.getQuery("DatosPersonalesDNI"));
			q = q.setString("dat", Codigo);
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			this.datosPersonales = q.list();
			// An empty result still replaces datosPersonales and also sets a translated "not found
			// or already assigned" message.
			if (this.datosPersonales.isEmpty())
				this.setErrorMessage(this.user.traduce("dumbo7/administracion/zonas", 
						"Informático", this.user.getDatosMenu().idSelected()) + " incorrecto o ya Asignado");
		} catch (Exception ex) {
			this.setErrorMessage("Error al listar datos personales.");
		}
	}
	
	public void setPrioridad(String prio) {
		this.prio = prio;
	}
	
	public void setResponFlag(String responflag) {
		this.responflag = responflag;
	}
	
	/*LISTAR LAS ZONAS DE ESTE SISTEMA*/
	public void listaZonas(Session conn) { 
		// Loads every zone of the selected system into zonas.
		try {
			Query q = conn.createQuery(this.getQuery("AllZonas"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			this.zonas = q.list();
		} catch (Exception ex) {
			System.out.println("2" + ex);
			this.setErrorMessage("Error al listar zonas.");
		}
	}

	/**
	 * Reads through the JDBC connection under the session. Columns 1 and 2 of each row become a
	 * Zona, and the finally block closes the result set and statement, ignoring close errors.
	 */
	public void listaZonasReales(Session conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String myQuery = null;
		zonasReales = new ArrayList();
		try {
			myQuery = this.getQuery("AllZonasReales");
			pstmt = conn.connection().prepareStatement(myQuery);
			rs = pstmt.executeQuery();
			while (rs.next()){
				this.zonasReales.add(new Zona(rs.getString(1), rs.getString(2)));
			}
		} catch (Exception ex) {
			System.out.println("2" + ex);
			this.setErrorMessage("Error al listar zonas reales.");
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * Same JDBC pattern as listaZonasReales, turning each row into an Espacio.
	 */
	public void listaEspacios(Session conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String myQuery = null;
		espacios = new ArrayList();
		try {
			myQuery = this.getQuery("AllEspacios");
			pstmt = conn.connection().prepareStatement(myQuery);
			rs = pstmt.executeQuery();
			while (rs.next()){
				espacios.add(new Espacio(rs.getString(1), rs.getString(2)));
			}
		} catch (Exception ex) {
			System.out.println("2" + ex);
			this.setErrorMessage("Error al listar espacios.");
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch (Exception e) {}
		}
	}
	
	/*CONSULTAR LOS DATOS DE UNA ZONA*/
	public void QueryZonas(Session conn, D7Zonas zon) {
		// Loads the single zone matching the system and zon's code into zonas; removeZona relies
		// on this to find the entity to delete.
		try {
			Query q = conn.createQuery(this.getQuery("Zonas"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", zon.getZonCodigo().toString());
			this.zonas = q.list();
		} catch (Exception ex) {
			this.setErrorMessage("Error al listar zona.");
		}
	}
	
	public void listaInformaticos(Session conn) {
		try {
			Query q = conn.createQuery(this.getQuery("AllInformaticos"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			this.informaticos = q.list();
		} catch (Exception ex) {
			this.setErrorMessage("Error al listar " + this.user.traduce("dumbo7/administracion/zonas", 
					"informático", this.user.getDatosMenu().idSelected()) + ".");
		}
	}
	
	public void listaEdificios(Session conn) {
		try {
			Query q = conn.createQuery(this.getQuery("AllEdificios"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			this.edificios = q.list();
		} catch (Exception ex) {
			this.setErrorMessage("Error al listar edificios.");
		}
	}
	
	public void QueryZonasInformaticos(Session conn, D7Zonas zon) {
		Query q = null;
		try {
			q = conn.createQuery(this.getQuery("ZonasInformaticos"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", zon.getZonCodigo().toString());
			this.zonasInformaticos = q.list();
			// CodigoZona is updated only when the query succeeds, so a failure keeps the previous
			// code.
			this.CodigoZona = zon.getZonCodigo();
		} catch (Exception ex) {
			this.setErrorMessage("Error al obtener zonas informáticos.");
		}
	}
	
	public void QueryZonasEdificios(Session conn, D7Zonas zon) {
		Query q = null;
		try {
			q = conn.createQuery(this.getQuery("ZonasEdificios"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", zon.getZonCodigo().toString());
			this.zonasEdificios = q.list();
			this.CodigoZona = zon.getZonCodigo();
		} catch (Exception ex) {
			this.setErrorMessage("Error al obtener zonas edificios.");
		}
	}	
	
	public void QueryEspaciosZona(Session conn, String code) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String myQuery = null;
		espacios = new ArrayList();
		try {
			myQuery = this.getQuery("EspaciosZona");
			pstmt = conn.connection().prepareStatement(myQuery);
			// The zone code is bound as the only positional parameter of the EspaciosZona query.
			pstmt.setString(1, code);
			rs = pstmt.executeQuery();
			while (rs.next()){
				espacios.add(new Espacio(rs.getString(1), rs.getString(2)));
			}
		} catch (Exception ex) {
			System.out.println("2" + ex);
			this.setErrorMessage("Error al listar espacios.");
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch (Exception e) {}
		}
	}
	
	public void QueryUnaZonaInformaticos(Session conn, D7Zonas zon) {
		try {
			Query q = conn.createQuery(this.getQuery("UnaZonaInformaticos"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", zon.getZonCodigo().toString());
			this.informaticos = q.list();
		} catch (Exception ex) {
			this.setErrorMessage("Error al obtener zona");
		}
	}
	
	public void QueryDatosPersonalesZona(Session conn, D7Zonas zon) {
		try {
			Query q = conn.createQuery(this.getQuery("DatosPersonalesZona"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", zon.getZonCodigo().toString());
			this.datosPersonales = q.list();
		} catch (Exception ex) {
			this.setErrorMessage("Error al obtener informáticos asociados a la zona.");
		}
	}	
	
	
	public void buscaNombreEspacios(Session conn, String code) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String myQuery = null;
		try {
			// Fills edificios through listaEdificios, which reports its own failure through
			// setErrorMessage.
			listaEdificios(conn);
		} catch (Exception ex) {
			System.out.println("2" + ex);
			this.setErrorMessage("Error al listar espacios.");
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch (Exception e) {}
		}
	}
	
	public List getZonas() {
		return zonas;
	}
	
	public List getZonasInformaticos() {
		return zonasInformaticos;
	}
	
	public List getZonasEdificios() {
		return zonasEdificios;
	}
	
	public List getInformaticos() {
		return informaticos;
	}
	
	public List getEspacios() {
		return espacios;
	}
	
	public List getDatosPersonales() {
		return this.datosPersonales;
	}
	    
    public List getZonasReales() {
    	return this.zonasReales;
    }
	
	public void setDatos(String[] datos) {
		this.datos = datos;
	}
	
	public void setEspacios(List espacios) {
		this.espacios = espacios;
	}
	
	public void setInformaticos(String[] informZona) {
		this.informZona = informZona;
	}
	
	public void setEdificios(String[] edifZona) {
		this.edifZona = edifZona;
	}
	
	public void setZona(Integer zon){
		this.zon = zon;
	}	
		
	/**
	 * Saves the zone and all its associations in one Hibernate transaction. Any exception rolls
	 * everything back and puts the exception text in the message.
	 */
	public void saveZona(Session conn, D7Zonas zon) {
		zon.setZonSisCod(user.getDatosMenu().idSelected());
		this.CodigoZona = zon.getZonCodigo();
		this.zona = zon;
		D7ZonasInformaticos zi = null;
		D7ZonasEdificios ze = null;
		Transaction tx = null;
		try {
			tx = conn.beginTransaction();
			conn.save(zona);
			// Informáticos
			if (informZona.length > 0 && !informZona[0].equals("-1")) {
				for (int i = 0; i < informZona.length; i++) {
					// Each entry reads "code-flag-priority". For example, "INF01-Si-2" gives
					// responsible "Y" and priority 2, while "INF01-No" gives "N" and a null
					// priority. A non-numeric priority throws NumberFormatException and rolls back
					// the whole save.
					String[] elem = informZona[i].split("-");
					zi = new D7ZonasInformaticos();
					zi.setZoninfSisCod(user.getDatosMenu().idSelected());
					zi.setZoninfZonCodigo(this.CodigoZona);
					zi.setZoninfInfCod(elem[0]);					
					if (elem[1].trim().equals("No")) {
						zi.setZoninfPrioridad(null);
						zi.setZoninfResponsable("N");
					} else {
						Integer pri = new Integer(elem[2]);
						zi.setZoninfPrioridad(pri);
						zi.setZoninfResponsable("Y");
					}
					saveInformaticoZona(conn, zi);
				}
			}
			// Edificios
			if (edifZona.length > 0 && !edifZona[0].equals("-1")) {
				for (int i = 0; i < edifZona.length; i++) {
					ze = new D7ZonasEdificios();
					ze.setZonedSisCod(user.getDatosMenu().idSelected());
					ze.setZonedZonCodigo(this.CodigoZona);
					// Each edifZona entry is used directly as a building code.
					ze.setZonedEdCodigo(edifZona[i]);
					saveEdificioZona(conn, ze);
				}
			}
			tx.commit();
			this.zona = null;
			this.setErrorMessage("La zona ha sido creada correctamente.");
		} catch (Exception ex) {
			tx.rollback();
			this.setErrorMessage(ex.toString());
		}
	}
	
	/**
	 * Commits through the JDBC connection of the session rather than a Hibernate Transaction.
	 */
	public void updateZona(Session conn, D7Zonas zon) throws Exception {
		this.CodigoZona = zon.getZonCodigo();
		zon.setZonSisCod(user.getDatosMenu().idSelected());
		// Not in a try: exceptions reach the caller, and the success message is set only if update,
		// flush and commit finish.
		conn.update(zon);
		conn.flush();
		conn.connection().commit();
		this.setErrorMessage("La zona ha sido modificada correctamente.");
	}
	
	/**
	 * Deletes technician links first, then building links, then the zone. Each delete is flushed
	 * and committed on its own, so a failure partway leaves the earlier deletions committed.
	 */
	public void removeZona(Session conn, D7Zonas zon) {
		QueryZonas(conn, zon);
		try {			
			// CONSULTAMOS LAS RELACIONES Y LAS BORRAMOS			
			this.zonasInformaticos = null;
			QueryZonasInformaticos(conn, zon);
			// zonasInformaticos is cleared beforehand, so null here means the query failed. The
			// method then stops with that query's message and deletes nothing.
			if (this.zonasInformaticos == null) return;
			if (!this.zonasInformaticos.isEmpty()) {
				Iterator it = this.zonasInformaticos.iterator();
				while (it.hasNext()) {
					conn.delete((D7ZonasInformaticos) it.next());
					conn.flush();
					conn.connection().commit();
				}
			}
			this.zonasEdificios = null;
			QueryZonasEdificios(conn, zon);
			if (this.zonasEdificios == null) return;
			if (!this.zonasEdificios.isEmpty()) {
				Iterator it = this.zonasEdificios.iterator();
				while (it.hasNext()) {
					conn.delete((D7ZonasEdificios) it.next());
					conn.flush();
					conn.connection().commit();
				}
			}			
			// BORRAMOS LA ZONA
			zona = (D7Zonas) this.zonas.get(0);
			conn.delete(zona);
			conn.flush();
			conn.connection().commit();
			// Removes the deleted zone from the cached list so getZonas no longer returns it.
			this.zonas.remove(zona);
			this.setErrorMessage("La zona ha sido eliminada correctamente.");
		} catch (IndexOutOfBoundsException nex){
			this.setErrorMessage("No se puede eliminar una zona que no existe (ERROR al Recargar)");
	    } catch (Exception ex) {
			this.setErrorMessage("exception: " + ex);
		}
	}
	
	/**
	 * Does not commit; it runs inside the caller's transaction. A save failure is rethrown with a
	 * prefix so that the caller's catch rolls back.
	 */
	public void saveInformaticoZona(Session conn, D7ZonasInformaticos infZon) throws Exception {
		infZon.setZoninfSisCod(user.getDatosMenu().idSelected());
		if (infZon.getZoninfZonCodigo() == null) {
			infZon.setZoninfZonCodigo(this.CodigoZona);
			infZon.setZoninfPrioridad(infZon.getZoninfPrioridad());
			infZon.setZoninfResponsable(infZon.getZoninfResponsable());
		}
		try {
			conn.save(infZon);
			infZon = null;
		} catch (Exception ex) {
			throw new Exception("Error al asociar informáticos: " + ex);
		}
	}
	
	/**
	 * Copies the fields into a new association and saves it in its own transaction, so a new row
	 * is saved rather than the passed one updated.
	 */
	public void updateInformaticoZona(Session conn, D7ZonasInformaticos infZon) throws Exception {
		this.CodigoZona = infZon.getZoninfZonCodigo();
		D7ZonasInformaticos zi = null;
		Transaction tx = null;
		try {
			tx = conn.beginTransaction();
			zi = new D7ZonasInformaticos();
			zi.setZoninfSisCod(user.getDatosMenu().idSelected());
			zi.setZoninfZonCodigo(this.CodigoZona);
			zi.setZoninfInfCod(infZon.getZoninfInfCod());
			zi.setZoninfPrioridad(infZon.getZoninfPrioridad());
			zi.setZoninfResponsable(infZon.getZoninfResponsable());
			saveInformaticoZona(conn, zi);
			tx.commit();
			this.setErrorMessage("El informaticos se ha asociado correctamente.");
		} catch (Exception ex) {
			tx.rollback();
			this.setErrorMessage(ex.toString());
		}
	}
	
	/**
	 * Deletes and commits at once. Only a failure sets a message.
	 */
	public void removeInformaticoZona(Session conn, D7ZonasInformaticos infZon) { 
		infZon.setZoninfSisCod(user.getDatosMenu().idSelected());
		try {
			conn.delete(infZon);
			conn.flush();
			conn.connection().commit();
			infZon = null;			
		} catch (Exception ex) {
			this.setErrorMessage("No se pudo eliminar el informatico de la zona");
		}
	}
	
	public void saveEdificioZona(Session conn, D7ZonasEdificios edifZon) throws Exception {
		edifZon.setZonedSisCod(user.getDatosMenu().idSelected());
		if (edifZon.getZonedZonCodigo() == null) {
			edifZon.setZonedZonCodigo(this.CodigoZona);
		}
		try {
			conn.save(edifZon);
			edifZon = null;
		} catch (Exception ex) {
			throw new Exception("Error al asociar edificios: " + ex);
		}
	}
	
	/**
	 * The building codes come from edifZona, set through setEdificios; only the zone code is taken
	 * from edifZon.
	 */
	public void updateEdificioZona(Session conn, D7ZonasEdificios edifZon) {
		this.CodigoZona = edifZon.getZonedZonCodigo();
		D7ZonasEdificios ze = null;
		Transaction tx = null;
		try {
			// When edifZona is empty or starts with "-1", nothing is saved and no message is set.
			if (edifZona.length > 0 && !edifZona[0].equals("-1")) {
				tx = conn.beginTransaction();
				for (int i = 0; i < edifZona.length; i++) {
					ze = new D7ZonasEdificios();
					ze.setZonedSisCod(user.getDatosMenu().idSelected());
					ze.setZonedZonCodigo(this.CodigoZona);
					ze.setZonedEdCodigo(edifZona[i]);
					saveEdificioZona(conn, ze);
				}
				tx.commit();
				this.setErrorMessage("Los edificios se han asociado correctamente.");
			}
		} catch (Exception ex) {
			tx.rollback();
			this.setErrorMessage(ex.toString());
		}	
	}
	
	/**
	 * Like removeInformaticoZona, this commits immediately and sets a message only on failure.
	 */
	public void removeEdificioZona(Session conn, D7ZonasEdificios edifZon) {
		edifZon.setZonedSisCod(user.getDatosMenu().idSelected());
		try {
			conn.delete(edifZon);
			conn.flush();
			conn.connection().commit();
			edifZon = null;
		} catch (Exception ex) {
			this.setErrorMessage("No se pudo eliminar el edificio de la zona");
		}		
	}
	
	/**
	 * Builds a detached association from zon, Codigo, prio and responflag and updates the row with
	 * the same identity. It needs setZona, setPrioridad and setResponFlag called first. A null
	 * prio throws and ends in the failure message.
	 */
	public void modificarResponsable(Session conn, String Codigo) {
		D7ZonasInformaticos zi = new D7ZonasInformaticos();
		try {
			zi.setZoninfSisCod(user.getDatosMenu().idSelected());
			zi.setZoninfZonCodigo(this.zon);
			zi.setZoninfInfCod(Codigo);
			// An empty prio clears the priority; otherwise it is parsed, so "3" becomes 3 and "x"
			// fails with the failure message.
			if (this.prio.length() == 0) {
				zi.setZoninfPrioridad(null);
			} else {
				zi.setZoninfPrioridad(new Integer(this.prio));
			}
			zi.setZoninfResponsable(this.responflag);

			conn.update(zi);
			conn.flush();
			conn.connection().commit();
			this.setErrorMessage("El informaticos se ha modificado correctamente.");
		} catch (Exception ex) {
			this.setErrorMessage("No se pudo modificar el responsable");
			System.out.println(ex);
		}
	}
}
