package dumbo7.administracion.gruposcostes;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.utils.D7GruposCostes;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.exception.ConstraintViolationException;

public class GestorGruposCostes extends GestorAdministracion {

	protected List grupoCostes = null;
	private D7GruposCostes grupoCoste = null;
	private String codigoNuevoGrupoCoste = null;

	public GestorGruposCostes() {
		super();
	}

	/**
	 * Retorna la lista de grupos de costes
	 * 
	 * @return La lista de grupos de costes
	 */
	public List getGrupoCostes() {
		return grupoCostes;
	}

	/**
	 * Establece el grupo de coste seleccionado por el usuario.
	 */
	public void setGrupoCoste(Session conn, D7GruposCostes gco) {
		gco.setGcoSisCod(user.getDatosMenu().idSelected);
		grupoCoste = gco;
	}

	/**
	 * Carga todos los grupos de costes para un sistema concreto
	 */
	public void listaGruposCostes(Session conn) {
		try {
			Query q = conn.createQuery(getQuery("AllGruposCostes"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			grupoCostes = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Crea un nuevo grupoCoste en la bd segun los parametros indicados por el
	 * usuario.
	 */
	public void saveGrupoCoste(Session conn) {
		try {
			if (grupoCoste == null) {
				setErrorMessage("NO SE HAN INTRODUCIDO TODOS LOS CAMPOS");
			} else {
				conn.save(grupoCoste);
				conn.flush();
				conn.connection().commit();
				codigoNuevoGrupoCoste = grupoCoste.getGcoCod();
				grupoCoste = null;
				setErrorMessage("El grupo de coste ha sido creado correctamente");
			}
		} catch (Exception ex) {
			setErrorMessage("Introduzca los valores correctamente");
		}
	}

	/**
	 * Elimina un Grupo de Coste de la bd.
	 */
	public void removeGrupoCoste(Session conn, D7GruposCostes gco) {
		try {
			Query q = conn.createQuery(getQuery("GrupoCostes"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", gco.getGcoCod());
			List gruposcostes = q.list();
			grupoCoste = (D7GruposCostes) gruposcostes.get(0);
			conn.delete(grupoCoste);
			conn.flush();
			conn.connection().commit();
			if (grupoCostes != null) grupoCostes.remove(grupoCoste);
			setErrorMessage("El Grupo de Coste se ha eliminado correctamente.");
		} catch (ConstraintViolationException cve) {
			setErrorMessage("Existen tablas dependientes.");
		} catch (Exception ex) {
			setErrorMessage("Grupo de Coste ya eliminado.");
		}
	}

	/**
	 * Actualiza los datos del Grupo de Coste seleccionado.
	 */
	public void updateGrupoCoste(Session conn, D7GruposCostes gco) {
		try {
			gco.setGcoSisCod(user.getDatosMenu().idSelected());
			conn.update(gco);
			conn.flush();
			conn.connection().commit();
			setErrorMessage("El Grupo de Coste ha sido modificado correctamente.");
		} catch (Exception ex) {
			setErrorMessage("Error al modificar el grupo de coste");
		}
	}

	/**
	 * Cambia el estado de un Grupo de Coste de Valido a No Valido o viceversa.
	 */
	public void changeState(Session conn, D7GruposCostes gco) {
		try {
			gco.setGcoSisCod(user.getDatosMenu().idSelected());
			grupoCoste = gco;
			Query q = conn.createQuery(getQuery("GrupoCostes"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", gco.getGcoCod());
			grupoCostes = q.list();
			grupoCoste = (D7GruposCostes) grupoCostes.get(0);
			if (grupoCoste.getGcoEstado().equals("V")) {
				grupoCoste.setGcoEstado("N");
				compruebaVinculos(conn, gco);
			} else {
				grupoCoste.setGcoEstado("V");
			}
			conn.update(grupoCoste);
			grupoCostes.remove(grupoCoste);
			conn.flush();
			conn.connection().commit();
		} catch (Exception ex) {
			setErrorMessage("Error al cambiar estado");
		}
	}

	/**
	 * Muestra una advertencia al usuario cuando el grupo de coste tiene
	 * informáticos vinculados a él.
	 */
	public void compruebaVinculos(Session conn, D7GruposCostes gco) {
		try {
			Query q1 = conn.createQuery(getQuery("GCostesInformaticos"));
			q1 = q1.setString("sist", user.getDatosMenu().idSelected());
			q1 = q1.setString("gco", gco.getGcoCod());
			List infor = q1.list();
			if (infor.size() != 0) {
				this.setErrorMessage("¡Atención!, El grupo de costes al que acaba de cambiar el estado tiene " + user.traduce("dumbo7/administracion/gruposcostes", "informáticos", user.getDatosMenu().idSelected()) + " vinculados.");
			}
			infor = null;
		} catch (Exception ex) {
			setErrorMessage("Error al comprobar vinculos");
		}
	}

}
