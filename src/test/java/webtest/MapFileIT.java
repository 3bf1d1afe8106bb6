/*
 * Tests map files: a window map and an iframe map are parsed by MapXmlParse into Pages held by
 * WebPageMgr under each file's full path, and their elements turn into Selenium By locators. The
 * checks the IDE runs count repeated or empty names and find elements sharing a locator,
 * ExtraInterface reads XML keeping line numbers, and UrlUtil reduces an expected URL to its path.
 * Maps are written through Harness.map into the map folder, and a missing file gives false or null
 * depending on the check.
 */
package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import com.huawei.hutaf.webtest.mapinstance.MapXmlParse;
import com.huawei.hutaf.webtest.mapinstance.Page;
import com.huawei.hutaf.webtest.mapinstance.WebPageMgr;
import com.huawei.hutaf.webtest.util.UrlUtil;
import com.huawei.hutaf.webtest.xmlparser.ExtraElement;
import com.huawei.hutaf.webtest.xmlparser.ExtraInterface;

import java.util.Collections;
import java.util.Map;

import org.dom4j.Document;
import org.openqa.selenium.By;
import org.testng.annotations.Test;

/** Map files: parsing into pages, the checks the IDE runs on them, and located XML. */
public class MapFileIT {
    /**
     * Four elements, one per locator kind: the selected attribute names which locator applies and
     * the attributes element holds its value; "user" also has a name attribute that is not
     * selected.
     */
    private static final String ELEMENTS = Harness.element("user", "input", "id", "id=\"u\" name=\"n\"")
        + Harness.element("pass", "input", "name", "name=\"p\"")
        + Harness.element("ok", "button", "xpath", "xpath=\"//a[@x=!AQUOT!1!AQUOT!]\"")
        + Harness.element("box", "div", "class", "class=\"c\"");

    @Test
    public void parsesWindowAndIframePages() {
        String window = Harness.MAP_PATH + Harness.map("mf_window.map", "W", Harness.window("http://h/p?q=1"), ELEMENTS);
        // Parents are listed depth 2 first; the parsed list must come out ordered by depth.
        String frame = Harness.MAP_PATH + Harness.map("mf_frame.map", "F", "<locator selected=\"iframe\"/><parents>"
            + "<parent depth=\"2\" locator=\"name\"><attributes name=\"inner\"/></parent>"
            + "<parent depth=\"1\" locator=\"id\"><attributes id=\"outer\" src=\"outer.html\"/></parent></parents>",
            ELEMENTS);
        // Parsing registers each page under the full path passed in, which getPage looks up below.
        assertTrue(MapXmlParse.parseModelXml(window));
        assertTrue(MapXmlParse.parseModelXml(frame));

        Page w = WebPageMgr.getInstance().getPage(window);
        assertEquals(w.getType(), Page.PageType.window);
        assertEquals(w.getUrl(), "http://h/p?q=1");
        // A window page has no iframe URL, so it reads as empty.
        assertEquals(w.getIframeUrl(), "");
        // Only the selected locator counts: "user" also carries name="n" but locates by id.
        assertEquals(w.findElement("user").locate(), By.id("u"));
        assertEquals(w.findElement("pass").locate(), By.name("p"));
        // Each !AQUOT! in the stored xpath comes back as a single quote.
        assertEquals(w.findElement("ok").locate(), By.xpath("//a[@x='1']"));
        assertEquals(w.findElement("box").locate(), By.className("c"));
        assertNull(w.findElement("none"));

        Page f = WebPageMgr.getInstance().getPage(frame);
        assertEquals(f.getType(), Page.PageType.iframe);
        // Each parent becomes a one-entry map of its selected locator and value; the src attribute
        // is not part of it.
        assertEquals(f.getParents().get(0), Collections.singletonMap("id", "outer"));
        assertEquals(f.getParents().get(1), Collections.singletonMap("name", "inner"));
        // The iframe URL comes from the src of the depth-1 parent.
        assertEquals(f.getIframeUrl(), "outer.html");
        assertFalse(f.isContainRandFrame());
        assertFalse(MapXmlParse.parseModelXml(Harness.MAP_PATH + "missing.map"));
    }

    @Test
    public void reportsRepeatedAndEmptyNames() {
        // Adds a second "user" element and one with an empty name.
        String path = Harness.MAP_PATH + Harness.map("mf_names.map", "N", "", ELEMENTS
            + Harness.element("user", "input", "id", "id=\"u2\"") + Harness.element("", "input", "id", "id=\"e\""));
        Map<String, String> repeats = MapXmlParse.checkXmlElement(path);
        // Only repeated or empty names appear: "user" twice gives "2", the empty name once gives
        // "1", and unique names are left out, hence size 2.
        assertEquals(repeats.get("user"), "2");
        assertEquals(repeats.get(""), "1");
        assertEquals(repeats.size(), 2);
        // A missing file gives null rather than an empty map.
        assertNull(MapXmlParse.checkXmlElement(Harness.MAP_PATH + "missing.map"));
    }

    @Test
    public void findsElementsWithTheSameLocator() {
        String same = Harness.MAP_PATH + Harness.map("mf_same.map", "S", "",
            Harness.element("a", "input", "id", "id=\"x\"") + Harness.element("b", "input", "id", "id=\"x\""));
        String differentSelected = Harness.MAP_PATH + Harness.map("mf_diff.map", "D", "",
            Harness.element("a", "input", "id", "id=\"x\" xpath=\"//p\"")
                + Harness.element("b", "input", "xpath", "id=\"x\" xpath=\"//q\""));
        // A locator without a selected attribute matches nothing.
        String unselected = Harness.MAP_PATH + Harness.map("mf_unsel.map", "U", "",
            "<element name=\"a\" type=\"input\"><locator/><attributes id=\"x\"/></element>"
                + Harness.element("b", "input", "id", "id=\"x\""));
        // True because both elements select id with the same value x.
        assertTrue(MapXmlParse.checkIdAndXpath(same));
        // Same id value, but the second element selects xpath, so their selected locators differ.
        assertFalse(MapXmlParse.checkIdAndXpath(differentSelected));
        assertFalse(MapXmlParse.checkIdAndXpath(unselected));
        assertFalse(MapXmlParse.checkIdAndXpath(Harness.MAP_PATH + "missing.map"));
    }

    @Test
    public void documentElementsCarryTheirLines() {
        String path = Harness.write(new java.io.File(Harness.PROJECT, "xml/lines.xml"),
            "<root>\n  <a/>\n\n  <b>\n    <c/>\n  </b>\n</root>\n").getPath();
        Document doc = ExtraInterface.getDocument(path);
        // The casts rely on getDocument building ExtraElement nodes.
        ExtraElement root = (ExtraElement) doc.getRootElement();
        assertEquals(root.getLineNumber(), 1);
        assertEquals(((ExtraElement) root.element("a")).getLineNumber(), 2);
        assertEquals(((ExtraElement) root.element("b").element("c")).getLineNumber(), 5);
        // A folder cannot be parsed, so the result is null.
        assertNull(ExtraInterface.getDocument(Harness.PROJECT.getPath()));
    }

    @Test
    public void expectedUrlDropsSchemeAddressAndQuery() {
        // Scheme, host, port and query go; only the path stays.
        assertEquals(UrlUtil.getPrimaryExpectUrl("http://192.168.1.16:8080/app/login.html?a=1"), "/app/login.html");
        // A relative path without scheme or query comes back unchanged.
        assertEquals(UrlUtil.getPrimaryExpectUrl("pages/login.html"), "pages/login.html");
    }
}
