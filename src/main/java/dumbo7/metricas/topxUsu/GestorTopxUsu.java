/*
 * Builds task metrics per user or user group and loads the section, priority and task-type lists
 * the same screen offers for filtering. The lists come from named Hibernate queries bound to the
 * system selected in the user's menu. The metric comes from a SQL text obtained with getQuery,
 * whose placeholders are replaced as plain text before it is run through the session's JDBC
 * connection. Callers set Modo, Seccion, Desglose, FechaDesde, FechaHasta and Num, then call
 * listaModoDatoMaestro or listaModoDatoGestor and read getResultadoMetricas. Every method catches
 * its exceptions and reports them through setErrorMessage instead of throwing, so that message is
 * the only sign of failure.
 */
package dumbo7.metricas.topxUsu;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.metricas.Metricas;
import dumbo7.utils.D7Secciones;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * The list and vector fields start empty; the Hibernate loaders replace a list with the query
 * result, while the JDBC loops and the metric methods append to the existing one. Nothing here
 * clears them, so calling a loader twice on one instance repeats its rows.
 */
public class GestorTopxUsu  extends GeneralManager {
    private List  seccionesResponsable = new Vector();
    private List  secciones            = new Vector();
    private List  prioridades          = new Vector();
    private List  tiposTareas          = new Vector();
    private List  tareasMov            = new Vector();
    private List  ModoDato;

    private Vector resultadoMetricas    = new Vector();
    private Vector resultadoMetricas_tm = new Vector();

    /**
     * Modo equal to "usu" selects the per-user query, and any other value selects the group query;
     * Seccion left as "" means no section filter; Desglose equal to "sec" adds a breakdown by
     * section code.
     */
    private String Modo     = "";
    private String Seccion  = "";
    private String Datos    = "";
    private String Codigo   = "";
    private String Patron   = "";
    /**
     * FechaDesde, FechaHasta and Num have no initial value, so the metric methods fail with a
     * NullPointerException, reported through setErrorMessage, unless their setters run first. A
     * date equal to the mask DD/MM/AAAA counts as not filled in.
     */
    private String FechaDesde;
    private String FechaHasta;
    private String Num;
    private String Desglose = "";
   
    public GestorTopxUsu()
    {
    }


/***************************************************************
* Inicio. Getters, setters y otros metodos de lectura de datos.
****************************************************************/

    public List getSeccionesResponsable() { return seccionesResponsable; }
    public List getSecciones()            { return secciones; }
    public List getPrioridades()          { return prioridades; }
    public List getTiposTareas()          { return tiposTareas; }
    public List getModoDato()             { return ModoDato; }

    public Vector getResultadoMetricas()    { return resultadoMetricas; }
    public Vector getResultadoMetricas_tm() { return resultadoMetricas_tm; }
    public void   setFechaDesde(String FDesde) {this.FechaDesde = FDesde; }
    public void   setFechaHasta(String FHasta) {this.FechaHasta = FHasta; }
    public void   setNum(String N) { this.Num = N; }
    public void   setModo     (String M)    { Modo = M; }
    public void   setSeccion  (String sec)  { Seccion = sec; }
    public void   setDesglose (String Des)  { Desglose = Des; }
    public void   setPatron(String patron) { this.Patron = patron;}


