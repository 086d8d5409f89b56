/*
 * Holds the state of a user administration screen: search results, the selected user's IP
 * configurations, mail accounts, network data and tasks. Form values sit in public fields set
 * through the setters. Read methods run the query text that getQuery returns for a key and store
 * the rows in list fields exposed by getters. Write methods load the row for the user in Usu,
 * change or replace it, then flush and commit, so Usu must be set before any IP or mail operation.
 * Every method catches its exceptions and reports them through setErrorMessage instead of
 * throwing, so callers check the error message rather than a return value.
 */
package dumbo7.gestion.usuarios;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.utils.D7DatosCorreo;
import dumbo7.utils.D7DatosIp;
import dumbo7.utils.D7LdapDatosPersonales;

import java.sql.PreparedStatement;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.exception.ConstraintViolationException;

public class GestorUsuarios extends GestorAdministracion {
  
  /**
   * Result of the last user lookup; buscaUsuario, buscaUsuarioDNI and the DatosUsuario variants
   * all overwrite it.
   */
  protected List usuarios = null;
  protected List cargos = null;
  /**
   * Last search text given to buscaUsuario, kept so it can be read back through getPatron.
   */
  private String patron = "";
  
  protected List ips = null;
  protected List correos = null;
  /**
   * Network configuration rows from ConfiguracionDeRed or ConfiguracionesDeRed; each call replaces
   * the other's result.
   */
  protected List datosRed = null;
  
  protected List tareas = null;
  
  private String seccion = "";
  
  /**
   * Holders for the entity being read or changed; each operation reassigns them and none is read
   * across calls.
   */
  private D7LdapDatosPersonales usuario;
  private D7DatosCorreo correo;
  private D7DatosIp ip;
  
  /**
   * Form values used by the write methods: Usu selects the user for every IP and mail operation,
   * and the others supply the new column values.
   */
  public String Usu = null,
                Sincroniza = null,
                Notas = null,
                Cargo = null,
                Correo = null,
                Cuenta = null,
                Ip = null,
                Campus = null,
                Host = null,
                Roseta = null,
                Mac = null;
  
  /**
   * FechaBaja is written to the user only when non-null in ModificaUsuario; FechaSolicitud goes to
   * the IP rows.
   */
  public Date FechaBaja = null,
              FechaSolicitud = null;
  
  public GestorUsuarios() {
    super();
  }
  
  public List getUsuarios() {
        return usuarios;
    }

    public List getCargos() {
        return cargos;
    }

    public String getPatron() {
        return patron;
    }

    public List getIps() {
        return ips;
    }

    public List getCorreos() {
        return correos;
    }

    public List getDatosRed() {
        return datosRed;
    }

    public List getTareas() {
        return tareas;
    }

    public String getSeccion() {
        return seccion;
    }
   
    /**
     * Empty text becomes null, and null stays null because the comparison is made on the literal
     * and cannot throw.
     */
    public void setUsuario(String text) {
        if (!"".equals(text)) {
            Usu = text;
        } else {
            Usu = null;
        }
    }

    /**
     * Same empty-to-null rule, so ModificaUsuario leaves the notes unchanged when the form sends
     * an empty value.
     */
    public void setNotas(String text) {
        if (!"".equals(text)) {
            Notas = text;
        } else {
            Notas = null;
        }
    }

    public void setCargo(String text) {
        if (!"".equals(text)) {
            Cargo = text;
        } else {
            Cargo = null;
        }
    }

    /**
     * Both branches store the argument as given, so this acts as a plain assignment.
     */
    public void setFechaBaja(Date fecha) {
        if (fecha != null) {
            FechaBaja = fecha;
        } else {
            FechaBaja = null;
        }
    }
    
    /**
     * These setters store the value unchanged, empty strings included, unlike the ones above.
     */
    public void setIp(String text) {
        Ip = text;
    }
    
    public void setCampus(String text) {
        Campus = text;
    }
    
    public void setHost(String text) {
        Host = text;
    }
    
    public void setRoseta(String text) {
        Roseta = text;
    }
    
    public void setMac(String text) {
        Mac = text;
    }
    
    public void setFechaSolicitud(Date fecha) {
        FechaSolicitud = fecha;
    }
        
