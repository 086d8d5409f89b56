/*
 * Loads the filter lists for a metrics screen and computes task counts and averages grouped into
 * day bands, as a manager extending GeneralManager whose user, getQuery and setErrorMessage it
 * relies on. Setters store the chosen filters, date range, band bounds X1 to X4 and breakdown kind
 * in fields, passing free text through literal. The lista and Query methods fill the list fields
 * either through Hibernate queries with named parameters or through JDBC statements whose SQL text
 * is built by replaceAll on named templates. The three listaModoDato methods read those fields, so
 * the setters must run first; each runs five band queries into resultadoMetricas and one averages
 * query. No method lets an exception escape: each catches Exception and reports through
 * setErrorMessage, which also carries the elapsed-time message on success.
 */
package dumbo7.metricas.atencion;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.metricas.Metricas;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7Categorias;
import dumbo7.utils.D7Secciones;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import org.hibernate.Query;
import org.hibernate.Session;

public class GestorAtencion extends GeneralManager{
  /**
   * Filled only by listaSeccionesGestor, which appends the sections returned for the signed-in
   * user's identifier as :GESTOR; the other section methods use secciones instead.
   */
  private List seccionesResponsable = new Vector();
  /**
   * Filled two ways: QueryAplicacion, listaAplicacionesInformatico and listaAplicacionesMaestro
   * replace the whole list, while listaAplicacionesGestor appends to whatever list is there, so
   * calling a replacer and then the appender on one instance mixes both results.
   */
  private List aplicaciones = new Vector();
	/**
	 * Replaced by QueryCategoria and listaCategoriasInformatico; appended to by
	 * listaCategoriasGestor and listaCategoriasMaestro.
	 */
	private List categorias = new Vector();
  /**
   * Every method that fills this list replaces it; none appends.
   */
  private List grupoUsuarios = new Vector();
  /**
   * Replaced by QueryUsuario and listaUsuariosInformatico.
   */
  private List usuarios = new Vector();
	/**
	 * Replaced by listaSecciones, QuerySeccion and listaSeccionesMaestro; appended to by the three
	 * ConDatos methods, which add D7Secciones objects built from JDBC rows.
	 */
	private List secciones = new Vector();	 

  private List informaticos = new Vector();
  //Datos para Modo Datos Metricas
  private List ModoDato; 
  /**
   * Band rows from all five passes of a listaModoDato call, in order T0 to T4; nothing in this
   * class clears it, so a second call on the same instance adds to the first result.
   */
  private Vector resultadoMetricas = new Vector();
  /**
   * Filled only when Desglose is con, from the overall averages query.
   */
  private Vector resultadoMetricas_tm = new Vector();
  /**
   * Filled only when Desglose is not con, from the breakdown averages query, one row per breakdown
   * key.
   */
  private Vector resultadoMetricas_desglose_tm = new Vector();  
  /**
   * Day-band bounds as typed; the listaModoDato methods paste them into the SQL as they stand, not
   * through literal, and then require each one, trimmed, to parse as a number, so the empty
   * defaults make those methods fail until all four are set.
   */
  private String X1="";
  private String X2="";
  private String X3="";
  private String X4="";  
  /**
   * Optional filters; the empty default means no filter, which turns the quoted placeholder into
   * SQL NULL. Their setters store literal's output, already prepared for pasting into the SQL
   * text.
   */
  private String Aplicacion="";
  private String Seccion="";
  private String Categoria="";
  private String Informatico="";
  private String Usuario="";
  private String GrupoUsuarios="";  
  private String Datos = "";
  private String Codigo = "";
  private String Sel = "";
  private String Patron = "";
  /**
   * No default value: the listaModoDato methods call equals on both dates, so setFechaDesde and
   * setFechaHasta must run first; the text DD/MM/AAAA means the date was left blank.
   */
  private String FechaDesde;
  private String FechaHasta;
  /**
   * Breakdown kind read by equals in the listaModoDato methods: con for a plain result, otherwise
   * apl, cat, usu, inf, gusu or sec. It has no default, so setDesglose must run first.
   */
  private String Desglose;    

  /**
   * The getters return the live field lists, so a caller's change to a returned list changes this
   * manager's state.
   */
  public List getAplicaciones() {
  	return this.aplicaciones;
  }

  public List getCategorias() {
  	return this.categorias;
  }  
  
	public List getSeccionesResponsable() {
 		return this.seccionesResponsable;
 	}
  
  public List getSecciones() {
  	return this.secciones;
  }
 
  public List getInformaticos() {
  	return this.informaticos;
  }

  public List getGrupoUsuarios() {
  	return this.grupoUsuarios;
  }
  
  public List getUsuarios() {
  	return this.usuarios;
  }
  
  public List getModoDato(){
  	return this.ModoDato;
  }

  public Vector getResultadoMetricas(){
    return this.resultadoMetricas;
  }  

  public Vector getResultadoMetricas_tm(){
    return this.resultadoMetricas_tm;
  }  

  public Vector getResultadoMetricas_desglose_tm(){
    return this.resultadoMetricas_desglose_tm;
  }  

  /**
   * Passed through literal because the date is pasted between quotes in the SQL; the DD/MM/AAAA
   * sentinel holds no quote, dollar or backslash, so it comes through unchanged and the later
   * comparison with it still matches.
   */
  public void setFechaDesde(String FDesde){
  	this.FechaDesde=literal(FDesde);
	}


  public void setFechaHasta(String FHasta){
  	this.FechaHasta=literal(FHasta);
	}
   
  /**
   * Stored raw, unlike the filter setters; compruebaTramos checks the value only when a
   * listaModoDato method runs.
   */
  public void setX1(String x){
  	this.X1=x;
	}

  public void setX2(String x){
  	this.X2=x;
	}

  public void setX3(String x){
  	this.X3=x;
	}

  public void setX4(String x){
  	this.X4=x;
	}    

  /**
   * Not passed through literal: the value is only compared with fixed kinds, never pasted into the
   * SQL.
   */
  public void setDesglose(String D){
  	this.Desglose=D;
	}
  
  /**
   * A null argument stays null, since literal returns null for it.
   */
  public void setSeccion(String sec){
  	this.Seccion=literal(sec);
	}

  /**
   * Null becomes the empty string, which the listaModoDato methods read as no user filter; any
   * other value goes through literal.
   */
  public void setUsuario(String U){
  	if (U != null){
				this.Usuario=literal(U);
			}
			else {
				this.Usuario="";
		}
	}
       
  /**
   * Same null rule as setUsuario, for the group filter stored as GrupoUsuarios.
   */
  public void setGrupoUsuario(String Gu){
    	if (Gu != null){
				this.GrupoUsuarios=literal(Gu);
			}
			else {
				this.GrupoUsuarios="";
		}
	}  
    
  /**
   * Replaces secciones with the AllSecciones result for the selected system, bound as sist; on
   * failure secciones keeps what it had and only the error message changes.
   */
  public void listaSecciones(Session conn) {
	  try {
				Query q = conn.createQuery(getQuery("AllSecciones"));
				q = q.setString("sist",user.getDatosMenu().idSelected());
				this.secciones = q.list();
     } 
		catch (Exception ex) {
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al listar Secciónes");
		}   
  }

  public void setAplicacion(String Apl) {
		 this.Aplicacion = literal(Apl);
	}

  public void setInformatico(String Inf) {
		 this.Informatico = literal(Inf);
	}

  public void setCategoria(String cat) {
		 this.Categoria = literal(cat);
	}
   
 /**
  * Reads the SeccionesConDatos template over plain JDBC: its :SISTEMA and :GESTOR marks are text
  * swapped by replaceAll before prepareStatement, so the statement runs with no bound parameters.
  * Each row becomes a D7Secciones appended to secciones.
  */
 public void listaSeccionesConDatos(Session conn) {
		try {
   			String ResultadoQuery = getQuery("SeccionesConDatos");
        // replaceAll reads ':SISTEMA' as a regex, which matches it literally because it has no
        // metacharacters; every occurrence in the template is replaced.
        ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
	      ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR", user.getIdentificador());
			  // conn.connection() hands out the Session's JDBC connection; only the statement is
			  // closed here, the connection stays with the Session.
			  PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			  try {
			  ResultSet rs = pstmt.executeQuery();
		  	// Columns are read by name, so the template must return Sec_Sis_Cod, Sec_Cod,
		  	// Sec_Descrip, Sec_Id_Respon, Sec_Sec_Cod and Sec_Estado.
		  	while (rs.next()){
          D7Secciones sec = new D7Secciones();
			  	sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
			  	sec.setSecCod(rs.getString("Sec_Cod"));    
			  	sec.setSecDescrip(rs.getString("Sec_Descrip"));
			  	sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
			  	sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
			  	sec.setSecEstado(rs.getString("Sec_Estado"));
			  	this.secciones.add(sec);
	  		}
	  		// Under JDBC, closing pstmt in the finally block also closes this ResultSet, which
	  		// covers the exception path where this line is skipped.
	  		rs.close();
			  } finally {
	  		pstmt.close();    
			  }
     } 
		catch (Exception ex) {
  				// The exception text goes to standard output; the user only sees the fixed message
  				// below.
  				System.out.println (ex);
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al listar Secciónes con Datos");
		}   
 }

 /**
  * Looks up one section by code within the selected system and replaces secciones with the result;
  * Hibernate's list() gives an empty list when the code matches nothing.
  */
 public void QuerySeccion(Session conn, String SecCod) {
    try {
        Query q = conn.createQuery(getQuery("ListaUnaSeccion"));
        q = q.setString("sist", user.getDatosMenu().idSelected());
        q = q.setString("cod",SecCod);
        this.secciones = q.list();
      }
    catch (Exception ex) {
    this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener la sección");
    }
  }
 
  /**
   * Same lookup pattern for one application, replacing aplicaciones.
   */
  public void QueryAplicacion(Session conn, String AplCod ) {
    try {
        Query q = conn.createQuery(getQuery("ListaUnaAplicacion"));
        q = q.setString("sist", user.getDatosMenu().idSelected());
        q = q.setString("cod",AplCod);
        this.aplicaciones = q.list();
      }
    catch (Exception ex) {
    this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener la aplicación");
    }
  }  

 /**
  * Shares the ListaUnInformatico/Usuario query with QueryUsuario and binds only cod, with no
  * system parameter; the two methods differ only in the list they replace.
  */
 public void QueryInformatico(Session conn, String InfCod ) {
    try {
        Query q = conn.createQuery(getQuery("ListaUnInformatico/Usuario"));
        q = q.setString("cod",InfCod);
        this.informaticos = q.list();
      }
    catch (Exception ex) {
    this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener el informático");
    }
  }  

