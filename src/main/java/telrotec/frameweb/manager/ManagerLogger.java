package telrotec.frameweb.manager;

import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * Esta clase deriva de <code>PrintStream</code> y reemplaza los métodos
 * <code>print</code> y <code>println</code>: solo escribe los textos que
 * empiezan por <code>[</code>; para el resto registra en el log un aviso
 * <i>FATAL</i> indicando que se debe utilizar un Logger.
 */
public class ManagerLogger extends PrintStream {
	static Logger logger = HttpServletManager.logger;

	public ManagerLogger(OutputStream out) {
		super(out);
	}

	public void println(String s) {
		if (s != null && s.startsWith("["))
			super.println(s);
		else {
			logger.fatal("Utiliza un Logger para enviar mensajes al log.");
		}
	}

	public void print(String s) {
		if (s != null && s.startsWith("["))
			super.print(s);
		else {
			logger.fatal("Utiliza un Logger para enviar mensajes al log.");
		}
	}
}
