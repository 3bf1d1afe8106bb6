package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.huawei.hutaf.webtest.har.FileResolve;
import com.huawei.hutaf.webtest.har.FlexAssert;
import com.huawei.hutaf.webtest.har.HarParseModel;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** HAR capture to script, with the Flex decoding stand-in on a free port. */
public class HarScriptIT {
    private static final String OK = "[(u'/1', <Response status=200> AcknowledgeMessage body=[u'x'] )]";
    private Process server;

    @BeforeClass
    public void startDecoder() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Harness.settings("hutaf.webtest.flex.port=" + port + "\n");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", Harness.stub("FlexServer.java"),
            String.valueOf(port)).inheritIO().start();
        for (int i = 0; ; i++) {
            try (Socket probe = new Socket("localhost", port)) {
                break;
            } catch (Exception e) {
                if (i > 100) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @AfterClass(alwaysRun = true)
    public void stopDecoder() {
        server.destroy();
        Harness.settings("");
    }

    private static String entry(String method, String url, String amf, String reply) {
        return "{\"request\":{\"method\":\"" + method + "\",\"url\":\"" + url + "\",\"postData\":{\"text\":\"" + amf
            + "\"}},\"response\":{\"content\":{\"text\":\"" + Base64.getEncoder().encodeToString(
                reply.getBytes(StandardCharsets.ISO_8859_1)) + "\"}},\"cache\":{}}";
    }

    private static String amfRequest(String operation) {
        return "\\u0000\\u0003\\u0000\\u0000\\u0000\\u0001\\u0000\\u0004null\\u0000\\u0002/1\\n\\u000b\\u0001"
            + "'flex.messaging.messages.RemotingMessage\\u0013operation\\u0006\\u000f" + operation
            + "\\u0001\\u0006\\u0011UITopoService";
    }

    @Test
    public void harCaptureBecomesARunningScript() throws Exception {
        String url = "https://10.0.0.1:8443/topo/messagebroker/secureamf";
        String reply = "\u0000\u0003\u0000\u0000\u0000\u0001\u0000\u000b/1/onResult\nflex.messaging.messages."
            + "AcknowledgeMessage\u0006\u0009done";
        File har = Harness.write(new File(Harness.PROJECT, "har/capture.har"), "{\"log\":{\"entries\":["
            + entry("POST", url, amfRequest("getNodes"), reply) + ","
            + entry("GET", "https://10.0.0.1:8443/topo/index.html", "", "page") + ","
            + entry("POST", url, amfRequest("getLinks"), reply) + "]}}");

        List<HarParseModel> models = FileResolve.jsonResolve(FileResolve.fileResolve(har.getPath()));
        assertEquals(models.size(), 2);
        String source = FileResolve.createHarAw(models, "TopoScript", "har.scripts");
        assertEquals(source.split("sendReadableMsg\\(", -1).length - 1, 2);
        assertTrue(source.contains("operation=u'getLinks'"), source);

        File java = Harness.write(new File(Harness.PROJECT, "har/src/har/scripts/TopoScript.java"), source);
        File classes = new File(Harness.PROJECT, "har/classes");
        assertEquals(Harness.compile(classes, java), "");
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()},
            getClass().getClassLoader())) {
            Class<?> script = loader.loadClass("har.scripts.TopoScript");
            script.getMethod("run").invoke(script.getConstructor().newInstance());
        }
    }

    @Test
    public void flexAssertComparesStatusAndType() {
        FlexAssert.flexAssert(OK, "[(u'/2', <Response status=200> AcknowledgeMessage body=[u'other'] )]");
        expectThrows(AssertionError.class, () -> FlexAssert.flexAssert(OK.replace("200", "500"), OK));
        expectThrows(AssertionError.class, () -> FlexAssert.flexAssert(OK.replace("Acknowledge", "Error"), OK));
        expectThrows(AssertionError.class, () -> FlexAssert.flexAssert("SEND MESSAGE ERROR", OK));
    }
}
