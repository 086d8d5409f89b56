package frameweb;

import telrotec.frameweb.manager.HttpServletManager;

/**
 * Ejemplo: un servlet de la aplicacion hecho con el framework, con sus propios ajustes
 * (frameweb/config.properties: FORCE_FWD, URL_ERROR, UPLOAD_LENGTH), su lista de acciones sin
 * FORWARD (frameweb/config.xml) y su broker EJEMPLO (frameweb/EJEMPLO.hibernate.cfg.xml).
 * Sus modulos son frameweb/ejemplo/...
 */
public class Ejemplo extends HttpServletManager {
}
