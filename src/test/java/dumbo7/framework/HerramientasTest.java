/*
 * Runs two of the framework's programs in separate JVMs and checks what they leave behind. The
 * spreadsheet generator must write a two-sheet .xls whose first cells have specific fonts, fills,
 * borders and number formats. The Swing JUnit runner must start on a virtual X display and print a
 * fully passing run. The helper java launches the child with the current java.home and classpath,
 * so the child loads the same classes as the test. It merges stderr into stdout and returns that
 * text. The Swing test starts Xvfb before the runner and destroys it afterwards.
 */
package dumbo7.framework;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.junit.jupiter.api.Test;

/** The framework's programs: the spreadsheet generator and the JUnit Swing runner of its tests. */
class HerramientasTest {

    /** Runs a class's main in another JVM, in a folder, with extra environment; its output. */
    private static String java(File dir, String clase, String... entorno) throws Exception {
        // The working directory is set with directory(dir), so any relative file the child writes
        // lands in dir.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), clase).directory(dir).redirectErrorStream(true);
        // The entorno array is read as name/value pairs; an odd count makes entorno[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < entorno.length; i += 2) pb.environment().put(entorno[i], entorno[i + 1]);
        Process p = pb.start();
        // readAllBytes returns only once the child closes its output, so the output is drained
        // before waitFor and the child never stalls on a full pipe.
        String salida = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // waitFor returns false if the 60 seconds run out, and the collected output becomes the
        // failure message; the exit code itself is not checked.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), salida);
        return salida;
    }

    @Test
    void hssfGeneratorTurnsTheGnumericSheetIntoXls() throws Exception {
        // A fresh temporary directory ensures that probando.xls, written relative to the child's
        // working directory, is the one this run produced.
        File dir = Files.createTempDirectory("hssf").toFile();
        String salida = java(dir, "telrotec.frameweb.output.poi.HSSFGenerator");
        File xls = new File(dir, "probando.xls");
        // The generator's output must begin with the absolute path of the file it wrote.
        assertTrue(salida.startsWith(xls.getAbsolutePath()), salida);
        try (FileInputStream in = new FileInputStream(xls)) {
            HSSFWorkbook wb = new HSSFWorkbook(in);
            assertEquals(2, wb.getNumberOfSheets());
            assertEquals("Aplicaciones", wb.getSheetName(0));
            assertEquals("Resumen", wb.getSheetName(1));
            HSSFSheet hoja = wb.getSheetAt(0);
            HSSFCell titulo = hoja.getRow(0).getCell(0);
            assertEquals("Aplicación", titulo.getStringCellValue());
            HSSFCellStyle st = titulo.getCellStyle();
            // An HSSF cell style holds only a font index, so the font is resolved through the
            // workbook.
            HSSFFont font = st.getFont(wb);
            assertEquals("Arial", font.getFontName());
            assertEquals(12, font.getFontHeightInPoints());
            assertEquals(HSSFFont.BOLDWEIGHT_BOLD, font.getBoldweight());
            assertEquals(HSSFFont.U_SINGLE, font.getUnderline());
            assertEquals(HSSFCellStyle.SOLID_FOREGROUND, st.getFillPattern());
            assertEquals(HSSFColor.YELLOW.index, st.getFillForegroundColor());
            assertEquals(HSSFCellStyle.BORDER_THICK, st.getBorderBottom());
            assertEquals(HSSFCellStyle.BORDER_THIN, st.getBorderLeft());
            assertEquals(HSSFCellStyle.BORDER_NONE, st.getBorderTop());
            HSSFCell nombre = hoja.getRow(1).getCell(0);
            assertEquals("CORREO", nombre.getStringCellValue());
            assertEquals("Courier New", nombre.getCellStyle().getFont(wb).getFontName());
            assertTrue(nombre.getCellStyle().getFont(wb).getItalic());
            assertEquals(HSSFColor.BLUE.index, nombre.getCellStyle().getFont(wb).getColor());
            HSSFCell horas = hoja.getRow(2).getCell(1);
            assertEquals(HSSFCell.CELL_TYPE_NUMERIC, horas.getCellType());
            assertEquals(7.25, horas.getNumericCellValue());
            // The cell stores the number 7.25, and the "0.00" format controls only how it is
            // displayed.
            assertEquals("0.00", horas.getCellStyle().getDataFormatString());
            assertEquals(HSSFCellStyle.BORDER_MEDIUM, horas.getCellStyle().getBorderBottom());
            assertEquals("Total", wb.getSheetAt(1).getRow(0).getCell(0).getStringCellValue());
        }
    }

    @Test
    void allTestsOpensTheSwingRunnerAndTheSuitePasses() throws Exception {
        File xvfb = new File("/usr/bin/Xvfb");
        assertTrue(xvfb.canExecute(), "Xvfb is needed (apt-get install xvfb, as .ci/run does)");
        // The display number is 90 plus pid % 100, so it falls between :90 and :189; for example,
        // pid 12345 gives ":135". This keeps concurrent test JVMs on one host from usually sharing
        // a display.
        String pantalla = ":" + (90 + (int) (ProcessHandle.current().pid() % 100));
        // Xvfb output is discarded so that an unread pipe cannot block the server.
        Process x = new ProcessBuilder(xvfb.getPath(), pantalla, "-screen", "0", "1024x768x24", "-nolisten", "tcp")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // A fixed pause gives Xvfb time to open the display before the runner connects; no
            // readiness check is made.
            Thread.sleep(1500);
            // DISPLAY is set only in the child's environment, not in this JVM.
            String salida = java(new File("."), "dumbo7.framework.CorredorSwing", "DISPLAY", pantalla);
            assertTrue(salida.contains("Perfecto!!"), salida);
            assertTrue(salida.contains("FRAME JUnit"), salida);
            // the runner's counters: runs 1/1, no errors, no failures
            assertTrue(salida.contains("LABEL Runs:\nTEXT 1/1\nLABEL Errors:\nTEXT 0\nLABEL Failures:\nTEXT 0\n"), salida);
            assertTrue(salida.contains("TEXT Finished: "), salida);
        } finally {
            // Destroying Xvfb in finally stops the server even when an assertion fails.
            x.destroy();
        }
    }
}
