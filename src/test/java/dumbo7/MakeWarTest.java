/*
 * Builds a small workspace in a temporary folder, runs MakeWar on its project folder, then opens
 * the resulting zip and the wars nested in it to check what was packed. The workspace holds the
 * project, a sibling iFiles folder with replacement files and a sibling forja project whose
 * WebContent becomes the second war.
 */
package dumbo7;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MakeWarTest {

    @TempDir
    Path tmp;

    /**
     * Creates any missing parent folders, so each fixture file is written with one call.
     */
    private void write(Path p, String text) throws Exception {
        Files.createDirectories(p.getParent());
        Files.write(p, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Entries of a zip read from a stream, name to content. */
    private Map<String, byte[]> entries(InputStream in) throws Exception {
        Map<String, byte[]> m = new HashMap<>();
        ZipInputStream zin = new ZipInputStream(in);
        // readAllBytes stops at the end of the current entry, so each name gets exactly its own
        // content.
        for (ZipEntry e; (e = zin.getNextEntry()) != null;)
            m.put(e.getName(), zin.readAllBytes());
        return m;
    }

    @Test
    void packsBothWarsIntoTheDatedZip() throws Exception {
        Path proj = tmp.resolve("ws/dumbo7");
        write(proj.resolve("index.html"), "inicio");
        write(proj.resolve("WEB-INF/classes/dumbo7/config.properties"), "LOG_LEVEL=DEBUG");
        write(proj.resolve("WEB-INF/classes/dumbo7/Dumbo7.class"), "clase");
        // These three, the doc and estadisticas folders and a hidden file, are the ones the packer
        // must leave out.
        write(proj.resolve("doc/manual.txt"), "excluido");
        write(proj.resolve("estadisticas/x.txt"), "excluido");
        write(proj.resolve(".hidden"), "excluido");
        // Same relative path as the project's config.properties but different content, so the
        // packed war shows which copy was taken.
        write(tmp.resolve("ws/iFiles/dumbo7/config.properties"), "LOG_LEVEL=FATAL");
        write(tmp.resolve("forja/WebContent/forja.html"), "forja");

        // The only argument is the project folder; the wars and the zip are written in its parent.
        MakeWar.main(new String[] { proj.toString() });

        // The zip name carries the current date as dd-MM-yyyy.
        String date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        File zip = tmp.resolve("ws/dumbo_" + date + ".zip").toFile();
        assertTrue(zip.exists(), "zip written beside the project");
        assertFalse(tmp.resolve("ws/dumbo.war").toFile().exists(), "wars are deleted once packed");
        Map<String, byte[]> zipEntries = entries(Files.newInputStream(zip.toPath()));
        // Exactly two entries: dumbo.war and forja.war.
        assertEquals(2, zipEntries.size());

        // A nested war is read from its bytes in memory, with no extraction to disk.
        Map<String, byte[]> dumbo = entries(new java.io.ByteArrayInputStream(zipEntries.get("dumbo.war")));
        assertEquals("inicio", new String(dumbo.get("index.html"), StandardCharsets.UTF_8));
        assertEquals("LOG_LEVEL=FATAL", new String(dumbo.get("WEB-INF/classes/dumbo7/config.properties"), StandardCharsets.UTF_8),
                "replacement taken from iFiles");
        assertTrue(dumbo.containsKey("WEB-INF/classes/dumbo7/Dumbo7.class"));
        assertFalse(dumbo.keySet().stream().anyMatch(n -> n.startsWith("doc/") || n.startsWith("estadisticas/") || n.equals(".hidden")),
                "excluded folders and files left out: " + dumbo.keySet());

        Map<String, byte[]> forja = entries(new java.io.ByteArrayInputStream(zipEntries.get("forja.war")));
        assertEquals("forja", new String(forja.get("forja.html"), StandardCharsets.UTF_8));
    }
}