  /**
   * Overwrites secciones with every section of the selected system, bound to the :sist parameter
   * of the named HQL query.
   */
  public void listaSecciones(Session conn)
  {
    try
    {
      Query q = conn.createQuery(this.getQuery("AllSecciones"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      secciones = q.list();
    }
    catch(Exception ex) {
      setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause() != null)? ex.getCause() : ex));
    }
  }

  /**
   * Also overwrites secciones, here with the sections of the selected system that match SecCod.
   */
  public void QuerySeccion(Session conn, String SecCod)
  {
    try
    {
      Query q = conn.createQuery(this.getQuery("ListaUnaSeccion"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",SecCod);
      secciones = q.list();
    }
    catch(Exception ex) {
      setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause() != null)? ex.getCause() : ex));
    }
  }

  public void listaSeccionesConDatos(Session conn)
  {
    try
    { 
      String ResultadoQuery = this.getQuery("SeccionesConDatos");
      // The placeholders are replaced as text, not bound as parameters, so the statement below is
      // prepared with no parameters left to set.
      ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
      ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",  user.getIdentificador());
      PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery); 
      // The inner try makes sure the statement is closed even when the query or the row reading
      // throws; the outer catch then turns the error into the message.
      try {
      ResultSet rs = pstmt.executeQuery();
      while(rs.next())
      {
        D7Secciones sec = new D7Secciones();
        sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
        sec.setSecCod(rs.getString("Sec_Cod"));
        sec.setSecDescrip(rs.getString("Sec_Descrip"));
        sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
        sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
        sec.setSecEstado(rs.getString("Sec_Estado"));

        // Appends to the current secciones, so the rows add to whatever an earlier loader left
        // there.
        secciones.add(sec);
      }
      rs.close();
      }
      finally { pstmt.close(); }
    }
    catch(Exception ex) {
      System.out.println(ex);
      setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause() != null)? ex.getCause() : ex));
    }
  }
  
  /**
   * Reads the same six section columns as listaSeccionesConDatos but fills only the system
   * placeholder, with no manager filter.
   */
  public void listaSeccionesDesglose(Session conn)
  {
    String Query = "";
    try
    { Query = this.getQuery("ListaDesglose");
      Query = Query.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
      PreparedStatement pstmt = conn.connection().prepareStatement(Query);
      try {
      ResultSet rs = pstmt.executeQuery();
      while(rs.next())
      {
        D7Secciones sec = new D7Secciones();
        sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
        sec.setSecCod(rs.getString("Sec_Cod"));
        sec.setSecDescrip(rs.getString("Sec_Descrip"));
        sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
        sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
        sec.setSecEstado(rs.getString("Sec_Estado"));

        secciones.add(sec);
      }
      rs.close();
      }
      finally { pstmt.close(); }
    }
    catch(Exception ex) {
      System.out.println(ex);
      setErrorMessage("GestorMetricas [Lectura de BBDD]: "+((ex.getCause() != null)? ex.getCause() : ex));
    }
  }
  
  public void listaPrioridades(Session conn)
  {
    try
    {
      Query q = conn.createQuery(this.getQuery("ListaPrioridades"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      prioridades = q.list();
    }
    catch(Exception ex) {
      setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause() != null)? ex.getCause() : ex));
    }
  }

  public void listaTiposTareas(Session conn)
  {
    try
    {
      Query q = conn.createQuery(this.getQuery("ListaTiposTareas"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      tiposTareas = q.list();
    }
    catch(Exception ex) {
      setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause() != null)? ex.getCause() : ex));
    }
  }
  
   
/*****************************************************************************************************************
* Metodos utilizados para la consulta de las secciones cuyo gestor es el usuario o que no tiene responsable de
* seccion.
******************************************************************************************************************/
  public void listaSeccionesGestor(Session conn)
  {
    try
    {
      // Unlike the other section loaders, the rows go to seccionesResponsable, which keeps the
      // manager's sections apart from the general list in secciones.
      String ResultadoQuery = this.getQuery("SeccionesGestorConAyuda");
      ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
      ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR", user.getIdentificador());
      PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
      try {
      ResultSet rs = pstmt.executeQuery();                                 // Se ejecuta el query.

      while(rs.next())
      {
        D7Secciones sec = new D7Secciones();

        sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
        sec.setSecCod(rs.getString("Sec_Cod"));
        sec.setSecDescrip(rs.getString("Sec_Descrip"));
        sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
        sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
        sec.setSecEstado(rs.getString("Sec_Estado"));

        seccionesResponsable.add(sec);
      }
      rs.close();
      }
      finally { pstmt.close(); }
    }
    catch(Exception ex) {
      System.out.println(ex);
      setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause() != null)? ex.getCause() : ex));
    }
  }


    public void listaSeccionesMaestro(Session conn)
    {
      try
      {
        // Overwrites secciones with the result of the named HQL query, bound only to the selected
        // system.
        Query q = conn.createQuery(this.getQuery("SeccionesMaestroConAyuda"));
        q = q.setString("sist",user.getDatosMenu().idSelected());
        secciones = q.list();
      }
      catch(Exception ex) {
        setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause() != null)? ex.getCause() : ex));
      }
    }


