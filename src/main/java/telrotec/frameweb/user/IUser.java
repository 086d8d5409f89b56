/*
 * Declares what a user offers on top of access control, dictionary and menu data. A user can be
 * created with no source, from a JDBC Connection or from a Hibernate Session, and a role's
 * profiles can be loaded from the same three sources. It also covers language, translation of keys
 * from a dictionary document or file, and login, password and identifier.
 */
package telrotec.frameweb.user;

import telrotec.frameweb.manager.IManagerAccessControl;
import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.user.menu.IDataMenu;
import telrotec.frameweb.utils.IDictionary;

import java.sql.Connection;

import org.hibernate.Session;
import org.w3c.dom.Document;

public interface IUser
        extends
            IManagerAccessControl,
            IDictionary,
            IDataMenu
{
    public void crearUsuario();

    public void crearUsuario( Connection cn );

    public void crearUsuario( Session session );

    public void cargarPerfilesRol( Role role );

    public void cargarPerfilesRol( Role role, Connection cn );

    public void cargarPerfilesRol( Role role, Session session );

    public String getLanguage();

    void setLanguage( String language );

    public Document readDictionary( String filePath ) throws ManagerException;

    String traduce( Document doc, String key, String dialecto );

    String traduce( String file, String key, String dialecto );

    String getLogin();

    void setLogin( String login );

    String getIdentificador();

    String getPasswd();

    void setPasswd( String string );

}
