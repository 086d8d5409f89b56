package dumbo7;

import java.io.File;
import java.util.Hashtable;

/**
 * One mail read from a mailbox by the mail gateway (GestorCorreo), before it becomes a task.
 * Each attachment saved to disk is kept in anexos under its file name, as a Hashtable shaped
 * like the framework's upload hash, so GestorSolicitudes.readAnexo can take it as is.
 */
public class MensajeDumbo {

  private String to;
  private String from;
  private String reply;
  private String asunto;
  private String texto;
  private Hashtable anexos = new Hashtable();

  public MensajeDumbo() {
  }

  public void setTo(String to) {
    this.to = to;
  }

  public String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public String getReply() {
    return reply;
  }

  public void setReply(String reply) {
    this.reply = reply;
  }

  public String getAsunto() {
    return asunto;
  }

  public void setAsunto(String asunto) {
    this.asunto = asunto;
  }

  public String getTexto() {
    return texto;
  }

  public void setTexto(String texto) {
    this.texto = texto;
  }

  public Hashtable getAnexos() {
    return anexos;
  }

  /**
   * Registra un fichero ya grabado en rutaAnexos+realName.
   * "content" es la ruta completa del fichero.
   */
  public void addAnexo(String rutaAnexos, String realName) {
    String fichero = rutaAnexos + realName;
    Hashtable filehash = new Hashtable(5);
    filehash.put("name", realName);
    filehash.put("filename", realName);
    filehash.put("content-type", "application/octet-stream");
    filehash.put("content-length", new File(fichero).length() + "");
    filehash.put("content", fichero);
    anexos.put(realName, filehash);
  }
}
