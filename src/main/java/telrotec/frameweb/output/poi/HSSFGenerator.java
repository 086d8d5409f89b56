/*
 * Parses an XML stream with a namespace-aware SAX parser that feeds its events to an HSSFHandler,
 * then has that handler write the spreadsheet as XLS to the given output stream; main is a manual
 * test that converts a class-path resource into a file in the working directory.
 */
package telrotec.frameweb.output.poi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/** 
 * Clase de prueba para generar un xls desde un xml
 *
 */
public class HSSFGenerator {

	public static void main(String[] args) throws IOException {
		File f = new File("probando.xls");
		System.out.println(f.getAbsolutePath());
		FileOutputStream out = new FileOutputStream(f);
		// The resource is looked up next to this class's package; if it is absent, getResource
		// returns null and openStream throws.
		generate(HSSFGenerator.class.getResource("gnumeric.xml").openStream(),out);
	}

	public static void generate(InputStream input,OutputStream output){
		HSSFHandler handler = new HSSFHandler();	
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser saxParser;
		try {
			// No se resuelven entidades externas del xml de entrada
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
			saxParser.parse(input, handler);
			// Writing starts only after parse returns, so the handler has seen the whole input.
			handler.writeXls(output);
		}catch (Throwable t) {
			t.printStackTrace ();
			// Every failure, including parser setup or writing, is printed and rethrown unchecked.
			throw new RuntimeException(t);
		}    
	}
}
