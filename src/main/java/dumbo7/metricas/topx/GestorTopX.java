/*
 * Builds top-X rankings of per-person task counts from SQL templates, and loads section lists for
 * selection. Callers set the filters through the setters (date range, result count, section,
 * breakdown mode, the flags choosing highest or lowest resolved or pending counts, and the
 * attention and dedication times), then call listaModoDatoMaestro or listaModoDatoGestor with an
 * open Hibernate Session. Those methods take named templates from getQuery and fill their colon
 * placeholders by text replacement. They run each template through JDBC and append one Metricas
 * per row to resultadoMetricas, which callers read back through its getter. Section lookups use
 * HQL or JDBC and either replace or extend the secciones and seccionesResponsable lists. No method
 * here throws: each catches its failure and reports it through setErrorMessage, which also carries
 * the elapsed-time text after a successful listing.
 */
package dumbo7.metricas.topx;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.metricas.Metricas;
import dumbo7.utils.D7Secciones;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Holds both the filter state set by the caller and the accumulated results. No method in this
 * class clears resultadoMetricas, secciones or seccionesResponsable, so repeated calls on one
 * instance keep adding rows to the lists that are appended to.
 */
public class GestorTopX extends GeneralManager
{
  /**
   * Filled only by listaSeccionesGestor, which appends to it.
   */
  private List seccionesResponsable=new Vector();
  /**
   * Replaced outright by listaSecciones, QuerySeccion and listaSeccionesMaestro with the list
   * Hibernate returns. listaSeccionesConDatos and listaSeccionesDesglose append to whatever it
   * holds, so the order of calls decides its final content.
   */
  private List secciones=new Vector();
  private List ModoDato;
  /**
   * Receives one Metricas per row from both listaModoDato methods in loop order: task type T, then
   * I, then P. Within each type the j==0 pass comes before j==1, and within each pass resolved
   * rows come before pending rows.
   */
  private Vector resultadoMetricas=new Vector();
  private Vector resultadoMetricas_tm=new Vector();
  /**
   * Empty means no section filter: the quoted ':SEC' marker becomes NULL instead of a literal.
   */
  private String Seccion="";
  private String Datos="";
  private String Codigo="";
  private String Patron="";
  /**
   * masResu and masPen enable the j==0 pass (a '>' comparison with DESC order) for the resolved
   * and pending queries. menosResu and menosPen enable the j==1 pass ('<' with no order keyword).
   * With all four false the listing methods run no query at all and only report the elapsed time.
   */
  private boolean masPen=false;
  private boolean menosPen=false;
  private boolean masResu=false;
  private boolean menosResu=false;
  /**
   * Attention and dedication add fragments only to the resolved query, and make the row reader
   * take the TMA and TMD columns from its rows. Pending rows never carry these times.
   */
  private boolean dedicacion=false;
  private boolean atencion=false;
  /**
   * There is no default: both dates and NumInf must be set before a listaModoDato call, because
   * those methods call equals on the dates and parse NumInf. A null there throws inside the try
   * and ends up as the error message. The exact text DD/MM/AAAA is treated as a date that was not
   * entered.
   */
  private String FechaDesde;
  private String FechaHasta;
  private String NumInf;
  /**
   * Only the value "sec" switches on the per-section breakdown; any other value, including the
   * empty default, gives the plain ranking.
   */
  private String Desglose="";
  
  public List getSeccionesResponsable()
  { return seccionesResponsable; }
  
  public List getSecciones()
  { return secciones; }

  public List getModoDato()
  { return ModoDato; }

  public Vector getResultadoMetricas()
  { return resultadoMetricas; }

  public Vector getResultadoMetricas_tm()
  { return resultadoMetricas_tm; }
  
   public void setFechaDesde(String FDesde)
   { this.FechaDesde=FDesde; }
   
   public void setFechaHasta(String FHasta)
   { this.FechaHasta=FHasta; }
   
   public void setNumInf(String N)
   { this.NumInf=N; }
   
   public void setPatron(String patron)
   { this.Patron=patron; }
   
   /**
    * The Boolean argument is unboxed into a primitive field, so passing null throws a
    * NullPointerException here; the same holds for the other flag setters.
    */
   public void setMasPen(Boolean b)
   { this.masPen=b; }
   
   public void setMenosPen(Boolean b)
   { this.menosPen=b; }
   
   public void setMasResu(Boolean b)
   { this.masResu=b; }
   
   public void setMenosResu(Boolean b)
   { this.menosResu=b; }

   public void setDedicacion(Boolean b)
   { this.dedicacion=b; }
   
   public void setAtencion(Boolean b)
   { this.atencion=b; }
   
   public void setSeccion(String sec)
   { this.Seccion=sec; }
   
   public void setDesglose(String Des)
   { this.Desglose=Des; }
   
