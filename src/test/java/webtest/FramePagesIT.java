/*
 * Checks iframe pages. fp.html holds two frames, one with id fixed and one with no id. One map
 * reaches the first frame through a fixed id parent, and the other uses a "rand" parent. Each test
 * builds a PageField from a map name and an element name, then acts inside the frame.
 */
package webtest;

import static org.testng.Assert.assertEquals;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.htmlaw.PageField;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** Iframe pages: one under a fixed parent frame, one under frames whose locator is not fixed. */
public class FramePagesIT {
    private final BasicAction basicAction = new BasicAction();

    @BeforeClass
    public void open() {
        String url = Harness.page("fp.html", "<iframe id='fixed' src='fp_a.html'></iframe>"
            + "<iframe src='fp_b.html'></iframe>");
        Harness.page("fp_a.html", "<input id='field'>");
        Harness.page("fp_b.html", "<span id='deep'>second frame</span>");
        // One frame level at depth 1, located by id "fixed".
        Harness.map("fp_fixed.map", "Fixed", "<locator selected=\"iframe\"/><domain>" + url + "</domain><parents>"
            + "<parent depth=\"1\" locator=\"id\"><attributes id=\"fixed\" src=\"fp_a.html\"/></parent></parents>",
            Harness.element("field", "input", "id", "id=\"field\""));
        // A "rand" parent with no attributes, so Page.isContainRandFrame is true for this page.
        Harness.map("fp_rand.map", "Rand", "<locator selected=\"iframe\"/><domain>" + url + "</domain><parents>"
            + "<parent depth=\"1\" locator=\"rand\"><attributes/></parent></parents>",
            Harness.element("deep", "text", "id", "id=\"deep\""));
        basicAction.openUrl(url);
    }

    @AfterClass(alwaysRun = true)
    public void close() {
        basicAction.end();
    }

    @Test
    public void inputsInsideAFixedFrame() {
        PageField field = new PageField("fp_fixed.map", "field");
        field.input("framed");
        // The value is read back from inside the same frame it was typed into.
        assertEquals(field.getValueAttribute(), "framed");
    }

    @Test
    public void searchesEveryRandomFrame() {
        // "deep" exists only in the second frame, so the text shows the search went past the first
        // one.
        assertEquals(new PageField("fp_rand.map", "deep").getText(), "second frame");
    }
}