    public void setCorreo(String text) {
        Correo = text;
    }
    
    public void setCuenta(String text) {
        Cuenta = text;
    }
    
    
//.............................................. Gestión de configuración de ip ......................................................
        
    public void ObtenerIp(Session conn, String ip) {
            
            try {
                if(ip != null){
                    Query txQuery = null;
                    txQuery = conn.createQuery(getQuery("ObtenerIp"));
                    // The lookup is scoped to the user in Usu, so Usu must be set first; a null ip
                    // skips the query and leaves ips as it was.
                    txQuery.setString("id",Usu);
                    txQuery.setString("direccion",ip);
                    ips = txQuery.list();
                }
          
            } 
            catch (Exception ex) {
                setErrorMessage("GestorUsuarios[BuscaConfiguracionDeRed]: " + ex);
            }
        }
        
        public void ObtenerCorreo(Session conn, String correo) {
            
            try {
                if(correo != null){
                    Query txQuery = null;
                    txQuery = conn.createQuery(getQuery("ObtenerCorreo"));
                    // Scoped to Usu as in ObtenerIp; a null address leaves correos untouched.
                    txQuery.setString("id",Usu);
                    txQuery.setString("correo",correo);
                    correos = txQuery.list();
                }
          
            } 
            catch (Exception ex) {
                setErrorMessage("GestorUsuarios[BuscaConfiguracionDeRed]: " + ex);
            }
        }
        
      public void SincronizaUsuario(Session conn, String dni){
      
          try{
            if(dni == null)
                return;
            // Runs the synchronisation statement as plain JDBC on the session's connection rather
            // than as a Hibernate query.
            String ResultadoQuery = getQuery("SincronizaUsuarios");
            // Cada aparición de :DNI en la sentencia se enlaza como parámetro
            Matcher m = Pattern.compile("':DNI'|:DNI").matcher(ResultadoQuery);
            // Counts the matches first, because replaceAll resets the matcher and rewrites them
            // all; the count tells how many times dni must be bound. The quoted form comes first
            // in the pattern so its quotes go too, e.g. "a=':DNI' or b=:DNI" gives 2 and becomes
            // "a=? or b=?".
            int apariciones = 0;
            while (m.find())
                apariciones++;
            ResultadoQuery = m.replaceAll("?");
            // Each ? is bound to the same dni, at positions 1 through apariciones.
            PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
            try {
            for (int i = 1; i <= apariciones; i++)
                pstmt.setString(i, dni);
            pstmt.execute();
            conn.flush();
            // Flushes the session's pending changes, then commits directly on the JDBC connection.
            conn.connection().commit();
            } finally {
                // The statement is closed even when execution fails, and the outer catch then
                // reports the failure.
                pstmt.close();
            }

          }catch(Exception ex){
                // The exception goes to standard output; the error message itself carries only the
                // method tag.
                System.out.println(ex);
                setErrorMessage("GestorUsuarios[Actualización de Usuarios]: ");
          }
          
      }  
        
        
        public void ConfiguracionDeRed(Session conn) {
            
            try {
                
                Query txQuery = null;
                txQuery = conn.createQuery(getQuery("ObtenerConfigRed"));
                // Uses the Ip and Campus fields, so those form values must be set before the call.
                txQuery.setString("ip",Ip);
                txQuery.setString("campus",Campus);
                datosRed = txQuery.list();
          
            } 
            catch (Exception ex) {
                setErrorMessage("GestorUsuarios[BuscaConfiguracionDeRed]: " + ex);
            }
        }
        
        public void ConfiguracionesDeRed(Session conn, String code) {
            
            try {
                
                Query txQuery = null;
                txQuery = conn.createQuery(getQuery("ObtenerConfigsRed"));
                // Lists every network configuration for the given id, replacing datosRed.
                txQuery.setString("id",code);
                datosRed = txQuery.list();
          
            } 
            catch (Exception ex) {
                setErrorMessage("GestorUsuarios[BuscaConfiguracionesDeRed]: " + ex);
            }
      }
        
  //........................................... útiles ....................................................
        
