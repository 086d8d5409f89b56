/*
 * Administers the sections of the system currently chosen in the user's menu
 * (user.getDatosMenu().idSelected()), working through a Hibernate Session and named queries
 * fetched with getQuery. The lista* methods load lists into protected fields that the getters
 * expose, and a failed query leaves the previous list in place. Creating a section needs
 * setSeccion, then saveSeccion, which records codigoNuevaSeccion; createSeccionesMaximos and
 * saveApartadosFichas then use that code, while updateSeccion sets it for updateSeccionesMaximos.
 * Parallel String arrays filled by the setters feed the batch methods. Outcomes go to
 * setErrorMessage; only eliminaPerfilGestor and cambiarSeccion throw.
 */
package dumbo7.administracion.secciones;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7AplicacionesFaqs;
import dumbo7.utils.D7AplicacionesFichas;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7InformaticosPerfiles;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.D7SeccionesApartFichas;
import dumbo7.utils.D7SeccionesMaximos;
import dumbo7.utils.ldap.LDAPUser;
import dumbo7.utils.ldap.LDAPUtil;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;

public class GestorSecciones extends GestorAdministracion {

    /**
     * Profile code that marks the gestor profile in D7InformaticosPerfiles: it is written into
     * ipePerCod when a responsible lacks it, and matched when the profile is removed.
     */
    private static String codigoGestor = "11";

	/**
	 * priCod, ttarCod and maxdias are parallel: createSeccionesMaximos and updateSeccionesMaximos
	 * read index i of each, and priCod's length drives the loop, so the other two must be at least
	 * as long.
	 */
	protected String [] priCod;
	
	protected String [] ttarCod;
	
	protected String [] maxdias;
	
	/**
	 * Only datos[0] is read, as the search pattern for listaDatosPersonalesSeleccion; that method
	 * can shorten it in place.
	 */
	protected String [] datos;

	/**
	 * aplCod and codSeccion are read at the same index by updateAplicacion; aplSecCod is consumed
	 * in order, one value per entry that is not skipped.
	 */
	protected String [] aplCod;

	protected String [] aplSecCod;

	protected String [] codSeccion;
			
	/**
	 * The lists below are null until their loading method succeeds, and they keep their old value
	 * when a load fails.
	 */
	protected List secciones = null;
	
	protected List prioridades = null;
	
	protected List tipostareas =  null;
	
	protected List seccionesmaximos = null;

	protected List parametrosMaximos = null;

	protected List informaticos = null;
	
	protected List datosPersonales = null;
	
	protected List categorias = null;
	
	protected List Aplicaciones = null;

	protected List d7apartados = null;
	
	/**
	 * Code produced by the last new-row insert in saveApartado, exposed by getCodigo.
	 */
	private Integer codigo;
	
	private ApartadosFichas apartados;
	
	/**
	 * Filled by listaSubsecciones and read by listaSeccionesRestriccion, which cannot run before
	 * it.
	 */
	protected Vector subSecciones = null;
	
	private Vector seccionesmaximosUpdate = new Vector();
	
	//Sección que se usa a la hora de crear una nueva sección
	private D7Secciones seccion = null;

        /**
         * Set by saveSeccion and updateSeccion; the maximos and apartados batch methods stamp this
         * code on every row they write.
         */
        private String codigoNuevaSeccion=null;
	
	/**
	 * Does nothing when d7apartados is null or empty; each apartado is also stamped with the
	 * selected system before it is saved.
	 */
	public void saveApartadosFichas(Session conn) {
		try{
			if(d7apartados!=null && d7apartados.size()>0)
				for(int i=0;i<d7apartados.size();i++){
				D7SeccionesApartFichas grupoactual = (D7SeccionesApartFichas)d7apartados.get(i);							
				// Every apartado is attached to the section code stored by saveSeccion, so
				// saveSeccion must run first. Each saveApartado overwrites the message, so only
				// the last result remains, and other exceptions set an error message.
				grupoactual.setApfseccod(codigoNuevaSeccion);
				grupoactual.setApfsiscod(user.getDatosMenu().idSelected());
				saveApartado(conn,grupoactual);
			}	
		}
		catch(Exception e)
		{
			setErrorMessage("Save Apartados: " + e);
		}
		
	}

	/**
	 * Replaces d7apartados with the list built by pasarApartados, which is what
	 * saveApartadosFichas then iterates.
	 */
	public void setApartados(ApartadosFichas entrada){
		apartados=entrada;
		d7apartados=apartados.pasarApartados();
	}
	
	/**
	 * Deletion is refused while any D7AplicacionesFichas row points at the same apartado code,
	 * section and system; otherwise the first stored match is deleted in its own transaction, and
	 * every outcome is reported only through the message.
	 */
	public void removeApartado(Session conn, D7SeccionesApartFichas al) {
		try{
			
			Criteria ct2 = conn.createCriteria(D7AplicacionesFichas.class);
			ct2=ct2.add(Expression.eq("ficapfcod",al.getApfcod()));	
			ct2=ct2.add(Expression.eq("ficseccod",al.getApfseccod()));
			ct2=ct2.add(Expression.eq("ficsiscod",al.getApfsiscod()));
			
			List l2 = ct2.list();
			if(l2!=null && l2.size()>0){
				setErrorMessage("Apartado Contine Fichas asociadas");				
			}
			else{
				// The apartado is looked up again from the database so that the persistent
				// instance is the one deleted.
				Criteria ct3 = conn.createCriteria(D7SeccionesApartFichas.class);
				ct3=ct3.add(Expression.eq("apfsiscod",al.getApfsiscod()));
				ct3=ct3.add(Expression.eq("apfseccod",al.getApfseccod()));
				ct3=ct3.add(Expression.eq("apfcod",al.getApfcod()));
				
				List l3 = ct3.list();
				if(l3!=null && l3.size()>0){
					Transaction tx = conn.beginTransaction();
					conn.delete(l3.get(0));
					tx.commit();
					setErrorMessage("Apartado Eliminado correctamente");
				}
				else{
					setErrorMessage("No se puedo Eliminar el Apartado contacte con el administrador");
				}
				
				
			}
		}catch (Exception ex) {
			setErrorMessage("Eliminar Apartado: " + ex);
		}
	}
	
