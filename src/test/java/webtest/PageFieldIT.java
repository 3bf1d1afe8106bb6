/*
 * Drives PageField against a real page opened once for the class through a window map, with all
 * tests sharing that browser session until close ends it. The page has a styled input, a pad that
 * prints mouse offsets, an iframe, a field that keeps its prefix and a covered button; the map
 * also lists "ghost", which the page lacks. Tests that switch into the frame or another window
 * rely on PageField finding its element from wherever the driver is.
 */
package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.htmlaw.PageField;
import com.huawei.hutaf.webtest.loghelper.LoggerUtil;

import java.io.File;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** Page-object actions of PageField through a window page's map. */
public class PageFieldIT {
    private static final String MAP = "pf_page.map";
    /**
     * Opens and ends the browser session; tests reach the driver through the static
     * BasicAction.getDriver.
     */
    private final BasicAction basicAction = new BasicAction();

    @BeforeClass
    public void open() {
        // The pad is absolute at 50,100 and 200×100; the margin pushes the iframe below it so the
        // two do not overlap.
        String url = Harness.page("pf.html", "<input id='word' class='warn big' title='tip' style='color: rgb(255, 0, 0)'>"
            + "<div id='pad' style='position:absolute;left:50px;top:100px;width:200px;height:100px' "
            + "onmousemove=\"this.textContent=event.offsetX+','+event.offsetY\"></div>"
            + "<iframe id='inner' src='pf_inner.html' style='margin-top:220px'></iframe>"
            + Harness.PREFIXED_FIELD + Harness.COVERED_BUTTON);
        Harness.page("pf_inner.html", "<p id='deep'>inside</p>");
        Harness.page("pf_other.html", "<p>other</p>");
        // The map's window address is the page's file URL, so PageField knows which window holds
        // its elements.
        Harness.map(MAP, "PF", Harness.window(url), Harness.element("word", "input", "id", "id=\"word\"")
            + Harness.element("pad", "div", "xpath", "xpath=\"//div[@id=!AQUOT!pad!AQUOT!]\"")
            + Harness.element("inner", "iframe", "id", "id=\"inner\"")
            + Harness.element("code", "input", "id", "id=\"code\"")
            + Harness.element("covered", "button", "id", "id=\"covered\"")
            + Harness.element("ghost", "div", "id", "id=\"ghost\""));
        // Opened once here; every test expects this page to be loaded.
        basicAction.openUrl(url);
    }

    @AfterClass(alwaysRun = true)
    public void close() {
        // alwaysRun ends the browser even when a test fails.
        basicAction.end();
    }

    @Test
    public void readsAttributesAndCss() {
        PageField word = new PageField(MAP, "word");
        assertEquals(word.getAttribute("title"), "tip");
        assertEquals(word.getIdAttribute(), "word");
        assertEquals(word.getClassAttribute(), "warn big");
        // The color reads back in rgba form, not as written in the style attribute.
        assertEquals(word.getCssColor(), "rgba(255, 0, 0, 1)");
    }

    @Test
    public void existsWithinTheTimeout() {
        assertTrue(new PageField(MAP, "word").isExist(1));
        // "ghost" has no node on the page, so the wait ends with false.
        assertFalse(new PageField(MAP, "ghost").isExist(1));
        assertTrue(new PageField(MAP, "word").isElementAppear(2));
    }

    @Test
    public void sendsKeys() {
        PageField word = new PageField(MAP, "word");
        word.input("abc");
        word.sendKeys(Keys.BACK_SPACE);
        // "abc" typed, then one Backspace removes the last char, leaving "ab".
        assertEquals(word.getValueAttribute(), "ab");
    }

    @Test
    public void movesTheMouseByOffsetsAndLogsTheMenuStep() {
        PageField pad = new PageField(MAP, "pad");
        // Offsets count from the element's top-left corner: onmousemove writes offsetX,offsetY, so
        // 30,40 reads back.
        pad.mouseMoveTo(30, 40);
        assertEquals(pad.getText(), "30,40");
        pad.mouseMenuDisappear();
        String log = Harness.read(new File(LoggerUtil.getRunLogPath(), "webtestlog.html"));
        // The step is logged in the HTML step log of the current run-log folder.
        assertTrue(log.contains("mouseMenuDisappear pad"), log);
    }

    @Test
    public void entersTheFrameOfAnIframeElement() {
        PageField inner = new PageField(MAP, "inner");
        assertNotNull(inner.getFrame());
        // Finding #deep right after getFrame shows that the driver is now inside the frame.
        assertEquals(BasicAction.getDriver().findElement(By.id("deep")).getText(), "inside");
        // The top-level "word" field is still found while the driver sits in the frame.
        assertEquals(new PageField(MAP, "word").getIdAttribute(), "word");
        inner.switchToFrame();
        assertEquals(BasicAction.getDriver().findElement(By.id("deep")).getText(), "inside");

        // From another window the frame is still found in the page's own window.
        Harness.fromAnotherWindow("pf_other.html", () -> {
            assertNotNull(inner.getFrame());
            assertEquals(BasicAction.getDriver().findElement(By.id("deep")).getText(), "inside");
        });
    }

    /**
     * timeOut caps the whole test at 60 s, so retries on the two failing actions cannot hang the
     * run.
     */
    @Test(timeOut = 60000)
    public void failsWhenTheValueCannotBeTypedOrTheClickIsBlocked() {
        // The field keeps its "ID-" prefix, so the value never reads back alone.
        expectThrows(RuntimeException.class, () -> new PageField(MAP, "code").input("7"));
        // A layer covers the button, so every click lands on the layer.
        expectThrows(RuntimeException.class, () -> new PageField(MAP, "covered").click());
        // The button text is unchanged, so no click reached it.
        assertEquals(BasicAction.getDriver().findElement(By.id("covered")).getText(), "covered");
    }
}
