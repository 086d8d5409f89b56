/*
 * Builds two WAR archives and then packs them into one dated zip, deleting the WARs once they are
 * copied in. creaWarFile walks the project directory and a sibling Forja WebContent directory
 * through comprime, which recurses into subdirectories and writes one jar entry per file. Names
 * rejected by excludeDirectory or excludeFile are skipped. realFile swaps any path matching a
 * copies entry for the file of the same relative path under rutaBase+FILES_PATH. rutaBase is
 * shared state that creaWarFile sets before each walk, so comprime must not be called before it;
 * creaZipFile takes the paths that creaWarFile returns.
 */
package dumbo7;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/*
 Genera los War de iDumbo y Forja, sustituyendo los ficheros de configuracion
 por los de FILES_PATH, y los empaqueta en un Zip con la fecha del dia.
*/
public class MakeWar {
	/**
	 * Each entry is matched as a suffix of a file's absolute path, its separators taken as the
	 * build machine's. The "lib" entry replaces any directory whose path ends
	 * in "lib" with the one in FILES_PATH.
	 */
	public static String[] copies = {
		"lib",
		"dumbo7\\DUMBO.hibernate.cfg.xml",
		"dumbo7\\config.properties",
		"dumbo7\\mail.properties",
		"dumbo7\\utils\\ldap\\ldap.properties",
		"dumbo7\\utils\\xml\\utils.xml",
		"dumbo7\\inicio\\auth.properties",
		"dumbo7\\user\\access.xml",
		"dumbo7\\user\\menu.xml",
		"dumbo7\\remote\\user.properties",
		"web_dumbo\\WEB-INF\\web.xml",
		"web_dumbo\\index.html"
	};
	/**
	 * Appended directly to rutaBase, so for rutaBase "/w/proj" the replacement for the
	 * config.properties entry on Unix is "/w/proj/../iFiles/dumbo7/config.properties".
	 */
	public static String FILES_PATH = "/../iFiles/";
	/**
	 * Expects exactly one argument, the project directory; any exception is reduced to a printed
	 * message.
	 */
	public static void main(String[] args) {
		try {
			if (args.length != 1) {
				System.out.println("Use: dumbo7.MakeWar <Project Rute>");
			} else {
				MakeWar m = new MakeWar();
				String[] wfile = m.creaWarFile(args[0]);
				m.creaZipFile(wfile);
			}
		} catch (Exception ex) {
			System.out.println("ERROR: "+ex.getMessage());
		}
	}

	private String rutaBase = "";
	/**
	 * Both WARs are written next to the project directory: for ruta "/w/proj/" the trailing
	 * separator is stripped, giving "/w/dumbo.war" and "/w/forja.war". Returns their paths in that
	 * order. If packing fails, the stream is closed, the partial WAR is deleted and the exception
	 * is rethrown.
	 */
	public String[] creaWarFile(String ruta) throws Exception {
		String[] jarNames = new String[2];
		JarOutputStream out;
		File base;
		String jarName;

		System.out.println("Creando War File iDumbo ...");
		if (ruta.endsWith(File.separator)) {
			ruta = ruta.substring(0,ruta.length()-1);
		}
		String  warName = ruta.substring(ruta.lastIndexOf(File.separator)+1).toLowerCase();
		jarName = ruta.substring(0,ruta.lastIndexOf(File.separator)+1)+"dumbo.war";
		base = new File(ruta);

		rutaBase = ruta;
		out = new JarOutputStream( new BufferedOutputStream(new FileOutputStream(jarName)));
		try {
			// A null prefix makes the base directory's own name stay out of entry names, so
			// entries are relative to the base.
			comprime(null, base, out);
		} catch (Exception e) {
			out.close();
			new File(jarName).delete();
			throw e;
		}
		out.close();
		jarNames[0] = jarName;
		System.out.println("Creando War File Forja ...");
		jarName = ruta.substring(0,ruta.lastIndexOf(File.separator)+1)+"forja.war";
		// For "/w/proj" this resolves to "/w/proj/../../forja/WebContent".
		base = new File(ruta+File.separator+".."+File.separator+".."+File.separator+"forja"+File.separator+"WebContent");
		// rutaBase stays the project path, so Forja's replacement files are also taken from the
		// project's FILES_PATH tree.
		rutaBase = ruta;
		out = new JarOutputStream( new BufferedOutputStream(new FileOutputStream(jarName)));
		try {
			comprime(null, base, out);
		} catch (Exception e) {
			out.close();
			new File(jarName).delete();
			throw e;
		}
		out.close();
		jarNames[1] = jarName;
		return jarNames;
	}

