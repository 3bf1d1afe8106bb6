/*
 * Runs user scripts the way the IDE does, each in a separate TestNG JVM, and checks what a run
 * leaves behind. One case plays the IDE on a loopback socket and checks the report line, the
 * script's cleanup file, the screenshot and the failure page. The other case turns on project mode
 * with one re-run allowed and counts how often a flaky script ran. Both cases rewrite the shared
 * bin settings, and the second puts back the defaults when it ends.
 */
package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.testng.annotations.Test;

import webtest.scripts.FailingScript;
import webtest.scripts.FlakyScript;

/** User scripts run by TestNG: the listener's failure report, and re-runs in project mode. */
public class ScriptRunIT {
    /** Runs the script as the IDE does, in a JVM of its own; returns TestNG's exit status. */
    private static int run(Class<?> script) throws Exception {
        Process testng = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Djava.util.prefs.systemRoot=" + System.getProperty("java.util.prefs.systemRoot"),
            "-Dstubs.dir=" + System.getProperty("stubs.dir"), "-cp", System.getProperty("java.class.path"),
            "org.testng.TestNG", "-d", new File(Harness.PROJECT, "testng").getPath(), "-testclass", script.getName())
            .inheritIO().start();
        // This waits with no time limit, so a script that hangs also hangs the test.
        return testng.waitFor();
    }

    @Test
    public void failureIsReportedToTheIdeWithAScreenshot() throws Exception {
        // Port 8800 on loopback plays the IDE. The accept runs on another thread because run
        // blocks until the script JVM has exited.
        try (ServerSocket ide = new ServerSocket(8800, 50, InetAddress.getLoopbackAddress())) {
            CompletableFuture<String> line = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = ide.accept(); BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                    // Only the first line the script sends is checked.
                    return in.readLine();
                } catch (Exception e) {
                    // Returning the exception text, rather than throwing, puts it into the
                    // assertion message below.
                    return e.toString();
                }
            });
            // TestNG exits with status 1 when a test failed.
            assertEquals(run(FailingScript.class), 1);
            // This waits at most 60 s, and then get throws a TimeoutException.
            String sent = line.get(60, TimeUnit.SECONDS);
            assertTrue(sent.startsWith("result=failure;script=webtest.scripts.FailingScript.java;project=project;"),
                sent);
            assertTrue(sent.endsWith(";number=fail001"), sent);
        }
        // These files are read after the listener is closed, once the child JVM has finished.
        assertEquals(Harness.read(new File(Harness.PROJECT, "cleanup.txt")), "cleaned up");
        // The screenshot and its page go into a folder named after the case number, fail001, which
        // matches the end of the reported line.
        File logs = new File(Harness.RUNLOG, "fail001");
        assertTrue(new File(logs, "fail.png").length() > 0);
        assertTrue(Harness.read(new File(logs, "failscreen.html")).contains("fail.png"));
    }

    @Test
    public void projectModeRerunsAFailedScript() throws Exception {
        // An empty environment.path in startup.properties is what this test uses to put the run
        // into project mode.
        File startup = Harness.bin("startup.properties", "environment.path=\n");
        Harness.settings("hutaf.webtest.failedReexecuteCount=1\n");
        try {
            // The stale count is deleted first, so two "run" lines mean exactly one failed run
            // plus one re-run.
            new File(Harness.PROJECT, "runs.txt").delete();
            run(FlakyScript.class);
            assertEquals(Harness.read(new File(Harness.PROJECT, "runs.txt")), "run\nrun\n");
        } finally {
            // The startup file is deleted and the settings are restored so that later tests don't
            // run in project mode.
            startup.delete();
            Harness.settings("");
        }
    }
}