	/**
	 * Inserts the apartado when it has no code, otherwise updates the stored row with that code or
	 * inserts it if none exists; the result message is set in both cases.
	 */
	public void saveApartado(Session conn,D7SeccionesApartFichas grupo) {
		String qry="";
		// The label is URL-decoded before the try, so a decoding failure here reaches the caller
		// instead of becoming the error message.
		grupo.setApfetiqueta(URLDecoder.decode(grupo.getApfetiqueta()));
		int largo=0;
	try {
		// New code = MAX(APF_COD) + 1 within this system and section, read over the session's raw
		// JDBC connection. Example: stored codes 1, 2, 5 give 6. With no rows MAX is NULL, getInt
		// returns 0, and the first apartado gets 1.
		if(grupo.getApfcod()==null){
		int cod=0;
		PreparedStatement pstmt=null;
		ResultSet rs=null;	
		qry="SELECT MAX(APF_COD) FROM DUMBO.D7_SECCIONES_APART_FICHAS WHERE APF_SIS_COD=? AND APF_SEC_COD=?";
		pstmt=conn.connection().prepareStatement(qry);
		pstmt.setString(1,user.getDatosMenu().idSelected());
		pstmt.setString(2,grupo.getApfseccod());
		rs=pstmt.executeQuery();
		// The code is copied into the codigo field as well, so getCodigo reports the number just
		// assigned.
		if(rs.next()){cod=rs.getInt(1)+1;codigo=new Integer(cod);grupo.setApfcod(new Integer(cod));}
		rs.close();
		pstmt.close();
					    
		Transaction tx = conn.beginTransaction();
		grupo.setApfsiscod(user.getDatosMenu().idSelected());

		conn.save(grupo);
		tx.commit();
		}
		else{
			// With a code present, the row is matched on system, section and apf_cod, and only
			// label, mandatory flag and order are copied onto the loaded entity; the other stored
			// fields keep their values.
			Criteria ct=conn.createCriteria(D7SeccionesApartFichas.class);					
			ct=ct.add(Expression.eq("apfsiscod",grupo.getApfsiscod()));
			ct=ct.add(Expression.eq("apfseccod",grupo.getApfseccod()));
			ct=ct.add(Expression.sql("apf_cod="+grupo.getApfcod().toString()+" "));
			
			List l = ct.list();
			if (l != null && l.size() > 0) {
				Transaction tx = conn.beginTransaction();
				D7SeccionesApartFichas  aux=(D7SeccionesApartFichas)l.get(0);
				if(!grupo.getApfcod().equals("")){
					aux.setApfetiqueta(grupo.getApfetiqueta());
					aux.setApfindobligatorio(grupo.getApfindobligatorio());
					aux.setApforden(grupo.getApforden());
								
					conn.saveOrUpdate(aux);
					tx.commit();
				}				
			}	
			else{
				// No stored row matched the given code, so the apartado is inserted with the code
				// it carries.
				Transaction tx = conn.beginTransaction();
				grupo.setApfsiscod(user.getDatosMenu().idSelected());
				conn.save(grupo);
				tx.commit();					
			}
		}
		setErrorMessage("Se añadieron los datos correctamente");
	}catch (Exception ex) {
		setErrorMessage("Save Apartado:"+ex+";"+qry+" largo: "+largo);
	}
}
	
