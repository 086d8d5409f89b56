package dumbo7.administracion.noticias;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.utils.D7SistemasNoticias;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class GestorNoticias extends GestorAdministracion{

	private List noticias;
	private D7SistemasNoticias noticia;
	private java.util.Date Date;
	
	public void listaNoticias(Session conn) {
		Query q;
		try {
			q=conn.createQuery(getQuery("AllNoticias"));
			q=q.setString("sist",user.getDatosMenu().idSelected());
			this.noticias=q.list();
		} catch (Exception ex) {
			// On failure noticias keeps its previous contents; the message shows the cause when
			// there is one.
			setErrorMessage("GestorNoticias[Lectura de BBDD]: "+ (ex.getCause() !=null ? ex.getCause():ex));					
		}	
	}
	/**
	 * Realiza la query que devuelve la noticia que se le pasó
	 * @param conn
	 * @param noti
	 */
	public void QueryNoticias(Session conn, D7SistemasNoticias noti){

		try {
			Query q;
			q = conn.createQuery(getQuery("Noticias"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("cod", noti.getSnoCod().toString());
			noticias = q.list();
		} catch (Exception ex) {
			setErrorMessage("GestorNoticias[Lectura de BBDD]: "+ (ex.getCause() !=null ? ex.getCause():ex));					
			logger.error(ex.getMessage());
		}
	}
	public List getNoticia(){
		return noticias;
	}
	
	/**
	 * Obtiene el siguiente código de noticia del sistema, lo asigna al
	 * objeto noti que le estamos pasando, luego lo crea en la base
	 * de datos 
	 * @param conn
	 * @param noti
	 */
	public void saveNoticia(Session conn, D7SistemasNoticias noti) {
		// If the code lookup returns no row, NotCod stays 0 and the news item is still
		// saved with code 0; if the lookup fails, nothing is saved.
		int NotCod = 0;
		PreparedStatement pstmt=null;
		ResultSet rsseq2=null;
		try{
			try{
				String qry = getQuery("NextCodigoNoticia");
				// Only the first occurrence of the word sistema in the query text is replaced by
				// the selected system id; replaceFirst treats the id as a regex replacement, so a
				// $ or \ in it would be interpreted.
				qry = qry.replaceFirst("sistema", user.getDatosMenu().idSelected());
				pstmt = conn.connection().prepareStatement(qry);
				rsseq2 = pstmt.executeQuery();
				if (rsseq2.next()){
					NotCod = rsseq2.getInt(1);
				}             
			}catch (Exception ex){
				logger.fatal("Error BD: "+ex);									
				setErrorMessage("Error al crear la noticia");
				return;
			}
			finally{
				if (pstmt!=null) pstmt.close();            
				if (rsseq2!=null) rsseq2.close();
			}
		}catch (Exception ex){
			logger.fatal("Error BD: "+ex);									
		}
		
		//Se crea el objeto noticia en la bd
		noti.setSnoSisCod(user.getDatosMenu().idSelected());
		// System, code and current date are always set here, so any values the caller put in these
		// fields are overwritten.
		noti.setSnoCod(new Integer(NotCod));
		noti.setSnoFecha(new Date());
		
		try {
			conn.save(noti);
       		conn.flush();
       		conn.connection().commit();
       		
       		noticia = null;
       		setErrorMessage("La noticia ha sido creada correctamente");
		}
		catch (Exception ex){	
			setErrorMessage("Error al crear la noticia");
       	}
    }
     
    public void updateNoticia(Session conn, D7SistemasNoticias noti){

		noti.setSnoSisCod(user.getDatosMenu().idSelected());
		try {                      
			conn.update(noti);
			conn.flush();
			conn.connection().commit();
			setErrorMessage("La noticia ha sido modificada correctamente");
		}
		catch (Exception ex){	
			setErrorMessage("GestorNoticias: "+ex);					
			setErrorMessage("Error al modificar la noticia");
		}
	}
	public void removeNoticia(Session conn, D7SistemasNoticias noti) {
    	
		// Reloads noticias with the stored row matching the code of noti; the object deleted below
		// is that reloaded row, not noti itself.
		noticias = new ArrayList();
		QueryNoticias(conn,noti);
    	
    	try {
    		// An empty result makes get(0) throw IndexOutOfBoundsException, which is reported as
    		// deleting a news item that does not exist.
    		noticia = (D7SistemasNoticias) noticias.get(0);
    		conn.delete(noticia);
       		conn.flush();
       		conn.connection().commit();
       		noticias.remove(noticia);
       		setErrorMessage("La noticia ha sido eliminada correctamente");
       	
		} catch (IndexOutOfBoundsException nex) {
			setErrorMessage("No se puede eliminar una Noticia que no existe" +
					"(ERROR al Recargar)");
		} catch (Exception ex) {
			setErrorMessage("GestorNoticias: "+ex);					
		}
	}
        
}