 /**
  * Fills usuarios instead of informaticos from the same query.
  */
 public void QueryUsuario(Session conn, String UsuCod ) {
    try {
        Query q = conn.createQuery(getQuery("ListaUnInformatico/Usuario"));
        q = q.setString("cod",UsuCod);
        this.usuarios = q.list();
      }
    catch (Exception ex) {
    this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener el usuario");
    }
  } 

 /**
  * Replaces categorias, so rows appended earlier by listaCategoriasGestor or
  * listaCategoriasMaestro are dropped.
  */
 public void QueryCategoria(Session conn, String CatCod ) {
    try {
        Query q = conn.createQuery(getQuery("ListaUnaCategoria"));
        q = q.setString("sist", user.getDatosMenu().idSelected());
        q = q.setString("cod", CatCod);
        this.categorias = q.list();
      }
    catch (Exception ex) {
    this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener la categoría");
    }
  }
 
  /**
   * Replaces grupoUsuarios with the group matching GruCod in the selected system.
   */
  public void QueryGrupoUsuario(Session conn, String GruCod ) {
    try {
        Query q = conn.createQuery(getQuery("ListaUnGrupoUsuarios"));
        q = q.setString("sist", user.getDatosMenu().idSelected());
        q = q.setString("cod",GruCod);
        this.grupoUsuarios = q.list();
      }
    catch (Exception ex) {
    this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener el grupo de usuario");
    }
  }
  
  public void setPatron(String patron){
       this.Patron = patron;
  }

  /**
   * Prepares a value for pasting into a quoted SQL literal through replaceAll: doubling each
   * single quote keeps it inside the SQL string, and Matcher.quoteReplacement escapes dollar and
   * backslash so replaceAll copies them as text. Example: a'b$1 becomes a''b\$1 here and ends up
   * as a''b$1 in the SQL. Null returns null.
   */
  private static String literal(String valor) {
    if (valor == null) {
      return null;
    }
    return Matcher.quoteReplacement(valor.replace("'", "''"));
  }

  /**
   * Checks the four band bounds before any band query runs; the caller's catch turns a failure
   * into its LISTADO error message.
   */
  private void compruebaTramos() {
    String[] tramos = {this.X1, this.X2, this.X3, this.X4};
    for (int t = 0; t < tramos.length; t++) {
      // The BigDecimal is discarded; only a thrown exception matters. " 5 " passes once trimmed,
      // while "5d" or an empty string throws NumberFormatException.
      new BigDecimal(tramos[t].trim());
    }
  }
    
  /**
   * Binds the signed-in user's identifier as informatico and the selected system as sist,
   * replacing aplicaciones.
   */
  public void listaAplicacionesInformatico(Session conn) {
		try {    
      	Query q = conn.createQuery(getQuery("AplicacionesInformaticoConAyuda"));
      	q = q.setString("sist", user.getDatosMenu().idSelected());
        q = q.setString("informatico", user.getIdentificador());
      	this.aplicaciones = q.list();
     } 
		catch (Exception ex) {
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener las aplicaciones asociadas al informático");
		}   
  }  

  /**
   * Same two bindings as listaAplicacionesInformatico, replacing grupoUsuarios.
   */
  public void listaGrupoUsuariosInformatico(Session conn) {
		try {    
      	Query q = conn.createQuery(getQuery("GruUsuInformaticoConAyuda"));
      	q = q.setString("sist", user.getDatosMenu().idSelected());
        q = q.setString("informatico", user.getIdentificador());
      	this.grupoUsuarios = q.list();
     } 
		catch (Exception ex) {
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener los grupos de usuarios asociados al informático");
		}   
  }    

  /**
   * Same two bindings again, replacing usuarios.
   */
  public void listaUsuariosInformatico(Session conn){
		try {    
      	Query q = conn.createQuery(getQuery("UsuariosInformaticoConAyuda"));
      	q = q.setString("sist", user.getDatosMenu().idSelected());
        q = q.setString("informatico", user.getIdentificador());
      	this.usuarios = q.list();
     } 
		catch (Exception ex) {
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener los usuarios que han solicitado tareas al informático");
		}   
  }


  /**
   * Replaces categorias with the CategoriasInformaticoConAyuda result for the signed-in user and
   * selected system.
   */
  public void listaCategoriasInformatico(Session conn) {
		try {    
      	Query q = conn.createQuery(getQuery("CategoriasInformaticoConAyuda"));
      	q = q.setString("sist", user.getDatosMenu().idSelected());
        q = q.setString("informatico", user.getIdentificador());
      	this.categorias = q.list();
     } 
		catch (Exception ex) {
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener la categorías asociadas al informático");
		}   
  }

  /**
   * JDBC variant of the application list for the user as manager: :GESTOR takes
   * user.getIdentificador() as text, and each row becomes a D7Aplicaciones appended to
   * aplicaciones.
   */
  public void listaAplicacionesGestor(Session conn) {
		try {
   			String ResultadoQuery = getQuery("AplicacionesGestorConAyuda");
        ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
        ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR", user.getIdentificador());
			  PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			  try {
			  ResultSet rs = pstmt.executeQuery();
		  	while (rs.next()){
          D7Aplicaciones apli = new D7Aplicaciones();
			  	apli.setAplSisCod(rs.getString("Apl_Sis_Cod"));
			  	apli.setAplCod(rs.getString("Apl_Cod"));    
			  	apli.setAplDescrip(rs.getString("Apl_Descrip"));
			  	apli.setAplTipoAsig(rs.getString("Apl_Tipo_Asig"));
			  	apli.setAplSecCod(rs.getString("Apl_Sec_Cod"));
			  	apli.setAplEstado(rs.getString("Apl_Estado"));
          // Read like the other columns, so a null parent code stays null on the object.
          apli.setAplPadreAplCod(rs.getString("Apl_Padre_Apl_Cod"));
			  	this.aplicaciones.add(apli);
	  		}
	  		rs.close();
			  } finally {
	  		pstmt.close();    
			  }
     } 
		catch (Exception ex) {
  				System.out.println (ex);
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener las aplicaciones osociadas al Gestor");
		}   
  }  

