/*
 * Checks that a recorded HAR capture of AMF remoting calls becomes a Java script that compiles and
 * runs, with a decoding server running in a JVM of its own on a free port. Class setup picks the
 * port, writes it into the settings file, starts the server process and polls until it accepts
 * connections; teardown kills the process and resets the settings. The helpers build AMF bodies
 * with the Flex serializer, wrap them in HAR entries, and capture() writes the HAR and parses it
 * back into models. The tests generate, compile and run a script, regenerate with the service
 * unreachable, and call FlexAssert directly.
 */
package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.huawei.hutaf.webtest.har.FileResolve;
import com.huawei.hutaf.webtest.har.FlexAssert;
import com.huawei.hutaf.webtest.har.HarParseModel;

import flex.messaging.config.ConfigMap;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.MessageBody;
import flex.messaging.messages.AcknowledgeMessage;
import flex.messaging.messages.CommandMessage;
import flex.messaging.messages.ErrorMessage;
import flex.messaging.messages.RemotingMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.simple.JSONObject;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** HAR capture to script, with the Flex decoding stand-in on a free port. */
public class HarScriptIT {
    /**
     * Reply in the readable form the decoder produces, a status 200 AcknowledgeMessage; the
     * FlexAssert test edits copies of it to get the failing cases.
     */
    private static final String OK = "[(u'/1', <Response status=200> AcknowledgeMessage body=[u'x'] )]";
    private int port;
    private Process server;