	/**
	 * Pads to two digits for the zip name: 7 gives "07" and 12 gives "12".
	 */
	private String toCadena(int n) {
		if (n<10) {
			return "0"+n;
		} else {
			return ""+n;
		}
	}
	/**
	 * The zip name comes from the first path, with its trailing ".war" replaced by
	 * "_DD-MM-YYYY.zip". Calendar.MONTH is zero-based, hence the +1. Each WAR becomes a top-level
	 * entry (prefix "") and is deleted right after it is copied.
	 */
	public void creaZipFile(String[] rutas) throws Exception {
		JarOutputStream out;
		System.out.println("Creando Zip File...");
		Calendar hoy = Calendar.getInstance();
		String zipName = rutas[0].replaceFirst("\\.war$","_"+toCadena(hoy.get(Calendar.DAY_OF_MONTH))+"-"+toCadena(hoy.get(Calendar.MONTH)+1)+
			"-"+hoy.get(Calendar.YEAR)+".zip");
		out = new JarOutputStream( new BufferedOutputStream(new FileOutputStream(zipName)));
		for (int k=0; k<rutas.length;k++) {
			File warFile = new File(rutas[k]);
			comprime("",warFile, out);
			warFile.delete();
		}
		out.close();
	}

	/**
	 * Matches on the directory name only: a leading dot or any listed suffix excludes it. Because
	 * endsWith is used, a name such as "mydoc" is excluded too.
	 */
	private boolean excludeDirectory(String nombre) {
		if (nombre.startsWith(".")) return true;
		if (nombre.endsWith("estadisticas")) return true;
		if (nombre.endsWith("doc")) return true;
		
		if (nombre.endsWith("jsp")) return true;
		if (nombre.endsWith("work")) return true;
		if (nombre.endsWith("mano")) return true;
		if (nombre.endsWith("migracion")) return true;
		if (nombre.endsWith("reciclatica")) return true;
		if (nombre.endsWith("dumbo21")) return true;
		if (nombre.endsWith("scriptsUMU")) return true;
		if (nombre.endsWith("rosmiman")) return true;
		if (nombre.endsWith("encuestas")) return true;
		if (nombre.endsWith("contenidos")) return true;
		return false;
	}
	/**
	 * Skips hidden files, files named MakeWar or starting with "MakeWar.", and any name ending in
	 * cewolf.tld.
	 */
	private boolean excludeFile(String nombre) {
		if (nombre.startsWith(".")) return true;
		if (nombre.endsWith("MakeWar") || nombre.startsWith("MakeWar.")) return true;
		if (nombre.endsWith("cewolf.tld")) return true;
		return false;
	}
	/**
	 * Backslashes are converted to the local separator before matching. The first matching entry
	 * wins, and with no match the original file is returned.
	 */
	private File realFile(File org) {
		for (int k=0; k<copies.length;k++) {
			String copia = copies[k].replace('\\', File.separatorChar);
			if (org.getAbsolutePath().endsWith(copia)) {
				return new File(rutaBase+FILES_PATH+copia);
			}
		}
		return org;
	}
	/**
	 * The prefix is null only at the root. Children of the root get "", and deeper children get
	 * prefix+dirname+"/". Directories produce no entries of their own, only their files do.
	 */
	public void comprime(String ruta, File org, JarOutputStream out) throws IOException {
		byte[] bites; int n;
		if (org.isDirectory()) {
			if (excludeDirectory(org.getName())) return;
			if (ruta==null) {
				System.out.println("Packing Directory "+org.getName()+"...");
			} else {
				System.out.println("Packing Directory "+ruta+org.getName()+"...");
			}
			// When a directory is replaced, its listing comes from the replacement, so the whole
			// substitute tree is packed in place of the original.
			File endf = realFile(org);			
			File[] lista = endf.listFiles();
			for (int k=0;k<lista.length;k++) {
				if (ruta == null) {
					comprime("", lista[k], out);
				} else {
					comprime(ruta+endf.getName()+"/", lista[k], out);
				}
			}
		} else {
			if (excludeFile(org.getName())) return;
			File endf = realFile(org);
			if (ruta == null) {
				System.out.println("Packing File "+endf.getName()+"...");
			} else {
				System.out.println("Packing File "+ruta+endf.getName()+"...");
			}
			// The entry name and the timestamp come from the replacement file, not the original.
			JarEntry jarAdd = new JarEntry(ruta+endf.getName());
			jarAdd.setTime(endf.lastModified());
			out.putNextEntry(jarAdd);
			FileInputStream in = new FileInputStream(endf);
			bites = new byte[1024];
			// Copies in 1024-byte blocks. The loop runs while a read fills the buffer, and the
			// final partial block is written afterwards. At end of file read returns -1, so
			// nothing extra is written.
			n = in.read(bites,0,1024);
			while (n==1024) {
				out.write(bites, 0, n);
				n = in.read(bites,0,1024);
			}
			if (n>0) out.write(bites,0,n);
			in.close();
			out.closeEntry();
		}
	}
}