	/**
	 * Shifts the order numbers of one section's apartados in one transaction. When auxiliar's
	 * order is higher, rows from grupo's order up to auxiliar's are raised by one, e.g. orders
	 * 2..5 become 3..6 for grupo=2, auxiliar=5. Then rows from auxiliar's order up to grupo's are
	 * lowered by one, e.g. 2..5 become 1..4 for auxiliar=2, grupo=5. That range is empty when
	 * auxiliar's order is higher.
	 */
	public void modificarorden(Session conn,D7SeccionesApartFichas auxiliar,D7SeccionesApartFichas grupo){
		String qry="";
		try{
			Criteria ct=conn.createCriteria(D7SeccionesApartFichas.class);
			Transaction tx = conn.beginTransaction();
			if(auxiliar.getApforden().intValue()>grupo.getApforden().intValue()){ 			
							
				ct=ct.add(Expression.eq("apfsiscod",auxiliar.getApfsiscod()));
				ct=ct.add(Expression.eq("apfseccod",auxiliar.getApfseccod()));				
				ct=ct.add(Expression.sql("apf_orden>="+grupo.getApforden().toString()+" AND apf_orden<="+auxiliar.getApforden().toString()+" "));
				List l = ct.list();
				for(int i=0;i<l.size();i++){
					D7SeccionesApartFichas  aux=(D7SeccionesApartFichas)l.get(i);			
					aux.setApforden(new Integer(aux.getApforden().intValue()+1));
					conn.saveOrUpdate(aux);
				}
			}
			// A new Criteria is needed because the first one already carries the restrictions of
			// the raising step.
			ct=conn.createCriteria(D7SeccionesApartFichas.class);
						
			ct=ct.add(Expression.eq("apfsiscod",grupo.getApfsiscod()));
			ct=ct.add(Expression.eq("apfseccod",grupo.getApfseccod()));				
			ct=ct.add(Expression.sql("apf_orden<="+grupo.getApforden().toString()+" AND apf_orden>="+auxiliar.getApforden().toString()+" "));
			List l = ct.list();			
			for(int i=0;i<l.size();i++){
				D7SeccionesApartFichas  aux=(D7SeccionesApartFichas)l.get(i);			
				aux.setApforden(new Integer(aux.getApforden().intValue()-1));
				conn.saveOrUpdate(aux);
			}
			
			tx.commit();
			
		}catch(Exception ex){
			setErrorMessage("Modifica orden faq:"+ex +";"+qry);
		}
	}
	
	
	/**
	 * Overwrites d7apartados, including any list installed by setApartados, with the stored
	 * apartados of this section and system. A failure is reported with its cause when one exists.
	 */
	public void listaApartados(Session conn,D7Secciones seccion) {
		try {
			Criteria ct=conn.createCriteria(D7SeccionesApartFichas.class);			
			ct=ct.add(Expression.eq("apfseccod",seccion.getSecCod()));
			ct=ct.add(Expression.eq("apfsiscod",user.getDatosMenu().idSelected()));
			d7apartados = ct.list();
		}
		catch (Exception ex) {
			setErrorMessage("Listado de apartados de fichas: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}
	
	public void listaDatosPersonales(Session conn) {
		try {
			// obtenemos el listado de todos los datos personales
			Query q = conn.createQuery(getQuery("AllDatosPersonales"));
			q = q.setString("sist", user.getDatosMenu().idSelected());

			datosPersonales = q.list();
		}
		catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}
	
	/**
	 * An "@" after the first character selects an e-mail search; anything else is treated as
	 * "nombre/apellidos". Errors, including a null datos, are only logged, and datosPersonales
	 * then keeps its old value.
	 */
	public void listaDatosPersonalesSeleccion(Session conn) {
		try {

			if (datos[0].indexOf("@") > 0) {
				datosPersonales = new ArrayList();
				// The last character is dropped and written back into datos[0] before "*" is
				// appended as the directory wildcard, e.g. "abc@" becomes "abc" and the lookup
				// uses "abc*".
				datos[0] = datos[0].substring(0, (datos[0].length() - 1));
				Vector v = LDAPUtil.findUsersByMail(datos[0]+"*");
				Enumeration en = v.elements();

				// Each directory user is mapped to a personal-data row through its DNI within this
				// system; users without a row are skipped, and only the first row per DNI is kept.
				while (en.hasMoreElements()) {
					LDAPUser ldu = (LDAPUser) en.nextElement();

					Query q = conn
							.createQuery(getQuery("DatosPersonalesDNI"));

					q = q.setString("sist", user.getDatosMenu().idSelected());

					q = q.setString("dat", ldu.getDni());
					if (!q.list().isEmpty())
						datosPersonales.add(q.list().get(0));
				}

			} else {
				// el patrón separa nombre/apellidos
				String patron = datos[0];

				Query q = conn.createQuery(getQuery("DatosPersonales"));
				// The split is at the first "/": "jo/ga" gives nom "%jo%" and ape "%ga%" for LIKE
				// matching. A pattern without "/" makes substring throw, and that exception is
				// only logged.
				String nom = patron.substring(0, patron.indexOf("/"));
				String ape = patron.substring((patron.indexOf("/") + 1),
						patron.length());
				q = q.setString("nom", "%" + nom + "%");
				q = q.setString("ape", "%" + ape + "%");

				q = q.setString("sist", user.getDatosMenu().idSelected());
				datosPersonales = q.list();
			}

		}
		catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Loads personal data by the given code within the selected system, replacing datosPersonales.
	 */
	public void listaDatosPersonalesDNI(Session conn, String Codigo) {
		try {

			Query q = conn.createQuery(getQuery("DatosPersonalesDNI"));
	
			q = q.setString("dat", Codigo);

			q = q.setString("sist", user.getDatosMenu().idSelected());
			datosPersonales = q.list();
		}
		catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}
	
	/**
	 * Loads the personal data linked to the given section within the selected system.
	 */
	public void listaDatosPersonalesResponsable(Session conn, D7Secciones sec) {
		try {
			Query q = conn
					.createQuery(getQuery("DatosPersonalesResponsable"));

			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("sec", sec.getSecCod());
			datosPersonales = q.list();
		}
		catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	public void listaSecciones(Session conn) {
	
		try {
				Query q = conn.createQuery(getQuery("AllSecciones"));
				q=q.setString("sist", user.getDatosMenu().idSelected());
				secciones = q.list();	
	
		}
		
		catch (Exception ex) {
			logger.error(ex.getMessage());
                        user.getDatosMenu().idSelected();
		}
		
		
	}
	
	/**
	 * Runs the "subSecciones" query through plain JDBC. The named query's :sist and :sec markers
	 * are rewritten into positional ? placeholders, and each value is bound in the order its
	 * marker appears. subSecciones is reset first, so a failure leaves it empty or holding the
	 * rows read before the error.
	 */
	public void listaSubsecciones(Session conn, D7Secciones sec)
	{
		subSecciones = new Vector();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			String q = getQuery("subSecciones");
			String[] marcas = {":sist", ":sec"};
			String[] valores = {user.getDatosMenu().idSelected(), sec.getSecCod()};
			List parametros = new ArrayList();
			StringBuffer sql = new StringBuffer();
			int pos = 0;
			// Markers are matched by prefix only, so any text that begins with a marker is
			// replaced. Example: "WHERE s=':sist' AND c=:sec" becomes "WHERE s=? AND c=?" with
			// parameters [system, section].
			while (pos < q.length()) {
				int m = -1;
				for (int k = 0; k < marcas.length && m < 0; k++) {
					if (q.startsWith(marcas[k], pos)) m = k;
				}
				if (m < 0) {
					sql.append(q.charAt(pos++));
					continue;
				}
				pos += marcas[m].length();
				int ult = sql.length() - 1;
				// A marker enclosed in single quotes loses both quotes, because a JDBC placeholder
				// cannot sit inside a string literal; the quotes are dropped only when both of
				// them are present.
				if (ult >= 0 && sql.charAt(ult) == '\'' && pos < q.length() && q.charAt(pos) == '\'') {
					sql.setLength(ult);
					pos++;
				}
				sql.append('?');
				parametros.add(valores[m]);
			}
	        
	        pstmt=conn.connection().prepareStatement(sql.toString());
			for (int k = 0; k < parametros.size(); k++) {
				pstmt.setString(k + 1, (String) parametros.get(k));
			}
			rs=pstmt.executeQuery();				
			
			// Columns are read by position 1 to 6 as system, code, description, responsible,
			// parent section and state, so the query must return them in that order.
			while(rs.next())
			{
				D7Secciones secci= new D7Secciones();
				secci.setSecSisCod(rs.getString(1));
				secci.setSecCod(rs.getString(2));
				secci.setSecDescrip(rs.getString(3));
				secci.setSecIdRespon(rs.getString(4));
				secci.setSecSecCod(rs.getString(5));
				secci.setSecEstado(rs.getString(6));
				
				subSecciones.add(secci);
		
			}	 
		}
		catch(Exception ex)
		{
				setErrorMessage("Error al listar secciones.");
				System.out.println(ex);
			
		}
		finally
		{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			}
			catch (Exception ex) {
				System.out.println(ex);
			}
		}
		
	}
	
	/**
	 * Loads the sections whose codes appear in subSecciones, or every section of the system when
	 * subSecciones is empty. subSecciones is read outside the try, so listaSubsecciones must have
	 * run first.
	 */
	public void listaSeccionesRestriccion(Session conn) {
		
		List cadena = new ArrayList();
		for(int i=0;i<subSecciones.size();i++)
		{
			cadena.add(((D7Secciones)subSecciones.get(i)).getSecCod());
		}
		
		if(cadena.size() !=0)
		{
			try {
					// Every ":secciones" in the query text is wrapped in parentheses, e.g. "IN
					// :secciones" becomes "IN (:secciones)", so that the bound list expands into
					// an IN list.
					Query q = conn.createQuery(getQuery("SeccionesRestriccion").replaceAll(":secciones","(:secciones)"));
					q=q.setParameterList("secciones", cadena);
					q=q.setString("sist", user.getDatosMenu().idSelected());
					secciones = q.list();
			}
			
			catch (Exception ex) {
				logger.error(ex.getMessage());
				setErrorMessage("Error al listar secciones.");
				user.getDatosMenu().idSelected();
			}

		}
		else
		{
			listaSecciones(conn);
		}
		
		
	}
	
	/**
	 * The loaders below each bind only the selected system and replace their own field; failures
	 * are only logged.
	 */
	public void listaInformaticos(Session conn) {
		
		
		try {
				Query q = conn.createQuery(getQuery("AllInformaticos"));
				q=q.setString("sist", user.getDatosMenu().idSelected());
				informaticos = q.list();
	
		}
		
		catch (Exception ex) {
			logger.error(ex.getMessage());
		}
		
		
	}
	public void listaCategorias(Session conn) {
		
		
		try {
				Query q = conn.createQuery(getQuery("AllCategorias"));
				q=q.setString("sist", user.getDatosMenu().idSelected());
				categorias = q.list();
	
		}
		
		catch (Exception ex) {
			logger.error(ex.getMessage());
		}
		
		
	}
	
	public void listaPrioridades(Session conn) {
		
		
		try {
				Query q = conn.createQuery(getQuery("AllPrioridades"));
				q=q.setString("sist", user.getDatosMenu().idSelected());
				prioridades = q.list();
	
		}
		
		catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}
	
	public void listaTipoTareas(Session conn) {
		
		
		try {
				Query q = conn.createQuery(getQuery("TipoTareas"));
				q=q.setString("sist", user.getDatosMenu().idSelected());
				tipostareas = q.list();
	
		}
		
		catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * This method and listaAplicacionesSeccion write the same Aplicaciones field, so the last one
	 * called decides what getAplicaciones returns; failures go to the message.
	 */
	public void listaAplicaciones(Session conn) {

		try {
			Query q = conn.createQuery(getQuery("AllAplicaciones"));
			q = q.setString("sist", user.getDatosMenu().idSelected());

			Aplicaciones = q.list();
		}
		catch (Exception ex) {
			setErrorMessage("GestorSecciones: " + ex);
		}

	}

	public void listaAplicacionesSeccion(Session conn, D7Secciones sec) {

		try {
			Query q = conn.createQuery(getQuery("AplicacionesSeccion"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("sec", sec.getSecCod());

			Aplicaciones = q.list();
		}
		catch (Exception ex) {
			setErrorMessage("GestorSecciones: " + ex);
		}

	}
	
	/**
	 * Loads the maximum-days rows of the given section code.
	 */
	public void listaSeccionesMaximos(Session conn, D7Secciones sec)
	{
		new D7SeccionesMaximos();
		try {
		
					Query q1=conn.createQuery(getQuery("SeccionesMaximos"));
					q1=q1.setString("sist", user.getDatosMenu().idSelected());
					q1=q1.setString("cod", sec.getSecCod());
					seccionesmaximos=q1.list();

		}	catch (Exception ex) {
			setErrorMessage("Error al listar secciones maximos");
		}
	}
	
	public void listaParametrosMaximos(Session conn)
	{
		try {

				Query q1=conn.createQuery(getQuery("ParametrosMaximos"));
				q1=q1.setString("sist", user.getDatosMenu().idSelected());
				parametrosMaximos=q1.list();

		}	catch (Exception ex) {
			System.out.println("Excepcion "+ex);
			setErrorMessage("Error al listar parametros maximos");
		}
	}

	public List getSecciones() {
		return secciones;
	}
	
	public List getInformaticos() {
		return informaticos;
	}
	
	public List getPrioridades() {
		return prioridades;
	}
	/**
	 * Null until saveApartado first inserts an apartado without a code.
	 */
	public Integer getCodigo() {
		return codigo;
	}
	public List getTipotareas() {
		return tipostareas;
	}
	
	public List getSeccionesmaximos() {
		return seccionesmaximos;
	}
	
	public List getParametrosmaximos() {
		return parametrosMaximos;
	}

	public List getD7apartados() {
		return d7apartados;
	}
	
	public List getAplicaciones() {
		return Aplicaciones;
	}
	
	public List getDatosPersonales() {
		return datosPersonales;
	}
	
	public List getCategorias() {
		return categorias;
	}
	
	public void setPrioridadesCod(String [] priCod) {
		this.priCod=priCod;
	}
	
	public void setTipoTareasCod(String [] ttarCod) {
		this.ttarCod=ttarCod;
	}
	
	public void setMaxDias(String [] maxdias) {
		this.maxdias=maxdias;
	}

	public void setDatos(String [] datos) {
		this.datos = datos;
	}

	/**
	 * Fills the aplCod array used by updateAplicacion, not the Aplicaciones list returned by
	 * getAplicaciones.
	 */
	public void setAplicaciones(String [] aplCod) {
		this.aplCod = aplCod;
	}

	/**
	 * Fills aplSecCod, the new section codes for updateAplicacion, not the secciones list returned
	 * by getSecciones.
	 */
	public void setSecciones(String [] aplSecCod) {
		this.aplSecCod=aplSecCod;
	}

	public void setCodigoSecciones(String [] codSeccion) {
		this.codSeccion=codSeccion;
	}
	
	//Este método se usa a la hora de crear una nueva sección; en él se almacena
	//la nueva sección a crear, para posteriormente guardarla en BD.
	public void setSeccion(Session conn,D7Secciones sec) {	
		
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		int codigo=0;
		
		
		// The "-Seccion Raiz-" choice has no parent code, so the section is made its own parent by
		// copying its own code. Nothing is written to the database here.
		if(sec.getSecSecCod().equals("-Seccion Raiz-"))
		{
			sec.setSecSecCod(""+sec.getSecCod());
		}
		
		seccion = sec;
		seccion.setSecSisCod(user.getDatosMenu().idSelected());
	}
	
	//Este método se usa a la hora de guardar un registro de SECCIONES_MAXIMOS
	// en la base de datos.
	public void savesm(Session conn, D7SeccionesMaximos sm)
	{
		// Each record is flushed and committed straight on the JDBC connection, so in a batch the
		// records committed before a failure stay stored.
		try
		{
				conn.save(sm);
				conn.flush();
				conn.connection().commit();
		}
		catch(Exception e)
		{
			setErrorMessage("Error al crear sección. Compruebe que los datos introducidos son los correctos.");
		}
	}
	
	//Este método se usa a la hora de modificar un registro de SECCIONES_MAXIMOS
	// en la base de datos.
	public void updatesm(Session conn, D7SeccionesMaximos sm)
	{
		try
		{
				conn.update(sm);
				conn.flush();
				conn.connection().commit();
		}
		catch(Exception e)
		{
			setErrorMessage("Error al crear sección. Compruebe que los datos introducidos son los correctos.");
		}
	}
	
	//Guarda todos los registros de SECCIONES_MAXIMOS correspondientes
	//a la nueva sección creada
	public void createSeccionesMaximos(Session conn)
	{
		D7SeccionesMaximos[] secMax = new D7SeccionesMaximos[priCod.length];

		for (int i = 0; i < priCod.length; i++) {

				secMax[i] = new D7SeccionesMaximos();
				secMax[i].setMaxSisCod(user.getDatosMenu().idSelected());
				secMax[i].setMaxSecCod(codigoNuevaSeccion);
				secMax[i].setMaxTipCod(ttarCod[i]);
				secMax[i].setMaxPriCod(priCod[i]);
				secMax[i].setMaxDias(new BigDecimal(maxdias[i]));
		
				savesm(conn, secMax[i]);
		}	
	    secMax = null;
	}
	
	/**
	 * Same construction as createSeccionesMaximos, but each record goes through updatesm and uses
	 * the code that updateSeccion stored in codigoNuevaSeccion.
	 */
	public void updateSeccionesMaximos(Session conn)
	{
                D7SeccionesMaximos[] secMax = new D7SeccionesMaximos[priCod.length];

		for (int i = 0; i < priCod.length; i++) {
	
				secMax[i] = new D7SeccionesMaximos();
				secMax[i].setMaxSisCod(user.getDatosMenu().idSelected());
				secMax[i].setMaxSecCod(codigoNuevaSeccion);
				secMax[i].setMaxTipCod(ttarCod[i]);
				secMax[i].setMaxPriCod(priCod[i]);
				secMax[i].setMaxDias(new BigDecimal(maxdias[i]));
		
				updatesm(conn, secMax[i]);
		}	
	    secMax = null;
	
	}
	
	/**
	 * Persists the section prepared by setSeccion and commits it on the JDBC connection. It then
	 * makes sure the responsible informático holds the gestor profile, inserting one when none is
	 * found.
	 */
	public void saveSeccion(Session conn) {
		boolean guardada = false;
		
		
		try {
				
				if(seccion==null)
				{
					setErrorMessage("NO SE HAN INTRODUCIDO TODOS LOS CAMPOS");
				}
				
				else
				{	
					
					
					conn.save(seccion);
				
					conn.flush();
					conn.connection().commit();
					// Recorded only after the commit, so the maximos and apartados steps use the
					// code actually stored; guardada marks that a stored row exists and may need
					// removing.
					codigoNuevaSeccion = seccion.getSecCod();
					guardada = true;
					

					Query q = conn.createQuery(getQuery("PerfilGestorInformatico"));
					q=q.setString("sist", user.getDatosMenu().idSelected());
					q=q.setString("inf", seccion.getSecIdRespon());
                                        q=q.setString("cod", codigoGestor);
					List perfiles=q.list();
	
					if(perfiles.size() == 0)
					{
						// El informatico no tiene asociado un perfil de gestor, por tanto se crea
			                        D7InformaticosPerfiles ip= new D7InformaticosPerfiles();
						ip.setIpeInfCod(seccion.getSecIdRespon());
				        	ip.setIpePerCod(codigoGestor);
			        		ip.setIpeSisCod(user.getDatosMenu().idSelected());
						conn.save(ip);
						
					  	conn.flush();
				        	conn.connection().commit();
					}			
			
					// Cleared on success, so a repeated call without a new setSeccion reports
					// missing fields instead of saving again.
					seccion=null;       
					setErrorMessage("La sección ha sido creada correctamente.");
			}
			
			
			
			
		
		} catch (Exception ex) {
			   
			setErrorMessage("Error al crear sección. Compruebe que los datos introducidos son los correctos.");
			// removeSeccion is only called when the insert was committed, so an existing
			// section with the same code is not touched.
			if (guardada)
				removeSeccion(conn,seccion);
		}
	}

	/**
	 * Deletes the maximos rows and then the section inside a transaction that is begun first and
	 * rolled back on failure, then runs eliminaPerfilGestor for the section's responsible. A
	 * section that is not found makes get(0) throw, which gets its own message; any other failure,
	 * including one from eliminaPerfilGestor, reports dependencies.
	 */
	public void removeSeccion(Session conn, D7Secciones sec) { 
 	      List D7S_Max=null;
 	      Transaction tx=null;

	   try {
	   		tx=conn.beginTransaction();

		Query q1=conn.createQuery(getQuery("SeccionesMaximos"));
		q1=q1.setString("sist", user.getDatosMenu().idSelected());
		q1=q1.setString("cod", sec.getSecCod());
		D7S_Max=q1.list();
		
		Query q2=conn.createQuery(getQuery("UnaSeccion"));
		q2=q2.setString("sist", user.getDatosMenu().idSelected());
		q2=q2.setString("cod", sec.getSecCod());		
		secciones = q2.list();
	
		for (Iterator it = D7S_Max.iterator(); it.hasNext();) {
			D7SeccionesMaximos Sec_Max= (D7SeccionesMaximos) it.next();
			conn.delete(Sec_Max);
		}
		D7S_Max=null;		

		// The seccion field is replaced by the loaded entity, so the delete and the responsible
		// lookup both use stored values.
		seccion = (D7Secciones)secciones.get(0);
		
			conn.delete(seccion);
					
			
			eliminaPerfilGestor(conn,seccion.getSecIdRespon());
			
                        // secciones held only this section, so after the removal the list is
                        // empty.
                        secciones.remove(seccion);
			tx.commit();

			setErrorMessage("La sección ha sido eliminada correctamente.");
		
	   }catch(IndexOutOfBoundsException nex){
	   	setErrorMessage("No se puede eliminar una Sección que no existe (ERROR al Recargar).");
		if (tx != null)
			tx.rollback();
	   }
	   catch (Exception ex) {	
		setErrorMessage("No se pudo eliminar la sección "+sec.getSecCod()+". Existen dependencias con: " +
							"Aplicaciones ó Categorías ó "+user.traduce("dumbo7/administracion/secciones","Informáticos",user.getDatosMenu().idSelected()));
			
		if (tx != null)
			tx.rollback();	
	   }
	}

	/**
	 * Copies description, state, responsible and parent onto the stored section and commits. The
	 * old responsible is remembered so eliminaPerfilGestor can drop that person's gestor profile
	 * once it is no longer needed. The new responsible then receives one if missing. If
	 * obtenerSeccion returns null, the resulting exception ends up in the message.
	 */
	public void updateSeccion(Session conn, D7Secciones sec) 

	{		
            // Set before anything else so a later updateSeccionesMaximos targets this section even
            // if this update fails.
            codigoNuevaSeccion = sec.getSecCod();		
            sec.setSecSisCod(user.getDatosMenu().idSelected());
	    try{
			D7Secciones SeccionSinModificar = obtenerSeccion(conn,sec);
		
			String responSeccionSinModificar=SeccionSinModificar.getSecIdRespon();
			SeccionSinModificar.setSecDescrip(sec.getSecDescrip());
			SeccionSinModificar.setSecEstado(sec.getSecEstado());
			SeccionSinModificar.setSecIdRespon(sec.getSecIdRespon());
			SeccionSinModificar.setSecSecCod(sec.getSecSecCod());
			// Cambio de informático en el que maneja el control de gestor, esto se ve desde la tabla D7_INFORMATICOS_PERFILES
			
			conn.update(SeccionSinModificar);	
			conn.flush();
			conn.connection().commit();
			
			// Runs after the update is flushed and committed, so its queries see the new
			// responsible on this section.
			this.eliminaPerfilGestor(conn,responSeccionSinModificar);
			
			Query q = conn.createQuery(getQuery("PerfilGestorInformatico"));
			q=q.setString("sist", user.getDatosMenu().idSelected());
			q=q.setString("inf", sec.getSecIdRespon());
                        q=q.setString("cod", codigoGestor);
				List perfiles=q.list();
	
				if(perfiles.size() == 0)
				{
					// El informatico no tiene asociado un perfil de gestor, por tanto se crea
			        D7InformaticosPerfiles ip= new D7InformaticosPerfiles();
					ip.setIpeInfCod(sec.getSecIdRespon());
			        ip.setIpePerCod(codigoGestor);
			        ip.setIpeSisCod(user.getDatosMenu().idSelected());
					conn.save(ip);
						
				    conn.flush();
			        conn.connection().commit();
				}
				
			setErrorMessage("La sección ha sido modificada correctamente.");
			
	    }catch(Exception ex){
            setErrorMessage("GestorSecciones: " + ex);

	    }		
	}

	/*Este método obtiene de la base de datos la sección modificada.
	 * 
	 * */
	public D7Secciones obtenerSeccion(Session conn, D7Secciones sec) 
	{
		// Returns the first stored section with this code in the selected system, or null when the
		// query fails or finds nothing; get(0) on an empty list throws and sets the message.
		D7Secciones seccionSinModificar = null;
		try
		{
			Query q = conn.createQuery(getQuery("UnaSeccion"));
			q = q.setString("sist", user.getDatosMenu().idSelected());			
			q = q.setString("cod", sec.getSecCod());
			List seccion = q.list();
			
			seccionSinModificar = (D7Secciones)seccion.get(0);
		
		}
		catch(Exception e)
		{
			setErrorMessage("Error al obtener sección sin modificar");
		}
		
		return seccionSinModificar;
	}
	
   /*    Método para eliminar el perfil de Gestor asociado
    *     al antiguo responsable de la sección. Este método
    *     se invoca en el momento de cambiar un responsable
    *     de sección o eliminar la sección. Si el responsable ya
    *     no lo es de ninguna sección ni aplicación, se le elimina
    *     el perfil de Gestor.
    */
         
         public void eliminaPerfilGestor(Session conn, String responsable) throws Exception
         {
             // The gestor rows are deleted only when the responsible has no sections and no
             // applications, and holds a number of profiles other than exactly one. Example:
             // profiles [gestor, another] count 2, so the gestor row is deleted; a lone gestor
             // profile is kept. Each deletion is committed at once, and any failure becomes a
             // generic Exception without the original cause.
             List perfilesRespon = null;
         
            try {

		Query q1=conn.createQuery(getQuery("CompruebaResponsableSeccion"));
		q1=q1.setString("sist", user.getDatosMenu().idSelected());
		q1=q1.setString("inf", responsable);
		List seccionesRespon = q1.list();
		
		Query q2=conn.createQuery(getQuery("CompruebaResponsableAplicacion"));
		q2=q2.setString("sist", user.getDatosMenu().idSelected());
		q2=q2.setString("inf", responsable);
		List aplicacionesRespon = q2.list();
		
		Query q3=conn.createQuery(getQuery("InformaticoPerfiles"));
		q3=q3.setString("sist", user.getDatosMenu().idSelected());
		q3=q3.setString("inf", responsable);
		perfilesRespon = q3.list();
							// nos aseguramos de que el responsable ya no es responsable de ninguna aplicación ni sección
		if((seccionesRespon.size() == 0)&&(aplicacionesRespon.size() == 0)&&(perfilesRespon.size()!=1))
		{
			// Buscamos si se le asignó el perfil de gestor.
			for(int i=0;i<perfilesRespon.size();i++) {
				if(((D7InformaticosPerfiles)perfilesRespon.get(i)).getIpePerCod().equals(codigoGestor))
				{
					conn.delete((D7InformaticosPerfiles)perfilesRespon.get(i));
					conn.flush();
				        conn.connection().commit();
				}
			}
		}
            }
            catch(Exception e)
            {
                throw new Exception ("Error al eliminar perfil de Gestor de grupo. Ver aplicaciones vinculadas a sección");
            }
         }
	
	/**
	 * Toggles the stored state: "V" becomes "N" and compruebaVinculos reports linked data; any
	 * other state becomes "V". No success message is set, so a warning from compruebaVinculos is
	 * what the user sees.
	 */
	public void changeState(Session conn, D7Secciones sec) {
            sec.setSecSisCod(user.getDatosMenu().idSelected());
	    seccion=sec;
            try {
		Query q = conn.createQuery(getQuery("UnaSeccion"));
		q=q.setString("sist", user.getDatosMenu().idSelected());
		q=q.setString("cod",seccion.getSecCod());
		secciones = q.list();
		
		seccion = (D7Secciones)secciones.get(0);
		if (seccion.getSecEstado().equals("V"))
		{
			seccion.setSecEstado("N");
			compruebaVinculos(conn,sec);
		}
		else
			seccion.setSecEstado("V");
			// The else covers only the state assignment, so the update and the commit run in both
			// cases.
			conn.update(seccion);	

			conn.flush(); 
 		        conn.connection().commit();

			secciones.remove(seccion);
                } 
		catch (Exception ex) {
                    setErrorMessage("GestorSecciones: " + ex);
                }		
	}
	
	// Método para comprobar los vinculos entre las secciones y las aplicaciones,categorias,informáticos
	// al cambiar el estado de sección
	public void compruebaVinculos(Session conn, D7Secciones sec)
	{
		try {
			
			Query q1 = conn.createQuery(getQuery("SeccionAplicaciones"));
            q1 = q1.setString("sist", user.getDatosMenu().idSelected());
            q1 = q1.setString("sec", sec.getSecCod());
            List apli=q1.list();
            
            Query q2 = conn.createQuery(getQuery("SeccionCategorias"));
            q2 = q2.setString("sist", user.getDatosMenu().idSelected());
            q2 = q2.setString("sec", sec.getSecCod());
            List cat=q2.list();
            
            // The third query receives the section code as its "inf" parameter; setString returns
            // the same query, so q3 carries both bindings even though the results are assigned to
            // q2.
            Query q3 = conn.createQuery(getQuery("SeccionInformaticos"));
            q2 = q3.setString("sist", user.getDatosMenu().idSelected());
            q2 = q3.setString("inf", sec.getSecCod());
            List inf=q3.list();
                   
            if((apli.size()!=0)&&(cat.size()!=0)&&(inf.size()!=0))
            {
            	setErrorMessage("¡Atención!, La sección a la que acaba de cambiar el estado tiene informáticos, aplicaciones y categorías vinculadas.");	
            }
            else
            {
            	if((apli.size()!=0)&&(cat.size()!=0))
            		setErrorMessage("¡Atención!, La sección a la que acaba de cambiar el estado tiene aplicaciones y categorías vinculadas.");
            	else
            	{
            		if((apli.size()!=0)&&(inf.size()!=0))
            			setErrorMessage("¡Atención!, La sección a la que acaba de cambiar el estado tiene aplicaciones e informáticos vinculados.");
            		else
            		{
            			if((cat.size()!=0)&&(inf.size()!=0))
            				setErrorMessage("¡Atención!, La sección a la que acaba de cambiar el estado tiene categorías e informáticos vinculados.");
            			else
            			{
            				if(inf.size()!=0)
            					setErrorMessage("¡Atención!, La sección a la que acaba de cambiar el estado tiene informáticos vinculados.");
            				else
            				{
            					if(apli.size()!=0)
            						setErrorMessage("¡Atención!, La sección a la que acaba de cambiar el estado tiene aplicaciones vinculadas.");
            					else
            					{
            						if(cat.size()!=0)
            							setErrorMessage("¡Atención!, La sección a la que acaba de cambiar el estado tiene categorías vinculadas.");
            					}	
            				}
            			}
            		}
            	}
            }
            			
            apli=null; cat=null; inf=null;
            
		}catch(Exception ex)
        {
			
		}
		
	}

	
	//método que obtiene todos los datos personales que tiene un informatico, que puede ser cero
	public void listaInformaticoDatos(Session conn, D7Informaticos inf) {
		// Only the informático code is bound; unlike the other personal-data loaders, no system
		// parameter is set.
		try {
			
			Query q = conn.createQuery(getQuery("DatosPersonalesUnInformatico"));
			
			q = q.setString("dat", inf.getInfCod());
			
			datosPersonales = q.list();
		}
		catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}
	
	/**
	 * Asocia la aplicación indicada a la sección indicada.
	 */
	public void cambiarSeccion(String aplCod, String codSeccion, Session conn) throws Exception {
		
		
		try {
			Query q = conn.createQuery(getQuery("Aplicacion"));
			q = q.setString("id", aplCod);
			q = q.setString("sist", user.getDatosMenu().idSelected());
			List apli=q.list();
			
			D7Aplicaciones aplicac=(D7Aplicaciones)apli.get(0);
			aplicac.setAplSecCod(codSeccion);
			conn.update(aplicac);
			aplicac=null;
		}
		catch(Exception ex) {
		   throw new Exception("Error al cambiar la sección asociada a la aplicación ");
		}

	}
	
	/**
	 * Cambia, en una transacción, la sección vinculada a cada aplicación
	 * cuyo código de sección no sea "0".
	 */
	public void updateAplicacion(Session conn) {

		int cont_max,cont;
		
		if(aplSecCod==null)
			cont_max=0;
			else cont_max=aplSecCod.length;
		cont=0;
		
		Transaction tx=null;
		
		try{
			tx=conn.beginTransaction();
			
			if (aplCod != null) {
			for (int i = 0; i < aplCod.length; i++) 
			{
				if(codSeccion[i].equals("0"))
					continue;		
				else
				{
					if((cont<cont_max)&&(cont_max!=0))
					{										
						cambiarSeccion(aplCod[i],aplSecCod[cont],conn);					
						cont++;	
					}
				}
			}
		  }
			
			// All changes commit together; with a null aplCod the transaction commits empty.
			tx.commit();
			
			// The success message is set only when at least one application was moved.
			if(cont != 0)
			{
			  cont = 0;
		          setErrorMessage("Se ha cambiado la seccion vinculada a las aplicaciones");
			}
			
			
		}catch(Exception ex)
		{
			setErrorMessage("Error Secciones: "+ex.toString());
			// Any failure in cambiarSeccion rolls back every change made in this call.
			tx.rollback();
		}
		
		
	}
}
