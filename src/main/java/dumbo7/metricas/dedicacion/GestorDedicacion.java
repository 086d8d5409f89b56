/*
 * Computes dedication metrics over tasks from SQL templates and loads the lookup lists behind the
 * filter fields. Callers first set the filters (dates, application, category, section, user group,
 * user, the hour band limits X1 to X4 and the breakdown mode Desglose) and then call
 * listaModoDatoMaestro, listaModoDatoGestor or listaModoDatoInformatico, which differ in how they
 * scope the data. Each of those three fills named placeholders in template text from getQuery by
 * plain string replacement, runs the result over the JDBC connection of the Hibernate session, and
 * appends Metricas rows to the three result vectors that the getters expose. The lookup methods
 * use either HQL with bound parameters or the same template replacement. Every query method
 * catches its exceptions and reports them through setErrorMessage instead of throwing.
 */
package dumbo7.metricas.dedicacion;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.metricas.Metricas;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7Categorias;
import dumbo7.utils.D7Secciones;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 *
 * Controlador de las Métricas
 *
 */
public class GestorDedicacion extends GeneralManager {
	// Listas que almacenan los datos
	private List seccionesResponsable = new java.util.Vector();
	/**
	 * The HQL lookups replace this list with the query result, but listaAplicacionesGestor appends
	 * to it, so after a JDBC load it still holds whatever earlier calls left in it.
	 */
	private List aplicaciones = new java.util.Vector();
	/**
	 * QueryCategoria and listaCategoriasInformatico replace this list; listaCategoriasGestor and
	 * listaCategoriasMaestro append D7Categorias rows to whatever it already holds.
	 */
	private List categorias = new java.util.Vector();
	/**
	 * Only the HQL lookups write this list, and each one replaces it completely.
	 */
	private List grupoUsuarios = new java.util.Vector();
	private List usuarios = new java.util.Vector();
	/**
	 * listaSecciones, QuerySeccion and listaSeccionesMaestro replace this list, while the three
	 * JDBC section loaders append to it without emptying it first.
	 */
	private List secciones = new java.util.Vector();
	/**
	 * Written only by QueryInformatico, which replaces it with the rows for one code.
	 */
	private List informaticos = new java.util.Vector();
	private List ModoDato;
	/**
	 * Holds one Metricas per row of the banded query, gathered over all five bands in order T0 to
	 * T4. Nothing in this class clears it, so a second metric run on the same instance adds its
	 * rows after the first run's rows.
	 */
	private Vector resultadoMetricas = new java.util.Vector();
	/**
	 * Filled only when Desglose is con. It holds the overall averages, with no band and no
	 * breakdown key.
	 */
	private Vector resultadoMetricas_tm = new java.util.Vector();
	/**
	 * Filled only when Desglose is not con. It holds the averages per breakdown value, with no
	 * bands.
	 */
	private Vector resultadoMetricas_desglose_tm = new java.util.Vector();
	 //Atributos de la clase

	private String X1="";
	/**
	 * X1 to X4 are the upper limits of bands T0 to T3 and the lower limit of the next band. They
	 * are inserted into the SQL without quotes. Their initial empty value fails compruebaTramos,
	 * so all four must be set to numbers before any listaModoDato call.
	 */
	private String X2="";
	private String X3="";
	private String X4="";
	/**
	 * For Aplicacion, Seccion, Categoria, Informatico, Usuario and GrupoUsuarios, the empty string
	 * means no filter. In that case the quoted placeholder for the field is replaced by SQL NULL.
	 */
	private String Aplicacion="";
	private String Seccion="";
	private String Categoria="";
	private String Informatico="";
	private String Usuario="";
	private String GrupoUsuarios="";
	private String Datos="";
	private String Codigo="";
	private String Sel="";
	private String Patron="";
	/**
	 * FechaDesde and FechaHasta start as null. setFechaDesde and setFechaHasta must run before a
	 * listaModoDato call; otherwise the equals tests throw NullPointerException, which the method
	 * catches and reports. The text DD/MM/AAAA marks a date that was not given.
	 */
	private String FechaDesde;
	private String FechaHasta;
	/**
	 * Breakdown mode. The value con means no breakdown; apl, cat, usu, inf, gusu and sec choose
	 * the grouping column and table. It has no initial value and is compared with equals, so it
	 * must be set before a metric run.
	 */
	private String Desglose;
	
//Métodos de cada atributo
	public List getAplicaciones() { return this.aplicaciones; }
	public List getCategorias() { return this.categorias; }
	public List getSeccionesResponsable() { return this.seccionesResponsable; }
    public List getSecciones() { return this.secciones; }
	public List getInformaticos() { return this.informaticos; }
	public List getGrupoUsuarios() { return this.grupoUsuarios; }
	public List getUsuarios() { return this.usuarios; }
	public List getModoDato() { return this.ModoDato; }
	/**
	 * The result vectors are returned by reference, so a caller holding one also sees any rows
	 * that later runs append.
	 */
	public Vector getResultadoMetricas() { return this.resultadoMetricas; }
	public Vector getResultadoMetricas_tm() { return this.resultadoMetricas_tm; }
	public Vector getResultadoMetricas_desglose_tm() { return this.resultadoMetricas_desglose_tm; }
	
	/**
	 * The dates go through literal, which doubles quotes and escapes replacement characters before
	 * they reach replaceAll. The DD/MM/AAAA marker contains neither quotes nor backslashes nor
	 * dollar signs, so the equality tests against it still work after this step.
	 */
	public void setFechaDesde(String FDesde) { this.FechaDesde=literal(FDesde); }
	public void setFechaHasta(String FHasta) { this.FechaHasta=literal(FHasta); }
	/**
	 * The band limits are stored exactly as given; compruebaTramos checks them only when a metric
	 * run starts.
	 */
	public void setX1(String x) { this.X1=x; }
	public void setX2(String x) { this.X2=x; }
	public void setX3(String x) { this.X3=x; }
	public void setX4(String x) { this.X4=x; }
	/**
	 * Desglose skips literal because the code only compares it with equals and never inserts it
	 * into SQL.
	 */
	public void setDesglose(String D) { this.Desglose=D; }
	/**
	 * Unlike setUsuario, this setter stores null when given null. The later Seccion.equals call in
	 * listaModoDatoMaestro and listaModoDatoGestor would then throw, and the method would report
	 * the error.
	 */
	public void setSeccion(String sec) { this.Seccion=literal(sec); }
	/**
	 * A null user maps to the empty string, which the metric methods treat as no user filter.
	 */
	public void setUsuario(String U) { if(U!=null) this.Usuario=literal(U); else this.Usuario=""; }
	public void setGrupoUsuario(String Gu) { if(Gu!=null) this.GrupoUsuarios=literal(Gu); else this.GrupoUsuarios=""; }
    
	// Hibernate
	public void listaSecciones(Session conn) {
		try{
				// Runs the named HQL query with the selected system bound as a parameter and
				// replaces secciones with the result. If the query fails, the list keeps its
				// earlier contents and the error is reported.
				Query q = conn.createQuery(this.getQuery("AllSecciones"));
				
				// idSelected on the user's menu data supplies the code of the selected system.
				// That code scopes most queries in this class.
				q = q.setString("sist", this.user.getDatosMenu().idSelected());
				this.secciones = q.list();
				
				}catch (Exception ex) {
						// Reports the exception's cause when it has one, and the exception itself
						// otherwise.
						this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
				}
		}
	/**
	 * The application, informatico and category values go through literal because they later
	 * replace placeholders inside the SQL text by replaceAll.
	 */
	public void setAplicacion(String Apl){ this.Aplicacion=literal(Apl); }
	public void setInformatico(String Inf){ this.Informatico=literal(Inf); }
	public void setCategoria(String cat){ this.Categoria=literal(cat); }

	// Valor preparado para ir entre comillas simples dentro de la SQL
	private static String literal(String s) {
		// Doubling each single quote keeps the value within one SQL string literal; for example,
		// O'Neil becomes O''Neil. quoteReplacement then escapes backslashes and dollar signs so
		// that replaceAll inserts the text as written, instead of reading something like $1 as a
		// group reference. A null input returns null.
		return (s == null) ? null : java.util.regex.Matcher.quoteReplacement(s.replaceAll("'", "''"));
	}

	// Los tramos de horas van sin comillas en la SQL: un tramo no numérico lanza NumberFormatException
	private void compruebaTramos() {
		// BigDecimal accepts text such as 8, 2.5 or -1 and throws NumberFormatException for
		// anything else, including the empty string. A null field throws NullPointerException at
		// trim instead. In both cases the calling metric method stops before it builds any SQL and
		// reports the error through its catch.
		new java.math.BigDecimal(this.X1.trim());
		new java.math.BigDecimal(this.X2.trim());
		new java.math.BigDecimal(this.X3.trim());
		new java.math.BigDecimal(this.X4.trim());
	}
	
