package dumbo7;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.solicitudes.GestorSolicitudes;
import dumbo7.user.DumboUser;
import dumbo7.utils.D7Conversor;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7Tareas;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Store;
import javax.mail.URLName;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;

/**
 * Esta clase represenata la implementacion del DumboServidorCorreo, que es el responsable
 * de leer el correo de los distintos buzones DUMBO y convertir los mails de peticiones
 * de trabajo en tareas dentro de NUESTRA BBDD.
 *
 */
public class GestorCorreo extends GeneralManager implements Runnable {

    /**
     * Logger del gestor de correo.
     */
    static Logger logger = Logger.getLogger(GestorCorreo.class);

    /**
     * Estado Vigente.
     */
    static String VIGENTE="V";

    /**
     * Fichero de propiedades: token de separacion.
     */
    static String TOKEN=";";

    /**
     * Fichero de propiedades: MAIL_REFRESH    = Tiempo de refresco de las lecturas de correos.
     */
    static String MAIL_REFRESH="MAIL_REFRESH";

    /**
     * Fichero de propiedades: MAIL             = Sistemas separados por espacios a procesar.
     */
    static String MAIL="MAIL";
    /**
     * Fichero de propiedades: SISTEMA          = Usuario por defecto del sistema.
     */
    static String USER="_USER";
    /**
     * Fichero de propiedades: BUZON			= Codigo de Aplicacion del Buzon de Correo.
     */
    static String APL="_APL";
    /**
     * Fichero de propiedades: BUZON			= Codigo Clave del Buzon de Correo.
     */
    static String PWD="_PWD";
    /**
     * Fichero de propiedades: BUZON            = Palabras que no pueden estar en el asunto.
     */
    static String NO_SUBJECT_LIKE="_NO_SUBJECT_LIKE";
    /**
     * Fichero de propiedades: BUZON            = Palabras que no pueden estar en el texto.
     */
    static String NO_TEXT_LIKE="_NO_TEXT_LIKE";

    /**
     * Fichero de propiedades: MAIL_HOST        = Nombre de Dominio del servidor de correo entrante (POP3).
     */
    static String MAIL_HOST="MAIL_HOST";

    /**
     * Fichero de propiedades: MAIL_PORT        = Puerto del servidor de correo entrante (POP3).
     */
    static String MAIL_PORT="MAIL_PORT";

    /**
     * Fichero de propiedades: MAIL_DEBUG    = Debug del servidor.
     */
    static String MAIL_DEBUG="MAIL_DEBUG";

    /**
     * Texto por defecto de aquellas dumbos que el usuario no haga caso del contenido.
     * La idea es que si el mail es enviado con un texto en blanco, al leerlo aparesca
     * un determinado texto y no el no menos chocante *** SIN TEXTO ***
     */
    static String DEFAULT_TEXT="Vea el contenido de los anexos para conocer el contenido de la tarea.";

    /**
     * RUTA: Ruta del directorio de almacenamiento de los anexos
     */
    public String rutaAnexos="";

    /**
     * debug: N
     */
    public String debug="N";

    /**
     * Servlet Manager que lanza este proceso.
     */
    public Dumbo7 srvMail=null;

    /**
     * Thread D7Mailer
     */
    public Thread miThread=null;

    /**
     * Constructor parametrizado de la clase.
     * @param servlet Dumbo7:
     */
    public GestorCorreo(Dumbo7 servlet) {
        srvMail=servlet;
    }

    /**
     * Metodo principal de lanzando del Gestor de Correo 
     */
    public void start() {
        miThread = new Thread(this);
        miThread.start();
    }

