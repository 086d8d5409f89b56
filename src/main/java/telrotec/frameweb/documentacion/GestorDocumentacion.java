package telrotec.frameweb.documentacion;

import telrotec.frameweb.utils.IMetaObject;

/**
 * GestorDocumentacion
 * Documentación de los módulos de un servlet: guarda el ClassLoader con el que
 * se leen sus ficheros de configuración.
 */
public class GestorDocumentacion implements IMetaObject {

    protected ClassLoader classLoader;
    protected String className;

    public GestorDocumentacion(ClassLoader cl, String className) {
        this.classLoader = cl;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