	/**
	 * Loads the single section whose code is SecCod in the selected system and replaces secciones
	 * with it. The code is bound as an HQL parameter, so it does not need literal.
	 */
	public void QuerySeccion(Session conn,String SecCod) {
		try{
			Query q = conn.createQuery(this.getQuery("ListaUnaSeccion"));
			
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			q = q.setString("cod", SecCod);
			 
			this.secciones = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}
	
	
	/**
	 * Replaces aplicaciones with the application matching AplCod in the selected system, using
	 * bound parameters.
	 */
	public void QueryAplicacion(Session conn,String AplCod) {
		try{
			Query q = conn.createQuery(this.getQuery("ListaUnaAplicacion"));
			
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			q = q.setString("cod", AplCod);
			 
			this.aplicaciones = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}
	
	/**
	 * Uses the same query key as QueryUsuario and binds only the code, with no system parameter.
	 * The rows go to informaticos.
	 */
	public void QueryInformatico(Session conn,String InfCod) {
		try{
			Query q = conn.createQuery(this.getQuery("ListaUnInformatico/Usuario"));
			q = q.setString("cod", InfCod);
			this.informaticos = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}
	
	/**
	 * Runs the same query as QueryInformatico, but stores the rows in usuarios instead.
	 */
	public void QueryUsuario(Session conn,String UsuCod) {
		try{
			Query q = conn.createQuery(this.getQuery("ListaUnInformatico/Usuario"));
			q = q.setString("cod", UsuCod);
			this.usuarios = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}
	
	/**
	 * Replaces categorias with the category matching CatCod in the selected system. The code is
	 * bound as a string parameter.
	 */
	public void QueryCategoria(Session conn,String CatCod) {
		try{
			Query q = conn.createQuery(this.getQuery("ListaUnaCategoria"));
			
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			q = q.setString("cod", CatCod);
			 
			this.categorias = q.list();
			
		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}
	/**
	 * Replaces grupoUsuarios with the user group matching GruCod in the selected system.
	 */
	public void QueryGrupoUsuario(Session conn,String GruCod) {
		try{
			Query q = conn.createQuery(this.getQuery("ListaUnGrupoUsuarios"));
			
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			q = q.setString("cod", GruCod);
			 
			this.grupoUsuarios = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}
	
	public void setPatron(String patron){ this.Patron=patron; }
	
	/**
	 * Fills the template text directly instead of binding parameters, maps each JDBC row to a
	 * D7Secciones by column name, and appends it to secciones. The list is not emptied first, so
	 * calling this twice lists every section twice.
	 */
	public void listaSeccionesConDatos(Session conn) {
		try {
			String ResultadoQuery = this.getQuery("SeccionesConDatos");
			// :SISTEMA and :GESTOR are filled by text replacement; the template decides whether
			// they appear inside quotes. :SISTEMA is replaced first, so :GESTOR is unaffected by
			// the order.
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",this.user.getIdentificador());
			
			// Session.connection exposes the JDBC connection behind the Hibernate session. This
			// method closes its own statement but leaves the connection to the session that owns
			// it.
			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			try {
   			ResultSet rs = pstmt.executeQuery();

			while(rs.next()) {
				
				D7Secciones sec = new D7Secciones();
				
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				
				this.secciones.add(sec);
			}
			// If an exception skips this close, the finally block still closes the statement, and
			// under JDBC closing a statement also closes its open result set.
			rs.close();
			} finally {
			pstmt.close();
			}
		}catch(Exception ex) {
				// The exception goes to standard output as well as to the error message, so a
				// failure still shows in the server log.
				System.out.println(ex);
				this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
			}
			
	}
	
	
	/**
	 * Binds the logged-in user's identifier as the informatico parameter, so the query returns
	 * rows for that user in the selected system. The result replaces aplicaciones.
	 */
	public void listaAplicacionesInformatico(Session conn) {
		try {
			Query q = conn.createQuery(this.getQuery("AplicacionesInformaticoConAyuda"));
			
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			q = q.setString("informatico", this.user.getIdentificador());
			 
			this.aplicaciones = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}
	
	/**
	 * Same pattern as listaAplicacionesInformatico, but it runs the user group query and replaces
	 * grupoUsuarios.
	 */
	public void listaGrupoUsuariosInformatico(Session conn) {
		try {
			Query q = conn.createQuery(this.getQuery("GruUsuInformaticoConAyuda"));
			
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			q = q.setString("informatico", this.user.getIdentificador());
			 
			this.grupoUsuarios = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}

	/**
	 * Same pattern again, with the users query; the result replaces usuarios.
	 */
	public void listaUsuariosInformatico(Session conn) {
		try {
			Query q = conn.createQuery(this.getQuery("UsuariosInformaticoConAyuda"));
			
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			q = q.setString("informatico", this.user.getIdentificador());
			 
			this.usuarios = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}

	/**
	 * Same pattern again, with the categories query; the result replaces categorias.
	 */
	public void listaCategoriasInformatico(Session conn) {
		try {
			Query q = conn.createQuery(this.getQuery("CategoriasInformaticoConAyuda"));
			
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			q = q.setString("informatico", this.user.getIdentificador());
			 
			this.categorias = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}
	
	// Datos del Gestor
	
	public void listaAplicacionesGestor(Session conn) {
		// This is the JDBC variant of the application lookup. It fills :SISTEMA and :GESTOR by
		// text, builds each D7Aplicaciones from seven named columns and appends it to
		// aplicaciones.
		try {
			String ResultadoQuery = this.getQuery("AplicacionesGestorConAyuda");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",this.user.getIdentificador());

			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			try {
   			ResultSet rs = pstmt.executeQuery();

			while(rs.next()) {
				
				D7Aplicaciones apli = new D7Aplicaciones();

				apli.setAplSisCod(rs.getString("Apl_Sis_Cod"));
				apli.setAplCod(rs.getString("Apl_Cod"));
				apli.setAplDescrip(rs.getString("Apl_Descrip"));
				apli.setAplTipoAsig(rs.getString("Apl_Tipo_Asig"));
				apli.setAplSecCod(rs.getString("Apl_Sec_Cod"));
				apli.setAplEstado(rs.getString("Apl_Estado"));
				apli.setAplPadreAplCod(rs.getString("Apl_Padre_Apl_Cod"));
				
				this.aplicaciones.add(apli);
			}
			rs.close();
			} finally {
			pstmt.close();
			}
		}catch(Exception ex) {
				System.out.println(ex);
				this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
			}
	}

	/**
	 * Works like listaSeccionesConDatos with a different template, and also fills :FINALIZADA with
	 * R, the same code the metric methods use for that placeholder.
	 */
	public void listaSeccionesGestorConDatos(Session conn) {
		try {
			String ResultadoQuery = this.getQuery("SeccionesConDatosGestor");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",this.user.getIdentificador());
			// :FINALIZADA is replaced last. Because the earlier placeholders are different words,
			// the order of these three replacements does not change the result.
			ResultadoQuery = ResultadoQuery.replaceAll(":FINALIZADA","R");
			
			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			try {
   			ResultSet rs = pstmt.executeQuery();

			while(rs.next()) {
				
				D7Secciones sec = new D7Secciones();
				
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				
				this.secciones.add(sec);
			}
			rs.close();
			} finally {
			pstmt.close();
			}
		}catch(Exception ex) {
				System.out.println(ex);
				this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
			}
			
	}


	/**
	 * Unlike the other section loaders, this one appends to seccionesResponsable and leaves
	 * secciones untouched.
	 */
	public void listaSeccionesGestor(Session conn) {
		try {
			String ResultadoQuery = this.getQuery("SeccionesGestorConAyuda");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",this.user.getIdentificador());
			
			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			try {
   			ResultSet rs = pstmt.executeQuery();

			while(rs.next()) {
				
				D7Secciones sec = new D7Secciones();
				
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				
				this.seccionesResponsable.add(sec);
			}
			rs.close();
			} finally {
			pstmt.close();
			}
		}catch(Exception ex) {
				System.out.println(ex);
				this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
			}
			
	}

	/**
	 * Fills :SISTEMA and :SECCION by text. SecCod goes through literal first, so any quote in it
	 * is doubled and any replacement characters are escaped.
	 */
	public void listaCategoriasGestor(Session conn,String SecCod) {
		try {
			String ResultadoQuery = this.getQuery("CategoriasGestorConAyuda");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":SECCION",literal(SecCod));

			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			try {
   			ResultSet rs = pstmt.executeQuery();

			while(rs.next()) {

				D7Categorias cat = new D7Categorias();

				cat.setCatSisCod(rs.getString("Cat_Sis_Cod"));
				// getInt returns 0 when Cat_Cod is SQL NULL, so such a row gets category code 0
				// instead of null.
				cat.setCatCod(new Integer(rs.getInt("Cat_Cod")));
				cat.setCatDescrip(rs.getString("Cat_Descrip"));
				cat.setCatEstado(rs.getString("Cat_Estado"));
				cat.setCatTipCod(rs.getString("Cat_Tip_Cod"));
				cat.setCatSecCod(rs.getString("Cat_Sec_Cod"));
				// Cat_Cat_Cod is read as text and then parsed. A NULL or non-numeric value throws
				// NumberFormatException, which ends the loop, keeps the rows already appended and
				// is reported by the catch.
				cat.setCatCatCod(new Integer(rs.getString("Cat_Cat_Cod")));
				// getBigDecimal returns null for SQL NULL, so the estimated time can be null.
				cat.setCatTiempoEst(rs.getBigDecimal("Cat_Tiempo_Est"));

				this.categorias.add(cat);
			}
			rs.close();
			} finally {
			pstmt.close();
			}

		}catch ( Exception ex) {
			System.out.println(ex);
			this.setErrorMessage("GestorMetricas[Lectura de BBDD Usuarios]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}

	/**
	 * Binds the logged-in user's identifier as the gestor parameter and replaces grupoUsuarios
	 * with the result.
	 */
	public void listaGrupoUsuariosGestor(Session conn) {
		try {

			Query q = conn.createQuery(this.getQuery("GruUsuGestorConAyuda"));

			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			q = q.setString("gestor", this.user.getIdentificador());

			this.grupoUsuarios = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}
			
	// Maestro	
	public void listaSeccionesMaestroConDatos(Session conn) {
		try {
			// Unlike the gestor variant, this one fills only :SISTEMA and :FINALIZADA, so the
			// logged-in user's identifier plays no part. Rows are appended to secciones.
			String ResultadoQuery = this.getQuery("SeccionesConDatosMaestro");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":FINALIZADA","R");
			
			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			try {
   			ResultSet rs = pstmt.executeQuery();

			while(rs.next()) {
				
				D7Secciones sec = new D7Secciones();
				
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				
				this.secciones.add(sec);
			}
			rs.close();
			} finally {
			pstmt.close();
			}
		}catch(Exception ex) {
				System.out.println(ex);
				this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
			}
			
	}

	/**
	 * This HQL version replaces secciones with every row the query returns for the selected
	 * system.
	 */
	public void listaSeccionesMaestro(Session conn) {
		try {
			Query q = conn.createQuery(this.getQuery("SeccionesMaestroConAyuda"));
			
			q = q.setString("sist", this.user.getDatosMenu().idSelected());

			this.secciones = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}
	
	/**
	 * Replaces aplicaciones with the result of the master applications query for the selected
	 * system.
	 */
	public void listaAplicacionesMaestro(Session conn) {
		try {
			Query q = conn.createQuery(this.getQuery("AplicacionesMaestroConAyuda"));
			
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			 
			this.aplicaciones = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}

	/**
	 * Replaces grupoUsuarios with the result of the master user groups query for the selected
	 * system.
	 */
	public void listaGrupoUsuariosMaestro(Session conn) {
		try {
			Query q = conn.createQuery(this.getQuery("GruUsuMaestroConAyuda"));
			
			q = q.setString("sist", this.user.getDatosMenu().idSelected());
			 
			this.grupoUsuarios = q.list();

		}catch (Exception ex)
			{this.setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!= null)?ex.getCause():ex));
		}
	}
	
	/**
	 * This is the master counterpart of listaCategoriasGestor, with the same row mapping and the
	 * same parse of Cat_Cat_Cod. Rows are appended to categorias.
	 */
	public void listaCategoriasMaestro(Session conn,String SecCod) {
		try {
			String ResultadoQuery = this.getQuery("CategoriasMaestroConAyuda");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":SECCION",literal(SecCod));

			
			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			try {
   			ResultSet rs = pstmt.executeQuery();

			while(rs.next()) {

				D7Categorias cat = new D7Categorias();

				cat.setCatSisCod(rs.getString("Cat_Sis_Cod"));
				cat.setCatCod(new Integer(rs.getInt("Cat_Cod")));
				cat.setCatDescrip(rs.getString("Cat_Descrip"));
				cat.setCatEstado(rs.getString("Cat_Estado"));
				cat.setCatTipCod(rs.getString("Cat_Tip_Cod"));
				cat.setCatSecCod(rs.getString("Cat_Sec_Cod"));
				// A NULL Cat_Cat_Cod stops the loop here with NumberFormatException, just as in
				// the gestor variant.
				cat.setCatCatCod(new Integer(rs.getString("Cat_Cat_Cod")));
				cat.setCatTiempoEst(rs.getBigDecimal("Cat_Tiempo_Est"));

				this.categorias.add(cat);
			}
			rs.close();
			} finally {
			pstmt.close();
			}

		}catch ( Exception ex) {
			System.out.println(ex);
			this.setErrorMessage("GestorMetricas[Lectura de BBDD Categorias]: "+((ex.getCause()!= null)?ex.getCause():ex));

		}
	}
	
	//Método que lista todos los datos obtenidos de la 
	//Métrica para el Maestro
	
	public void listaModoDatoMaestro(Session conn) {
		// Holds whichever statement is currently open, so the catch can close it if a query fails.
		// Closing a statement that is already closed has no effect in JDBC, so a stale reference
		// does no harm.
		PreparedStatement pstmtTramo = null;
		// Query is rebuilt from its template on every band pass. Query_tm and Query_desglose_tm
		// end up as the unbanded texts that run once after the loop.
		String Query="";
		String Query_tm="";
		String Query_desglose_tm="";
		
		try {
			// Checks the band limits before any template work or database call, so non-numeric
			// limits end the run with nothing appended.
			compruebaTramos();
			// The start time is taken here and compared with the end time at the end of the method
			// to report how long the run took.
			java.util.Date FechaInicio = new java.util.Date();
			
			// Loaded once, before the loop. The first pass fills every placeholder it contains,
			// and later passes find nothing left to replace. It never gets band placeholders, so
			// its averages cover all hours together.
			Query_tm = this.getQuery("ListaTMGeneralEnModoDato");
			
			// Five passes, one for each hour band from T0 to T4. Each pass prepares and runs the
			// banded query once.
			for(int i=0;i<=4;i++)
			{
				// Any Desglose other than con selects the two breakdown templates. Both are
				// reloaded on every pass, because the previous pass's text has its placeholders
				// already filled.
				if (!Desglose.equals("con"))
				{	Query = this.getQuery("ListaGeneralEnModoDatoDesglose");
					Query_desglose_tm = this.getQuery("ListaTMDesglosadaEnModoDato");
		
			// For a section breakdown the restriction slot collapses to a closing parenthesis.
			// Other modes insert the RestriccionDesglose fragment. Because this happens before the
			// remaining replacements, any placeholders inside the fragment are filled by those
			// later steps. The master run clears :CONDICION_GESTOR, so no manager condition
			// applies.
			if (Desglose.equals("sec")) {
				Query = Query.replaceAll(":RESTRICCIONES",")");
				Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICCIONES",")");
			}
			else {
				Query = Query.replaceAll(":RESTRICCIONES",this.getQuery("RestriccionDesglose"));
				Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICCIONES",this.getQuery("RestriccionDesglose"));
				Query = Query.replaceAll(":CONDICION_GESTOR","");
				Query_desglose_tm = Query_desglose_tm.replaceAll(":CONDICION_GESTOR","");
			}

					 // Each breakdown branch fills the same nine placeholders: a type letter, the
					 // grouping column, a system condition, an extra system condition, a
					 // description column, the breakdown table, an extra table, the task join and
					 // an extra join.
					 if (Desglose.equals("apl"))
					 { Query = Query.replaceAll(":TIPODESGLOSE","A");
					   Query = Query.replaceAll(":CAMPODESGLOSE","apl_cod");
					   // :TSISTDESGLOSE must be replaced before :TSIST. In the opposite order,
					   // replacing :TSIST would consume the start of :TSISTDESGLOSE and leave the
					   // word DESGLOSE in the SQL. The same rule applies to :TABLADESGLOSE before
					   // :TABLA.
					   Query = Query.replaceAll(":TSISTDESGLOSE","apl_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":TSIST","");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
					   Query = Query.replaceAll(":TABLA","");
					   Query = Query.replaceAll(":RESTRICTAREA","tar_apl_cod = apl_cod");
					   Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
					   
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","A");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","apl_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","apl_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","tar_apl_cod = apl_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION"," ");
					   }
					 else 
					 if (Desglose.equals("cat"))
					 { Query = Query.replaceAll(":TIPODESGLOSE","C");
					   Query = Query.replaceAll(":CAMPODESGLOSE","cat_cod");
					   Query = Query.replaceAll(":TSISTDESGLOSE","cat_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":TSIST","");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
					   Query = Query.replaceAll(":RESTRICTAREA","tar_cat_cod = cat_cod");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
					   Query = Query.replaceAll(":TABLA","");
					   Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
					   
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","C");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","cat_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","cat_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","tar_cat_cod = cat_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION"," ");}
					 else 
					 if (Desglose.equals("usu"))
					 { 
					   // For users the key is dat_email when dat_identificador is EXTERNO and the
					   // identifier otherwise. The task side likewise uses tar_email_copia for
					   // EXTERNO tasks, so external people are matched by e-mail.
					   Query = Query.replaceAll(":TIPODESGLOSE","U");
					   Query = Query.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador)");
					   // The system slot becomes a comparison that is always true, so this mode
					   // adds no system condition on the personal data table.
					   Query = Query.replaceAll(":TSISTDESGLOSE","\'NULL\' = \'NULL\'");
					   Query = Query.replaceAll(":TSIST","");
					   // The description shows an external person as name, surname and e-mail in
					   // parentheses, and anyone else as surname and name separated by a comma.
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,\'EXTERNO\',dat_nombre||\' \'||dat_apellidos||\'(\'||dat_email||\')\',dat_apellidos||\',\'||dat_nombre)");
					   Query = Query.replaceAll(":RESTRICTAREA","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador) = decode(tar_usu_cod,\'EXTERNO\',tar_email_copia,tar_usu_cod)");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
					   Query = Query.replaceAll(":TABLA","");
					   Query = Query.replaceAll(":JOIN_RESTRICCION"," ");

					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","U");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador)");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","\'NULL\' = \'NULL\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,\'EXTERNO\',dat_nombre||\' \'||dat_apellidos||\'(\'||dat_email||\')\',dat_apellidos||\',\'||dat_nombre)");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador) = decode(tar_usu_cod,\'EXTERNO\',tar_email_copia,tar_usu_cod)");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION"," ");		   
					   }
					 else 
					 if (Desglose.equals("inf"))
					 { Query = Query.replaceAll(":TIPODESGLOSE","I");
					   Query = Query.replaceAll(":CAMPODESGLOSE","dat_identificador");
					   Query = Query.replaceAll(":TSISTDESGLOSE","\'MET\' = \'MET\'");
					   Query = Query.replaceAll(":TSIST","AND inf_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",dat_apellidos||\',\'||dat_nombre");
					   Query = Query.replaceAll(":RESTRICTAREA","tar_inf_cod = inf_cod");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
					   Query = Query.replaceAll(":TABLA",",DUMBO.D7_INFORMATICOS");
					   Query = Query.replaceAll(":JOIN_RESTRICCION","AND inf_cod=dat_identificador");
					   
	   				   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","I");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","dat_identificador");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","\'MET\' = \'MET\'");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","AND inf_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",dat_apellidos||\',\'||dat_nombre");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","tar_inf_cod = inf_cod");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA",",DUMBO.D7_INFORMATICOS");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION","AND inf_cod=dat_identificador");		   
					   }
					 else 
					 if (Desglose.equals("gusu"))
					 { Query = Query.replaceAll(":TIPODESGLOSE","G");
					   Query = Query.replaceAll(":CAMPODESGLOSE","gru_cod");
					   Query = Query.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":TSIST","AND ugr_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
					   Query = Query.replaceAll(":RESTRICTAREA","tar_usu_cod = ugr_usu_cod");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
					   Query = Query.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
					   Query = Query.replaceAll(":JOIN_RESTRICCION","AND gru_cod=ugr_gru_cod ");

					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","G");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","gru_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","AND ugr_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","tar_usu_cod = ugr_usu_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION","AND gru_cod=ugr_gru_cod ");
					   
					   }
					 else 
					 if (Desglose.equals("sec"))
					 { Query = Query.replaceAll(":TIPODESGLOSE","S");
					   Query = Query.replaceAll(":CAMPODESGLOSE","sec_cod");
					   Query = Query.replaceAll(":TSISTDESGLOSE","sec_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":TSIST","");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",sec_descrip");
					   Query = Query.replaceAll(":RESTRICTAREA","\'NULL\' = \'NULL\'");
					   Query = Query.replaceAll(":TABLADESGLOSE"," DUMBO.D7_SECCIONES");
					   Query = Query.replaceAll(":TABLA","");
					   Query = Query.replaceAll(":JOIN_RESTRICCION","");

					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","S");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","sec_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","sec_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",sec_descrip");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","\'NULL\' = \'NULL\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE"," DUMBO.D7_SECCIONES");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION","");
					   
					   }
				}
				else Query = this.getQuery("ListaGeneralEnModoDato");

				// The XOR is true when exactly one of the two dates is the DD/MM/AAAA marker. The
				// missing side's quoted placeholder, quotes included, becomes NULL, while the
				// given side fills only the inner name and keeps the template's quotes. For
				// example, with no start date and a given end date, the start becomes NULL and the
				// end becomes the quoted date text.
				if(FechaDesde.equals("DD/MM/AAAA")^FechaHasta.equals("DD/MM/AAAA"))
				{if (FechaDesde.equals("DD/MM/AAAA") & !(FechaHasta.equals("DD/MM/AAAA"))) { 
					 Query = Query.replaceAll("\':FINICIO\'","NULL");
					 Query = Query.replaceAll(":FFIN",FechaHasta);
					 Query_tm = Query_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_tm = Query_tm.replaceAll(":FFIN",FechaHasta);
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":FFIN",FechaHasta);

					 
				 }
				else if (!(FechaDesde.equals("DD/MM/AAAA")) & FechaHasta.equals("DD/MM/AAAA")){
					Query = Query.replaceAll(":FINICIO",FechaDesde);
					 Query = Query.replaceAll("\':FFIN\'","NULL");
					 Query_tm = Query_tm.replaceAll(":FINICIO",FechaDesde);
					 Query_tm = Query_tm.replaceAll("\':FFIN\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO",FechaDesde);
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FFIN\'","NULL");

			     }						
			}
				else if(FechaDesde.equals("DD/MM/AAAA")&FechaHasta.equals("DD/MM/AAAA")) {
					 Query = Query.replaceAll("\':FINICIO\'","NULL");
					 Query = Query.replaceAll("\':FFIN\'","NULL");
					 Query_tm = Query_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_tm = Query_tm.replaceAll("\':FFIN\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FFIN\'","NULL");
				}
				else {
					Query = Query.replaceAll(":FINICIO",FechaDesde);
					Query = Query.replaceAll(":FFIN",FechaHasta);
					Query_tm = Query_tm.replaceAll(":FINICIO",FechaDesde);
					Query_tm = Query_tm.replaceAll(":FFIN",FechaHasta);
					Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO",FechaDesde);
					Query_desglose_tm = Query_desglose_tm.replaceAll(":FFIN",FechaHasta);
				}
				     
				// The same rule applies to every filter. An empty value turns the quoted
				// placeholder into NULL; a given value replaces only the inner name, leaving the
				// template's quotes around text that literal has already prepared. For example,
				// Aplicacion X gives 'X', and an empty Aplicacion gives NULL.
				if(!Aplicacion.equals(""))   
					 {Query=Query.replaceAll(":APL",Aplicacion);
					  Query_tm=Query_tm.replaceAll(":APL",Aplicacion);
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":APL",Aplicacion);}
					 else {Query=Query.replaceAll("\':APL\'","NULL");
				           Query_tm=Query_tm.replaceAll("\':APL\'","NULL");
				           Query_desglose_tm=Query_desglose_tm.replaceAll("\':APL\'","NULL");}
					 
					 if(!Categoria.equals(""))   
					 {Query=Query.replaceAll(":CAT",Categoria);
					  Query_tm=Query_tm.replaceAll(":CAT",Categoria);
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":CAT",Categoria);}
					 else {Query=Query.replaceAll("\':CAT\'","NULL");
					  	Query_tm=Query_tm.replaceAll("\':CAT\'","NULL");
				        Query_desglose_tm=Query_desglose_tm.replaceAll("\':CAT\'","NULL");}
					 // In the master run Informatico is a normal filter. In
					 // listaModoDatoInformatico, by contrast, :INF is tied to the logged-in user.
					 if(!Informatico.equals(""))   
					 {Query=Query.replaceAll(":INF",Informatico);
					  Query_tm=Query_tm.replaceAll(":INF",Informatico);
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":INF",Informatico);}
					 else {Query=Query.replaceAll("\':INF\'","NULL");
					  	Query_tm=Query_tm.replaceAll("\':INF\'","NULL");
				        Query_desglose_tm=Query_desglose_tm.replaceAll("\':INF\'","NULL");}
					 if(!GrupoUsuarios.equals(""))   
					 {Query=Query.replaceAll(":GRUSU",GrupoUsuarios); 
					  Query_tm=Query_tm.replaceAll(":GRUSU",GrupoUsuarios); 
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":GRUSU",GrupoUsuarios); }
					 else {Query=Query.replaceAll("\':GRUSU\'","NULL");
					 Query_tm=Query_tm.replaceAll("\':GRUSU\'","NULL");
				     Query_desglose_tm=Query_desglose_tm.replaceAll("\':GRUSU\'","NULL");}
					 // A null Seccion, stored by setSeccion(null), makes this equals call throw
					 // NullPointerException, which the catch reports.
					 if(!Seccion.equals(""))   
					 {Query=Query.replaceAll(":SEC",Seccion);
					  Query_tm=Query_tm.replaceAll(":SEC",Seccion);
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":SEC",Seccion);}
					 else {Query=Query.replaceAll("\':SEC\'","NULL");
					 Query_tm=Query_tm.replaceAll("\':SEC\'","NULL");
				     Query_desglose_tm=Query_desglose_tm.replaceAll("\':SEC\'","NULL");}
					 if(!Usuario.equals(""))   
					 {Query = Query.replaceAll(":USU",Usuario); 
					  Query_tm = Query_tm.replaceAll(":USU",Usuario); 
					  Query_desglose_tm = Query_desglose_tm.replaceAll(":USU",Usuario); }
					 else {Query = Query.replaceAll("\':USU\'","NULL");
					 Query_tm = Query_tm.replaceAll("\':USU\'","NULL");
				     Query_desglose_tm = Query_desglose_tm.replaceAll("\':USU\'","NULL");}


				// Each band takes its limits from the X fields. For example, X1=2, X2=8, X3=16,
				// X4=40 gives T0 for tar_horas_res above 0 up to 2, T1 above 2 up to 8, T2 above 8
				// up to 16, T3 above 16 up to 40 and T4 above 40. :TRAMO_BAJO and :TRAMO_ALTO
				// carry the same limits.
				if (i==0) { 
					Query = Query.replaceAll(":TRAMO_BAJO","0"); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X1); 
			   		Query = Query.replaceAll(":TRAMOS","T0");
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res > 0 AND tar_horas_res <="+this.X1); }
				if (i==1) { 
					Query = Query.replaceAll(":TRAMO_BAJO",this.X1); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X2); 
   					Query = Query.replaceAll(":TRAMOS","T1"); 
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X1+
												 "AND tar_horas_res <="+this.X2);}
				if (i==2) {
					Query = Query.replaceAll(":TRAMO_BAJO",this.X2); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X3); 
   					Query = Query.replaceAll(":TRAMOS","T2"); 
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X2+
												 "AND tar_horas_res <="+this.X3);}
				if (i==3) { 
					Query = Query.replaceAll(":TRAMO_BAJO",this.X3); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X4); 
   					Query = Query.replaceAll(":TRAMOS","T3"); 
					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X3+
												"AND tar_horas_res <="+this.X4);}
				// The last band has no upper limit, so :TRAMO_ALTO becomes the quoted text 'X' and
				// :HORASTRAMOS keeps only the lower bound X4.
				if (i==4) { 
					Query = Query.replaceAll(":TRAMO_BAJO",this.X4); 
				   	Query = Query.replaceAll(":TRAMO_ALTO","'X'"); 
   					Query = Query.replaceAll(":TRAMOS","T4"); 
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X4);}
				
				
				Query_desglose_tm = Query_desglose_tm.replaceAll(":PETICION","P");
				Query_desglose_tm = Query_desglose_tm.replaceAll(":INCIDENCIA","I");
				Query = Query.replaceAll(":PETICION","P");
				Query = Query.replaceAll(":INCIDENCIA","I");
				Query_tm = Query_tm.replaceAll(":PETICION","P");
				Query_tm = Query_tm.replaceAll(":INCIDENCIA","I");
				Query = Query.replaceAll(":FINALIZADA","R");
				// The system code is filled last. The already substituted fragments may contain
				// :SISTEMA, and this step fills those occurrences as well.
				Query = Query.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
				Query_tm = Query_tm.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
				Query_desglose_tm = Query_desglose_tm.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
				// The master run switches off the manager filter by turning the quoted ':GESTOR'
				// into NULL.
				Query = Query.replaceAll("\':GESTOR\'","NULL");
				Query_tm = Query_tm.replaceAll("\':GESTOR\'","NULL");
				Query_desglose_tm = Query_desglose_tm.replaceAll("\':GESTOR\'","NULL");
				
				// The SQL text is fully built in Java and prepared with no bound parameters.
				PreparedStatement pstmt = conn.connection().prepareStatement(Query);
				// Records the open statement before executeQuery, so the catch can close it if
				// execution fails.
				pstmtTramo = pstmt;
    			ResultSet rs = pstmt.executeQuery();
				while (rs.next())
				{ Metricas M = new  Metricas();
				  //Se pobla el objeto con los datos obtenido de la Métrica
				  //comprobando por tramos
				  M.setTramo(rs.getString(1));				  
				  // The template fixes the column order: band, incidence count, request count,
				  // average for incidences, average for requests and overall average, plus the
				  // breakdown key in column 7 in breakdown mode. getInt and getDouble return 0 for
				  // SQL NULL.
				  M.setIncidencias(new Integer(rs.getInt(2)));
				  M.setPeticiones(new Integer(rs.getInt(3)));
				  M.setTmedioincidencias(new Double(rs.getDouble(4)));
				  M.setTmediopeticiones(new Double(rs.getDouble(5)));
				  M.setTmedio(new Double(rs.getDouble(6)));
				  // Column 7 is read only in breakdown mode; the template without a breakdown
				  // returns six columns.
				  if (!Desglose.equals("con")) M.setDesglose(rs.getString(7));
				  this.resultadoMetricas.add(M);
				}				
				// Closed on every pass, so at most one banded statement is open at a time.
				rs.close();
				pstmt.close();
			}	
			
			// After the loop one unbanded query runs. It returns breakdown averages when a
			// breakdown is chosen and overall averages otherwise. Both use the text as left by the
			// last pass.
			if (!Desglose.equals("con")) 
            {    
                     PreparedStatement pstmt1 = conn.connection().prepareStatement(Query_desglose_tm);
                pstmtTramo = pstmt1;
                ResultSet rs1 = pstmt1.executeQuery();
                    while (rs1.next())
                    { Metricas M = new  Metricas();
                      // In this query the three averages come first and the breakdown key is in
                      // column 4, unlike the banded query's layout.
                      M.setTmedioincidencias(new Double(rs1.getDouble(1)));
                      M.setTmediopeticiones(new Double(rs1.getDouble(2)));
                      M.setTmedio(new Double(rs1.getDouble(3)));
                      M.setDesglose(rs1.getString(4));
                      this.resultadoMetricas_desglose_tm.add(M); //Salen desglosados pero sin tramos
                }   
                rs1.close();
                pstmt1.close();
            }    
            else
            {

                // Query_tm was filled during the first pass; later passes changed nothing in it.
                PreparedStatement pstmt2 = conn.connection().prepareStatement(Query_tm);
                pstmtTramo = pstmt2;
                ResultSet rs2 = pstmt2.executeQuery();
                while (rs2.next())
                { Metricas M = new  Metricas();
                  M.setTmedioincidencias(new Double(rs2.getDouble(1)));
                  M.setTmediopeticiones(new Double(rs2.getDouble(2)));
                  M.setTmedio(new Double(rs2.getDouble(3)));
                  this.resultadoMetricas_tm.add(M); //Salen sin desglose ni tramos
            }   
            rs2.close();
            pstmt2.close();
            }
            // The elapsed time comes from the millisecond difference. For example, 125000 ms gives
            // 125000/60000 = 2 min and 125000/1000 % 60 = 5 s.
            java.util.Date FechaFin = new java.util.Date();
            // Success is also reported through setErrorMessage, the same channel used for
            // failures, so callers read the timing there.
            this.setErrorMessage("La mética se ha realizado en: "+((FechaFin.getTime()-FechaInicio.getTime())/60000)+" min. y "+((FechaFin.getTime()-FechaInicio.getTime())/1000%60)+" seg.");


        }
        catch (Exception ex){
                // Any failure, whether a band check, a null date or mode, or an SQL error, lands
                // here. The rows appended before the failure stay in the result vectors.
                System.out.println(ex);
                // Closes whichever statement was open when the failure happened and ignores any
                // error from that close.
                if (pstmtTramo != null) try { pstmtTramo.close(); } catch (Exception e) { }
                // substring drops the last character of the exception's text before it becomes the
                // message.
                this.setErrorMessage("LISTADO Maestro: "+ex.toString().substring(0,ex.toString().length()-1));
        	}
    }
    
    
	
	//Método que lista todos los datos obtenidos de la 
	//Métrica para el Gestor
	public void listaModoDatoGestor(Session conn) {
		// Same role as in listaModoDatoMaestro: tracks the open statement for the catch.
		PreparedStatement pstmtTramo = null;
		String Query="";
		String Query_tm="";
		String Query_desglose_tm="";
		
		try {
			// Same early check as the master run, so bad limits fail before any query is built.
			compruebaTramos();
			java.util.Date FechaInicio = new java.util.Date();
			// Keeps the minute and second fields of the start time; the end of the method
			// subtracts them from the end time's fields with a borrow.
			int MinutosI=FechaInicio.getMinutes();
			int SegundosI=FechaInicio.getSeconds();
			
			// Loaded once for the reason given in the master run: the first pass fills it and
			// later passes change nothing.
			Query_tm = this.getQuery("ListaTMGeneralEnModoDato");
			
			for(int i=0;i<=4;i++)
			{
				// The breakdown templates are reloaded on each pass, exactly as in the master run.
				if (!Desglose.equals("con"))
				{	Query = this.getQuery("ListaGeneralEnModoDatoDesglose");
					Query_desglose_tm = this.getQuery("ListaTMDesglosadaEnModoDato");
		
			// Same restriction handling as the master run, except that modes other than sec fill
			// :CONDICION_GESTOR with the CondicionGestor fragment. Any placeholders in that
			// fragment are filled by the later replacements of this pass, :GESTOR among them.
			if (Desglose.equals("sec")) {
				Query = Query.replaceAll(":RESTRICCIONES",")");
				Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICCIONES",")");
			}
			else {
				Query = Query.replaceAll(":RESTRICCIONES",this.getQuery("RestriccionDesglose"));
				Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICCIONES",this.getQuery("RestriccionDesglose"));
				Query = Query.replaceAll(":CONDICION_GESTOR",this.getQuery("CondicionGestor"));
				Query_desglose_tm = Query_desglose_tm.replaceAll(":CONDICION_GESTOR",this.getQuery("CondicionGestor"));	
			}


					 // The breakdown branches match the master run's branches. :TSISTDESGLOSE and
					 // :TABLADESGLOSE again come before their shorter prefixes.
					 if (Desglose.equals("apl"))
					 { Query = Query.replaceAll(":TIPODESGLOSE","A");
					   Query = Query.replaceAll(":CAMPODESGLOSE","apl_cod");
					   Query = Query.replaceAll(":TSISTDESGLOSE","apl_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":TSIST","");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
					   Query = Query.replaceAll(":TABLA","");
					   Query = Query.replaceAll(":RESTRICTAREA","tar_apl_cod = apl_cod");
					   Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
					   
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","A");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","apl_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","apl_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","tar_apl_cod = apl_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION"," ");}
					 else 
					 if (Desglose.equals("cat"))
					 { Query = Query.replaceAll(":TIPODESGLOSE","C");
					   Query = Query.replaceAll(":CAMPODESGLOSE","cat_cod");
					   Query = Query.replaceAll(":TSISTDESGLOSE","cat_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":TSIST","");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
					   Query = Query.replaceAll(":RESTRICTAREA","tar_cat_cod = cat_cod");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
					   Query = Query.replaceAll(":TABLA","");
					   Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
					   
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","C");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","cat_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","cat_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","tar_cat_cod = cat_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION"," ");}
					 else 
					 if (Desglose.equals("usu"))
					 { 
					   // Users are matched by e-mail when external and by identifier otherwise, as
					   // in the master run.
					   Query = Query.replaceAll(":TIPODESGLOSE","U");
					   Query = Query.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador)");
					   Query = Query.replaceAll(":TSISTDESGLOSE","\'NULL\' = \'NULL\'");
					   Query = Query.replaceAll(":TSIST","");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,\'EXTERNO\',dat_nombre||\' \'||dat_apellidos||\'(\'||dat_email||\')\',dat_apellidos||\',\'||dat_nombre)");
					   Query = Query.replaceAll(":RESTRICTAREA","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador) = decode(tar_usu_cod,\'EXTERNO\',tar_email_copia,tar_usu_cod)");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
					   Query = Query.replaceAll(":TABLA","");
					   Query = Query.replaceAll(":JOIN_RESTRICCION"," ");

					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","U");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador)");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","\'NULL\' = \'NULL\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,\'EXTERNO\',dat_nombre||\' \'||dat_apellidos||\'(\'||dat_email||\')\',dat_apellidos||\',\'||dat_nombre)");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador) = decode(tar_usu_cod,\'EXTERNO\',tar_email_copia,tar_usu_cod)");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION"," ");}
					 else 
					 if (Desglose.equals("inf"))
					 { Query = Query.replaceAll(":TIPODESGLOSE","I");
					   Query = Query.replaceAll(":CAMPODESGLOSE","dat_identificador");
					   Query = Query.replaceAll(":TSISTDESGLOSE","\'MET\' = \'MET\'");
					   Query = Query.replaceAll(":TSIST","AND inf_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",dat_apellidos||\',\'||dat_nombre");
					   Query = Query.replaceAll(":RESTRICTAREA","tar_inf_cod = inf_cod");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
					   Query = Query.replaceAll(":TABLA",",DUMBO.D7_INFORMATICOS");
					   Query = Query.replaceAll(":JOIN_RESTRICCION","AND inf_cod=dat_identificador");
					   
	   				   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","I");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","dat_identificador");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","\'MET\' = \'MET\'");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","AND inf_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",dat_apellidos||\',\'||dat_nombre");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","tar_inf_cod = inf_cod");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA",",DUMBO.D7_INFORMATICOS");
	                   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION","AND inf_cod=dat_identificador");		   
				   }
				   else if (Desglose.equals("gusu"))
				   { Query = Query.replaceAll(":TIPODESGLOSE","G");
					 Query = Query.replaceAll(":CAMPODESGLOSE","gru_cod");
					 Query = Query.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					 Query = Query.replaceAll(":TSIST","AND ugr_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					 Query = Query.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
					 Query = Query.replaceAll(":RESTRICTAREA","tar_usu_cod = ugr_usu_cod");
					 Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
					 Query = Query.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
					 Query = Query.replaceAll(":JOIN_RESTRICCION","AND gru_cod=ugr_gru_cod ");

					 Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","G");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","gru_cod");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","AND ugr_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","tar_usu_cod = ugr_usu_cod");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION","AND gru_cod=ugr_gru_cod ");

					 }
					 else 
					 if (Desglose.equals("sec"))
					 { Query = Query.replaceAll(":TIPODESGLOSE","S");
					   Query = Query.replaceAll(":CAMPODESGLOSE","sec_cod");
					   Query = Query.replaceAll(":TSISTDESGLOSE","sec_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":TSIST","");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",sec_descrip");
					   Query = Query.replaceAll(":RESTRICTAREA","\'NULL\' = \'NULL\'");
					   Query = Query.replaceAll(":TABLADESGLOSE"," DUMBO.D7_SECCIONES");
					   Query = Query.replaceAll(":TABLA","");
					   Query = Query.replaceAll(":JOIN_RESTRICCION","");

					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","S");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","sec_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","sec_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",sec_descrip");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","\'NULL\' = \'NULL\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE"," DUMBO.D7_SECCIONES");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION","");
				   }
				}
				else Query = this.getQuery("ListaGeneralEnModoDato");

				// The date rules match the master run: the DD/MM/AAAA marker turns the whole
				// quoted placeholder into NULL.
				if(FechaDesde.equals("DD/MM/AAAA")^FechaHasta.equals("DD/MM/AAAA"))
				{if (FechaDesde.equals("DD/MM/AAAA") & !(FechaHasta.equals("DD/MM/AAAA"))) { 
					 Query = Query.replaceAll("\':FINICIO\'","NULL");
					 Query = Query.replaceAll(":FFIN",FechaHasta);
					 Query_tm = Query_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_tm = Query_tm.replaceAll(":FFIN",FechaHasta);
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":FFIN",FechaHasta);

					 
				 }
				else if (!(FechaDesde.equals("DD/MM/AAAA")) & FechaHasta.equals("DD/MM/AAAA")){
					Query = Query.replaceAll(":FINICIO",FechaDesde);
					 Query = Query.replaceAll("\':FFIN\'","NULL");
					 Query_tm = Query_tm.replaceAll(":FINICIO",FechaDesde);
					 Query_tm = Query_tm.replaceAll("\':FFIN\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO",FechaDesde);
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FFIN\'","NULL");

			     }						
			}
				else if(FechaDesde.equals("DD/MM/AAAA")&FechaHasta.equals("DD/MM/AAAA")) {
					 Query = Query.replaceAll("\':FINICIO\'","NULL");
					 Query = Query.replaceAll("\':FFIN\'","NULL");
					 Query_tm = Query_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_tm = Query_tm.replaceAll("\':FFIN\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FFIN\'","NULL");
				}
				else {
					Query = Query.replaceAll(":FINICIO",FechaDesde);
					Query = Query.replaceAll(":FFIN",FechaHasta);
					Query_tm = Query_tm.replaceAll(":FINICIO",FechaDesde);
					Query_tm = Query_tm.replaceAll(":FFIN",FechaHasta);
					Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO",FechaDesde);
					Query_desglose_tm = Query_desglose_tm.replaceAll(":FFIN",FechaHasta);
				}
				     
				// The empty-means-NULL rule applies to every filter field, as in the master run.
				if(!Aplicacion.equals(""))   
					 {Query=Query.replaceAll(":APL",Aplicacion);
					  Query_tm=Query_tm.replaceAll(":APL",Aplicacion);
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":APL",Aplicacion);}
					 else {Query=Query.replaceAll("\':APL\'","NULL");
				           Query_tm=Query_tm.replaceAll("\':APL\'","NULL");
				           Query_desglose_tm=Query_desglose_tm.replaceAll("\':APL\'","NULL");}
					 
					 if(!Categoria.equals(""))   
					 {Query=Query.replaceAll(":CAT",Categoria);
					  Query_tm=Query_tm.replaceAll(":CAT",Categoria);
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":CAT",Categoria);}
					 else {Query=Query.replaceAll("\':CAT\'","NULL");
					  	Query_tm=Query_tm.replaceAll("\':CAT\'","NULL");
				        Query_desglose_tm=Query_desglose_tm.replaceAll("\':CAT\'","NULL");}
					 if(!Informatico.equals(""))   
					 {Query=Query.replaceAll(":INF",Informatico);
					  Query_tm=Query_tm.replaceAll(":INF",Informatico);
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":INF",Informatico);}
					 else {Query=Query.replaceAll("\':INF\'","NULL");
					  	Query_tm=Query_tm.replaceAll("\':INF\'","NULL");
				        Query_desglose_tm=Query_desglose_tm.replaceAll("\':INF\'","NULL");}
					 if(!GrupoUsuarios.equals(""))   
					 {Query=Query.replaceAll(":GRUSU",GrupoUsuarios); 
					  Query_tm=Query_tm.replaceAll(":GRUSU",GrupoUsuarios); 
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":GRUSU",GrupoUsuarios); }
					 else {Query=Query.replaceAll("\':GRUSU\'","NULL");
					 Query_tm=Query_tm.replaceAll("\':GRUSU\'","NULL");
				     Query_desglose_tm=Query_desglose_tm.replaceAll("\':GRUSU\'","NULL");}
					 // A null Seccion throws NullPointerException here too.
					 if(!Seccion.equals(""))   
					 {Query=Query.replaceAll(":SEC",Seccion);
					  Query_tm=Query_tm.replaceAll(":SEC",Seccion);
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":SEC",Seccion);}
					 else {Query=Query.replaceAll("\':SEC\'","NULL");
					 Query_tm=Query_tm.replaceAll("\':SEC\'","NULL");
				     Query_desglose_tm=Query_desglose_tm.replaceAll("\':SEC\'","NULL");}
					 if(!Usuario.equals(""))   
					 {Query = Query.replaceAll(":USU",Usuario); 
					  Query_tm = Query_tm.replaceAll(":USU",Usuario); 
					  Query_desglose_tm = Query_desglose_tm.replaceAll(":USU",Usuario); }
					 else {Query = Query.replaceAll("\':USU\'","NULL");
					 Query_tm = Query_tm.replaceAll("\':USU\'","NULL");
				     Query_desglose_tm = Query_desglose_tm.replaceAll("\':USU\'","NULL");}

				// The band limits follow the same scheme; with X1=2, for example, T0 covers
				// tar_horas_res above 0 up to 2.
				if (i==0) { 
					Query = Query.replaceAll(":TRAMO_BAJO","0"); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X1); 
			   		Query = Query.replaceAll(":TRAMOS","T0");
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res > 0 AND tar_horas_res <="+this.X1); }
				if (i==1) { 
					Query = Query.replaceAll(":TRAMO_BAJO",this.X1); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X2); 
   					Query = Query.replaceAll(":TRAMOS","T1"); 
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X1+
												 "AND tar_horas_res <="+this.X2);}
				if (i==2) {
					Query = Query.replaceAll(":TRAMO_BAJO",this.X2); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X3); 
   					Query = Query.replaceAll(":TRAMOS","T2"); 
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X2+
												 "AND tar_horas_res <="+this.X3);}
				if (i==3) { 
					Query = Query.replaceAll(":TRAMO_BAJO",this.X3); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X4); 
   					Query = Query.replaceAll(":TRAMOS","T3"); 
					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X3+
												"AND tar_horas_res <="+this.X4);}
				if (i==4) { 
					Query = Query.replaceAll(":TRAMO_BAJO",this.X4); 
				   	Query = Query.replaceAll(":TRAMO_ALTO","'X'"); 
   					Query = Query.replaceAll(":TRAMOS","T4"); 
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X4);}
				
				
				// Type codes, the finished code and the system code are filled as in the master
				// run.
				Query_desglose_tm = Query_desglose_tm.replaceAll(":PETICION","P");
				Query_desglose_tm = Query_desglose_tm.replaceAll(":INCIDENCIA","I");
				Query = Query.replaceAll(":PETICION","P");
				Query = Query.replaceAll(":INCIDENCIA","I");
				Query_tm = Query_tm.replaceAll(":PETICION","P");
				Query_tm = Query_tm.replaceAll(":INCIDENCIA","I");
				Query = Query.replaceAll(":FINALIZADA","R");
				Query = Query.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
				Query_tm = Query_tm.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
				Query_desglose_tm = Query_desglose_tm.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
				// Here the unquoted :GESTOR takes the logged-in user's identifier instead of NULL,
				// so the template's quotes stay around it and the figures are scoped by that
				// identifier.
				Query = Query.replaceAll(":GESTOR",this.user.getIdentificador());
				Query_tm = Query_tm.replaceAll(":GESTOR",this.user.getIdentificador());
				Query_desglose_tm = Query_desglose_tm.replaceAll(":GESTOR",this.user.getIdentificador());
				
				// The fully built text is prepared with no bound parameters, as in the master run.
				PreparedStatement pstmt = conn.connection().prepareStatement(Query);
				pstmtTramo = pstmt;
    			ResultSet rs = pstmt.executeQuery();
				while (rs.next())
				{ Metricas M = new  Metricas();
				  //Se pobla el objeto con los datos obtenido de la Métrica
				  //comprobando por tramos
				  M.setTramo(rs.getString(1));				  
				  M.setIncidencias(new Integer(rs.getInt(2)));
				  M.setPeticiones(new Integer(rs.getInt(3)));
				  M.setTmedioincidencias(new Double(rs.getDouble(4)));
				  M.setTmediopeticiones(new Double(rs.getDouble(5)));
				  M.setTmedio(new Double(rs.getDouble(6)));
				  // Column 7 holds the breakdown key only outside con mode.
				  if (!Desglose.equals("con")) M.setDesglose(rs.getString(7));
				  this.resultadoMetricas.add(M);
				}				
				rs.close();
				// Each band's statement is closed before the next pass opens another one.
				pstmt.close();
			}	
			
			// Runs the unbanded query once, choosing breakdown or overall averages by Desglose.
			if (!Desglose.equals("con")) 
            {    
                     PreparedStatement pstmt1 = conn.connection().prepareStatement(Query_desglose_tm);
                pstmtTramo = pstmt1;
                ResultSet rs1 = pstmt1.executeQuery();
                    while (rs1.next())
                    { Metricas M = new  Metricas();
                      M.setTmedioincidencias(new Double(rs1.getDouble(1)));
                      M.setTmediopeticiones(new Double(rs1.getDouble(2)));
                      M.setTmedio(new Double(rs1.getDouble(3)));
                      M.setDesglose(rs1.getString(4));
                      this.resultadoMetricas_desglose_tm.add(M); //Salen desglosados pero sin tramos
                }   
                rs1.close();
                pstmt1.close();
            }    
            else
            {

                // Query_tm carries no band placeholders, so it averages over all hours.
                PreparedStatement pstmt2 = conn.connection().prepareStatement(Query_tm);
                pstmtTramo = pstmt2;
                ResultSet rs2 = pstmt2.executeQuery();
                while (rs2.next())
                { Metricas M = new  Metricas();
                  M.setTmedioincidencias(new Double(rs2.getDouble(1)));
                  M.setTmediopeticiones(new Double(rs2.getDouble(2)));
                  M.setTmedio(new Double(rs2.getDouble(3)));
                  this.resultadoMetricas_tm.add(M); //Salen sin desglose ni tramos
            }   
            rs2.close();
            pstmt2.close();
            }
            // Borrow logic example: a start at 10:58:50 and an end at 11:00:10. Since 50 > 10, the
            // end seconds become 70 and the end minutes 0 - 1 = -1. Since 58 > -1, the end minutes
            // become 59. The result is 59 - 58 = 1 min and 70 - 50 = 20 s.
            java.util.Date FechaFin = new java.util.Date();
            int MinutosF=FechaFin.getMinutes();
            int SegundosF=FechaFin.getSeconds();

            if (SegundosI > SegundosF){
            SegundosF=SegundosF+60;
            MinutosF--;
            }
            if (MinutosI > MinutosF) MinutosF=MinutosF+60;
            // Math.abs is applied to both differences, which the borrow steps above have already
            // made non-negative.
            this.setErrorMessage("La mética se ha realizado en: "+(new Integer(Math.abs(MinutosF-MinutosI)).toString())+" min. y "+(new Integer(Math.abs(SegundosF-SegundosI)).toString())+" seg.");

			
		}	
		catch (Exception ex){
				// Reports the failure with the last character of the exception text dropped; rows
				// appended before the failure remain.
				System.out.println(ex);
				// Closes the statement that was open when the failure happened, if there was one.
				if (pstmtTramo != null) try { pstmtTramo.close(); } catch (Exception e) { }
   				this.setErrorMessage("LISTADO Gestor:"+ex.toString().substring(0,ex.toString().length()-1));
		}
	}
    
	//Método que lista todos los datos obtenidos de la 
	//Métrica para el Informático
	public void listaModoDatoInformatico(Session conn) {
		// Same role as in the other two metric runs: tracks the open statement for the catch.
		PreparedStatement pstmtTramo = null;
		String Query="";
		String Query_tm="";
		String Query_desglose_tm="";
		
		try {
			// The band limits are checked first here as well.
			compruebaTramos();
			java.util.Date FechaInicio = new java.util.Date();
			int MinutosI=FechaInicio.getMinutes();
			int SegundosI=FechaInicio.getSeconds();
			
			// Loaded once, before the loop, and filled during the first pass only.
			Query_tm = this.getQuery("ListaTMGeneralEnModoDato");
			
			for(int i=0;i<=4;i++)
			{
				// This variant has no sec case and always inserts the RestriccionDesglose fragment
				// while clearing :CONDICION_GESTOR. Only apl, cat, usu and gusu fill the breakdown
				// placeholders; any other value, inf included, leaves them in the text.
				if (!Desglose.equals("con"))
				{	Query = this.getQuery("ListaGeneralEnModoDatoDesglose");
					Query_desglose_tm = this.getQuery("ListaTMDesglosadaEnModoDato");
		
				Query = Query.replaceAll(":RESTRICCIONES",this.getQuery("RestriccionDesglose"));
				Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICCIONES",this.getQuery("RestriccionDesglose"));		

				Query = Query.replaceAll(":CONDICION_GESTOR","");
				Query_desglose_tm = Query_desglose_tm.replaceAll(":CONDICION_GESTOR","");

					 // The apl branch is the same as the one in the master run.
					 if (Desglose.equals("apl"))
					 { Query = Query.replaceAll(":TIPODESGLOSE","A");
					   Query = Query.replaceAll(":CAMPODESGLOSE","apl_cod");
					   Query = Query.replaceAll(":TSISTDESGLOSE","apl_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":TSIST","");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
					   Query = Query.replaceAll(":TABLA","");
					   Query = Query.replaceAll(":RESTRICTAREA","tar_apl_cod = apl_cod");
					   Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
					   
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","A");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","apl_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","apl_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","tar_apl_cod = apl_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION"," ");}
					 else 
					 if (Desglose.equals("cat"))
					 { Query = Query.replaceAll(":TIPODESGLOSE","C");
					   Query = Query.replaceAll(":CAMPODESGLOSE","cat_cod");
					   Query = Query.replaceAll(":TSISTDESGLOSE","cat_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query = Query.replaceAll(":TSIST","");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
					   Query = Query.replaceAll(":RESTRICTAREA","tar_cat_cod = cat_cod");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
					   Query = Query.replaceAll(":TABLA","");
					   Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
					   
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","C");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","cat_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","cat_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","tar_cat_cod = cat_cod");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION"," ");}
					 else 
					 if (Desglose.equals("usu"))
					 { 
					   // The usu branch uses the same e-mail or identifier matching as the master
					   // run.
					   Query = Query.replaceAll(":TIPODESGLOSE","U");
					   Query = Query.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador)");
					   Query = Query.replaceAll(":TSISTDESGLOSE","\'NULL\' = \'NULL\'");
					   Query = Query.replaceAll(":TSIST","");
					   Query = Query.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,\'EXTERNO\',dat_nombre||\' \'||dat_apellidos||\'(\'||dat_email||\')\',dat_apellidos||\',\'||dat_nombre)");
					   Query = Query.replaceAll(":RESTRICTAREA","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador) = decode(tar_usu_cod,\'EXTERNO\',tar_email_copia,tar_usu_cod)");
					   Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
					   Query = Query.replaceAll(":TABLA","");
					   Query = Query.replaceAll(":JOIN_RESTRICCION"," ");

					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","U");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador)");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","\'NULL\' = \'NULL\'");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,\'EXTERNO\',dat_nombre||\' \'||dat_apellidos||\'(\'||dat_email||\')\',dat_apellidos||\',\'||dat_nombre)");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","decode(dat_identificador,\'EXTERNO\',dat_email,dat_identificador) = decode(tar_usu_cod,\'EXTERNO\',tar_email_copia,tar_usu_cod)");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
					   Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION"," ");}
				   else if (Desglose.equals("gusu"))
				   { Query = Query.replaceAll(":TIPODESGLOSE","G");
					 Query = Query.replaceAll(":CAMPODESGLOSE","gru_cod");
					 Query = Query.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					 Query = Query.replaceAll(":TSIST","AND ugr_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					 Query = Query.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
					 Query = Query.replaceAll(":RESTRICTAREA","tar_usu_cod = ugr_usu_cod");
					 Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
					 Query = Query.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
					 Query = Query.replaceAll(":JOIN_RESTRICCION","AND gru_cod=ugr_gru_cod ");

					 Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","G");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","gru_cod");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","AND ugr_sis_cod = \'"+this.user.getDatosMenu().idSelected()+"\'");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA","tar_usu_cod = ugr_usu_cod");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION","AND gru_cod=ugr_gru_cod ");}

				}
				else Query = this.getQuery("ListaGeneralEnModoDato");

				// The date rules match the other two metric runs.
				if(FechaDesde.equals("DD/MM/AAAA")^FechaHasta.equals("DD/MM/AAAA"))
				{if (FechaDesde.equals("DD/MM/AAAA") & !(FechaHasta.equals("DD/MM/AAAA"))) { 
					 Query = Query.replaceAll("\':FINICIO\'","NULL");
					 Query = Query.replaceAll(":FFIN",FechaHasta);
					 Query_tm = Query_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_tm = Query_tm.replaceAll(":FFIN",FechaHasta);
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":FFIN",FechaHasta);

					 
				 }
				else if (!(FechaDesde.equals("DD/MM/AAAA")) & FechaHasta.equals("DD/MM/AAAA")){
					Query = Query.replaceAll(":FINICIO",FechaDesde);
					 Query = Query.replaceAll("\':FFIN\'","NULL");
					 Query_tm = Query_tm.replaceAll(":FINICIO",FechaDesde);
					 Query_tm = Query_tm.replaceAll("\':FFIN\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO",FechaDesde);
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FFIN\'","NULL");

			     }						
			}
				else if(FechaDesde.equals("DD/MM/AAAA")&FechaHasta.equals("DD/MM/AAAA")) {
					 Query = Query.replaceAll("\':FINICIO\'","NULL");
					 Query = Query.replaceAll("\':FFIN\'","NULL");
					 Query_tm = Query_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_tm = Query_tm.replaceAll("\':FFIN\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FINICIO\'","NULL");
					 Query_desglose_tm = Query_desglose_tm.replaceAll("\':FFIN\'","NULL");
				}
				else {
					Query = Query.replaceAll(":FINICIO",FechaDesde);
					Query = Query.replaceAll(":FFIN",FechaHasta);
					Query_tm = Query_tm.replaceAll(":FINICIO",FechaDesde);
					Query_tm = Query_tm.replaceAll(":FFIN",FechaHasta);
					Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO",FechaDesde);
					Query_desglose_tm = Query_desglose_tm.replaceAll(":FFIN",FechaHasta);
				}
				     
				// There is no Informatico filter step here: the Informatico field is ignored, and
				// :INF is filled further down with the logged-in user's identifier.
				if(!Aplicacion.equals(""))   
					 {Query=Query.replaceAll(":APL",Aplicacion);
					  Query_tm=Query_tm.replaceAll(":APL",Aplicacion);
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":APL",Aplicacion);}
					 else {Query=Query.replaceAll("\':APL\'","NULL");
				           Query_tm=Query_tm.replaceAll("\':APL\'","NULL");
				           Query_desglose_tm=Query_desglose_tm.replaceAll("\':APL\'","NULL");}
					 
					 if(!Categoria.equals(""))   
					 {Query=Query.replaceAll(":CAT",Categoria);
					  Query_tm=Query_tm.replaceAll(":CAT",Categoria);
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":CAT",Categoria);}
					 else {Query=Query.replaceAll("\':CAT\'","NULL");
					  	Query_tm=Query_tm.replaceAll("\':CAT\'","NULL");
				        Query_desglose_tm=Query_desglose_tm.replaceAll("\':CAT\'","NULL");}
					 // The user group filter follows the same empty-means-NULL rule.
					 if(!GrupoUsuarios.equals(""))   
					 {Query=Query.replaceAll(":GRUSU",GrupoUsuarios); 
					  Query_tm=Query_tm.replaceAll(":GRUSU",GrupoUsuarios); 
					  Query_desglose_tm=Query_desglose_tm.replaceAll(":GRUSU",GrupoUsuarios); }
					 else {Query=Query.replaceAll("\':GRUSU\'","NULL");
					 Query_tm=Query_tm.replaceAll("\':GRUSU\'","NULL");
				     Query_desglose_tm=Query_desglose_tm.replaceAll("\':GRUSU\'","NULL");}
					 if(!Usuario.equals(""))   
					 {Query = Query.replaceAll(":USU",Usuario); 
					  Query_tm = Query_tm.replaceAll(":USU",Usuario); 
					  Query_desglose_tm = Query_desglose_tm.replaceAll(":USU",Usuario); }
					 else {Query = Query.replaceAll("\':USU\'","NULL");
					 Query_tm = Query_tm.replaceAll("\':USU\'","NULL");
				     Query_desglose_tm = Query_desglose_tm.replaceAll("\':USU\'","NULL");}


					 // The section filter is always off in this variant: Seccion is ignored and
					 // ':SEC' becomes NULL.
					 Query = Query.replaceAll("\':SEC\'","NULL");
					 Query_tm = Query_tm.replaceAll("\':SEC\'","NULL");
				     Query_desglose_tm = Query_desglose_tm.replaceAll("\':SEC\'","NULL");
				        
				
				// The band limits follow the same scheme as in the other two metric runs.
				if (i==0) { 
					Query = Query.replaceAll(":TRAMO_BAJO","0"); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X1); 
			   		Query = Query.replaceAll(":TRAMOS","T0");
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res > 0 AND tar_horas_res <="+this.X1); }
				if (i==1) { 
					Query = Query.replaceAll(":TRAMO_BAJO",this.X1); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X2); 
   					Query = Query.replaceAll(":TRAMOS","T1"); 
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X1+
												 "AND tar_horas_res <="+this.X2);}
				if (i==2) {
					Query = Query.replaceAll(":TRAMO_BAJO",this.X2); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X3); 
   					Query = Query.replaceAll(":TRAMOS","T2"); 
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X2+
												 "AND tar_horas_res <="+this.X3);}
				if (i==3) { 
					Query = Query.replaceAll(":TRAMO_BAJO",this.X3); 
			   		Query = Query.replaceAll(":TRAMO_ALTO",this.X4); 
   					Query = Query.replaceAll(":TRAMOS","T3"); 
					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X3+
												"AND tar_horas_res <="+this.X4);}
				if (i==4) { 
					Query = Query.replaceAll(":TRAMO_BAJO",this.X4); 
				   	Query = Query.replaceAll(":TRAMO_ALTO","'X'"); 
   					Query = Query.replaceAll(":TRAMOS","T4"); 
   					Query = Query.replaceAll(":HORASTRAMOS","AND tar_horas_res >"+this.X4);}
				
				
				Query_desglose_tm = Query_desglose_tm.replaceAll(":PETICION","P");
				Query_desglose_tm = Query_desglose_tm.replaceAll(":INCIDENCIA","I");
				Query = Query.replaceAll(":PETICION","P");
				Query = Query.replaceAll(":INCIDENCIA","I");
				Query_tm = Query_tm.replaceAll(":PETICION","P");
				Query_tm = Query_tm.replaceAll(":INCIDENCIA","I");
				Query = Query.replaceAll(":FINALIZADA","R");
				Query = Query.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
				Query_tm = Query_tm.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
				Query_desglose_tm = Query_desglose_tm.replaceAll(":SISTEMA",this.user.getDatosMenu().idSelected());
				// As in the master run, the manager filter is switched off by turning the quoted
				// ':GESTOR' into NULL.
				Query = Query.replaceAll("\':GESTOR\'","NULL");
				Query_tm = Query_tm.replaceAll("\':GESTOR\'","NULL");
				Query_desglose_tm = Query_desglose_tm.replaceAll("\':GESTOR\'","NULL");
				// :INF takes the logged-in user's identifier. Because no filter step replaced it
				// earlier, every :INF still left in the three texts gets that identifier.
				Query = Query.replaceAll(":INF",this.user.getIdentificador());
				Query_tm = Query_tm.replaceAll(":INF",this.user.getIdentificador());
				Query_desglose_tm = Query_desglose_tm.replaceAll(":INF",this.user.getIdentificador());
				
				// The fully built text is prepared with no bound parameters.
				PreparedStatement pstmt = conn.connection().prepareStatement(Query);
				pstmtTramo = pstmt;
    			ResultSet rs = pstmt.executeQuery();
				while (rs.next())
				{ Metricas M = new  Metricas();
				  //Se pobla el objeto con los datos obtenido de la Métrica
				  //comprobando por tramos
				  M.setTramo(rs.getString(1));				  
				  M.setIncidencias(new Integer(rs.getInt(2)));
				  M.setPeticiones(new Integer(rs.getInt(3)));
				  M.setTmedioincidencias(new Double(rs.getDouble(4)));
				  M.setTmediopeticiones(new Double(rs.getDouble(5)));
				  M.setTmedio(new Double(rs.getDouble(6)));
				  // The breakdown key is read only outside con mode.
				  if (!Desglose.equals("con")) M.setDesglose(rs.getString(7));
				  this.resultadoMetricas.add(M);
				}				
				rs.close();
				pstmt.close();
			}	
			
			// Runs the unbanded query once, choosing breakdown or overall averages by Desglose.
			if (!Desglose.equals("con")) 
            {    
                     PreparedStatement pstmt1 = conn.connection().prepareStatement(Query_desglose_tm);
                pstmtTramo = pstmt1;
                ResultSet rs1 = pstmt1.executeQuery();
                    while (rs1.next())
                    { Metricas M = new  Metricas();
                      M.setTmedioincidencias(new Double(rs1.getDouble(1)));
                      M.setTmediopeticiones(new Double(rs1.getDouble(2)));
                      M.setTmedio(new Double(rs1.getDouble(3)));
                      M.setDesglose(rs1.getString(4));
                      this.resultadoMetricas_desglose_tm.add(M); //Salen desglosados pero sin tramos
                }   
                rs1.close();
                pstmt1.close();
            }    
            else
            {

                // Query_tm was filled during the first pass and carries no band limits.
                PreparedStatement pstmt2 = conn.connection().prepareStatement(Query_tm);
                pstmtTramo = pstmt2;
                ResultSet rs2 = pstmt2.executeQuery();
                while (rs2.next())
                { Metricas M = new  Metricas();
                  M.setTmedioincidencias(new Double(rs2.getDouble(1)));
                  M.setTmediopeticiones(new Double(rs2.getDouble(2)));
                  M.setTmedio(new Double(rs2.getDouble(3)));
                  this.resultadoMetricas_tm.add(M); //Salen sin desglose ni tramos
            }   
            rs2.close();
            pstmt2.close();
            }
            // The end time's minute and second fields feed the same borrow calculation as in
            // listaModoDatoGestor.
            java.util.Date FechaFin = new java.util.Date();
            int MinutosF=FechaFin.getMinutes();
            int SegundosF=FechaFin.getSeconds();

            if (SegundosI > SegundosF){
            SegundosF=SegundosF+60;
            MinutosF--;
            }
            if (MinutosI > MinutosF) MinutosF=MinutosF+60;
            // The timing is reported through setErrorMessage, as in the other two metric runs.
            this.setErrorMessage("La mética se ha realizado en: "+(new Integer(Math.abs(MinutosF-MinutosI)).toString())+" min. y "+(new Integer(Math.abs(SegundosF-SegundosI)).toString())+" seg.");

			
		}	
		catch (Exception ex){
				// Rows appended before the failure stay in the result vectors; the message drops
				// the last character of the exception text.
				System.out.println(ex);
				// Closes the statement that was open when the failure happened, if there was one.
				if (pstmtTramo != null) try { pstmtTramo.close(); } catch (Exception e) { }
   				this.setErrorMessage("LISTADO Informático:"+ex.toString().substring(0,ex.toString().length()-1));
		}
	}
	

}