    /**
     * Este es el proceso que lee el correo en una memoria interna y trabaja con
     * ellos, grabando en HDD los anexos, verificando el buzon, etc..
     */
    public void run() {
        while(true) {
            long refresh=10*60*1000;
            Session conn=null;
            try {
                conn=srvMail.getSession();

                // Leemos las propiedades del buzon de entrada
                log("Cargando fichero de propiedades...");
                
                // Cargamos las propiedades desde el classpath.
                Properties prop = new Properties();
                InputStream propIn = getClass().getResource("mail.properties").openStream();
                try {
                    prop.load(propIn);
                } finally {
                    propIn.close();
                }
                
                // Configuramos el debug por consola.
                debug=prop.getProperty(MAIL_DEBUG);
                if (debug==null) {
                    debug="N";
                }
                try {
                    refresh=(Long.parseLong(prop.getProperty(MAIL_REFRESH)));
                } catch (Exception ex) {

                }

                // Leemos los sistemas
                StringTokenizer systems = new StringTokenizer(prop.getProperty(MAIL));
                while (systems.hasMoreTokens()) {
                    String sys=systems.nextToken();
                    log("Leyendo Correos Sistema: "+sys);

                    // Asignamos el usuario por defecto, para dejar en dicho usuario, los anexos del mail (fichero Contenido.txt)
                    String defaultUser=prop.getProperty(sys+USER);
                    log("Usuario Defecto["+sys+"]: "+defaultUser);
                    initUserCtx(conn, sys,defaultUser);

                    // Leemos los mails de cada sistema
                    StringTokenizer mails = new StringTokenizer(prop.getProperty(sys));
                    while (mails.hasMoreTokens()) {
                        String mail=mails.nextToken();
                        String apl=prop.getProperty(mail+APL);
                        String pwd=prop.getProperty(mail+PWD);
                        log("Leyendo Correo: "+mail);

                        try {
                            // Leemos el correo y lo migramos a una tabla dumbo.
                            readMail(prop,mail,pwd,conn,sys,apl);
                            log("Mensajes Migrados a Dumbo.");
                        } catch (Exception exx) {
                            System.out.println("GestorCorreo[read]: "+exx);
                        }
                    }
                }
            } catch (Exception ex) {
                System.out.println("GestorCorreo[run]: "+ex);
            } finally {
                srvMail.freeSession(conn);
            }

            // Echamos la lectura el proximo correo; si el servlet nos interrumpe, terminamos.
            try {
                log("Proxima lectura en "+refresh+" ms.");
                Thread.sleep(refresh);
            } catch (InterruptedException ex) {
                return;
            } catch (Exception ex) {}
        }
    }

    /**
     * Metodo de inicializacion de un usuario determinado de Dumbo por defecto.
     * En esta clase el acceso a Dumbo se basa en impersonar a un usuario de Dumbo por defecto, para
     * trabajar a traves de todas las peticiones con el como objeto de la clase User de consultas
     * con Frameweb. Esta interfaz obliga a que se use el metodo de inicializar un usuario para cada
     * hilo de ejecución.
     *
     * @param conn Session: Conexion Hibernate.
     * @param system String: Sistema Dumbo al que trabajar.
     * @param defusr String: Usuario con el que se llevaran a cabo las modificaciones y creaciones de datos.
     * @throws Exception Any exception from Dumbo7.
     */
    public void initUserCtx(Session conn, String system, String defusr) throws Exception {
        try {
            // impersonamos un usuario sin restricciones de creacion/modificacion
            // dentro del sistema de la aplicacion.
            setUser(new DumboUser(conn,defusr,"",system));
            user.getDatosMenu().idSelected=system;

            // Modificamos la ruta donde se guardan los anexos a la ruta de anexos default
            // de la consola de esta aplicacion, ya que si queda el anexo en esta direccion
            // se podra acceder a el.
            rutaAnexos=GestorGenerico.createContextPath(user,srvMail);
        } catch (Exception ex) {
            throw new Exception("GestorCorreo[initUserCtx]: "+ex);
        }
    }

