/*
 * Tests the command-line program end to end by starting it in a separate JVM with the compiled
 * classes on the classpath, typing an answer on its standard input, and checking its combined
 * output, its exit status and the eula file afterwards. Each test builds its file path inside a
 * fresh temporary folder from the JUnit rule, so no test sees another's file. The cases are a file
 * already accepted, acceptance that rewrites a file, a refusal when no file exists, and a missing
 * path argument.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by each run call and read by the test that made that call.
     */
    private int exitStatus;

    // Starts the program as the launcher does, types the answer on its standard input and returns
    // what it printed; the exit status is left in exitStatus.
    private String run(String answer, String... args) throws IOException, InterruptedException {
        // Uses the java binary of the JVM running the tests, so the program runs on the same
        // runtime.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The classpath is relative, so it resolves against the working directory the tests are
        // started from.
        List<String> command = new ArrayList<>(List.of(java, "-cp", "target/classes", "Main"));
        command.addAll(List.of(args));
        // Standard error is merged into the output, which is how missingPathFails can see the
        // exception text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Closing the stream sends end of input, so a program that reads past the given answer
        // gets end-of-file instead of waiting.
        try (OutputStream input = process.getOutputStream()) {
            input.write(answer.getBytes(StandardCharsets.UTF_8));
        }
        // Reading all output before waitFor keeps the child from stalling on a full pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        exitStatus = process.waitFor();
        return output;
    }

    @Test
    public void acceptedFileExitsWithoutAsking() throws Exception {
        Path eula = folder.getRoot().toPath().resolve("eula.txt");
        Files.writeString(eula, "eula=true");

        String output = run("", eula.toString());

        assertTrue(output.contains("you acknowledge and agree to the following terms"));
        assertTrue(output.contains("Eula already accepted."));
        assertFalse(output.contains("Do you accept these terms?"));
        assertEquals(0, exitStatus);
        assertEquals("eula=true", Files.readString(eula));
    }

    @Test
    public void yesRewritesFileToHoldOnlyAcceptance() throws Exception {
        Path eula = folder.getRoot().toPath().resolve("eula.txt");
        Files.writeString(eula, "eula=false\nmotd=hello\n");

        String output = run("Y\n", eula.toString());

        assertTrue(output.contains("Do you accept these terms?"));
        // The delete and create messages must fall between the two markers, not just anywhere in
        // the output.
        int start = output.indexOf("[Output]");
        int end = output.indexOf("[END]");
        assertTrue(start >= 0 && end > start);
        String between = output.substring(start, end);
        assertTrue(between.contains("Eula.txt deleted"));
        assertTrue(between.contains("File eula.txt created."));
        assertEquals(0, exitStatus);
        // An exact match proves the extra motd line was dropped.
        assertEquals("eula=true", Files.readString(eula));
    }

    @Test
    public void declineOnMissingFileCreatesNothing() throws Exception {
        Path eula = folder.getRoot().toPath().resolve("eula.txt");

        String output = run("no\n", eula.toString());

        assertTrue(output.contains("Eula.txt corrupted, or malformed."));
        assertTrue(output.contains("Do you accept these terms?"));
        assertTrue(output.contains("Eula not accepted, exiting."));
        assertNotEquals(0, exitStatus);
        assertFalse(Files.exists(eula));
    }

    @Test
    public void missingPathFails() throws Exception {
        String output = run("");

        assertTrue(output.contains("IllegalArgumentException: Startup argument \"path\" it's missing."));
        assertFalse(output.contains("following terms"));
        assertNotEquals(0, exitStatus);
    }
}