  public void listaCargos(Session conn) {
          
          try {
               Query txQuery = null;
               txQuery = conn.createQuery(getQuery("listaAllCargos"));
               // Loads all cargos without any filter.
               cargos = txQuery.list();
        
          } 
          catch (Exception ex) {
            setErrorMessage("GestorUsuarios[ListaCargos]: " + ex);
          }
  }
   
  //........................................  acceso a la gestión .......................................
       
        
  public void buscaUsuario(Session conn, String ptr) {
      Query q = null;
      // The pattern is saved before the query, so getPatron returns it even if the query fails.
      patron = ptr;
      
    try {
      // Text with an '@' after its first character is treated as a mail prefix, e.g. "ana@"
      // matches addresses starting with "ana@". Anything else, including "@x", is searched
      // anywhere in the surnames as "%@x%". A null pattern throws inside the try and is reported.
      if (patron.indexOf("@") > 0) {
          q = conn.createQuery(getQuery("UsuariosCorreo"));
          q.setString("correo", patron + "%");
          usuarios = q.list();
      }
      else {
        q = conn.createQuery(getQuery("UsuariosApellidos"));
        q.setString("apellidos", "%" + patron + "%");
        usuarios = q.list();
      }
    }
    catch (Exception ex) {
      setErrorMessage("GestorUsuarios[BuscaUsuario]: " + ex);
    }
    
  }
   
  public void buscaUsuarioDNI(Session conn, String dni) {
      Query q = null;
      
    try {
           q = conn.createQuery(getQuery("UsuarioId"));
           q.setString("id", dni);
           usuarios = q.list();
    }
    catch (Exception ex) {
      setErrorMessage("GestorUsuarios[BuscaUsuarioDNI]: " + ex);
    }
    
  }
  
  public void DatosUsuario(Session conn, String code) {
      Query q = null,
            q2 = null,
            q3 = null;
      
      
      try {
        // A null or empty code returns without touching any list.
        if(code == null || code.equals(""))
            return;
              
        q = conn.createQuery(getQuery("CountUsuarioId"));
        q.setString("id", code);
        List aux = q.list();
        // The count query yields one row whose value is parsed through its string form, e.g. a
        // count of 1 becomes Integer 1.
        Integer numUsuarios = new Integer(aux.get(0).toString());
        if(numUsuarios.intValue() > 0){  
            // The user is synchronised before being read, so the loaded row reflects the
            // synchronised data.
            SincronizaUsuario(conn,code);
            q = conn.createQuery(getQuery("UsuarioId"));
            q.setString("id", code);
            usuarios = q.list();
        }else
            setErrorMessage("Usuario Incorrecto!");
        //Configuración de IP's
        q2 = null;
        // The IP and mail lists are loaded even when the count is zero, so they always describe
        // the given code whatever the user check found.
        q2 = conn.createQuery(getQuery("IPsUsuarioId"));
        q2.setString("id",code);
        ips = q2.list();
        //Cuentas de correo
        q3 = null;
        q3 = conn.createQuery(getQuery("CorreosUsuarioId"));
        q3.setString("id",code);
        correos = q3.list();
    }
    catch (Exception ex) {
      setErrorMessage("GestorUsuarios[DatosUsuario]: " + ex);
    }
    
  }
  
  public void DatosUsuarioIp(Session conn, String ip) {
      Query q = null,
            q1 = null,
            q2 = null,
            q3 = null;
      
      
    try {
        if(ip == null || ip.equals(""))
            return;
        String code = "";
        
        q = null;
        // Maps the address to users; only the first row's identifier is used for the loads below.
        q = conn.createQuery(getQuery("ObtenerUsuId_porIp"));
        q.setString("direccion", ip);
        usuarios = q.list();
        // When no user has this address, usuarios holds the empty result while ips and correos
        // keep their previous values.
        if(!usuarios.isEmpty()){
            usuario = (D7LdapDatosPersonales) usuarios.get(0);
            code = usuario.getDatIdentificador();
            // Reseteo los objetos para volver a actualizarlos.
            usuario = null;
            // With usuarios cleared before the next query, a failure there leaves it null rather
            // than holding the lookup result.
            usuarios = null;
            //Obteniendo datos del usuarios
            q1 = null;
            q1 = conn.createQuery(getQuery("UsuarioId"));
            q1.setString("id", code);
            usuarios = q1.list();
            //Configuración de IP's
            q2 = null;
            q2 = conn.createQuery(getQuery("IPsUsuarioId"));
            q2.setString("id",code);
            ips = q2.list();
            //Cuentas de correo
            q3 = null;
            q3 = conn.createQuery(getQuery("CorreosUsuarioId"));
            q3.setString("id",code);
            correos = q3.list();
        }    
    }
    catch (Exception ex) {
      setErrorMessage("GestorUsuarios[DatosUsuario_BusquedaPorIp]: " + ex);
    }
    
  }
  
