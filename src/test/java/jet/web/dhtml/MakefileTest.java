/*
 * Runs Makefile.main on a temporary install root. The root holds the stylesheet template copied
 * from the working tree, a skin list naming two skins and an output folder per skin. The test then
 * checks that one stylesheet is written for each skin and browser pair. Each sheet must carry its
 * browser's cursor rule and its skin's color.
 */
package jet.web.dhtml;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MakefileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesOneStylesheetPerSkinAndBrowser() throws Exception {
        Path root = tmp.getRoot().toPath();
        Path web = root.resolve("public_html");
        Files.createDirectories(web.resolve("dhtmljsp"));
        Files.createDirectories(web.resolve("skin"));
        // The template path is relative, so the test must run with the project root as its working
        // directory.
        Files.copy(Paths.get("public_html/dhtmljsp/dhtml.css.xml"), web.resolve("dhtmljsp/dhtml.css.xml"));
        Files.write(web.resolve("skin/skin.properties"), "a=default\nb=blue\n".getBytes());
        Files.createDirectories(web.resolve("style/dhtml/default"));
        Files.createDirectories(web.resolve("style/dhtml/blue"));
        // Makefile locates its files through install.root. Clearing the property in finally keeps
        // it from leaking into later tests, even when main throws.
        System.setProperty("install.root", root.toString());
        try {
            Makefile.main(new String[0]);
        } finally {
            System.clearProperty("install.root");
        }
        for (String skin : new String[] {"default", "blue"}) {
            String ie = read(web, skin, "ie");
            String w3c = read(web, skin, "w3c");
            // The ie text is passed as the message, so a failure shows the whole sheet.
            assertTrue(ie, ie.contains("skin " + skin + ", browser ie"));
            assertTrue(ie.contains("cursor: hand"));
            assertTrue(w3c.contains("cursor: pointer"));
            assertFalse(w3c.contains("cursor: hand"));
        }
        assertTrue(read(web, "blue", "ie").contains("#dde8f8"));
        assertTrue(read(web, "default", "ie").contains("#f0f0f0"));
    }

    /**
     * Builds the path style/dhtml/<skin>/dhtml_<browser>.css under public_html and decodes it with
     * the platform's default charset.
     */
    private static String read(Path web, String skin, String browser) throws Exception {
        File f = web.resolve("style/dhtml/" + skin + "/dhtml_" + browser + ".css").toFile();
        return new String(Files.readAllBytes(f.toPath()));
    }
}
