/*
 * Runs RTFValidation in a separate JVM on a template file and a work folder, then checks what the
 * program leaves under that folder. The template helper writes the RTF text to a temporary file,
 * and run starts the child, requires exit code 0 and returns the trimmed answer file. The tests
 * pass a template and expect "0" or "1" as that answer. They also check a copy of the template,
 * the generated XSL, the log and tmp/validation.txt, reusing one work folder across runs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RTFValidationTest {
    /**
     * Braces balance and each for-each and if tag is closed in nesting order, so
     * RTFProcessor.process gets through all its checks.
     */
    private static final String mValidRTF = "{\\rtf1 Invoice <?INVOICE_NUM?>\\par "
            + "<?for-each:LINE?><?ITEM?> <?if:PAID?>paid<?end if?><?end for-each?>}";
    /**
     * The for-each tag is never closed, so process fails with a message that quotes
     * "for-each:LINE".
     */
    private static final String mOpenForEachRTF = "{\\rtf1 <?for-each:LINE?><?ITEM?>}";

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    /** Starts the program as the calling tool does and returns the answer it leaves in tmp/RunRTFValidation_ret.txt. */
    private String run(File aTemplate, File aWorkDir) throws Exception {
        // Using java.home makes the child run on the same JVM as the test, and passing
        // java.class.path lets it find RTFValidation and the stubs.
        String lJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process lP = new ProcessBuilder(lJava, "-cp", System.getProperty("java.class.path"), "RTFValidation",
                aTemplate.getPath(), aWorkDir.getPath()).inheritIO().start();
        // Exit code 0 is expected even for a failed validation: the result is carried only by the
        // answer file, as the missing-template case shows.
        assertEquals(0, lP.waitFor());
        return read(new File(aWorkDir, "tmp/RunRTFValidation_ret.txt")).trim();
    }

    private File template(String aText) throws Exception {
        File lF = mTmp.newFile();
        // ISO-8859-1 maps each char to one byte, which matches how RTFProcessor decodes the file.
        Files.write(lF.toPath(), aText.getBytes(StandardCharsets.ISO_8859_1));
        return lF;
    }

    private static String read(File aFile) throws Exception {
        return new String(Files.readAllBytes(aFile.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void testValidTemplatePasses() throws Exception {
        File lTemplate = template(mValidRTF);
        File lWork = mTmp.newFolder();

        assertEquals("0", run(lTemplate, lWork));
        assertTrue(new File(lWork, "tmp/RunRTFValidation_ret_e.txt").exists());
        assertArrayEquals(Files.readAllBytes(lTemplate.toPath()), Files.readAllBytes(new File(lWork, "tmp/tmp.rtf").toPath()));
        String lXsl = read(new File(lWork, "tmp/tmp.xsl"));
        assertTrue(lXsl, lXsl.contains("<xsl:value-of select=\"INVOICE_NUM\"/>"));
        assertTrue(lXsl, lXsl.contains("<xsl:for-each select=\"LINE\">"));
        assertTrue(lXsl, lXsl.contains("<xsl:value-of select=\"ITEM\"/>"));
        assertTrue(lXsl, lXsl.contains("<xsl:if test=\"PAID\">"));
        List<String> lLog = Files.readAllLines(new File(lWork, "log/rtfvalidation.log").toPath());
        assertEquals("Run XDO end", lLog.get(lLog.size() - 1));
    }

    @Test
    public void testFailuresAreReportedAndReplacedByTheNextRun() throws Exception {
        File lWork = mTmp.newFolder();
        File lValidation = new File(lWork, "tmp/validation.txt");

        assertEquals("1", run(template(mOpenForEachRTF), lWork));
        assertTrue(read(lValidation).contains("for-each:LINE"));

        assertEquals("0", run(template(mValidRTF), lWork));
        assertFalse(read(lValidation).contains("for-each:LINE"));

        assertEquals("1", run(new File(mTmp.getRoot(), "missing.rtf"), mTmp.newFolder()));
    }
}