  public void DatosUsuarioHost(Session conn, String host) {
      Query q = null,
            q1 = null,
            q2 = null,
            q3 = null;
      
      
    try {
        if(host == null || host.equals(""))
            return;
        String code = "";
        
        q = null;
        // Same flow as DatosUsuarioIp, keyed by host name instead of address.
        q = conn.createQuery(getQuery("ObtenerUsuId_porHost"));
        q.setString("host", host);
        usuarios = q.list();
        if(!usuarios.isEmpty()){
            usuario = (D7LdapDatosPersonales) usuarios.get(0);
            code = usuario.getDatIdentificador();
            // Reseteo los objetos para volver a actualizarlos.
            usuario = null;
            usuarios = null;
            //Obteniendo datos del usuarios
            q1 = null;
            q1 = conn.createQuery(getQuery("UsuarioId"));
            q1.setString("id", code);
            usuarios = q1.list();
            //Configuración de IP's
            q2 = null;
            q2 = conn.createQuery(getQuery("IPsUsuarioId"));
            q2.setString("id",code);
            ips = q2.list();
            //Cuentas de correo
            q3 = null;
            q3 = conn.createQuery(getQuery("CorreosUsuarioId"));
            q3.setString("id",code);
            correos = q3.list();
        }    
    }
    catch (Exception ex) {
      setErrorMessage("GestorUsuarios[DatosUsuario_BusquedaPorHost]: " + ex);
    }
    
  }
  
  
  public void TareasUsuario(Session conn, String code){
    Query q = null,
          q2=null;
  
    try{
      if(code == null || code.equals("")) //Comprobamos que hay usuario seleccionado
          return;
  
      //Query tareas relacionadas con aplicaciones
      q = conn.createQuery(getQuery("TareasUsuario"));
      // The selected system id and the fixed status codes are bound by name; both task queries use
      // the same set.
      q.setString("sist",user.getDatosMenu().idSelected());
      q.setString("id",code);
      q.setString("anulada", "N");
      q.setString("finalizada", "R");
      q.setString("rechazada", "X");
      q.setString("incidencia", "I");
      q.setString("peticion", "P");
      // The first query's list becomes tareas, and the second query's result is appended to it.
      tareas = q.list();
      
      //Query tareas no relacionadas con aplicaciones
      q2 = conn.createQuery(getQuery("TareasUsuarioSinApl"));
      q2.setString("sist",user.getDatosMenu().idSelected());
      q2.setString("id",code);
      q2.setString("anulada","N");
      q2.setString("finalizada","R");
      q2.setString("rechazada","X");
      q2.setString("incidencia","I");
      q2.setString("peticion", "P");
      // add, not addAll, stores the second query's whole list as a single element after the first
      // query's rows, so readers of tareas receive a nested list as the last entry.
      tareas.add(q2.list());
    }catch(Exception ex){
      setErrorMessage("GestorUsuarios[ListaTareasAsociadas]: "+ex);
    }
  
  }
  
  public void ConsultarHistorico(Session conn, String dni){
  
      Query q = null;
      
      try{
         q=conn.createQuery(getQuery("HistoricoTareas"));
         q.setString("sist",user.getDatosMenu().idSelected());
         // Same bindings as TareasUsuario but with no empty-id check; the history replaces tareas.
         q.setString("id",dni);
         q.setString("anulada", "N");
         q.setString("finalizada", "R");
         q.setString("rechazada", "X");
         q.setString("incidencia", "I");
         q.setString("peticion", "P");
         tareas=q.list();
         
      }catch (Exception ex){
        setErrorMessage("GestorUsuarios[HistoricoTareas]: "+ex);
      }
  
  }
  