  /**
   * Like listaSeccionesConDatos but with the SeccionesConDatosGestor template and :FINALIZADA set
   * to R, the same code the metric queries use for that mark.
   */
  public void listaSeccionesGestorConDatos(Session conn) {
		try {
   			String ResultadoQuery = getQuery("SeccionesConDatosGestor");
        ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
	      ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR", user.getIdentificador());
        ResultadoQuery = ResultadoQuery.replaceAll(":FINALIZADA","R");
			  PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			  try {
			  ResultSet rs = pstmt.executeQuery();
		  	while (rs.next()){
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
     } 
		catch (Exception ex) {
  				System.out.println (ex);
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener las secciónes con Datos asociadas al Gestor");
		}   
  } 

  /**
   * Appends to seccionesResponsable rather than secciones, so the manager's own sections stay
   * apart from any other section list.
   */
  public void listaSeccionesGestor(Session conn) {
		try {
   			String ResultadoQuery = getQuery("SeccionesGestorConAyuda");
        ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
	      ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR", user.getIdentificador());
			  PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			  try {
			  ResultSet rs = pstmt.executeQuery();
		  	while (rs.next()){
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
     } 
		catch (Exception ex) {
  				System.out.println (ex);
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener las secciónes asociadas al Gestor");
		}   
  }   
  
  /**
   * Categories under one section: SecCod is pasted into the SQL text, so it goes through literal
   * first, while the system code is used as idSelected() returns it.
   */
  public void listaCategoriasGestor(Session conn,String SecCod) {
    try {
        String ResultadoQuery = getQuery("CategoriasGestorConAyuda");
        ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
        ResultadoQuery = ResultadoQuery.replaceAll(":SECCION",literal(SecCod));
        PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
        try {
        ResultSet rs = pstmt.executeQuery();
        while (rs.next()){
          D7Categorias cat = new D7Categorias();
          cat.setCatSisCod(rs.getString("Cat_Sis_Cod"));
          // getInt returns 0 for SQL NULL, so a missing Cat_Cod reads as 0.
          cat.setCatCod(new Integer(rs.getInt("Cat_Cod")));    
          cat.setCatDescrip(rs.getString("Cat_Descrip"));
          cat.setCatEstado(rs.getString("Cat_Estado"));
          cat.setCatTipCod(rs.getString("Cat_Tip_Cod"));
          cat.setCatSecCod(rs.getString("Cat_Sec_Cod"));              
          // Cat_Cat_Cod is read as text and parsed; a null or non-numeric value throws
          // NumberFormatException, the loop stops, and the rows already appended stay in
          // categorias.
          cat.setCatCatCod(new Integer(rs.getString("Cat_Cat_Cod")));
          cat.setCatTiempoEst(rs.getBigDecimal("Cat_Tiempo_Est"));
          this.categorias.add(cat);
        }
      rs.close();
        } finally {
      pstmt.close();    
        }
     } 
    catch (Exception ex) {
          System.out.println (ex);
          this.setErrorMessage("GestorMetricas[Lectura de BBDD Usuarios]: Error al obtener las Categorías asociadas al Gestor");
    }   
  }
  
  /**
   * Hibernate variant keyed by the user's identifier bound as gestor; replaces grupoUsuarios.
   */
  public void listaGrupoUsuariosGestor(Session conn) {
		try {    
      	Query q = conn.createQuery(getQuery("GruUsuGestorConAyuda"));
      	q = q.setString("sist", user.getDatosMenu().idSelected());
        q = q.setString("gestor", user.getIdentificador());
      	this.grupoUsuarios = q.list();
     } 
		catch (Exception ex) {
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener los grupos de usuarios asociados al Gestor");
		}   
  }  

  /**
   * System-wide sections with data: the template gets no :GESTOR mark, only :SISTEMA and
   * :FINALIZADA, and rows are appended to secciones.
   */
  public void listaSeccionesMaestroConDatos(Session conn) {
		try {
   			String ResultadoQuery = getQuery("SeccionesConDatosMaestro");
        ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
        ResultadoQuery = ResultadoQuery.replaceAll(":FINALIZADA","R");
			  PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			  try {
			  ResultSet rs = pstmt.executeQuery();
		  	while (rs.next()){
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
     } 
		catch (Exception ex) {
  				System.out.println (ex);
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener las secciónes con datos del MAESTRO");
		}   
  }

  /**
   * Replaces secciones with the SeccionesMaestroConAyuda result for the selected system, with no
   * user restriction.
   */
  public void listaSeccionesMaestro(Session conn) {
		try {    
      	Query q = conn.createQuery(getQuery("SeccionesMaestroConAyuda"));
      	q = q.setString("sist", user.getDatosMenu().idSelected());
      	this.secciones= q.list();
     } 
		catch (Exception ex) {
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener las secciónes del MAESTRO");
		}   
  }  

  /**
   * Replaces aplicaciones with the system-wide list, with no user restriction.
   */
  public void listaAplicacionesMaestro(Session conn) {
		try {    
      	Query q = conn.createQuery(getQuery("AplicacionesMaestroConAyuda"));
      	q = q.setString("sist", user.getDatosMenu().idSelected());
      	this.aplicaciones= q.list();
     } 
		catch (Exception ex) {
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener las aplicaciónes del MAESTRO");
		}   
  } 

  /**
   * Replaces grupoUsuarios with the system-wide list for the selected system.
   */
  public void listaGrupoUsuariosMaestro(Session conn) {
		try {    
      	Query q = conn.createQuery(getQuery("GruUsuMaestroConAyuda"));
      	q = q.setString("sist", user.getDatosMenu().idSelected());
      	this.grupoUsuarios= q.list();
     } 
		catch (Exception ex) {
				  this.setErrorMessage("GestorMetricas[Lectura de BBDD]: Error al obtener los grupos de usuario asociados al MAESTRO");
		}   
  }

  /**
   * Same reading as listaCategoriasGestor with the CategoriasMaestroConAyuda template; both append
   * to categorias.
   */
  public void listaCategoriasMaestro(Session conn,String SecCod) {
    try {
        String ResultadoQuery = getQuery("CategoriasMaestroConAyuda");
        ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
        ResultadoQuery = ResultadoQuery.replaceAll(":SECCION",literal(SecCod));
        PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
        try {
        ResultSet rs = pstmt.executeQuery();
        while (rs.next()){
          D7Categorias cat = new D7Categorias();
          cat.setCatSisCod(rs.getString("Cat_Sis_Cod"));
          cat.setCatCod(new Integer(rs.getInt("Cat_Cod")));    
          cat.setCatDescrip(rs.getString("Cat_Descrip"));
          cat.setCatEstado(rs.getString("Cat_Estado"));
          cat.setCatTipCod(rs.getString("Cat_Tip_Cod"));
          cat.setCatSecCod(rs.getString("Cat_Sec_Cod"));              
          cat.setCatCatCod(new Integer(rs.getString("Cat_Cat_Cod")));
          cat.setCatTiempoEst(rs.getBigDecimal("Cat_Tiempo_Est"));
          this.categorias.add(cat);
        }
      rs.close();
        } finally {
      pstmt.close();    
        }
     } 
    catch (Exception ex) {
          System.out.println (ex);
          this.setErrorMessage("GestorMetricas[Lectura de BBDD Categorias]: Error a obtener las categorías asociadas al MAESTRO");
    }   
  } 

  /**
   * Computes the data-mode metrics for the whole selected system. For each of five day bands it
   * reloads the band template when a breakdown is chosen, fills every mark from the fields, checks
   * the bounds and appends one Metricas per row to resultadoMetricas. After the loop it runs one
   * averages query, Query_tm for con or Query_desglose_tm for a breakdown. Every :GESTOR mark
   * becomes NULL and :CONDICION_GESTOR is cleared, so no manager restriction applies.
   */
  public void listaModoDatoMaestro(Session conn){
   String Query = "";
   String Query_tm = "";
   String Query_desglose_tm = "";
	 try {
      /////////dato para medir tiempo de ejecución de la consulta
     Date FechaInicio = new Date();
	     int MinutosI = FechaInicio.getMinutes();   
	     int SegundosI = FechaInicio.getSeconds();
      // Loaded once, outside the loop: the first pass fills its marks and later passes find
      // nothing left to replace, so its result does not depend on the band.
      Query_tm = getQuery("ListaTMGeneralEnModoDato");
		  // Five passes, i = 0 to 4, one per band T0 to T4; only Query receives the band marks.
		  for(int i=0;i<=4;i++){
            // Any value other than con selects the breakdown templates. Query_desglose_tm is
            // reloaded on each pass and only the copy built on the last pass runs after the loop;
            // in con mode it stays empty, so its replaceAll calls do nothing.
            if (!this.Desglose.equals("con")) {
              Query = getQuery("ListaGeneralEnModoDatoDesglose");
              Query_desglose_tm = getQuery("ListaTMDesglosadaEnModoDato");
              // For sec the restriction slot becomes a lone closing parenthesis instead of the
              // RestriccionDesglose fragment, and :CONDICION_GESTOR is left as it is.
              if(this.Desglose.equals("sec")){
               Query = Query.replaceAll(":RESTRICCIONES", ")");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICCIONES", ")");             
              }
              else{
               // The fragment goes in before the other replacements so any marks it carries are
               // filled by the later calls.
               Query = Query.replaceAll(":RESTRICCIONES", getQuery("RestriccionDesglose"));
               Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICCIONES", getQuery("RestriccionDesglose"));
               // The maestro variant clears :CONDICION_GESTOR, so the breakdown adds no manager
               // condition.
               Query = Query.replaceAll(":CONDICION_GESTOR", "");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":CONDICION_GESTOR", "");
              }
              if (this.Desglose.equals("apl")){
               // Each breakdown kind fills the same nine slots: type letter, key column, system
               // condition on the breakdown table, extra system condition, description column with
               // its own leading comma, breakdown table, extra table, join from task to breakdown
               // row, and extra join.
               Query = Query.replaceAll(":TIPODESGLOSE","A");
               Query = Query.replaceAll(":CAMPODESGLOSE","apl_cod");
               // :TSISTDESGLOSE is replaced before :TSIST, and :TABLADESGLOSE before :TABLA; in
               // the other order the shorter pattern would match the start of the longer mark and
               // leave DESGLOSE behind the inserted text.
               Query = Query.replaceAll(":TSISTDESGLOSE","apl_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
               Query = Query.replaceAll(":TSIST","");
               Query = Query.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
               Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
               Query = Query.replaceAll(":TABLA","");
               // Joins each task to its application through tar_apl_cod; the extra table and join
               // slots stay blank.
               Query = Query.replaceAll(":RESTRICTAREA", "tar_apl_cod = apl_cod");
               Query = Query.replaceAll(":JOIN_RESTRICCION", " ");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","A");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","apl_cod");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","apl_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "tar_apl_cod = apl_cod");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", " "); 
              }
                else if(this.Desglose.equals("cat")){
                      // Category breakdown joins on tar_cat_cod = cat_cod with the same blank
                      // extra slots as apl.
                      Query = Query.replaceAll(":TIPODESGLOSE","C");
                      Query = Query.replaceAll(":CAMPODESGLOSE","cat_cod");
                      Query = Query.replaceAll(":TSISTDESGLOSE","cat_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                      Query = Query.replaceAll(":TSIST","");
                      Query = Query.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
                      Query = Query.replaceAll(":RESTRICTAREA", "tar_cat_cod = cat_cod"); 
                      Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
                      Query = Query.replaceAll(":TABLA","");
                      Query = Query.replaceAll(":JOIN_RESTRICCION", " "); 
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","C");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","cat_cod");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","cat_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "tar_cat_cod = cat_cod");  
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", " "); 
              }
                else if(this.Desglose.equals("usu")){
                      // The key is Oracle DECODE on dat_identificador: for EXTERNO the person's
                      // email, otherwise the identifier. The description likewise becomes nombre
                      // apellidos (email) for EXTERNO and apellidos,nombre otherwise.
                      Query = Query.replaceAll(":TIPODESGLOSE","U");
                      Query = Query.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,'EXTERNO',dat_email,dat_identificador)");
                      // 'NULL' = 'NULL' always holds, so it fills the system slot without
                      // restricting anything.
                      Query = Query.replaceAll(":TSISTDESGLOSE","'NULL' = 'NULL'");
                      Query = Query.replaceAll(":TSIST","");
                      Query = Query.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,'EXTERNO',dat_nombre||' '||dat_apellidos||'('||dat_email||')',dat_apellidos||','||dat_nombre)");
                      // Both sides use the same key rule: the personal-data key is compared with
                      // the task's user code, or with tar_email_copia when that code is EXTERNO.
                      Query = Query.replaceAll(":RESTRICTAREA", "decode(dat_identificador,'EXTERNO',dat_email,dat_identificador) = decode(tar_usu_cod,'EXTERNO',tar_email_copia,tar_usu_cod)");
                      Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
                      Query = Query.replaceAll(":TABLA","");
                      Query = Query.replaceAll(":JOIN_RESTRICCION", " "); 
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","U");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,'EXTERNO',dat_email,dat_identificador)");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","'NULL' = 'NULL'");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,'EXTERNO',dat_nombre||' '||dat_apellidos||'('||dat_email||')',dat_apellidos||','||dat_nombre)");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "decode(dat_identificador,'EXTERNO',dat_email,dat_identificador) = decode(tar_usu_cod,'EXTERNO',tar_email_copia,tar_usu_cod)");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");    
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", " "); 
              }
                else if(this.Desglose.equals("inf")){
                      // Adds DUMBO.D7_INFORMATICOS as extra table, joins it on inf_cod =
                      // dat_identificador, limits it to the selected system through :TSIST, and
                      // matches tasks by tar_inf_cod; 'MET' = 'MET' leaves the breakdown-table
                      // slot unrestricted.
                      Query = Query.replaceAll(":TIPODESGLOSE","I");
                      Query = Query.replaceAll(":CAMPODESGLOSE","dat_identificador");
                      Query = Query.replaceAll(":TSISTDESGLOSE","'MET' = 'MET'");
                      Query = Query.replaceAll(":TSIST","AND inf_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                      Query = Query.replaceAll(":DESCRIPDESGLOSE",",dat_apellidos||','||dat_nombre");
                      Query = Query.replaceAll(":RESTRICTAREA", "tar_inf_cod = inf_cod");
                      Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
                      Query = Query.replaceAll(":TABLA",",DUMBO.D7_INFORMATICOS");
                      Query = Query.replaceAll(":JOIN_RESTRICCION", "AND inf_cod=dat_identificador");       
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","I");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","dat_identificador");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","'MET' = 'MET'");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","AND inf_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",dat_apellidos||','||dat_nombre");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "tar_inf_cod = inf_cod");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA",",DUMBO.D7_INFORMATICOS");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", "AND inf_cod=dat_identificador");             
              }
                else if(this.Desglose.equals("gusu")){
                      // A task reaches a group through its user's membership row: tar_usu_cod =
                      // ugr_usu_cod, then gru_cod = ugr_gru_cod, with both group tables limited to
                      // the selected system.
                      Query = Query.replaceAll(":TIPODESGLOSE","G");
                      Query = Query.replaceAll(":CAMPODESGLOSE","gru_cod");
                      Query = Query.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                      Query = Query.replaceAll(":TSIST","AND ugr_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                      Query = Query.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
                      Query = Query.replaceAll(":RESTRICTAREA", "tar_usu_cod = ugr_usu_cod");
                      Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
                      Query = Query.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
                      Query = Query.replaceAll(":JOIN_RESTRICCION", "AND gru_cod=ugr_gru_cod ");       
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","G");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","gru_cod");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","AND ugr_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "tar_usu_cod = ugr_usu_cod");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", "AND gru_cod=ugr_gru_cod ");   
              }
                else if(this.Desglose.equals("sec")){
                      // Sections need no task join here: :RESTRICTAREA becomes an always-true
                      // comparison and :JOIN_RESTRICCION is emptied.
                      Query = Query.replaceAll(":TIPODESGLOSE","S");
                      Query = Query.replaceAll(":CAMPODESGLOSE","sec_cod");
                      Query = Query.replaceAll(":TSISTDESGLOSE","sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                      Query = Query.replaceAll(":TSIST","");
                      Query = Query.replaceAll(":DESCRIPDESGLOSE",",sec_descrip");
                      Query = Query.replaceAll(":RESTRICTAREA", "'NULL' = 'NULL'");
                      Query = Query.replaceAll(":TABLADESGLOSE"," DUMBO.D7_SECCIONES");
                      Query = Query.replaceAll(":TABLA","");
                      Query = Query.replaceAll(":JOIN_RESTRICCION", "");      
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","S");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","sec_cod");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",sec_descrip");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "'NULL' = 'NULL'");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE"," DUMBO.D7_SECCIONES");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
                      Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", ""); 
                }
           }
           else{
                // con mode uses the plain template, which has no breakdown slots;
                // Query_desglose_tm is not loaded.
                Query = getQuery("ListaGeneralEnModoDato");
           }
           // DD/MM/AAAA marks an empty date; the branches cover both dates set, only the end, only
           // the start, and neither. A set date replaces the bare mark and keeps the template's
           // quotes, an unset one replaces the quoted mark with NULL. Example: start blank and end
           // d gives NULL and 'd'.
           boolean Fechas = !(FechaDesde.equals("DD/MM/AAAA"))&!(FechaHasta.equals("DD/MM/AAAA"));
           if (Fechas){
                  Query= Query.replaceAll(":FINICIO", FechaDesde);
                  Query = Query.replaceAll(":FFIN", FechaHasta);
                  Query_tm = Query_tm.replaceAll(":FINICIO", FechaDesde);
                  Query_tm= Query_tm.replaceAll(":FFIN", FechaHasta);   
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO", FechaDesde);
                  Query_desglose_tm= Query_desglose_tm.replaceAll(":FFIN", FechaHasta);   
           }
               else{
                     if((FechaDesde.equals("DD/MM/AAAA"))&!(FechaHasta.equals("DD/MM/AAAA"))) {                     
                            // Only the end date given: the quoted start mark becomes NULL while
                            // the end date fills its bare mark.
                            Query = Query.replaceAll("':FINICIO'", "NULL");
                            Query = Query.replaceAll(":FFIN", FechaHasta);
                            Query_tm = Query_tm.replaceAll("':FINICIO'", "NULL");
                            Query_tm = Query_tm.replaceAll(":FFIN", FechaHasta);
                            Query_desglose_tm = Query_desglose_tm.replaceAll("':FINICIO'", "NULL");
                            Query_desglose_tm = Query_desglose_tm.replaceAll(":FFIN", FechaHasta);
                     } 
                        else{
                             if (!(FechaDesde.equals("DD/MM/AAAA"))& (FechaHasta.equals("DD/MM/AAAA"))) {                     
                                 // Only the start date given: the mirror case of the branch above.
                                 Query = Query.replaceAll(":FINICIO", FechaDesde);
                                 Query = Query.replaceAll("':FFIN'", "NULL");
                                 Query_tm = Query_tm.replaceAll(":FINICIO", FechaDesde);
                                 Query_tm = Query_tm.replaceAll("':FFIN'", "NULL");
                                 Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO", FechaDesde);
                                 Query_desglose_tm = Query_desglose_tm.replaceAll("':FFIN'", "NULL");
                         }
                               else{
                                      // Neither date given: both quoted marks become NULL.
                                      Query = Query.replaceAll("':FINICIO'", "NULL");
                                      Query = Query.replaceAll("':FFIN'", "NULL");
                                      Query_tm = Query_tm.replaceAll("':FINICIO'", "NULL");
                                      Query_tm = Query_tm.replaceAll("':FFIN'", "NULL");
                                      Query_desglose_tm = Query_desglose_tm.replaceAll("':FINICIO'", "NULL");
                                      Query_desglose_tm = Query_desglose_tm.replaceAll("':FFIN'", "NULL");
                        }
                   }
            }           
            /////////////////////////PARAMETROS DESGLOSES OPCIONALES/////////////////////////////
            if(!this.Aplicacion.equals("")){
               // A non-empty filter replaces the bare :APL and keeps the quotes around it; an
               // empty one replaces the quoted ':APL' with NULL. Example: Aplicacion X gives 'X',
               // empty gives NULL. The five filters below follow the same rule.
               Query = Query.replaceAll(":APL", this.Aplicacion);
               Query_tm = Query_tm.replaceAll(":APL", this.Aplicacion);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":APL", this.Aplicacion);
            }
              else{
                   Query = Query.replaceAll("':APL'", "NULL");
                   Query_tm = Query_tm.replaceAll("':APL'", "NULL");
                   Query_desglose_tm = Query_desglose_tm.replaceAll("':APL'", "NULL");
            }     
            if(!this.Categoria.equals("")){
               Query = Query.replaceAll(":CAT", this.Categoria);
               Query_tm = Query_tm.replaceAll(":CAT", this.Categoria);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":CAT", this.Categoria);
            }
               else{
                   Query = Query.replaceAll("':CAT'", "NULL");
                   Query_tm = Query_tm.replaceAll("':CAT'", "NULL");
                   Query_desglose_tm = Query_desglose_tm.replaceAll("':CAT'", "NULL");
            } 
            if(!this.Informatico.equals("")){
			   // Here :INF comes from setInformatico; listaModoDatoInformatico fills it with the
			   // user's identifier instead.
			   Query = Query.replaceAll(":INF", this.Informatico);
               Query_tm = Query_tm.replaceAll(":INF", this.Informatico); 
               Query_desglose_tm = Query_desglose_tm.replaceAll(":INF", this.Informatico);   
            }
                else{
                     Query = Query.replaceAll("':INF'", "NULL");
                     Query_tm = Query_tm.replaceAll("':INF'", "NULL"); 
                     Query_desglose_tm = Query_desglose_tm.replaceAll("':INF'", "NULL");
            }
            if(!this.GrupoUsuarios.equals("")){
               Query = Query.replaceAll(":GRUSU", this.GrupoUsuarios);
               Query_tm = Query_tm.replaceAll(":GRUSU", this.GrupoUsuarios);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":GRUSU", this.GrupoUsuarios);
            }
                else{
                     Query = Query.replaceAll("':GRUSU'", "NULL");
                     Query_tm = Query_tm.replaceAll("':GRUSU'", "NULL");
                     Query_desglose_tm = Query_desglose_tm.replaceAll("':GRUSU'", "NULL");
            }  
            if(!this.Seccion.equals("")){
               Query = Query.replaceAll(":SEC", this.Seccion);
               Query_tm = Query_tm.replaceAll(":SEC", this.Seccion); 
               Query_desglose_tm = Query_desglose_tm.replaceAll(":SEC", this.Seccion);
            }
                else{
                   Query = Query.replaceAll("':SEC'", "NULL");
                   Query_tm = Query_tm.replaceAll("':SEC'", "NULL"); 
                   Query_desglose_tm = Query_desglose_tm.replaceAll("':SEC'", "NULL");
            }  
           if(!this.Usuario.equals("")){
               Query = Query.replaceAll(":USU", this.Usuario);
               Query_tm = Query_tm.replaceAll(":USU", this.Usuario);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":USU", this.Usuario);
           }
               else{
                    Query = Query.replaceAll("':USU'", "NULL");
                    Query_tm = Query_tm.replaceAll("':USU'", "NULL");
                    Query_desglose_tm = Query_desglose_tm.replaceAll("':USU'", "NULL");
           }  
           //////////////////TRAMOS DE DIAS//////////////////
           if(i==0){
              // Band T0 covers tasks whose day count lies from 0 to X1 inclusive, with 'X' as its
              // open lower mark. Example with X1 to X4 = 2, 5, 10, 30: a 7-day task lands in T2
              // and a 40-day task in T4.
              Query = Query.replaceAll(":TRAMOS", "T0");
              Query = Query.replaceAll(":TRAMO_BAJO", "'X'");
              Query = Query.replaceAll(":TRAMO_ALTO", this.X1);
              // The day count is Fmetricas.Calcula_Dias over tar_feccrea and tar_fecfin, evaluated
              // on both sides of the band's range.
              Query = Query.replaceAll(":DIASTRAMOS", "AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >= 0 AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X1);
            }
           if(i==1){
              // Bands T1 to T3 run from just above the previous bound up to the next one
              // inclusive, so every count lands in exactly one band only while X1 < X2 < X3 < X4.
              Query = Query.replaceAll(":TRAMOS", "T1");
              Query = Query.replaceAll(":TRAMO_BAJO", this.X1);
              Query = Query.replaceAll(":TRAMO_ALTO", this.X2);
              Query = Query.replaceAll(":DIASTRAMOS", "AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X1+"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X2);
            }
                if(i==2){
                    Query = Query.replaceAll(":TRAMOS", "T2");
                    Query = Query.replaceAll(":TRAMO_BAJO", this.X2);
                    Query = Query.replaceAll(":TRAMO_ALTO", this.X3);
                    Query = Query.replaceAll(":DIASTRAMOS", "AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X2+"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X3);
                }
                    if(i==3){
                      Query = Query.replaceAll(":TRAMOS", "T3");
                      Query = Query.replaceAll(":TRAMO_BAJO", this.X3);
                      Query = Query.replaceAll(":TRAMO_ALTO", this.X4);
                      Query = Query.replaceAll(":DIASTRAMOS", "AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X3+"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X4);
                }
                    if(i==4){
                      // T4 has no upper bound and passes 'X' as its upper mark.
                      Query = Query.replaceAll(":TRAMOS", "T4");
                      Query = Query.replaceAll(":TRAMO_BAJO", this.X4);
                      Query = Query.replaceAll(":TRAMO_ALTO", "'X'");
                      Query = Query.replaceAll(":DIASTRAMOS", "AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X4);
                }
                Query = Query.replaceAll(":PETICION", "P");
                Query = Query.replaceAll(":INCIDENCIA", "I");
                Query_tm = Query_tm.replaceAll(":PETICION", "P");
                Query_tm = Query_tm.replaceAll(":INCIDENCIA", "I");
                Query_desglose_tm = Query_desglose_tm.replaceAll(":PETICION", "P");
                Query_desglose_tm = Query_desglose_tm.replaceAll(":INCIDENCIA", "I");
                Query = Query.replaceAll(":FINALIZADA", "R");
                // The selected system code goes into all three texts as returned by idSelected(),
                // without literal.
                Query = Query.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
                Query_tm = Query_tm.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
                Query_desglose_tm = Query_desglose_tm.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
                // Runs after the bounds are already in the text but before prepareStatement; since
                // X1 to X4 do not change during the loop, a bad bound fails on the first pass,
                // before any statement executes.
                compruebaTramos();
                // The quoted ':GESTOR' becomes NULL in all three texts, so no manager filter
                // applies.
                Query = Query.replaceAll("':GESTOR'","NULL");
                Query_tm = Query_tm.replaceAll("':GESTOR'","NULL");
                Query_desglose_tm = Query_desglose_tm.replaceAll("':GESTOR'","NULL");
                // Prepared with no bound parameters; every value was pasted into the text above.
                PreparedStatement pstmt = conn.connection().prepareStatement(Query); 
                try {
                ResultSet rs =pstmt.executeQuery(); 
                while (rs.next()){
                    Metricas M = new Metricas();
                    // Columns are read by position: 1 band, 2 and 3 counts, 4 to 6 averages;
                    // getInt and getDouble turn SQL NULL into 0.
                    M.setTramo(rs.getString(1));
                    M.setIncidencias(new Integer(rs.getInt(2)));
                    M.setPeticiones(new Integer(rs.getInt(3)));
                    M.setTmedioincidencias(new Double(rs.getDouble(4)));
                    M.setTmediopeticiones(new Double(rs.getDouble(5)));
            	    M.setTmedio(new Double(rs.getDouble(6)));
                    // Column 7 exists only in the breakdown template, so it is read only outside
                    // con mode.
                    if (!this.Desglose.equals("con")) {
                        M.setDesglose(rs.getString(7));
                   }
                    this.resultadoMetricas.add(M);
        		}
        		rs.close();
                } finally {
        		pstmt.close();   
                }
        }   
        // Exactly one averages query runs per call, after all five bands.
        if (!this.Desglose.equals("con")) {
                PreparedStatement pstmt1 = conn.connection().prepareStatement(Query_desglose_tm); 
                try {
                ResultSet rs1 = pstmt1.executeQuery();
                while (rs1.next()){
                    Metricas M = new Metricas();
                    // Breakdown averages rows carry three averages and then the key in column 4.
                    M.setTmedioincidencias(new Double(rs1.getDouble(1)));
                    M.setTmediopeticiones(new Double(rs1.getDouble(2)));
                    M.setTmedio(new Double(rs1.getDouble(3)));
                    M.setDesglose(rs1.getString(4));
                    this.resultadoMetricas_desglose_tm.add(M);
                }
                rs1.close();
                } finally {
                pstmt1.close();
                }
        }
        else{
                PreparedStatement pstmt2 = conn.connection().prepareStatement(Query_tm); 
                try {
                ResultSet rs2 = pstmt2.executeQuery();
                while (rs2.next()){
                    Metricas M = new Metricas();
                    // Overall averages rows carry the same three averages with no key.
                    M.setTmedioincidencias(new Double(rs2.getDouble(1)));
                    M.setTmediopeticiones(new Double(rs2.getDouble(2)));
                    M.setTmedio(new Double(rs2.getDouble(3)));
                    this.resultadoMetricas_tm.add(M);
                }
                rs2.close();
                } finally {
                pstmt2.close();
                }
        }
        /////Obtenemos la hora en el instante final///
       Date FechaFin = new Date();
	     int MinutosF = FechaFin.getMinutes();  
	     int SegundosF = FechaFin.getSeconds();
        // Borrows a minute when the seconds wrapped, then adds an hour when the minutes wrapped.
        // Example: start 58:50, end 00:10 gives seconds 70 and minutes -1, then minutes 59, so the
        // message reads 1 min. y 20 seg.
        if (SegundosI > SegundosF){
            SegundosF = SegundosF + 60;
            MinutosF = MinutosF - 1;
  	  }
        if (MinutosI > MinutosF){
            MinutosF = MinutosF + 60;
        }
        // Success is reported through setErrorMessage too, so the caller sees this text when no
        // exception occurred.
        this.setErrorMessage("La mética se ha realizado en: " +
  	     new Integer(Math.abs(MinutosF-MinutosI)).toString() +
  	     " min. y " +
         new Integer(Math.abs(SegundosF-SegundosI)).toString() +
  	     " seg.");
      }
       catch (Exception ex) {
  	  	System.out.println(ex);
  	  	// The message keeps the exception text minus its last character.
  	  	this.setErrorMessage("LISTADO Maestro: "+ex.toString().substring(0,ex.toString().length()-1));
    }
  }

  /**
   * Same flow as listaModoDatoMaestro, narrowed to the signed-in user as manager: breakdowns other
   * than sec insert the CondicionGestor fragment, and the bare :GESTOR mark takes
   * user.getIdentificador() in all three texts instead of the quoted mark becoming NULL.
   */
  public void listaModoDatoGestor(Session conn){
      String Query = "";
      String Query_tm = "";
      String Query_desglose_tm = "";
	 try {
      /////////dato para medir tiempo de ejecución de la consulta
      Date FechaInicio = new Date();
	  int MinutosI = FechaInicio.getMinutes();   
	  int SegundosI = FechaInicio.getSeconds();
      // Loaded once as in the maestro variant; its :GESTOR mark is filled on the first pass.
      Query_tm = getQuery("ListaTMGeneralEnModoDato");
		  for(int i=0;i<=4;i++){
            if (!this.Desglose.equals("con")) {
              Query = getQuery("ListaGeneralEnModoDatoDesglose");
              Query_desglose_tm = getQuery("ListaTMDesglosadaEnModoDato");  
              // sec again skips RestriccionDesglose and leaves :CONDICION_GESTOR untouched, so the
              // manager condition fragment does not go in for it.
              if(this.Desglose.equals("sec")){
               Query = Query.replaceAll(":RESTRICCIONES", ")");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICCIONES", ")");             
              }
              else{
               Query = Query.replaceAll(":RESTRICCIONES", getQuery("RestriccionDesglose"));
               Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICCIONES", getQuery("RestriccionDesglose"));
               // The CondicionGestor fragment is inserted as text, so any :GESTOR mark it carries
               // is filled by the later :GESTOR replacement.
               Query = Query.replaceAll(":CONDICION_GESTOR", getQuery("CondicionGestor"));
               Query_desglose_tm = Query_desglose_tm.replaceAll(":CONDICION_GESTOR",getQuery("CondicionGestor"));
              }
              if (this.Desglose.equals("apl")){
               // The slot values for each breakdown kind match the maestro variant; only the
               // restriction fragment and the :GESTOR handling differ.
               Query = Query.replaceAll(":TIPODESGLOSE","A");
               Query = Query.replaceAll(":CAMPODESGLOSE","apl_cod");
               Query = Query.replaceAll(":TSISTDESGLOSE","apl_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
               Query = Query.replaceAll(":TSIST","");
               Query = Query.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
               Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
               Query = Query.replaceAll(":TABLA","");
               Query = Query.replaceAll(":RESTRICTAREA", "tar_apl_cod = apl_cod");
               Query = Query.replaceAll(":JOIN_RESTRICCION", " ");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","A");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","apl_cod");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","apl_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
               Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "tar_apl_cod = apl_cod");   
               Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", " "); 
              }
              else if(this.Desglose.equals("cat")){
                    Query = Query.replaceAll(":TIPODESGLOSE","C");
                    Query = Query.replaceAll(":CAMPODESGLOSE","cat_cod");
                    Query = Query.replaceAll(":TSISTDESGLOSE","cat_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                    Query = Query.replaceAll(":TSIST","");
                    Query = Query.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
                    Query = Query.replaceAll(":RESTRICTAREA", "tar_cat_cod = cat_cod");  
                    Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
                    Query = Query.replaceAll(":TABLA","");
                    Query = Query.replaceAll(":JOIN_RESTRICCION", " "); 
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","C");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","cat_cod");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","cat_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "tar_cat_cod = cat_cod");  
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");  
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", " "); 
              }
              else if(this.Desglose.equals("usu")){
                    Query = Query.replaceAll(":TIPODESGLOSE","U");
                    // The user breakdown uses the same DECODE key on both sides as in the maestro
                    // variant.
                    Query = Query.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,'EXTERNO',dat_email,dat_identificador)");
                    Query = Query.replaceAll(":TSISTDESGLOSE","'NULL' = 'NULL'");
                    Query = Query.replaceAll(":TSIST","");
                    Query = Query.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,'EXTERNO',dat_nombre||' '||dat_apellidos||'('||dat_email||')',dat_apellidos||','||dat_nombre)");
                    Query = Query.replaceAll(":RESTRICTAREA", "decode(dat_identificador,'EXTERNO',dat_email,dat_identificador) = decode(tar_usu_cod,'EXTERNO',tar_email_copia,tar_usu_cod)");
                    Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
                    Query = Query.replaceAll(":TABLA","");
                    Query = Query.replaceAll(":JOIN_RESTRICCION", " "); 
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","U");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,'EXTERNO',dat_email,dat_identificador)");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","'NULL' = 'NULL'");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,'EXTERNO',dat_nombre||' '||dat_apellidos||'('||dat_email||')',dat_apellidos||','||dat_nombre)");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "decode(dat_identificador,'EXTERNO',dat_email,dat_identificador) = decode(tar_usu_cod,'EXTERNO',tar_email_copia,tar_usu_cod)");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA",""); 
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", " "); 
              }
              else if(this.Desglose.equals("inf")){
                    Query = Query.replaceAll(":TIPODESGLOSE","I");
                    Query = Query.replaceAll(":CAMPODESGLOSE","dat_identificador");
                    Query = Query.replaceAll(":TSISTDESGLOSE","'MET' = 'MET'");
                    // The informatico breakdown still limits the extra table to the selected
                    // system through :TSIST.
                    Query = Query.replaceAll(":TSIST","AND inf_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                    Query = Query.replaceAll(":DESCRIPDESGLOSE",",dat_apellidos||','||dat_nombre");
                    Query = Query.replaceAll(":RESTRICTAREA", "tar_inf_cod = inf_cod");
                    Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
                    Query = Query.replaceAll(":TABLA",",DUMBO.D7_INFORMATICOS");
                    Query = Query.replaceAll(":JOIN_RESTRICCION", "AND inf_cod=dat_identificador");       
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","I");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","dat_identificador");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","'MET' = 'MET'");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","AND inf_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",dat_apellidos||','||dat_nombre");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "tar_inf_cod = inf_cod");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA",",DUMBO.D7_INFORMATICOS");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", "AND inf_cod=dat_identificador");        
              }
              else if(this.Desglose.equals("gusu")){
                    Query = Query.replaceAll(":TIPODESGLOSE","G");
                    Query = Query.replaceAll(":CAMPODESGLOSE","gru_cod");
                    Query = Query.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                    // Group membership is matched through D7_USUARIOS_GRUPOS as in the maestro
                    // variant.
                    Query = Query.replaceAll(":TSIST","AND ugr_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                    Query = Query.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
                    Query = Query.replaceAll(":RESTRICTAREA", "tar_usu_cod = ugr_usu_cod");
                    Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
                    Query = Query.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
                    Query = Query.replaceAll(":JOIN_RESTRICCION", "AND gru_cod=ugr_gru_cod ");       
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","G");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","gru_cod");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","AND ugr_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "tar_usu_cod = ugr_usu_cod");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", "AND gru_cod=ugr_gru_cod "); 
              }
              else if(this.Desglose.equals("sec")){
                    Query = Query.replaceAll(":TIPODESGLOSE","S");
                    Query = Query.replaceAll(":CAMPODESGLOSE","sec_cod");
                    Query = Query.replaceAll(":TSISTDESGLOSE","sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                    Query = Query.replaceAll(":TSIST","");
                    Query = Query.replaceAll(":DESCRIPDESGLOSE",",sec_descrip");
                    Query = Query.replaceAll(":RESTRICTAREA", "'NULL' = 'NULL'");
                    Query = Query.replaceAll(":TABLADESGLOSE"," DUMBO.D7_SECCIONES");
                    Query = Query.replaceAll(":TABLA","");
                    Query = Query.replaceAll(":JOIN_RESTRICCION", "");      
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","S");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","sec_cod");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",sec_descrip");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "'NULL' = 'NULL'");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE"," DUMBO.D7_SECCIONES");
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");  
                    Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", ""); 
              }
           }
           else{
                Query = getQuery("ListaGeneralEnModoDato");
           }
           // Same four date cases as the maestro variant, driven by the DD/MM/AAAA sentinel.
           boolean Fechas = !(FechaDesde.equals("DD/MM/AAAA"))&!(FechaHasta.equals("DD/MM/AAAA"));
           if (Fechas){
                  Query= Query.replaceAll(":FINICIO", FechaDesde);
                  Query = Query.replaceAll(":FFIN", FechaHasta);
                  Query_tm = Query_tm.replaceAll(":FINICIO", FechaDesde);
                  Query_tm= Query_tm.replaceAll(":FFIN", FechaHasta);   
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO", FechaDesde);
                  Query_desglose_tm= Query_desglose_tm.replaceAll(":FFIN", FechaHasta);   
           }
               else{
                     if((FechaDesde.equals("DD/MM/AAAA"))&!(FechaHasta.equals("DD/MM/AAAA"))) {                     
                            Query = Query.replaceAll("':FINICIO'", "NULL");
                            Query = Query.replaceAll(":FFIN", FechaHasta);
                            Query_tm = Query_tm.replaceAll("':FINICIO'", "NULL");
                            Query_tm = Query_tm.replaceAll(":FFIN", FechaHasta);
                            Query_desglose_tm = Query_desglose_tm.replaceAll("':FINICIO'", "NULL");
                            Query_desglose_tm = Query_desglose_tm.replaceAll(":FFIN", FechaHasta);
                     } 
                        else{
                             if (!(FechaDesde.equals("DD/MM/AAAA"))& (FechaHasta.equals("DD/MM/AAAA"))) {                     
                                 Query = Query.replaceAll(":FINICIO", FechaDesde);
                                 Query = Query.replaceAll("':FFIN'", "NULL");
                                 Query_tm = Query_tm.replaceAll(":FINICIO", FechaDesde);
                                 Query_tm = Query_tm.replaceAll("':FFIN'", "NULL");
                                 Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO", FechaDesde);
                                 Query_desglose_tm = Query_desglose_tm.replaceAll("':FFIN'", "NULL");
                         }
                               else{
                                      Query = Query.replaceAll("':FINICIO'", "NULL");
                                      Query = Query.replaceAll("':FFIN'", "NULL");
                                      Query_tm = Query_tm.replaceAll("':FINICIO'", "NULL");
                                      Query_tm = Query_tm.replaceAll("':FFIN'", "NULL");
                                      Query_desglose_tm = Query_desglose_tm.replaceAll("':FINICIO'", "NULL");
                                      Query_desglose_tm = Query_desglose_tm.replaceAll("':FFIN'", "NULL");
                        }
                   }
            }           
            /////////////////////////PARAMETROS DESGLOSES OPCIONALES/////////////////////////////
            if(!this.Aplicacion.equals("")){
               // Filters follow the bare-or-NULL rule; here they apply on top of the manager
               // restriction filled later.
               Query = Query.replaceAll(":APL", this.Aplicacion);
               Query_tm = Query_tm.replaceAll(":APL", this.Aplicacion);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":APL", this.Aplicacion);
            }
              else{
                   Query = Query.replaceAll("':APL'", "NULL");
                   Query_tm = Query_tm.replaceAll("':APL'", "NULL");
                   Query_desglose_tm = Query_desglose_tm.replaceAll("':APL'", "NULL");
            }     
            if(!this.Categoria.equals("")){
               Query = Query.replaceAll(":CAT", this.Categoria);
               Query_tm = Query_tm.replaceAll(":CAT", this.Categoria);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":CAT", this.Categoria);
            }
               else{
                   Query = Query.replaceAll("':CAT'", "NULL");
                   Query_tm = Query_tm.replaceAll("':CAT'", "NULL");
                   Query_desglose_tm = Query_desglose_tm.replaceAll("':CAT'", "NULL");
            } 
            if(!this.Informatico.equals("")){
			   // The Informatico filter is honoured here as in the maestro variant.
			   Query = Query.replaceAll(":INF", this.Informatico);
               Query_tm = Query_tm.replaceAll(":INF", this.Informatico); 
               Query_desglose_tm = Query_desglose_tm.replaceAll(":INF", this.Informatico);   
            }
                else{
                     Query = Query.replaceAll("':INF'", "NULL");
                     Query_tm = Query_tm.replaceAll("':INF'", "NULL"); 
                     Query_desglose_tm = Query_desglose_tm.replaceAll("':INF'", "NULL");
            }
            if(!this.GrupoUsuarios.equals("")){
               Query = Query.replaceAll(":GRUSU", this.GrupoUsuarios);
               Query_tm = Query_tm.replaceAll(":GRUSU", this.GrupoUsuarios);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":GRUSU", this.GrupoUsuarios);
            }
                else{
                     Query = Query.replaceAll("':GRUSU'", "NULL");
                     Query_tm = Query_tm.replaceAll("':GRUSU'", "NULL");
                     Query_desglose_tm = Query_desglose_tm.replaceAll("':GRUSU'", "NULL");
            }  
            if(!this.Seccion.equals("")){
               Query = Query.replaceAll(":SEC", this.Seccion);
               Query_tm = Query_tm.replaceAll(":SEC", this.Seccion); 
               Query_desglose_tm = Query_desglose_tm.replaceAll(":SEC", this.Seccion);
            }
                else{
                   Query = Query.replaceAll("':SEC'", "NULL");
                   Query_tm = Query_tm.replaceAll("':SEC'", "NULL"); 
                   Query_desglose_tm = Query_desglose_tm.replaceAll("':SEC'", "NULL");
            }  
           if(!this.Usuario.equals("")){
               Query = Query.replaceAll(":USU", this.Usuario);
               Query_tm = Query_tm.replaceAll(":USU", this.Usuario);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":USU", this.Usuario);
           }
               else{
                    Query = Query.replaceAll("':USU'", "NULL");
                    Query_tm = Query_tm.replaceAll("':USU'", "NULL");
                    Query_desglose_tm = Query_desglose_tm.replaceAll("':USU'", "NULL");
           }  
           //////////////////TRAMOS DE DIAS//////////////////
           if(i==0){
              // Same band bounds as the maestro variant. Example with X1 to X4 = 1, 3, 7, 15: a
              // 3-day task falls in T1, a 0-day task in T0.
              Query = Query.replaceAll(":TRAMOS", "T0");
              Query = Query.replaceAll(":TRAMO_BAJO", "'X'");
              Query = Query.replaceAll(":TRAMO_ALTO", this.X1);
              Query = Query.replaceAll(":DIASTRAMOS", 
              		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >= 0 " +
              		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X1);
            }
           if(i==1){
              Query = Query.replaceAll(":TRAMOS", "T1");
              Query = Query.replaceAll(":TRAMO_BAJO", this.X1);
              Query = Query.replaceAll(":TRAMO_ALTO", this.X2);
              Query = Query.replaceAll(":DIASTRAMOS", 
              		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X1+
              		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X2);
            }
                if(i==2){
                    Query = Query.replaceAll(":TRAMOS", "T2");
                    Query = Query.replaceAll(":TRAMO_BAJO", this.X2);
                    Query = Query.replaceAll(":TRAMO_ALTO", this.X3);
                    Query = Query.replaceAll(":DIASTRAMOS", 
                    		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X2+
                    		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X3);
                }
                    if(i==3){
                      Query = Query.replaceAll(":TRAMOS", "T3");
                      Query = Query.replaceAll(":TRAMO_BAJO", this.X3);
                      Query = Query.replaceAll(":TRAMO_ALTO", this.X4);
                      Query = Query.replaceAll(":DIASTRAMOS", 
                      		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X3+
                      		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X4);
                }
                    if(i==4){
                      Query = Query.replaceAll(":TRAMOS", "T4");
                      Query = Query.replaceAll(":TRAMO_BAJO", this.X4);
                      Query = Query.replaceAll(":TRAMO_ALTO", "'X'");
                      Query = Query.replaceAll(":DIASTRAMOS", 
                      		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X4);
                }
                Query = Query.replaceAll(":PETICION", "P");
                Query = Query.replaceAll(":INCIDENCIA", "I");
                Query_tm = Query_tm.replaceAll(":PETICION", "P");
                Query_tm = Query_tm.replaceAll(":INCIDENCIA", "I");
                Query_desglose_tm = Query_desglose_tm.replaceAll(":PETICION", "P");
                Query_desglose_tm = Query_desglose_tm.replaceAll(":INCIDENCIA", "I");
                Query = Query.replaceAll(":FINALIZADA", "R");
                Query = Query.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
                Query_tm = Query_tm.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
                Query_desglose_tm = Query_desglose_tm.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
                // The bare :GESTOR is replaced in Query before compruebaTramos and in the other
                // two texts after it; the order does not matter since nothing between them reads
                // the texts.
                Query = Query.replaceAll(":GESTOR",user.getIdentificador());
                compruebaTramos();
                Query_tm = Query_tm.replaceAll(":GESTOR",user.getIdentificador());
                Query_desglose_tm = Query_desglose_tm.replaceAll(":GESTOR",user.getIdentificador());
                // Runs the band query with every value already pasted into the text.
                PreparedStatement pstmt = conn.connection().prepareStatement(Query); 
                try {
                ResultSet rs =pstmt.executeQuery(); 
                while (rs.next()){
                    Metricas M = new Metricas();
                    // Same column order as the maestro variant: band, two counts, three averages,
                    // and the key in column 7 outside con mode.
                    M.setTramo(rs.getString(1));
                    M.setIncidencias(new Integer(rs.getInt(2)));
                    M.setPeticiones(new Integer(rs.getInt(3)));
                    M.setTmedioincidencias(new Double(rs.getDouble(4)));
                    M.setTmediopeticiones(new Double(rs.getDouble(5)));
            	    M.setTmedio(new Double(rs.getDouble(6)));
                    if (!this.Desglose.equals("con")) {
                        M.setDesglose(rs.getString(7));
                   }
                    this.resultadoMetricas.add(M);
          		}
          		rs.close();
                } finally {
          		pstmt.close();   
                }
        }
        // One averages query per call, chosen by the same con test as in the loop.
        if (!this.Desglose.equals("con")) {
                PreparedStatement pstmt1 = conn.connection().prepareStatement(Query_desglose_tm); 
                try {
                ResultSet rs1 = pstmt1.executeQuery();
                while (rs1.next()){
                    Metricas M = new Metricas();
                    // Breakdown averages: three averages, key in column 4.
                    M.setTmedioincidencias(new Double(rs1.getDouble(1)));
                    M.setTmediopeticiones(new Double(rs1.getDouble(2)));
                    M.setTmedio(new Double(rs1.getDouble(3)));
                    M.setDesglose(rs1.getString(4));
                    this.resultadoMetricas_desglose_tm.add(M);
                }
                rs1.close();
                } finally {
                pstmt1.close();
                }
        }
        else{
                PreparedStatement pstmt2 = conn.connection().prepareStatement(Query_tm); 
                try {
                ResultSet rs2 = pstmt2.executeQuery();
                while (rs2.next()){
                    Metricas M = new Metricas();
                    // Overall averages: three columns, no key.
                    M.setTmedioincidencias(new Double(rs2.getDouble(1)));
                    M.setTmediopeticiones(new Double(rs2.getDouble(2)));
                    M.setTmedio(new Double(rs2.getDouble(3)));
                    this.resultadoMetricas_tm.add(M);
                }
                rs2.close();
                } finally {
                pstmt2.close();
                }
        }
        /////Obtenemos la hora en el instante final///
       Date FechaFin = new Date();
	     int MinutosF = FechaFin.getMinutes();  
	     int SegundosF = FechaFin.getSeconds();
        // Same wrap handling. Example: start 59:30, end 00:15 gives 75 seconds and -1 minutes,
        // then 59 minutes, so the message reads 0 min. y 45 seg.
        if (SegundosI > SegundosF){
            SegundosF = SegundosF + 60;
            MinutosF = MinutosF - 1;
  	  }
        if (MinutosI > MinutosF){
            MinutosF = MinutosF + 60;
        }
        // The elapsed time is reported through the error-message channel on success.
        this.setErrorMessage("La mética se ha realizado en: " +
  	     new Integer(Math.abs(MinutosF-MinutosI)).toString() +
  	     " min. y " +
         new Integer(Math.abs(SegundosF-SegundosI)).toString() +
  	     " seg.");
      }

      catch (Exception ex) {
      System.out.println(ex);
  	  // Drops the last character of the exception text, as the other variants do.
  	  this.setErrorMessage("LISTADO Gestor: "+ex.toString().substring(0,ex.toString().length()-1));
    }
  }

    /**
     * Variant for the signed-in user as technician: every breakdown inserts RestriccionDesglose
     * with an empty :CONDICION_GESTOR, only apl, cat, usu and gusu fill the breakdown slots, the
     * section filter is always NULL, and :INF takes the user's identifier rather than the
     * Informatico field. The gestor mark becomes NULL.
     */
    public void listaModoDatoInformatico(Session conn){
      String Query = "";
      String Query_tm = "";
      String Query_desglose_tm = "";
	   try {
      /////////dato para medir tiempo de ejecución de la consulta
      Date FechaInicio = new Date();
	    int MinutosI = FechaInicio.getMinutes();   
	    int SegundosI = FechaInicio.getSeconds();
      // Loaded once; the first pass fills all its marks, including :INF.
      Query_tm = getQuery("ListaTMGeneralEnModoDato");
		  for(int i=0;i<=4;i++){
          if (!this.Desglose.equals("con")) {
            Query = getQuery("ListaGeneralEnModoDatoDesglose");
            Query_desglose_tm = getQuery("ListaTMDesglosadaEnModoDato"); 
            // No sec special case here: the fragment goes in for every breakdown kind.
            Query = Query.replaceAll(":RESTRICCIONES", getQuery("RestriccionDesglose"));
            Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICCIONES",getQuery("RestriccionDesglose"));
            // :CONDICION_GESTOR is emptied, so no manager condition applies.
            Query = Query.replaceAll(":CONDICION_GESTOR" ,"");
            Query_desglose_tm = Query_desglose_tm.replaceAll(":CONDICION_GESTOR","");
            if (this.Desglose.equals("apl")){
              // Application breakdown with the same slot values as the other two variants.
              Query = Query.replaceAll(":TIPODESGLOSE","A");
              Query = Query.replaceAll(":CAMPODESGLOSE","apl_cod");
              Query = Query.replaceAll(":TSISTDESGLOSE","apl_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
              Query = Query.replaceAll(":TSIST","");
              Query = Query.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
              Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
              Query = Query.replaceAll(":TABLA","");
              Query = Query.replaceAll(":RESTRICTAREA", "tar_apl_cod = apl_cod");
              Query = Query.replaceAll(":JOIN_RESTRICCION", " ");
              Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","A");
              Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","apl_cod");
              Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","apl_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
              Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
              Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
              Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
              Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
              Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "tar_apl_cod = apl_cod");
              Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", " ");
            }
              else if(this.Desglose.equals("cat")){
                  // Category breakdown, again with blank extra table and join slots.
                  Query = Query.replaceAll(":TIPODESGLOSE","C");
                  Query = Query.replaceAll(":CAMPODESGLOSE","cat_cod");
                  Query = Query.replaceAll(":TSISTDESGLOSE","cat_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                  Query = Query.replaceAll(":TSIST","");
                  Query = Query.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
                  Query = Query.replaceAll(":RESTRICTAREA", "tar_cat_cod = cat_cod");
                  Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
                  Query = Query.replaceAll(":TABLA","");
                  Query = Query.replaceAll(":JOIN_RESTRICCION", " ");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","C");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","cat_cod");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","cat_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "tar_cat_cod = cat_cod");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", " ");
              }
              else if(this.Desglose.equals("usu")){
                  // User breakdown keyed by the DECODE rule on both sides.
                  Query = Query.replaceAll(":TIPODESGLOSE","U");
                  Query = Query.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,'EXTERNO',dat_email,dat_identificador)");
                  Query = Query.replaceAll(":TSISTDESGLOSE","'NULL' = 'NULL'");
                  Query = Query.replaceAll(":TSIST","");
                  Query = Query.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,'EXTERNO',dat_nombre||' '||dat_apellidos||'('||dat_email||')',dat_apellidos||','||dat_nombre)");
                  Query = Query.replaceAll(":RESTRICTAREA", "decode(dat_identificador,'EXTERNO',dat_email,dat_identificador) = decode(tar_usu_cod,'EXTERNO',tar_email_copia,tar_usu_cod)");
                  Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
                  Query = Query.replaceAll(":TABLA","");
                  Query = Query.replaceAll(":JOIN_RESTRICCION", " ");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","U");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,'EXTERNO',dat_email,dat_identificador)");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE","'NULL' = 'NULL'");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,'EXTERNO',dat_nombre||' '||dat_apellidos||'('||dat_email||')',dat_apellidos||','||dat_nombre)");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "decode(dat_identificador,'EXTERNO',dat_email,dat_identificador) = decode(tar_usu_cod,'EXTERNO',tar_email_copia,tar_usu_cod)");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA","");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", " ");
              }
              else if(this.Desglose.equals("gusu")){
                  // Group breakdown through the membership table, limited to the selected system
                  // on both group tables.
                  Query = Query.replaceAll(":TIPODESGLOSE","G");
                  Query = Query.replaceAll(":CAMPODESGLOSE","gru_cod");
                  Query = Query.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                  Query = Query.replaceAll(":TSIST","AND ugr_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                  Query = Query.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
                  Query = Query.replaceAll(":RESTRICTAREA", "tar_usu_cod = ugr_usu_cod");
                  Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
                  Query = Query.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
                  Query = Query.replaceAll(":JOIN_RESTRICCION", "AND gru_cod=ugr_gru_cod ");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TIPODESGLOSE","G");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":CAMPODESGLOSE","gru_cod");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TSIST","AND ugr_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":RESTRICTAREA", "tar_usu_cod = ugr_usu_cod");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":JOIN_RESTRICCION", "AND gru_cod=ugr_gru_cod ");
              }
           }
           else{
                // con mode: plain template, no breakdown slots.
                Query = getQuery("ListaGeneralEnModoDato");
           }
           // Same four date cases: a given date fills the bare mark, a blank one turns the quoted
           // mark into NULL.
           boolean Fechas = !(FechaDesde.equals("DD/MM/AAAA"))&!(FechaHasta.equals("DD/MM/AAAA"));
           if (Fechas){
                  Query= Query.replaceAll(":FINICIO", FechaDesde);
                  Query = Query.replaceAll(":FFIN", FechaHasta);
                  Query_tm = Query_tm.replaceAll(":FINICIO", FechaDesde);
                  Query_tm= Query_tm.replaceAll(":FFIN", FechaHasta);   
                  Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO", FechaDesde);
                  Query_desglose_tm= Query_desglose_tm.replaceAll(":FFIN", FechaHasta);   
           }
              else{
                   if((FechaDesde.equals("DD/MM/AAAA"))&!(FechaHasta.equals("DD/MM/AAAA")))  {                     
                          Query = Query.replaceAll("':FINICIO'", "NULL");
                          Query = Query.replaceAll(":FFIN", FechaHasta);
                          Query_tm = Query_tm.replaceAll("':FINICIO'", "NULL");
                          Query_tm = Query_tm.replaceAll(":FFIN", FechaHasta);
                          Query_desglose_tm = Query_desglose_tm.replaceAll("':FINICIO'", "NULL");
                          Query_desglose_tm = Query_desglose_tm.replaceAll(":FFIN", FechaHasta);
                   } 
                       else{
                           if (!(FechaDesde.equals("DD/MM/AAAA"))& (FechaHasta.equals("DD/MM/AAAA"))) {                     
                               Query = Query.replaceAll(":FINICIO", FechaDesde);
                               Query = Query.replaceAll("':FFIN'", "NULL");
                               Query_tm = Query_tm.replaceAll(":FINICIO", FechaDesde);
                               Query_tm = Query_tm.replaceAll("':FFIN'", "NULL");
                               Query_desglose_tm = Query_desglose_tm.replaceAll(":FINICIO", FechaDesde);
                               Query_desglose_tm = Query_desglose_tm.replaceAll("':FFIN'", "NULL");
                       }
                              else{
                                    Query = Query.replaceAll("':FINICIO'", "NULL");
                                    Query = Query.replaceAll("':FFIN'", "NULL");
                                    Query_tm = Query_tm.replaceAll("':FINICIO'", "NULL");
                                    Query_tm = Query_tm.replaceAll("':FFIN'", "NULL");
                                    Query_desglose_tm = Query_desglose_tm.replaceAll("':FINICIO'", "NULL");
                                    Query_desglose_tm = Query_desglose_tm.replaceAll("':FFIN'", "NULL");
                        }
                }
            }           
            /////////////////////////PARAMETROS DESGLOSES OPCIONALES/////////////////////////////
            if(!this.Aplicacion.equals("")){
               // Filters follow the same bare-or-NULL rule as in the other variants.
               Query = Query.replaceAll(":APL", this.Aplicacion);
               Query_tm = Query_tm.replaceAll(":APL", this.Aplicacion);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":APL", this.Aplicacion);
            }
              else{
                   Query = Query.replaceAll("':APL'", "NULL");
                   Query_tm = Query_tm.replaceAll("':APL'", "NULL");
                   Query_desglose_tm = Query_desglose_tm.replaceAll("':APL'", "NULL");
            }     
            if(!this.Categoria.equals("")){
               Query = Query.replaceAll(":CAT", this.Categoria);
               Query_tm = Query_tm.replaceAll(":CAT", this.Categoria);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":CAT", this.Categoria);
            }
               else{
                   Query = Query.replaceAll("':CAT'", "NULL");
                   Query_tm = Query_tm.replaceAll("':CAT'", "NULL");
                   Query_desglose_tm = Query_desglose_tm.replaceAll("':CAT'", "NULL");
            } 
           
            // There is no block for the Informatico field here; :INF is filled near the end with
            // the user's identifier.
            if(!this.GrupoUsuarios.equals("")){
               Query = Query.replaceAll(":GRUSU", this.GrupoUsuarios);
               Query_tm = Query_tm.replaceAll(":GRUSU", this.GrupoUsuarios);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":GRUSU", this.GrupoUsuarios);
            }
                else{
                     Query = Query.replaceAll("':GRUSU'", "NULL");
                     Query_tm = Query_tm.replaceAll("':GRUSU'", "NULL");
                     Query_desglose_tm = Query_desglose_tm.replaceAll("':GRUSU'", "NULL");
            }  
        
           // The user filter still applies alongside the technician restriction.
           if(!this.Usuario.equals("")){
               Query = Query.replaceAll(":USU", this.Usuario);
               Query_tm = Query_tm.replaceAll(":USU", this.Usuario);
               Query_desglose_tm = Query_desglose_tm.replaceAll(":USU", this.Usuario);
           }
               else{
                    Query = Query.replaceAll("':USU'", "NULL");
                    Query_tm = Query_tm.replaceAll("':USU'", "NULL");
                    Query_desglose_tm = Query_desglose_tm.replaceAll("':USU'", "NULL");
           }  
           // The section filter is always set to NULL here, whatever setSeccion stored.
           Query = Query.replaceAll("':SEC'", "NULL");
           Query_tm = Query_tm.replaceAll("':SEC'", "NULL"); 
           Query_desglose_tm = Query_desglose_tm.replaceAll("':SEC'", "NULL");
           //////////////////TRAMOS DE DIAS//////////////////
           if(i==0){
              // Same five bands as the other variants, with 'X' for the open ends.
              Query = Query.replaceAll(":TRAMOS", "T0");
              Query = Query.replaceAll(":TRAMO_BAJO", "'X'");
              Query = Query.replaceAll(":TRAMO_ALTO", this.X1);
              Query = Query.replaceAll(":DIASTRAMOS", 
              		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >= 0 " +
              		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X1);
            }
           if(i==1){
              Query = Query.replaceAll(":TRAMOS", "T1");
              Query = Query.replaceAll(":TRAMO_BAJO", this.X1);
              Query = Query.replaceAll(":TRAMO_ALTO", this.X2);
              Query = Query.replaceAll(":DIASTRAMOS", 
              		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X1+
              		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X2);
            }
                if(i==2){
                    Query = Query.replaceAll(":TRAMOS", "T2");
                    Query = Query.replaceAll(":TRAMO_BAJO", this.X2);
                    Query = Query.replaceAll(":TRAMO_ALTO", this.X3);
                    Query = Query.replaceAll(":DIASTRAMOS", 
                    		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X2+
                    		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X3);
                }
                    if(i==3){
                      Query = Query.replaceAll(":TRAMOS", "T3");
                      Query = Query.replaceAll(":TRAMO_BAJO", this.X3);
                      Query = Query.replaceAll(":TRAMO_ALTO", this.X4);
                      Query = Query.replaceAll(":DIASTRAMOS", 
                      		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X3+
                      		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) <="+this.X4);
                }
                    if(i==4){
                      Query = Query.replaceAll(":TRAMOS", "T4");
                      Query = Query.replaceAll(":TRAMO_BAJO", this.X4);
                      Query = Query.replaceAll(":TRAMO_ALTO", "'X'");
                      Query = Query.replaceAll(":DIASTRAMOS", 
                      		"AND Fmetricas.Calcula_Dias(tar_feccrea,tar_fecfin) >"+this.X4);
                }
                Query = Query.replaceAll(":PETICION", "P");
                Query = Query.replaceAll(":INCIDENCIA", "I");
                Query_tm = Query_tm.replaceAll(":PETICION", "P");
                Query_tm = Query_tm.replaceAll(":INCIDENCIA", "I");
                Query_desglose_tm = Query_desglose_tm.replaceAll(":PETICION", "P");
                Query_desglose_tm = Query_desglose_tm.replaceAll(":INCIDENCIA", "I");
                Query = Query.replaceAll(":FINALIZADA", "R");
                // Since no earlier step replaced :INF, all its marks take the signed-in user's
                // identifier, which restricts every query to that technician.
                Query = Query.replaceAll(":INF",user.getIdentificador()); 
                Query_tm = Query_tm.replaceAll(":INF",user.getIdentificador());
                Query_desglose_tm = Query_desglose_tm.replaceAll(":INF",user.getIdentificador());
                // Checks the bounds before prepareStatement; a bad bound fails on the first pass,
                // before any query runs.
                compruebaTramos();
                // The quoted ':GESTOR' becomes NULL, so no manager filter applies.
                Query = Query.replaceAll("':GESTOR'","NULL");
                Query_tm = Query_tm.replaceAll("':GESTOR'","NULL");
                Query_desglose_tm = Query_desglose_tm.replaceAll("':GESTOR'","NULL");
                // :SISTEMA is filled after the check here; no step between reads the texts, so the
                // order has no effect.
                Query = Query.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
                Query_tm = Query_tm.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
                Query_desglose_tm = Query_desglose_tm.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
                // Prepared without bound parameters, as in the other variants.
                PreparedStatement pstmt = conn.connection().prepareStatement(Query); 
                try {
                ResultSet rs =pstmt.executeQuery(); 
                while (rs.next()){
                    Metricas M = new Metricas();
                    // Column order matches the other variants: band, two counts, three averages,
                    // key in column 7 outside con mode.
                    M.setTramo(rs.getString(1));
                    M.setIncidencias(new Integer(rs.getInt(2)));
                    M.setPeticiones(new Integer(rs.getInt(3)));
                    M.setTmedioincidencias(new Double(rs.getDouble(4)));
                    M.setTmediopeticiones(new Double(rs.getDouble(5)));
            	    M.setTmedio(new Double(rs.getDouble(6)));
                    if (!this.Desglose.equals("con")) {
                        M.setDesglose(rs.getString(7));
                   }
                    this.resultadoMetricas.add(M);
        		}
        		rs.close();
                } finally {
        		pstmt.close();   
                }
        }   
        // One averages query after the loop, chosen by the con test.
        if (!this.Desglose.equals("con")) {
                PreparedStatement pstmt1 = conn.connection().prepareStatement(Query_desglose_tm); 
                try {
                ResultSet rs1 = pstmt1.executeQuery();
                while (rs1.next()){
                    Metricas M = new Metricas();
                    // Breakdown averages rows: three averages and the key in column 4.
                    M.setTmedioincidencias(new Double(rs1.getDouble(1)));
                    M.setTmediopeticiones(new Double(rs1.getDouble(2)));
                    M.setTmedio(new Double(rs1.getDouble(3)));
                    M.setDesglose(rs1.getString(4));
                    this.resultadoMetricas_desglose_tm.add(M);
                }
                rs1.close();
                } finally {
                pstmt1.close();
                }
        }
        else{
                PreparedStatement pstmt2 = conn.connection().prepareStatement(Query_tm); 
                try {
                ResultSet rs2 = pstmt2.executeQuery();
                while (rs2.next()){
                    Metricas M = new Metricas();
                    // Overall averages rows: three averages, no key.
                    M.setTmedioincidencias(new Double(rs2.getDouble(1)));
                    M.setTmediopeticiones(new Double(rs2.getDouble(2)));
                    M.setTmedio(new Double(rs2.getDouble(3)));
                    this.resultadoMetricas_tm.add(M);
                }
                rs2.close();
                } finally {
                pstmt2.close();
                }
        }
        /////Obtenemos la hora en el instante final///
       Date FechaFin = new Date();
	     int MinutosF = FechaFin.getMinutes();  
	     int SegundosF = FechaFin.getSeconds();
       // Same minute and second wrap handling as the other variants, valid for runs under one
       // hour.
       if (SegundosI > SegundosF){
           SegundosF = SegundosF + 60;
           MinutosF = MinutosF - 1;
      }
       if (MinutosI > MinutosF){
           MinutosF = MinutosF + 60;
       }
       // Reports the elapsed time through setErrorMessage on success.
       this.setErrorMessage("La mética se ha realizado en: " +
  	     new Integer(Math.abs(MinutosF-MinutosI)).toString() +
  	     " min. y " +
       new Integer(Math.abs(SegundosF-SegundosI)).toString() +
  	     " seg.");
      }
       catch (Exception ex) {
        System.out.println(ex);
  	    // Drops the final character of the exception text and prefixes it with the variant's name.
  	    this.setErrorMessage("LISTADO Informático:"+ex.toString().substring(0,ex.toString().length()-1));
        }  
    }  
}