    /**
     * Binding port 0 lets the system pick an unused port; the socket is closed before returning,
     * so the server process can bind the same number.
     */
    private static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /**
     * Resolves the jar or folder a class was loaded from, so the server's class path lists the
     * same Flex jars the test itself uses.
     */
    private static String jarOf(Class<?> type) throws Exception {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    @BeforeClass
    public void startDecoder() throws Exception {
        // Kept in a field because serviceDownSkipsEveryEntry puts this port back into the settings
        // after its own run.
        port = freePort();
        // settings() rewrites bin/WebTestApp.properties from scratch, so the port line is the only
        // extra setting while this class runs.
        Harness.settings("hutaf.webtest.flex.port=" + port + "\n");
        // Starts the server's source file with the running JVM's own java binary and passes the
        // port as the only argument; inheritIO sends its output to the test console.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            jarOf(AmfMessageSerializer.class) + File.pathSeparator + jarOf(ConfigMap.class),
            Harness.stub("FlexServer.java"), String.valueOf(port)).inheritIO().start();
        // Polls until the server accepts a connection: a failure at i = 101, the 102nd try,
        // rethrows the connect error, so the wait is about 101 × 200 ms ≈ 20 s.
        for (int i = 0; ; i++) {
            try (Socket probe = new Socket("localhost", port)) {
                // A successful connect is all that is needed; try-with-resources closes the probe
                // socket at once.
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
        // alwaysRun makes this run even after a failed test, and the empty settings drop the port
        // line before later classes run.
        server.destroy();
        Harness.settings("");
    }

    /** The message's AMF bytes as ISO-8859-1 text, as a HAR holds a request body. */
    private static String amf(String target, String response, Object data) throws Exception {
        ActionMessage message = new ActionMessage(3);
        // One body whose target and response URIs are given; the reply paths such as "/1/onResult"
        // come from these values.
        message.addBody(new MessageBody(target, response, data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AmfMessageSerializer serializer = new AmfMessageSerializer();
        serializer.initialize(SerializationContext.getSerializationContext(), out, null);
        serializer.writeMessage(message);
        // ISO-8859-1 maps each byte to one char and back, so the binary AMF survives as text and
        // entry() can restore the exact bytes.
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Builds a request as the client sends it: one RemotingMessage to UITopoService, sent with
     * target "null" and response URI "/1", which the reply bodies use as "/1/onResult" or
     * "/1/onStatus".
     */
    private static String call(String operation, String argument) throws Exception {
        RemotingMessage call = new RemotingMessage();
        call.setDestination("UITopoService");
        call.setOperation(operation);
        // The null second argument reads back as None in the decoded request the test looks for.
        call.setBody(new Object[] {argument, null});
        return amf("null", "/1", new Object[] {call});
    }

    @SuppressWarnings("unchecked")
    private static String entry(String method, String url, String request, String reply) {
        JSONObject postData = new JSONObject();
        postData.put("text", request);
        JSONObject requestPart = new JSONObject();
        requestPart.put("method", method);
        requestPart.put("url", url);
        requestPart.put("postData", postData);
        JSONObject content = new JSONObject();
        // The reply bytes are stored Base64 while the request body stays raw ISO-8859-1 text.
        content.put("text", Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.ISO_8859_1)));
        JSONObject responsePart = new JSONObject();
        responsePart.put("content", content);
        JSONObject entry = new JSONObject();
        entry.put("request", requestPart);
        entry.put("response", responsePart);
        entry.put("cache", new JSONObject());
        return entry.toJSONString();
    }

    /**
     * A RemotingMessage answered, one failed whose argument holds a backslash and a line break, a
     * CommandMessage and a page load.
     */
    private static List<HarParseModel> capture() throws Exception {
        String url = "https://10.0.0.1:8443/topo/messagebroker/secureamf";
        AcknowledgeMessage nodes = new AcknowledgeMessage();
        // A non-ASCII body checks that the decoded text and the generated source keep Unicode.
        nodes.setBody(Arrays.asList("节点1"));
        ErrorMessage error = new ErrorMessage();
        error.faultString = "no such link";
        // Entry order is getNodes answered, a GET page load, getLinks failed, and a CommandMessage
        // under "/2" answered with an empty acknowledgement.
        File har = Harness.write(new File(Harness.PROJECT, "har/capture.har"), "{\"log\":{\"entries\":["
            + entry("POST", url, call("getNodes", "root"), amf("/1/onResult", "null", nodes)) + ","
            + entry("GET", "https://10.0.0.1:8443/topo/index.html", "", "page") + ","
            + entry("POST", url, call("getLinks", "C:\\top\nlink"), amf("/1/onStatus", "null", error)) + ","
            + entry("POST", url, amf("null", "/2", new Object[] {new CommandMessage(5)}),
                amf("/2/onResult", "null", new AcknowledgeMessage())) + "]}}");
        // The parse keeps three of the four entries, and the size check stops the tests early if
        // that changes.
        List<HarParseModel> models = FileResolve.jsonResolve(FileResolve.fileResolve(har.getPath()));
        assertEquals(models.size(), 3);
        return models;
    }

    @Test
    public void harCaptureBecomesARunningScript() throws Exception {
        // Generation sends each model to the decoder on the configured port and embeds the
        // readable text it gets back.
        String source = FileResolve.createHarAw(capture(), "TopoScript", "har.scripts");
        // Splitting on "sendReadableMsg(" with limit -1 keeps trailing empty pieces, so pieces
        // minus one is the exact call count: two, for getNodes and getLinks.
        assertEquals(source.split("sendReadableMsg\\(", -1).length - 1, 2, source);
        assertTrue(source.contains("\"MESSAGE:TOPO:[(u'/1', <Request target=u'null'>[<RemotingMessage body=[u'root', "
            + "None] operation=u'getNodes' />]</Request>)]\""), source);
        assertTrue(source.contains("<Response status=200> AcknowledgeMessage body=[u'节点1'] )]"), source);
        assertTrue(source.contains("<Response status=500> ErrorMessage body=None faultString=u'no such link' )]"), source);

        // The path matches the "har.scripts" package, so the class compiles under
        // har/classes/har/scripts.
        File java = Harness.write(new File(Harness.PROJECT, "har/src/har/scripts/TopoScript.java"), source);
        File classes = new File(Harness.PROJECT, "har/classes");
        // compile() returns "" on success; otherwise the diagnostics become the failure message.
        assertEquals(Harness.compile(classes, java), "");
        // The test's loader is the parent, so the script sees the framework classes; the try
        // closes the loader afterwards.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()},
            getClass().getClassLoader())) {
            Class<?> script = loader.loadClass("har.scripts.TopoScript");
            // The stand-in answers every call with 200, so the first call passes and the recorded
            // failure of the second one is told apart.
            Throwable failure = expectThrows(InvocationTargetException.class,
                () -> script.getMethod("run").invoke(script.getConstructor().newInstance())).getCause();
            // Reflection wraps whatever run() throws in InvocationTargetException; the cause must
            // be the AssertionError from the replay check.
            assertTrue(failure instanceof AssertionError, String.valueOf(failure));
            assertTrue(failure.getMessage().contains("u'getLinks'] )] expected:"), failure.getMessage());
        }
    }

    @Test
    public void serviceDownSkipsEveryEntry() throws Exception {
        // Captured first, while the decoder still answers.
        List<HarParseModel> models = capture();
        // A fresh free port has no listener, so every decode in generation fails.
        Harness.settings("hutaf.webtest.flex.port=" + freePort() + "\n");
        try {
            String source = FileResolve.createHarAw(models, "TopoScript", "har.scripts");
            // The class shell is still written, only without calls.
            assertTrue(source.contains("public class TopoScript {"), source);
            assertFalse(source.contains("sendReadableMsg("), source);
        } finally {
            // The finally block restores the live port so the other tests still reach the decoder
            // whatever the outcome.
            Harness.settings("hutaf.webtest.flex.port=" + port + "\n");
        }
    }

    @Test
    public void flexAssertComparesStatusAndType() {
        // A different message id and body still pass; only a changed status or message type fails
        // below.
        FlexAssert.flexAssert(OK, "[(u'/2', <Response status=200> AcknowledgeMessage body=[u'other'] )]");
        expectThrows(AssertionError.class, () -> FlexAssert.flexAssert(OK.replace("200", "500"), OK));
        expectThrows(AssertionError.class, () -> FlexAssert.flexAssert(OK.replace("Acknowledge", "Error"), OK));
        // Text not in the decoded reply form fails as well.
        expectThrows(AssertionError.class, () -> FlexAssert.flexAssert("SEND MESSAGE ERROR", OK));
        String failed = "[(u'/1', <Response status=500> ErrorMessage body=None errmsg=u'down')]";
        // Identical failed replies pass, so a recorded status 500 ErrorMessage can be matched by
        // its replay.
        FlexAssert.flexAssert(failed, failed);
    }
}