  //Datos de usuario para la creación del PDF
  public void DatosUsuarioPDF(Session conn, String code) {
      Query q = null,
            q3 = null;
      
      
      try {
        if(code == null || code.equals(""))
            return;
              
            // Only the user row and mail accounts are reloaded; ips is left as it was.
            q = conn.createQuery(getQuery("UsuarioId"));
            q.setString("id", code);
            usuarios = q.list();

            //Cuentas de correo
            q3 = null;
            q3 = conn.createQuery(getQuery("CorreosUsuarioId"));
            q3.setString("id",code);
            correos = q3.list();
    }
    catch (Exception ex) {
      setErrorMessage("GestorUsuarios[DatosUsuarioPDF]: " + ex);
    }
    
  }
  
  
//.......................................... facilidades para la gestión ................................................
  
  // ---- Operaciones con el usuario ----
  
  public void ModificaUsuario(Session conn) {
      Query q = null;
      
      try {
           // Reloads the user named by Usu; an empty result makes get(0) throw, and the error is
           // reported with nothing changed.
           q = conn.createQuery(getQuery("UsuarioId"));
           q.setString("id", Usu);
           usuarios = q.list();
           usuario = (D7LdapDatosPersonales) usuarios.get(0);
           // Only non-null form values overwrite the stored ones, so a field emptied in the form,
           // turned to null by its setter, keeps its current value.
           if (Notas != null)
             usuario.setDatNotas(Notas);
           if (Cargo != null)
             usuario.setDatCargo(Cargo);
           if (FechaBaja != null)
             usuario.setDatFechaBaja(FechaBaja);
          
           conn.update(usuario);
           conn.flush();
           // The flush pushes the update, then the JDBC connection is committed directly.
           conn.connection().commit();
           
           // The saved entity is then dropped from usuarios.
           usuarios.remove(usuario);
         
      } catch (Exception ex) {
           setErrorMessage("GestorUsuarios[ModificarUsuario]: " + ex);
      }
  }
    
  // --- Correos asociados al usuario ----
  public void EliminaCorreo(Session conn, String cor) {
       
       Query q = null;
      try {
           // Finds the mail row for Usu and cor and deletes the first match; with no match get(0)
           // throws and nothing is deleted.
           q = conn.createQuery(getQuery("ObtenerCorreo"));
           q.setString("id", Usu);
           q.setString("correo", cor);
           correos = q.list();
           correo = (D7DatosCorreo) correos.get(0);
           conn.delete(correo);
           conn.flush();
           conn.connection().commit();
           
           // The deleted entity is also removed from correos, so the list no longer shows it.
           correos.remove(correo);
      } catch (Exception ex) {
           setErrorMessage("GestorUsuarios[EliminarCorreo]: " + ex);
      }
  }
  
  public void NuevoCorreo(Session conn) {
      
      try {
           
           // Builds the new row from Usu, Correo and Cuenta; a failure on save or flush is
           // reported below.
           D7DatosCorreo corr = new D7DatosCorreo();
           corr.setIdentificador(Usu);
           corr.setCorreo(Correo);
           corr.setCuenta(Cuenta);
           
           conn.save(corr);
           conn.flush();
           conn.connection().commit();
           corr = null;
      } catch (Exception ex) {
           setErrorMessage("GestorUsuarios[InsertarCorreo]: " + ex);
      }
  }
  
