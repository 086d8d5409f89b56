package telrotec.frameweb.manager;

public interface IManagerAccessControl {
	/* Permiso de acceso al modulo perfil no especificado */
	public boolean permitido(String modulo, String accion) throws ManagerException;
	/* Permiso de acceso al modulo con perfil especificado */
	public boolean permitidoPerfiles(String perfil, String modulo, String accion) throws ManagerException;
	/* Permiso de acceso al modulo con perfiles multiples */
	public boolean permitidoPerfiles(String[] perfiles, String modulo, String accion) throws ManagerException;
}