  /**
   * Runs the HQL named AllSecciones, bound to the system selected in the user's menu, and replaces
   * secciones with the result. On failure secciones keeps its previous content. The error message
   * shows the exception's cause, or the exception itself when it has no cause.
   */
  public  void  listaSecciones(Session conn)
  {
    try
    {
      Query q=conn.createQuery(getQuery("AllSecciones"));
      q=q.setString("sist",user.getDatosMenu().idSelected() );
      secciones=q.list();
    }
    catch(Exception ex)
    { setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex)); }
  }
  
  /**
   * Works like listaSecciones, but ListaUnaSeccion is also bound to the given section code through
   * :cod, so secciones ends up holding only the rows that query returns for that code.
   */
  public  void  QuerySeccion(Session conn, String SecCod)
  {
    try
    {
      Query q=conn.createQuery(getQuery("ListaUnaSeccion"));
      q=q.setString("sist",user.getDatosMenu().idSelected() );
      q=q.setString("cod",SecCod);
      secciones=q.list();
    }
    catch(Exception ex)
    { setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex)); }
  }
  
  /**
   * Uses plain JDBC on the session's connection, because the SeccionesConDatos text has :SISTEMA
   * and :GESTOR markers filled by text replacement rather than bound parameters. Each row becomes
   * a D7Secciones appended to secciones, so calling this after another loader extends that
   * loader's list.
   */
  public void listaSeccionesConDatos(Session conn)
  {
    try
    {
      String ResultadoQuery=getQuery("SeccionesConDatos");
      ResultadoQuery=ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
      ResultadoQuery=ResultadoQuery.replaceAll(":GESTOR",user.getIdentificador());
      // conn.connection() exposes the JDBC connection under the Hibernate session. The statement
      // is closed in finally, and by JDBC rules that also closes its open result set if reading a
      // row throws.
      PreparedStatement pstmt=conn.connection().prepareStatement(ResultadoQuery);
      try
      {
      ResultSet rs=pstmt.executeQuery();
      while( rs.next() )
      {
        D7Secciones sec=new D7Secciones();
        // Columns are read by label, so the query must return these six labels. A missing one
        // makes getString throw and stops the loop, leaving the rows read so far in the list.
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
      finally
      {
      pstmt.close();
      }
    }
    catch(Exception ex)
    {
      System.out.println(ex);
      setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex)); 
    }
  }
  
  public void listaSeccionesDesglose(Session conn)
  {
    // This local String named Query hides the imported Hibernate Query type for the rest of this
    // method.
    String Query="";
    try
    { 
      // Same JDBC pattern as listaSeccionesConDatos, but ListaDesglose only gets the :SISTEMA
      // marker; its rows are appended to secciones.
      Query=getQuery("ListaDesglose");
      Query=Query.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
      PreparedStatement pstmt=conn.connection().prepareStatement(Query);
      try
      {
      ResultSet rs=pstmt.executeQuery();
      while( rs.next() )
      {
        D7Secciones sec=new D7Secciones();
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
      finally
      {
      pstmt.close();
      }
    }
    catch(Exception ex)
    {
      System.out.println(ex);
      setErrorMessage("GestorMetricas [Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex)); 
    }
  }
  
  /**
   * Loads SeccionesGestorConAyuda for the current system and user identifier through JDBC, and
   * appends the rows to seccionesResponsable; no other method fills that list.
   */
  public void listaSeccionesGestor(Session conn)
  {
    try
    {
      String ResultadoQuery=getQuery("SeccionesGestorConAyuda");
      ResultadoQuery=ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
      ResultadoQuery=ResultadoQuery.replaceAll(":GESTOR",user.getIdentificador());
      PreparedStatement pstmt=conn.connection().prepareStatement(ResultadoQuery);
      try
      {
      ResultSet rs=pstmt.executeQuery();
      while( rs.next() )
      {
        D7Secciones sec=new D7Secciones();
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
      finally
      {
      pstmt.close();
      }
    }
    catch(Exception ex)
    {
      System.out.println(ex);
      setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex)); 
    }
  }
  
  /**
   * Works like listaSecciones with the SeccionesMaestroConAyuda HQL, and replaces secciones with
   * its result.
   */
  public void listaSeccionesMaestro(Session conn)
  {
    try
    {
      Query q=conn.createQuery(getQuery("SeccionesMaestroConAyuda"));
      q=q.setString("sist",user.getDatosMenu().idSelected() );
      secciones=q.list();
    }
    catch(Exception ex)
    { setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex)); }
  }
  
  /**
   * Ranks every person in the selected system: :CONDICION_GESTOR is blanked and the quoted
   * ':GESTOR' becomes NULL, while listaModoDatoGestor fills both for the current user. For each of
   * the three task types and the two directions it builds and runs the selected resolved and
   * pending queries. With all four pass flags on, that comes to 3 × 2 × 2 = 12 queries, each
   * appending to resultadoMetricas.
   */
  public void listaModoDatoMaestro(Session conn)
  {
    String QueryR="";
    String QueryP="";
    try
    {
      // Start time for the elapsed-time message reported after the loops.
      Date FechaInicio=new Date();
      int MinutosI=FechaInicio.getMinutes();
      int SegundosI=FechaInicio.getSeconds();
      // i: tipo de tarea (T, I, P); j: 0 = mayores, 1 = menores
      for(int i=0;i<=2;i++)
      { 
        // i only takes the values 0 to 2, so one of the three branches always sets tipo.
        String tipo=null;
        if (i==0)
        { tipo="T"; }
        if (i==1)
        { tipo="I"; }
        if (i==2)
        { tipo="P"; }
        for(int j=0;j<=1;j++)
        { 

          // A template is loaded from getQuery only in a pass where the same condition will later
          // execute it. Each executed query therefore starts with all its markers intact.
          if(((j==0 & masResu) || (j==1 & menosResu)))
          { QueryR=getQuery("ListaResueltas");
            // No gestor condition is inserted, so rows are not restricted to one identifier.
            QueryR=QueryR.replaceAll(":CONDICION_GESTOR","");
          }
          if(((j==0 & masPen) || (j==1 & menosPen)))
          { QueryP=getQuery("ListaPendientes");
            QueryP=QueryP.replaceAll(":CONDICION_GESTOR","");
          }
          
          // The attention and dedication fragments come in two variants, and the Desglose ones are
          // used when the section breakdown is on. Only QueryR receives them; the pending template
          // is filled without these markers.
          if(this.Desglose.equals("sec"))
          {
            if(atencion)
            { QueryR=QueryR.replaceAll(":ATENCION",getQuery("AtencionDesglose")); }
            else
            { QueryR=QueryR.replaceAll(":ATENCION","");  }
            if(dedicacion)
            { QueryR=QueryR.replaceAll(":DEDICACION",getQuery("DedicacionDesglose")); }
            else
            { QueryR=QueryR.replaceAll(":DEDICACION",""); }
          }
          else
          {
            if(atencion)
            { QueryR=QueryR.replaceAll(":ATENCION",getQuery("Atencion")); }
            else
            { QueryR=QueryR.replaceAll(":ATENCION","");  }
            if(dedicacion)
            { QueryR=QueryR.replaceAll(":DEDICACION",getQuery("Dedicacion")); }
            else
            { QueryR=QueryR.replaceAll(":DEDICACION",""); }
          }
          
          // ':TIPO_TAR' must be replaced before ':TIPO' because ':TIPO' is its prefix. In the
          // other order, with tipo "T", the text ':TIPO_TAR' would become 'T_TAR'.
          if(i==0)
          {
            QueryR=QueryR.replaceAll(":TIPO_TAR","INC+PET");
            QueryP=QueryP.replaceAll(":TIPO_TAR","INC+PET");
          }
          if(i==1)
          {
            QueryR=QueryR.replaceAll(":TIPO_TAR","I");
            QueryP=QueryP.replaceAll(":TIPO_TAR","I");
          }
          if(i==2)
          {
            QueryR=QueryR.replaceAll(":TIPO_TAR","P");
            QueryP=QueryP.replaceAll(":TIPO_TAR","P");
          }
          QueryR=QueryR.replaceAll(":TIPO", tipo);
          QueryP=QueryP.replaceAll(":TIPO", tipo);
          // j==0 takes values above the threshold, largest first. j==1 uses '<' and leaves the
          // order keyword empty, so the database sorts in its default ascending order.
          if(j==0)
          { 
            QueryR=QueryR.replaceAll(":MAYORMENOR",">");
            QueryR=QueryR.replaceAll(":ORDEN","DESC");
            QueryP=QueryP.replaceAll(":MAYORMENOR",">");
            QueryP=QueryP.replaceAll(":ORDEN","DESC");
          }
          else
          { 
            QueryR=QueryR.replaceAll(":MAYORMENOR","<");
            QueryR=QueryR.replaceAll(":ORDEN","");
            QueryP=QueryP.replaceAll(":MAYORMENOR","<");
            QueryP=QueryP.replaceAll(":ORDEN","");
          }
          // Four date cases. A date that was given is inserted as an escaped literal inside the
          // template's existing quotes. A missing one, still reading DD/MM/AAAA, has its quoted
          // marker, quotes included, replaced by SQL NULL. That replacement only matches the
          // quoted form, so the templates must keep quotes around :FINICIO and :FFIN.
          if((!this.FechaDesde.equals("DD/MM/AAAA") & !this.FechaHasta.equals("DD/MM/AAAA")))
          { 
            QueryR=QueryR.replaceAll(":FINICIO",literal(FechaDesde));
            QueryR=QueryR.replaceAll(":FFIN",literal(FechaHasta));
            QueryP=QueryP.replaceAll(":FINICIO",literal(FechaDesde));
            QueryP=QueryP.replaceAll(":FFIN",literal(FechaHasta));
          }
          else
          {
            if(this.FechaDesde.equals("DD/MM/AAAA") & !this.FechaHasta.equals("DD/MM/AAAA"))
            { 
              QueryR=QueryR.replaceAll("':FINICIO'","NULL");
              QueryR=QueryR.replaceAll(":FFIN",literal(FechaHasta));
              QueryP=QueryP.replaceAll("':FINICIO'","NULL");
              QueryP=QueryP.replaceAll(":FFIN",literal(FechaHasta));
            }
            else
            {
              if(!this.FechaDesde.equals("DD/MM/AAAA") & this.FechaHasta.equals("DD/MM/AAAA"))
              { 
                QueryR=QueryR.replaceAll(":FINICIO",literal(FechaDesde));
                QueryR=QueryR.replaceAll("':FFIN'","NULL");
                QueryP=QueryP.replaceAll(":FINICIO",literal(FechaDesde));
                QueryP=QueryP.replaceAll("':FFIN'","NULL");
              }
              else
              {
                QueryR=QueryR.replaceAll("':FINICIO'","NULL");
                QueryR=QueryR.replaceAll("':FFIN'","NULL");
                QueryP=QueryP.replaceAll("':FINICIO'","NULL");
                QueryP=QueryP.replaceAll("':FFIN'","NULL");
              }
            }
          }
          
          // The section filter follows the date rule: a literal inside the quotes when Seccion is
          // set, otherwise NULL in place of the quoted marker.
          if(!Seccion.equals(""))
          { 
            QueryR=QueryR.replaceAll(":SEC",literal(Seccion));
            QueryP=QueryP.replaceAll(":SEC",literal(Seccion));
          }
          else
          { 
            QueryR=QueryR.replaceAll("':SEC'","NULL");
            QueryP=QueryP.replaceAll("':SEC'","NULL");
          }
          // The section breakdown selects sec_cod under the alias desglose, joins
          // DUMBO.D7_SECCIONES limited to the selected system, and adds sec_cod to the grouping.
          // :DESGLOSE_COD has to be replaced before :DESGLOSE, which is its prefix.
          if(Desglose.equals("sec"))
          {
            QueryR=QueryR.replaceAll(":DESGLOSE_COD", "sec_cod");
            QueryR=QueryR.replaceAll(":TABLASISTEMAS"," AND sec_sis_cod = '" + user.getDatosMenu().idSelected() + "'");
            QueryR=QueryR.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
            QueryR=QueryR.replaceAll(":DESGLOSE",",desglose");
            QueryR=QueryR.replaceAll(":TABLADESGLOSE",",DUMBO.D7_SECCIONES");
            QueryR=QueryR.replaceAll(":GROUP_DESGLOSE",",sec_cod");
            QueryP=QueryP.replaceAll(":DESGLOSE_COD", "sec_cod");
            QueryP=QueryP.replaceAll(":TABLASISTEMAS","AND sec_sis_cod = '" + user.getDatosMenu().idSelected() + "'");
            QueryP=QueryP.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
            QueryP=QueryP.replaceAll(":DESGLOSE",",desglose");
            QueryP=QueryP.replaceAll(":TABLADESGLOSE",",DUMBO.D7_SECCIONES");
            QueryP=QueryP.replaceAll(":GROUP_DESGLOSE",",sec_cod");
          }
          else
          {
            // Without the breakdown, every breakdown marker is blanked and :DESGLOSE_COD becomes
            // NULL, so the query keeps a placeholder column.
            QueryR=QueryR.replaceAll(":DESGLOSE_COD", "NULL");
            QueryR=QueryR.replaceAll(":TABLASISTEMAS","");
            QueryR=QueryR.replaceAll(":DESCRIPDESGLOSE","");
            QueryR=QueryR.replaceAll(":DESGLOSE","");
            QueryR=QueryR.replaceAll(":TABLADESGLOSE","");
            QueryR=QueryR.replaceAll(":GROUP_DESGLOSE","");
            QueryP=QueryP.replaceAll(":DESGLOSE_COD", "NULL");
            QueryP=QueryP.replaceAll(":TABLASISTEMAS","");
            QueryP=QueryP.replaceAll(":DESCRIPDESGLOSE","");
            QueryP=QueryP.replaceAll(":DESGLOSE","");
            QueryP=QueryP.replaceAll(":TABLADESGLOSE","");
            QueryP=QueryP.replaceAll(":GROUP_DESGLOSE","");
          }  
          // Fixed status and type codes; :FINALIZADA is filled in QueryR only.
          QueryR=QueryR.replaceAll(":FINALIZADA","R");
          QueryR=QueryR.replaceAll(":PETICION","P");
          QueryP=QueryP.replaceAll(":PETICION","P");
          QueryR=QueryR.replaceAll(":INCIDENCIA","I");
          QueryP=QueryP.replaceAll(":INCIDENCIA","I");
          // numero parses NumInf, so a non-numeric value throws NumberFormatException. The whole
          // listing then stops in the catch, keeping the rows earlier passes already appended.
          QueryR=QueryR.replaceAll(":X",numero(NumInf));
          QueryP=QueryP.replaceAll(":X",numero(NumInf));
          // The quoted ':GESTOR' becomes NULL, so the templates see no specific identifier.
          QueryR=QueryR.replaceAll("':GESTOR'", "NULL");
          QueryP=QueryP.replaceAll("':GESTOR'", "NULL");
          // :SISTEMA is replaced after the getQuery fragments have been inserted, so any :SISTEMA
          // inside those fragments is filled too.
          QueryR=QueryR.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
          QueryP=QueryP.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
          // Same condition that loaded QueryR in this pass, so only a freshly built resolved query
          // is executed.
          if(((j==0 & masResu) || (j==1 & menosResu)) )
          { 
            PreparedStatement pstmtF=conn.connection().prepareStatement(QueryR); 
            try
            {
            ResultSet rsF=pstmtF.executeQuery();
            while( rsF.next() )
            {
              Metricas M=new Metricas(); 
              // The first three columns are read by position (id, name, params); the count, TMA,
              // TMD and desglose are read by label. Templates and fragments must keep that column
              // order and those labels.
              M.setInformaticoID(rsF.getString(1));
              M.setInformatico(rsF.getString(2));
              M.setParams(rsF.getString(3));
              // Only the counter for this pass's task type is set; the other two keep whatever
              // value a new Metricas starts with.
              if(i==0)
              { M.setTareas(new Integer(rsF.getInt("cantidad"))); }
              if(i==1)
              { M.setIncidencias(new Integer(rsF.getInt("cantidad"))); }
              if(i==2)
              { M.setPeticiones(new Integer(rsF.getInt("cantidad")));}  
              // getDouble returns 0 for SQL NULL, so a row with no measured time shows 0.0 rather
              // than no value.
              if(atencion)
              {
                if(i==0)
                { M.setTmedioatenTar(new Double(rsF.getDouble("TMA"))); }
                if(i==1)
                { M.setTmedioatenInc(new Double(rsF.getDouble("TMA"))); }
                if(i==2)
                { M.setTmedioatenPet(new Double(rsF.getDouble("TMA"))); }
              }
              if(dedicacion)
              {
                if(i==0)
                { M.setTmedioresoTar(new Double(rsF.getDouble("TMD")));  }
                if(i==1)
                { M.setTmedioresoInc(new Double(rsF.getDouble("TMD")));}
                if(i==2)
                { M.setTmedioresoPet(new Double(rsF.getDouble("TMD")));}
              }
              if(Desglose.equals("sec"))
              { M.setDesglose(rsF.getString("desglose")); }
              resultadoMetricas.add(M);
            }  //wHILE
            rsF.close();
            }
            finally
            {
            pstmtF.close();
            }
          }
          // Pending rows carry only the count and, with the breakdown, the section code.
          if(((j==0 & masPen) || (j==1 & menosPen)) )
          { 
            PreparedStatement pstmtP=conn.connection().prepareStatement(QueryP); 
            try
            {
            ResultSet rsP=pstmtP.executeQuery();
            while( rsP.next() )
            {
              Metricas M=new Metricas(); 
              M.setInformaticoID(rsP.getString(1));
              M.setInformatico(rsP.getString(2));
              M.setParams(rsP.getString(3));
              if(i==0)
              {  M.setTareas(new Integer(rsP.getInt("cantidad"))); }
              if(i==1)
              { M.setIncidencias(new Integer(rsP.getInt("cantidad"))); }
              if(i==2)
              { M.setPeticiones(new Integer(rsP.getInt("cantidad")));}
              if(Desglose.equals("sec"))
              { M.setDesglose(rsP.getString("desglose")); }
              resultadoMetricas.add(M);
            }  //wHILE
            rsP.close();
            }
            finally
            {
            pstmtP.close();
            }
          }
        }//J
      }//I
      // Elapsed time is counted in whole seconds. The message ends up showing Transcurrido/60
      // minutes and Transcurrido%60 seconds: for example, 135 s gives "2 min. y 15 seg.".
      Date FechaFin=new Date();
      long Transcurrido=(FechaFin.getTime()-FechaInicio.getTime())/1000;
      int MinutosF=MinutosI+(int)(Transcurrido/60);
      int SegundosF=SegundosI+(int)(Transcurrido%60);
      if(SegundosI>SegundosF)
      {
        SegundosF=SegundosF+60;
        MinutosF--;
      }
      // The timing result goes through setErrorMessage even when every query succeeded.
      setErrorMessage("La m\u00e9tica se ha realizado en: " + (new Integer(Math.abs(MinutosF - MinutosI))).toString() + " min. y " + (new Integer(Math.abs(SegundosF - SegundosI))).toString() + " seg.");
    }
    catch(Exception ex)
    {  
      System.out.println(ex);
      // The message drops the last character of ex.toString(). Nothing propagates, so callers can
      // only learn of a failure through the message.
      setErrorMessage("LISTADO Maestro:" +ex.toString().substring(0,ex.toString().length()-1));
    }
  }
  
  /**
   * Same ranking as listaModoDatoMaestro, but restricted by the CondicionGestor fragment placed at
   * :CONDICION_GESTOR. Its markers are filled later along with the template's own, with :GESTOR
   * taking the current user's identifier. The loop order, the placeholder handling and the row
   * reading match the maestro version, so a change to one has to be repeated in the other to keep
   * both listings alike.
   */
  public void listaModoDatoGestor(Session conn)
  {
    String QueryR="";
    String QueryP="";
    try
    {      
      Date FechaInicio=new Date();
      int MinutosI=FechaInicio.getMinutes();
      int SegundosI=FechaInicio.getSeconds();
      // i: tipo de tarea (T, I, P); j: 0 = mayores, 1 = menores
      for(int i=0;i<=2;i++)
      { 
        String tipo=null;
        if (i==0)
        { tipo="T"; }
        if (i==1)
        { tipo="I"; }
        if (i==2)
        { tipo="P"; }
        for(int j=0;j<=1;j++)
        { 
          if(((j==0 & masResu) || (j==1 & menosResu)))
          { QueryR=getQuery("ListaResueltas");
            // The inserted fragment may carry its own markers. This insertion comes first so that
            // the later replacements also fill them.
            QueryR=QueryR.replaceAll(":CONDICION_GESTOR",getQuery("CondicionGestor"));
          }
          if(((j==0 & masPen) || (j==1 & menosPen)))
          { QueryP=getQuery("ListaPendientes");
            QueryP=QueryP.replaceAll(":CONDICION_GESTOR",getQuery("CondicionGestor"));
          }
          // As in the maestro version, only QueryR receives the attention and dedication
          // fragments, in their breakdown variant when Desglose is "sec".
          if(Desglose.equals("sec"))
          {
            if(atencion)
            { QueryR=QueryR.replaceAll(":ATENCION",getQuery("AtencionDesglose")); }
            else
            { QueryR=QueryR.replaceAll(":ATENCION","");  }
            if(dedicacion)
            { QueryR=QueryR.replaceAll(":DEDICACION",getQuery("DedicacionDesglose")); }
            else
            { QueryR=QueryR.replaceAll(":DEDICACION",""); }
          }
          else
          {
            if(atencion)
            { QueryR=QueryR.replaceAll(":ATENCION",getQuery("Atencion")); }
            else
            { QueryR=QueryR.replaceAll(":ATENCION","");  }
            if(dedicacion)
            { QueryR=QueryR.replaceAll(":DEDICACION",getQuery("Dedicacion")); }
            else
            { QueryR=QueryR.replaceAll(":DEDICACION",""); }
          }
          // ':TIPO_TAR' is again replaced before its prefix ':TIPO'.
          if(i==0)
          {
            QueryR=QueryR.replaceAll(":TIPO_TAR","INC+PET");
            QueryP=QueryP.replaceAll(":TIPO_TAR","INC+PET");
          }
          if(i==1)
          {
            QueryR=QueryR.replaceAll(":TIPO_TAR","I");
            QueryP=QueryP.replaceAll(":TIPO_TAR","I");
          }
          if(i==2)
          {
            QueryR=QueryR.replaceAll(":TIPO_TAR","P");
            QueryP=QueryP.replaceAll(":TIPO_TAR","P");
          }
          QueryR=QueryR.replaceAll(":TIPO", tipo);
          QueryP=QueryP.replaceAll(":TIPO", tipo);
          if(j==0)
          { 
            QueryR=QueryR.replaceAll(":MAYORMENOR",">");
            QueryR=QueryR.replaceAll(":ORDEN","DESC");
            QueryP=QueryP.replaceAll(":MAYORMENOR",">");
            QueryP=QueryP.replaceAll(":ORDEN","DESC");
          }
          else
          { 
            QueryR=QueryR.replaceAll(":MAYORMENOR","<");
            QueryR=QueryR.replaceAll(":ORDEN","");
            QueryP=QueryP.replaceAll(":MAYORMENOR","<");
            QueryP=QueryP.replaceAll(":ORDEN","");
          }
          // Same four date cases as in listaModoDatoMaestro; a date still reading DD/MM/AAAA turns
          // its quoted marker into NULL.
          if((!this.FechaDesde.equals("DD/MM/AAAA") & !this.FechaHasta.equals("DD/MM/AAAA")))
          { 
            QueryR=QueryR.replaceAll(":FINICIO",literal(FechaDesde));
            QueryR=QueryR.replaceAll(":FFIN",literal(FechaHasta));
            QueryP=QueryP.replaceAll(":FINICIO",literal(FechaDesde));
            QueryP=QueryP.replaceAll(":FFIN",literal(FechaHasta));
          }
          else
          {
            if(this.FechaDesde.equals("DD/MM/AAAA") & !this.FechaHasta.equals("DD/MM/AAAA"))
            { 
              QueryR=QueryR.replaceAll("':FINICIO'","NULL");
              QueryR=QueryR.replaceAll(":FFIN",literal(FechaHasta));
              QueryP=QueryP.replaceAll("':FINICIO'","NULL");
              QueryP=QueryP.replaceAll(":FFIN",literal(FechaHasta));
            }
            else
            {
              if(!this.FechaDesde.equals("DD/MM/AAAA") & this.FechaHasta.equals("DD/MM/AAAA"))
              { 
                QueryR=QueryR.replaceAll(":FINICIO",literal(FechaDesde));
                QueryR=QueryR.replaceAll("':FFIN'","NULL");
                QueryP=QueryP.replaceAll(":FINICIO",literal(FechaDesde));
                QueryP=QueryP.replaceAll("':FFIN'","NULL");
              }
              else
              {
                QueryR=QueryR.replaceAll("':FINICIO'","NULL");
                QueryR=QueryR.replaceAll("':FFIN'","NULL");
                QueryP=QueryP.replaceAll("':FINICIO'","NULL");
                QueryP=QueryP.replaceAll("':FFIN'","NULL");
              }
            }
          }
          // When Seccion is set, the section is inserted as a literal inside the quotes; otherwise
          // the quoted ':SEC' becomes NULL.
          if(!Seccion.equals(""))
          { 
            QueryR=QueryR.replaceAll(":SEC",literal(Seccion));
            QueryP=QueryP.replaceAll(":SEC",literal(Seccion));
            QueryP=QueryP.replaceAll(":SEC",literal(Seccion));
          }
          else
          { 
            QueryR=QueryR.replaceAll("':SEC'","NULL");
            QueryP=QueryP.replaceAll("':SEC'","NULL");
          }
          // :DESGLOSE_COD is replaced before :DESGLOSE for the same prefix reason as in the
          // maestro version.
          if(Desglose.equals("sec"))
          {
            QueryR=QueryR.replaceAll(":DESGLOSE_COD", "sec_cod");
            QueryR=QueryR.replaceAll(":TABLASISTEMAS"," AND sec_sis_cod = '" + user.getDatosMenu().idSelected() + "'");
            QueryR=QueryR.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
            QueryR=QueryR.replaceAll(":DESGLOSE",",desglose");
            QueryR=QueryR.replaceAll(":TABLADESGLOSE",",DUMBO.D7_SECCIONES");
            QueryR=QueryR.replaceAll(":GROUP_DESGLOSE",",sec_cod");
            QueryP=QueryP.replaceAll(":DESGLOSE_COD", "sec_cod");
            QueryP=QueryP.replaceAll(":TABLASISTEMAS","AND sec_sis_cod = '" + user.getDatosMenu().idSelected() + "'");
            QueryP=QueryP.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
            QueryP=QueryP.replaceAll(":DESGLOSE",",desglose");
            QueryP=QueryP.replaceAll(":TABLADESGLOSE",",DUMBO.D7_SECCIONES");
            QueryP=QueryP.replaceAll(":GROUP_DESGLOSE",",sec_cod");
          }
          else
          {
            QueryR=QueryR.replaceAll(":DESGLOSE_COD", "NULL");
            QueryR=QueryR.replaceAll(":TABLASISTEMAS","");
            QueryR=QueryR.replaceAll(":DESCRIPDESGLOSE","");
            QueryR=QueryR.replaceAll(":DESGLOSE","");
            QueryR=QueryR.replaceAll(":TABLADESGLOSE","");
            QueryR=QueryR.replaceAll(":GROUP_DESGLOSE","");
            QueryP=QueryP.replaceAll(":DESGLOSE_COD", "NULL");
            QueryP=QueryP.replaceAll(":TABLASISTEMAS","");
            QueryP=QueryP.replaceAll(":DESCRIPDESGLOSE","");
            QueryP=QueryP.replaceAll(":DESGLOSE","");
            QueryP=QueryP.replaceAll(":TABLADESGLOSE","");
            QueryP=QueryP.replaceAll(":GROUP_DESGLOSE","");
          }  
          QueryR=QueryR.replaceAll(":FINALIZADA","R");
          QueryR=QueryR.replaceAll(":PETICION","P");
          QueryP=QueryP.replaceAll(":PETICION","P");
          QueryR=QueryR.replaceAll(":INCIDENCIA","I");
          QueryP=QueryP.replaceAll(":INCIDENCIA","I");
          // A NumInf that does not parse ends the listing in the catch below.
          QueryR=QueryR.replaceAll(":X",numero(NumInf));
          QueryP=QueryP.replaceAll(":X",numero(NumInf));
          // The unquoted :GESTOR is replaced, so any quotes the template or fragment has around it
          // stay and enclose the identifier.
          QueryR=QueryR.replaceAll(":GESTOR", user.getIdentificador());
          QueryP=QueryP.replaceAll(":GESTOR", user.getIdentificador());
          // Replaced last, so :SISTEMA markers coming from inserted fragments are filled as well.
          QueryR=QueryR.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
          QueryP=QueryP.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
          // Executes only when this pass loaded a fresh resolved template.
          if(((j==0 & masResu) || (j==1 & menosResu)) )
          { 
            PreparedStatement pstmtF=conn.connection().prepareStatement(QueryR); 
            try
            {
            ResultSet rsF=pstmtF.executeQuery();
            while( rsF.next() )
            {
              Metricas M=new Metricas(); 
              // Same column contract as the maestro reader: three positional columns, then the
              // cantidad, TMA, TMD and desglose labels.
              M.setInformaticoID(rsF.getString(1));
              M.setInformatico(rsF.getString(2));
              M.setParams(rsF.getString(3));
              if(i==0)
              { M.setTareas(new Integer(rsF.getInt("cantidad"))); }
              if(i==1)
              { M.setIncidencias(new Integer(rsF.getInt("cantidad"))); }
              if(i==2)
              { M.setPeticiones(new Integer(rsF.getInt("cantidad")));}  
              // TMA and TMD are read only when their fragments were inserted into this query.
              if(atencion)
              {
                if(i==0)
                { M.setTmedioatenTar(new Double(rsF.getDouble("TMA"))); }
                if(i==1)
                { M.setTmedioatenInc(new Double(rsF.getDouble("TMA"))); }
                if(i==2)
                { M.setTmedioatenPet(new Double(rsF.getDouble("TMA"))); }
              }
              if(dedicacion)
              {
                if(i==0)
                { M.setTmedioresoTar(new Double( rsF.getDouble("TMD")));}
                if(i==1)
                { M.setTmedioresoInc(new Double(rsF.getDouble("TMD")));}
                if(i==2)
                { M.setTmedioresoPet(new Double(rsF.getDouble("TMD")));}
              }
              if(Desglose.equals("sec"))
              { M.setDesglose(rsF.getString("desglose")); }
              resultadoMetricas.add(M);
            }  //wHILE
            rsF.close();
            }
            finally
            {
            pstmtF.close();
            }
          }
          // Pending rows carry no attention or dedication times.
          if(((j==0 & masPen) || (j==1 & menosPen)) )
          { 
            PreparedStatement pstmtP=conn.connection().prepareStatement(QueryP); 
            try
            {
            ResultSet rsP=pstmtP.executeQuery();
            while( rsP.next() )
            {
              Metricas M=new Metricas(); 
              M.setInformaticoID(rsP.getString(1));
              M.setInformatico(rsP.getString(2));
              M.setParams(rsP.getString(3));
              if(i==0)
              { M.setTareas(new Integer(rsP.getInt("cantidad"))); }
              if(i==1)
              { M.setIncidencias(new Integer(rsP.getInt("cantidad"))); }
              if(i==2)
              { M.setPeticiones(new Integer(rsP.getInt("cantidad")));}
              if(Desglose.equals("sec"))
              { M.setDesglose(rsP.getString("desglose")); }
              resultadoMetricas.add(M);
            }  //wHILE
            rsP.close();
            }
            finally
            {
            pstmtP.close();
            }
          }
        }//J
      }//I
      // Same elapsed-time arithmetic as the maestro version; for example, 61 s gives "1 min. y 1
      // seg.".
      Date FechaFin=new Date();
      long Transcurrido=(FechaFin.getTime()-FechaInicio.getTime())/1000;
      int MinutosF=MinutosI+(int)(Transcurrido/60);
      int SegundosF=SegundosI+(int)(Transcurrido%60);
      if(SegundosI>SegundosF)
      {
        SegundosF=SegundosF+60;
        MinutosF--;
      }
      setErrorMessage("La m\u00e9tica se ha realizado en: " + (new Integer(Math.abs(MinutosF - MinutosI))).toString() + " min. y " + (new Integer(Math.abs(SegundosF - SegundosI))).toString() + " seg.");
    }
    catch(Exception ex)
    {  
      System.out.println(ex);
      // Failures end the whole listing; rows from passes that finished earlier stay in
      // resultadoMetricas.
      setErrorMessage("LISTADO Gestor:" +ex.toString().substring(0,ex.toString().length()-1));
    }
  }

  /**
   * Prepares a value to go inside a quoted SQL literal through replaceAll. Single quotes are
   * doubled for SQL, then quoteReplacement escapes '$' and '\' so replaceAll copies them as typed.
   * Example: a'b becomes a''b. A null value throws NullPointerException.
   */
  private static String literal(String valor)
  { return Matcher.quoteReplacement(valor.replace("'", "''")); }

  /**
   * Normalises the result-count text to a plain integer: " 010 " is trimmed and parsed to 10, so
   * only an optionally signed number reaches the query. Anything else throws
   * NumberFormatException, and null throws NullPointerException.
   */
  private static String numero(String valor)
  { return String.valueOf(Integer.parseInt(valor.trim())); }
}