  public void ActualizarCorreo(Session conn, String corr) {
      
      Query q = null;
      Transaction tx = null;
      
      try {
           q = conn.createQuery(getQuery("ObtenerCorreo"));
           q.setString("id", Usu);
           q.setString("correo", corr);
           correos = q.list();
           correo = (D7DatosCorreo) correos.get(0);
           
           // If the address is unchanged, only the account is updated in place; Correo must be
           // non-null here, or the comparison throws and the general catch reports it.
           if (Correo.equals(corr)) {
              correo.setCuenta(Cuenta);
              conn.update(correo);
              conn.flush();
              conn.connection().commit();
              correos = null;
           }
           else {
                // A changed address is applied by deleting the old row and saving a new one in one
                // Hibernate transaction, so a failure rolls both back.
                tx = conn.beginTransaction();
                
                conn.delete(correo);
                // The constructor takes the user id, and the address and account come from the
                // form fields.
                D7DatosCorreo NuevoCorreo = new D7DatosCorreo(Usu);
                NuevoCorreo.setCorreo(Correo);
                NuevoCorreo.setCuenta(Cuenta);
                conn.save(NuevoCorreo);
                
                tx.commit();
           }
           
           // correos is cleared on every path, so it must be reloaded before it is shown again.
           correos = null;
           
      } catch (ConstraintViolationException Cve) {
          // Raised when the new row breaks a constraint; tx is non-null only on the replace path,
          // so the in-place update has nothing to roll back here.
          correos = null;
          if (tx != null)
              tx.rollback();
          setErrorMessage("Correo duplicado!");
          
      } catch (Exception ex) {
           correos = null;
           if (tx != null)
               tx.rollback();
           setErrorMessage("GestorUsuarios[ActualizarCorreo]: " + ex);
      }
  }
  
  // --- IPs asociadas al usuario ----
  public void EliminaIp(Session conn, String direccion) {
       
       Query q = null;
      try {
           q = conn.createQuery(getQuery("ObtenerIp"));
           q.setString("id", Usu);
           q.setString("direccion", direccion);
           ips = q.list();
           // Only the first match for Usu and direccion is deleted.
           ip = (D7DatosIp) ips.get(0);
           conn.delete(ip);
           conn.flush();
           conn.connection().commit();
           
           ips.remove(ip);
      } catch (Exception ex) {
           setErrorMessage("GestorUsuarios[EliminarIp]: " + ex);
      }
  }
  
  public void NuevaIp(Session conn) {
      
      try {
           
           // The local ip hides the ip field, so this insert leaves the field untouched.
           D7DatosIp ip = new D7DatosIp();
           ip.setIdentificador(Usu);
           ip.setIp(Ip);
           ip.setHost(Host);
           ip.setMac(Mac);
           ip.setRoseta(Roseta);
           ip.setCampus(Campus);
           ip.setFechaSolicitud(FechaSolicitud);
           
           conn.save(ip);
           conn.flush();
           conn.connection().commit();
           
           ip = null;
      } catch (Exception ex) {
           setErrorMessage("GestorUsuarios[InsertarIp]: " + ex);
      }
  }
  
  public void ActualizarIp(Session conn, String direccion) {
      
      Query q = null;
      Transaction tx = null;
      
      try {
           q = conn.createQuery(getQuery("ObtenerIp"));
           q.setString("id", Usu);
           q.setString("direccion", direccion);
           ips = q.list();
           ip = (D7DatosIp) ips.get(0);
           
           // Same rule as ActualizarCorreo: an unchanged address updates host, MAC, Roseta, campus
           // and request date in place, and a new address replaces the row inside a transaction.
           // Ip must be non-null.
           if (Ip.equals(direccion)) {
               ip.setHost(Host);
               ip.setMac(Mac);
               ip.setRoseta(Roseta);
               ip.setCampus(Campus);
               ip.setFechaSolicitud(FechaSolicitud);
               conn.update(ip);
               conn.flush();
               conn.connection().commit();
           }
           else {
                tx = conn.beginTransaction();
                
                conn.delete(ip);
                // The new row is built from Usu and the new Ip, with the other columns copied from
                // the form fields.
                D7DatosIp NuevaIp = new D7DatosIp(Usu,Ip);
                NuevaIp.setHost(Host);
                NuevaIp.setMac(Mac);
                NuevaIp.setRoseta(Roseta);
                NuevaIp.setCampus(Campus);
                NuevaIp.setFechaSolicitud(FechaSolicitud);
                conn.save(NuevaIp);
                
                tx.commit();
           }
           
           // ips is cleared after either path, so it must be reloaded before use.
           ips = null;
           
      } catch (ConstraintViolationException Cve) {
           // A constraint violation on the replace path also undoes the delete and reports the
           // address as a duplicate.
           ips = null;
           if (tx != null)
               tx.rollback();
           setErrorMessage("Dirección Ip duplicada!");
           
      } catch (Exception ex) {
           ips = null;
           if (tx != null)
               tx.rollback();
           setErrorMessage("GestorUsuarios[ActualizarIp]: " + ex);
      }
  }
 
}