    /**
     * Metodo que indica si el mail pasado sera migrado a una Dumbo o no.
     * @param prop Properties: Propiedades del buzon donde se encuentran las palabras que no deben aparecer.
     * @param mail String: Buzon de correo que se esta leyendo.
     * @param m Message: Mensaje leido en la cuenta de correo.
     * @return boolean: true si el mail será migrado a Dumbo o false sino.
     * @throws Exception Any exception from GestorCorreo.
     */
    private boolean mailPermitido(Properties prop, String mail, Message m) throws Exception {
        String to="";

        // El buzon debe estar en el POP3.
        // Verificamos que el buzon sea correcto, ya que vamos a leer todos los correos
        // que lleguen a nuestras buzon.
        if ((m.getRecipients(Message.RecipientType.TO)!=null)&&(m.getRecipients(Message.RecipientType.TO).length>0)) {
            to=mailFromAddress(m.getRecipients(Message.RecipientType.TO)[0].toString());
        }
        if ((to!=null)&&(to.equals(mail))) {

            // El buzon es correcto, ahora verificamos el contenido del mensaje.
            // Si procede parsearemos el contenido del mensaje, que puede ser de estructura
            // BODYPART o MULTIPART.
            // Palabras que NO deben estar dentro del mensaje.
            String asunto=(m.getSubject()==null)?"":m.getSubject().toLowerCase();
            StringTokenizer subject=new StringTokenizer(prop.getProperty(mail+NO_SUBJECT_LIKE),TOKEN);
            while (subject.hasMoreTokens()) {
                if (asunto.indexOf(subject.nextToken(TOKEN).toLowerCase())>=0) {
                    // Hemos encontrado una palabra, el mail no es permitido.
                    return false;
                }
            }

            // Verificamos el texto.
            StringTokenizer text=new StringTokenizer(prop.getProperty(mail+NO_TEXT_LIKE),TOKEN);
            Object obj=m.getContent();
            if (obj instanceof Multipart) {
                if (!permitidoMultipart(text,(Multipart)obj))
                    return false;
            } else {
                if (!permitidoPart(text,m))
                    return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Metodo que verifica si un mensaje_multiparte es aceptado, en lo que se refiere a
     * las palabras que no deben aparecer en los anexos de dicho mensaje.
     * @param st StringTokenizer: Palabras a buscar para no permitir el paso del mensaje.
     * @param multipart Multipart: Componente multiple del mensaje: texto, html, anexos, etc. 
     * @return boolean: true si dumbo será migrado o false sino.
     * @throws MessagingException Problemas de mensajería.
     * @throws IOException Problemas de entrada/salida.
     */
    public boolean permitidoMultipart(StringTokenizer st, Multipart multipart) throws MessagingException, IOException {
        int i;
        int n=multipart.getCount();
        StringBuffer words=new StringBuffer();
        while (st.hasMoreTokens()) {
            words.append(st.nextToken(TOKEN)).append(TOKEN);
        }
        for(i=0;i<n;i++){
            if (permitidoPart(new StringTokenizer(words.toString(),TOKEN),multipart.getBodyPart(i))==false)
                return false;
        }
        return true;
    }

    /**
     * Metodo que verifica si un mensaje_parte es aceptado, en lo que se refiere a las
     * palabras que no deben aparecer en los anexos de dicho mensaje.
     * @param st StringTokenizer: Palabras a buscar para no permitir el paso del mensaje.
     * @param part Part: Componente simple del mensaje.
     * @return boolean: true si dumbo será migrado a Dumbo o false sino.
     * @throws MessagingException Problemas de mensajería.
     * @throws IOException Problemas de entrada/salida.
     */
    public boolean permitidoPart(StringTokenizer st, Part part) throws MessagingException, IOException {
        String disposition = part.getDisposition();
        part.getContentType();

        if (disposition == null) {

            Object content=part.getContent();
            if (content instanceof Multipart)
                return permitidoMultipart(st,(Multipart)content);
            String partTxt=(content instanceof String)?((String)content).toLowerCase():"";
            while (st.hasMoreTokens()) {
                if (partTxt.indexOf(st.nextToken(TOKEN).toLowerCase())>=0)
                    // Hemos encontrado una palabra, el mail no es permitido.
                    return false;
            }
        }

        // Parte verificada.
        return true;
    }
    
    public Vector readMail(Properties prop, String mail, String clave, Session conn, String system, String aplCod) throws Exception {
        Properties props = System.getProperties();
        props.setProperty("mail.pop3.host", prop.getProperty(MAIL_HOST));
        props.setProperty("mail.pop3.user","false");
        props.setProperty("mail.pop3.port",prop.getProperty(MAIL_PORT));

        Vector mensajes=new Vector();

        javax.mail.Session session = javax.mail.Session.getDefaultInstance(props, null);
        URLName urln=new URLName("pop3",prop.getProperty(MAIL_HOST),Integer.parseInt(prop.getProperty(MAIL_PORT)),null,mail,clave);

        Store store = null;
        Folder inbox = null;
        try {
            store = session.getStore(urln);

            store.connect();
            inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_WRITE);
            FetchProfile profile = new FetchProfile();
            profile.add(FetchProfile.Item.ENVELOPE);
            Message[] messages = inbox.getMessages();
            inbox.fetch(messages,profile);
            for (int k = 0; k < messages.length; k++) {
                MensajeDumbo md=new MensajeDumbo();

                if ((messages[k].getRecipients(Message.RecipientType.TO)!=null)&&(messages[k].getRecipients(Message.RecipientType.TO).length>0)) {
                    md.setTo(messages[k].getRecipients(Message.RecipientType.TO)[0].toString());
                }

                if (mailPermitido(prop,mail,messages[k])) {
                    // Obtenemos la información de los mensajes.
                    if ((messages[k].getFrom()!=null)&&(messages[k].getFrom().length>0))
                        md.setFrom(messages[k].getFrom()[0].toString());

                    if ((messages[k].getReplyTo()!=null)&&(messages[k].getReplyTo().length>0))
                        md.setReply(messages[k].getReplyTo()[0].toString());

                    md.setAsunto("["+mail+"] "+messages[k].getSubject());
                    // Si procede parsearemos el contenido del mensaje, que puede ser de estructura
                    // BODYPART o MULTIPART.
                    Object obj=messages[k].getContent();
                    if (obj instanceof Multipart) {
                        md.setTexto(handleMultipart(md,(Multipart)obj));
                    } else {
                        md.setTexto(handlePart(md,messages[k]));
                    }

                    // Verificamos que el texto no sea ""
                    if ((md.getTexto()==null)||(md.getTexto().equals(""))) {
                        md.setTexto(DEFAULT_TEXT);
                    }

                    mensajes.addElement(md);
                    log("Mensaje ["+md.getFrom()+"]["+md.getReply()+"]["+md.getAnexos().size()+"]: "+md.getAsunto());
                }

                // Borramos el mensaje.
                messages[k].setFlag(Flags.Flag.DELETED,true);
            }

            // Migramos el contenido de los mensajes a una tabla dumbo antes de borrarlos: si la
            // migracion falla, siguen en el buzon para la proxima lectura.
            log("Total Mensajes: "+mensajes.size());
            log("Migrando Mensajes a Dumbo ["+aplCod+"]...");
            mailsToDumbo(conn,mensajes,system,aplCod);

            // Compactamos el mailbox eliminando los elementos marcados.
            // DELETADOS
            inbox.close(true);
            store.close();
            return mensajes;

        } catch (Exception ex) {
            throw new Exception("GestorCorreo[readMail]: "+ex);
        } finally {
            try {
                if ((inbox!=null)&&(inbox.isOpen()))
                    inbox.close(false);
            } catch (MessagingException mex) {}
            try {
                if ((store!=null)&&(store.isConnected()))
                    store.close();
            } catch (MessagingException mex) {}
        }
    }

    public void mailsToDumbo(Session conn, Vector mensajes, String system, String aplCod) throws Exception {
        Transaction tx=null;
        try {
            if (mensajes.size()>0) {
                // Cargamos cada mensaje en una dumbo.
                tx=conn.beginTransaction();
                Enumeration en=mensajes.elements();
                while (en.hasMoreElements()) {
                    MensajeDumbo md=(MensajeDumbo)en.nextElement();

                    D7Tareas tar=new D7Tareas();
                    tar.setTarSisCod(system);                   // Sistema Físico
                    tar.setTarTipCod("I");                      // Tipo "Incidencia"
                    tar.setTarUsuCod(mailFromAddress(md.getFrom()));       // Usuario: From: Mail
                    if ((tar.getTarUsuCod()==null)||(tar.getTarUsuCod().indexOf("@")<0)) {
                        // Sin remitente no hay usuario. La 'dumbo' no sera tenida en cuenta.
                        continue;
                    }
                    if (GestorGenerico.isDominioInterno(tar.getTarUsuCod())) {
                        // Verificamos que el usuario exista.
                        String dni=D7Conversor.convierteMail(conn,tar.getTarUsuCod());
                        if ((dni==null)||(dni.equals(""))) {
                            // El usuario no es correcto. La 'dumbo' no sera tenida en cuenta.
                            continue;
                        }
                    }

                    tar.setTarAplCod(aplCod);              // Aplicación: Especificada en el fichero de propiedades
                    String reply=mailFromAddress(md.getReply());
                    if ((reply==null)||(reply.equals(""))||(reply.equals(tar.getTarUsuCod()))) {
                        // El mail no proporciona informaticos predefinidos.
                        tar.setTarInfCod("");
                    } else {
                        String info=mailFromAddress(md.getReply());
                        if (GestorGenerico.isDominioInterno(info)) {
                            // Verificamos que el informático exista.
                            String dni=D7Conversor.convierteMail(conn,info);
                            if ((dni==null)||(dni.equals(""))) {
                                // El informático no es correcto, la tarea no la cogera nadie.
                                tar.setTarInfCod("");
                            } else {
                                tar.setTarInfCod(dni);
                            }
                        } else {
                            // El informático es externo.
                            tar.setTarInfCod("");
                        }
                    }

                    // Verificamos el código de informático, si este viene predefinido en la dumbo
                    if (!tar.getTarInfCod().equals("")) {
                        Criteria ct=conn.createCriteria(D7Informaticos.class);
                        ct=ct.add(Expression.eq("InfSisCod",tar.getTarSisCod()));
                        ct=ct.add(Expression.eq("InfCod",tar.getTarInfCod()));
                        ct=ct.add(Expression.eq("InfEstado",VIGENTE));
                        List l=ct.list();
                        if ((l==null)||(l.size()!=1))
                            tar.setTarInfCod("");
                    }

                    tar.setTarAsunto(md.getAsunto());      // Asunto:    [buzon] Asunto del mail

                    // Guardamos el texto en el apartado DESCRIPCION.
                    tar.setTarDescrip(md.getTexto());
                    // Asignamos todos los anexos que se hayan generado en la solicitud.
                    GestorSolicitudes gs = new GestorSolicitudes();
                    gs.setUser(user);
                    gs.rutaAnexos=rutaAnexos;
                    Enumeration en2=md.getAnexos().keys();
                    while (en2.hasMoreElements()) {
                        Hashtable anx=(Hashtable)md.getAnexos().get((String)en2.nextElement());
                        gs.readAnexo(anx);
                    }

                    // Generamos la dumbo.
                    gs.saveSolicitud(conn,tar);
                    // Leemos el siguiente mensaje.
                }
                // saveSolicitud ya confirma cada tarea que genera.
                if (tx.isActive())
                    tx.commit();
            }
        } catch (Exception ex) {
            throw new Exception("GestorCorreo[mailsToDumbo]: "+ex);
        } 
    }

    
    private String mailFromAddress(String txt) {
        if (txt!=null) {
            if (txt.indexOf("<")>0) {
                return txt.substring(txt.indexOf("<")+1,txt.indexOf(">"));
            } else {
                return txt;
            }
        } else {
            return txt;
        }
    }

    public String handleMultipart(MensajeDumbo md, Multipart multipart) throws MessagingException, IOException {
        String str="";
        int i;
        int n=multipart.getCount();
        for(i=0;i<n;i++){
            str+=handlePart(md,multipart.getBodyPart(i));
        }
        return str;
    }

    public String handlePart(MensajeDumbo md,Part part) throws MessagingException, IOException {
        String filename;
        String disposition = part.getDisposition();
        String contentType = part.getContentType();

        if (disposition == null) {
            if (contentType.length()>=10
                    &&contentType.toLowerCase().substring(0,10).equals("text/plain")) {
                saveFile(md,"Contenido.txt",part);
                return (String)part.getContent();
            } else {
                saveFile(md,"Contenido.html",part);
            }
        } else if (disposition.equalsIgnoreCase(Part.ATTACHMENT)) {
            filename = part.getFileName();
            saveFile(md,filename,part.getInputStream());
        } else if (disposition.equalsIgnoreCase(Part.INLINE)) {
            filename = part.getFileName();
            saveFile(md,filename,part.getInputStream());
        }
        return "";
    }

    public void saveFile(MensajeDumbo md,String filename,InputStream input) throws IOException {
        if (filename == null)
            filename = "Contenido";
        // Nos quedamos solo con el nombre, sin rutas que salgan del directorio de anexos.
        filename = new File(filename).getName();
        // Preparamos el fichero de salida
        String realName=filename;
        File file = new File(rutaAnexos+realName);
        int i=0;
        while (file.exists()) {
            i++;
            realName=i+"_"+filename;
            file = new File(rutaAnexos+realName);
        }
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        BufferedInputStream bis = new BufferedInputStream(input);
        try {
        // Grabamos el fichero.
        int aByte;
        while ((aByte = bis.read()) != -1) {
            bos.write(aByte);
        }
        } finally {
        // Cerramos los flujos.
        bos.close();
        bis.close();
        }

        // Agregamos el fichero a la dumbo.
        md.addAnexo(rutaAnexos,realName);
    }

    public void saveFile(MensajeDumbo md, String filename, Part input) throws IOException, MessagingException {
        saveFile(md,filename,input.getInputStream());
    }
    
    /**
     * Metodo que saca por la consola del servidor las operaciones
     * que se están llevando a cabo.
     * @param st Texto a mostrar si el debug esta activo.
     */
    private void log(String st) {
        if (debug!=null) {
            if (debug.toUpperCase().equals("Y"))
                System.out.println(st);
        }
    }
}