/***************************************************************************************************************
* Metodos para obtener los datos de la metrica.
****************************************************************************************************************/
    
    /******************************
     * LISTADO MAESTRO
     *****************************/
    public void listaModoDatoMaestro(Session conn)
    {
      String QueryT = "";
      try
      { 
        Date FechaInicio = new java.util.Date();
        // Only the minutes and seconds of the wall clock are kept; they are compared with the end
        // time to report how long the metric took.
        int MinutosI = FechaInicio.getMinutes(); int SegundosI = FechaInicio.getSeconds();
        if (Modo.equals("usu"))    QueryT = this.getQuery("ListaUsuario");
        else                       QueryT = this.getQuery("ListaGrupoUsuario");
        // The master listing drops the manager condition entirely, and :GESTOR is later set to
        // NULL, so no per-manager filter applies.
        QueryT = QueryT.replaceAll(":CONDICION_GESTOR", "");
          
        /*Condicion sobre las fechas. Dependiendo de si se rellenan o no los campos.Si no se rellenan, esta condicion se pone a null*/
          
        int Comprobar = !FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA")?1:0;
          
        // Comprobar is 1 only when both dates are filled in. With 01/02/2020 and 28/02/2020 both
        // names are replaced, and the quotes around them in the template stay, giving two date
        // literals.
        if ((Comprobar)!=0)
        {/*Se sustituyen los valores de :FINICO y :FFIN por las fechas dadas por el usuario*/
          QueryT = QueryT.replaceAll(":FINICIO", literalSql(FechaDesde));
          QueryT = QueryT.replaceAll(":FFIN",    literalSql(FechaHasta));
        }
        else
        {  /*Se sutituye la query para que solo haya limite superior de fechas*/
          if (FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA"))
          {
            // Here the pattern includes the surrounding quotes, so the template's quoted
            // placeholder becomes a bare SQL NULL rather than the string 'NULL', leaving only the
            // upper bound.
            QueryT = QueryT.replaceAll("':FINICIO'", "NULL");
            QueryT = QueryT.replaceAll(":FFIN",       literalSql(FechaHasta));
          }
          else
          {
            /*Se sustituye la queary para que solo haya un limite inferior de fechas*/
            if (!FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA"))
            {
              // Only the lower bound is kept; the upper placeholder, with its quotes, becomes
              // NULL.
              QueryT = QueryT.replaceAll(":FINICIO",  literalSql(FechaDesde));
              QueryT = QueryT.replaceAll("':FFIN'", "NULL");
            }
            /*Se sustituye la query para hacer una consulta sin limites de fecha*/
            else
            {
              QueryT = QueryT.replaceAll("':FINICIO'", "NULL");
              QueryT = QueryT.replaceAll("':FFIN'",    "NULL");
            }
          }
        }
  
        /*Condicion sobre la seccion. Si el usuario no ha seleccionado ninguna seccion, se pone a null*/
        if (!Seccion.equals(""))   QueryT = QueryT.replaceAll(":SEC", literalSql(Seccion));
        else                       QueryT = QueryT.replaceAll("':SEC'", "NULL");
  
        QueryT = QueryT.replaceAll(":PETICION", "P");
        QueryT = QueryT.replaceAll(":INCIDENCIA", "I");
  
        /*Consulta por seccion, muestra en el desglose las secciones con tareas del apartado anterior.*/
        if (Desglose.equals("sec"))
        {
          // :DESGLOSE_COD must be replaced before :DESGLOSE, since :DESGLOSE is a prefix of it and
          // would otherwise consume its first part.
          QueryT = QueryT.replaceAll(":DESGLOSE_COD", "sec_cod");
          QueryT = QueryT.replaceAll(":DESGLOSE",     ",sec_cod desglose");
          // The pattern includes a trailing space, so only an occurrence followed by a space is
          // replaced.
          QueryT = QueryT.replaceAll(":INDIC_DESGLOSE ",",desglose");
          QueryT = QueryT.replaceAll(":TABLASISTEMAS", " AND sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
          // :TABLA runs after :TABLASISTEMAS for the same prefix reason, adding the sections table
          // to the FROM list only when a breakdown by section is asked for.
          QueryT = QueryT.replaceAll(":TABLA", ", DUMBO.D7_SECCIONES");
        }
        else
        {/*Consulta por nombre de usuario*/
          QueryT = QueryT.replaceAll(":DESGLOSE_COD",   "NULL");
          QueryT = QueryT.replaceAll(":INDIC_DESGLOSE ", " ");
          QueryT = QueryT.replaceAll(":DESGLOSE", "");
          QueryT = QueryT.replaceAll(":TABLASISTEMAS", "");
          QueryT = QueryT.replaceAll(":TABLA", "");
        }
        QueryT = QueryT.replaceAll(":RESUELTA", "R");
        // Num goes through numeroSql, so a value that is not an integer throws and is reported
        // through setErrorMessage.
        QueryT = QueryT.replaceAll(":X",        numeroSql(Num));
        QueryT = QueryT.replaceAll(":GESTOR",   "NULL");
        QueryT = QueryT.replaceAll(":SISTEMA",  user.getDatosMenu().idSelected());
        PreparedStatement pstmtT = conn.connection().prepareStatement(QueryT);
        try {
        ResultSet rsT = pstmtT.executeQuery();
  
        while(rsT.next()) /*Se lee toda las queries y se meten los datos en un "vector"*/
        {
          Metricas M = new Metricas();
  
          // Each row becomes one Metricas. Total tasks are the sum of both kinds: with inc_sol 3
          // and pet_sol 4, TarSol is 7. JDBC getInt gives 0 for a SQL NULL.
          M.setInformaticoID(rsT.getString("id"));
          M.setInformatico(rsT.getString("descripcion"));
          M.setTarSol(new Integer(rsT.getInt("inc_sol")+rsT.getInt("pet_sol")));
          M.setTarResu(new Integer(rsT.getInt("inc_resu")+rsT.getInt("pet_resu")));
          M.setIncSol(new Integer(rsT.getInt("inc_sol")));
          M.setIncResu(new Integer(rsT.getInt("inc_resu")));
          M.setPetSol(new Integer(rsT.getInt("pet_sol")));
          M.setPetResu(new Integer(rsT.getInt("pet_resu")));
          // The desglose column is read only in the "sec" case, because only then does the
          // :DESGLOSE replacement add it to the select list.
          if (Desglose.equals("sec")) M.setDesglose(rsT.getString("desglose"));
          resultadoMetricas.add(M);
        }
        rsT.close();
        }
        finally { pstmtT.close(); }          /*Cerrado tabla usuario*/
        Date FechaFin = new java.util.Date();
        int MinutosF = FechaFin.getMinutes(); int SegundosF = FechaFin.getSeconds();
        // Borrows across the minute. From 10:59:50 to 11:00:05: SegundosF 5 becomes 65 and
        // MinutosF 0 becomes -1; since -1 < 59 it becomes 59, giving 0 min and 15 s. Only the
        // minute and second fields are compared, so a run of an hour or more is counted modulo one
        // hour.
        if (SegundosI > SegundosF) {SegundosF = SegundosF + 60; MinutosF = MinutosF - 1;}
        if (MinutosF < MinutosI) MinutosF = MinutosF + 60;
        // The timing is reported through the same message channel as errors, so the message is set
        // even when the query succeeds.
        setErrorMessage("La mética se ha realizado en: "+new Integer(Math.abs(MinutosF - MinutosI)).toString()+" min. y "+new Integer(Math.abs(SegundosF - SegundosI)).toString()+" seg.");
      }
      catch (Exception ex)
      {
        System.out.println(ex);
        // Reports the exception text with its final character removed, after the query setup or
        // row reading failed.
        setErrorMessage("LISTADO Maestro:"+ex.toString().substring(0, ex.toString().length()-1));
      }
    }

         /*****************
         * LISTADO GESTOR
         ****************/
    public void listaModoDatoGestor(Session conn)
    {
      String QueryT = "";
      try
      {
        Date FechaInicio = new java.util.Date();
        int MinutosI = FechaInicio.getMinutes(); int SegundosI = FechaInicio.getSeconds();
        if (Modo.equals("usu"))  QueryT = this.getQuery("ListaUsuario");
        else                     QueryT = this.getQuery("ListaGrupoUsuario");
        // The manager listing inserts the CondicionGestor fragment before any other replacement,
        // so placeholders inside it such as :GESTOR are filled by the later steps.
        QueryT = QueryT.replaceAll(":CONDICION_GESTOR",getQuery("CondicionGestor"));

        /*Condicion sobre las fechas. Dependiendo de si se rellenan o no los campos.Si no se rellenan, esta condicion se pone a null*/
        int Comprobar = !FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA")?1:0;
        if ((Comprobar)!=0)
        {/*Se sustituyen los valores de :FINICO y :FFIN por las fechas dadas por el usuario*/
          QueryT = QueryT.replaceAll(":FINICIO",literalSql(FechaDesde));
          QueryT = QueryT.replaceAll(":FFIN",literalSql(FechaHasta));
        }
        else{  /*Se sutituye la query para que solo haya limite superior de fechas*/
          if (FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA"))
          {
            QueryT = QueryT.replaceAll("':FINICIO'", "NULL");
            QueryT = QueryT.replaceAll(":FFIN",literalSql(FechaHasta));
          }
          else{
            /*Se sustituye la queary para que solo haya un limite inferior de fechas*/
            if (!FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA"))
            {
              QueryT = QueryT.replaceAll(":FINICIO",literalSql(FechaDesde));
              QueryT = QueryT.replaceAll("':FFIN'", "NULL");
            }
            /*Se sustituye la query para hacer una consulta sin limites de fecha*/
            else{
              QueryT = QueryT.replaceAll("':FINICIO'", "NULL");
              QueryT = QueryT.replaceAll("':FFIN'",    "NULL");}
          }
        }

        /*Condicion sobre la seccion. Si el usuario no ha seleccionado ninguna seccion, se pone a null*/
        if (!Seccion.equals("")) QueryT = QueryT.replaceAll(":SEC",literalSql(Seccion));
        else         			   		 QueryT = QueryT.replaceAll("':SEC'","NULL");

        QueryT = QueryT.replaceAll(":PETICION", "P");
        QueryT = QueryT.replaceAll(":INCIDENCIA", "I");

        /*Consulta por seccion, muestra en el desglose las secciones con tareas del apartado anterior.*/
        if (Desglose.equals("sec"))
        {
          QueryT = QueryT.replaceAll(":DESGLOSE_COD", "sec_cod");
          QueryT = QueryT.replaceAll(":DESGLOSE",     ",sec_cod desglose");
          QueryT = QueryT.replaceAll(":INDIC_DESGLOSE ",",desglose");
          QueryT = QueryT.replaceAll(":TABLASISTEMAS", " AND sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
          QueryT = QueryT.replaceAll(":TABLA", ", DUMBO.D7_SECCIONES");
        }
        else
        {/*Consulta por nombre de usuario*/
          QueryT = QueryT.replaceAll(":DESGLOSE_COD",  "NULL");
          QueryT = QueryT.replaceAll(":INDIC_DESGLOSE "," ");
          QueryT = QueryT.replaceAll(":DESGLOSE", "");
          QueryT = QueryT.replaceAll(":TABLASISTEMAS", "");
          QueryT = QueryT.replaceAll(":TABLA", "");
        }
        QueryT = QueryT.replaceAll(":RESUELTA", "R");
        QueryT = QueryT.replaceAll(":X", numeroSql(Num));
        // Unlike the master listing, :GESTOR gets the current user's identifier, restricting the
        // metric to that manager.
        QueryT = QueryT.replaceAll(":GESTOR", user.getIdentificador());
        QueryT = QueryT.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());

        PreparedStatement pstmtT = conn.connection().prepareStatement(QueryT);
        try {
        ResultSet rsT = pstmtT.executeQuery();

        while(rsT.next())/*Se lee toda las queries y se meten los datos en un "vector"*/
        {
          Metricas M = new Metricas();
          M.setInformaticoID(rsT.getString("id"));
          M.setInformatico(rsT.getString("descripcion"));
          M.setTarSol(new Integer(rsT.getInt("inc_sol")+rsT.getInt("pet_sol")));
          M.setTarResu(new Integer(rsT.getInt("inc_resu")+rsT.getInt("pet_resu")));
          M.setIncSol(new Integer(rsT.getInt("inc_sol")));
          M.setIncResu(new Integer(rsT.getInt("inc_resu")));
          M.setPetSol(new Integer(rsT.getInt("pet_sol")));
          M.setPetResu(new Integer(rsT.getInt("pet_resu")));
          if (Desglose.equals("sec")) M.setDesglose(rsT.getString("desglose"));

          resultadoMetricas.add(M);
        }
        rsT.close();
        }
        finally { pstmtT.close(); }          /*Cerrado tabla usuario*/
        Date FechaFin = new java.util.Date();
        int MinutosF = FechaFin.getMinutes(); int SegundosF = FechaFin.getSeconds();
        if (SegundosI > SegundosF) {SegundosF = SegundosF + 60; MinutosF = MinutosF - 1;}
        if (MinutosF < MinutosI) MinutosF = MinutosF + 60;
        setErrorMessage("La mética se ha realizado en: "+new Integer(Math.abs(MinutosF - MinutosI)).toString()+" min. y "+new Integer(Math.abs(SegundosF - SegundosI)).toString()+" seg.");
      }
      catch (Exception ex)
      {
        System.out.println(ex);
        setErrorMessage("LISTADO Gestor:"+ex.toString().substring(0, ex.toString().length()-1));
      }
    }

    /* Valor para un literal SQL entre comillas, preparado como reemplazo de replaceAll */
    private static String literalSql(String valor)
    {
      // Prepares a value to sit inside the template's quotes as a replaceAll replacement. It
      // doubles single quotes for SQL, so O'Hara becomes O''Hara. It puts a backslash before
      // backslash and dollar, which replaceAll would otherwise treat as escape and group
      // reference, so a$b becomes a\$b and then comes out as a$b.
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < valor.length(); i++)
      {
        char c = valor.charAt(i);
        if (c == '\'')                  sb.append("''");
        else if (c == '\\' || c == '$') sb.append('\\').append(c);
        else                            sb.append(c);
      }
      return sb.toString();
    }

    /* Valor numerico entero para la consulta */
    private static String numeroSql(String valor)
    {
      // Parsing and printing again keeps only a plain integer in the SQL: " 10 " becomes "10".
      // Text that is not a number throws NumberFormatException, and null throws
      // NullPointerException.
      return String.valueOf(Integer.parseInt(valor.trim()));
    }
}
