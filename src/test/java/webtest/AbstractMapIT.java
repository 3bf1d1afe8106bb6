/*
 * Checks the AbstractMap style of page class. Fields carry @FieldAnnontaion names of map elements,
 * and the inherited lookups take this class and a field name. open writes the HTML pages and the
 * map, requires the map to parse for this class, then opens the main page. The tests type, click,
 * test for presence, and reach a frame from another window. close ends the browser even when a
 * test fails.
 */
package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.huawei.hutaf.webtest.htmlaw.AbstractMap;
import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.mapinstance.FieldAnnontaion;
import com.huawei.hutaf.webtest.mapinstance.MapXmlParse;
import com.huawei.hutaf.webtest.mapinstance.PageAnontation;

import org.openqa.selenium.By;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** A page class in the AbstractMap style: annotated fields resolved through the parsed map. */
@PageAnontation(page = "am_page.map")
public class AbstractMapIT extends AbstractMap {
    /**
     * The field is named shout while the map element is "shout box", so the lookups use the field
     * name and the annotation links it to the element.
     */
    @FieldAnnontaion(name = "shout box")
    private Object shout;

    @FieldAnnontaion(name = "go")
    private Object go;

    /**
     * This element is in the map but not on the page, which gives the negative case for
     * isElementExist.
     */
    @FieldAnnontaion(name = "ghost")
    private Object ghost;

    @FieldAnnontaion(name = "frame")
    private Object frame;

    @FieldAnnontaion(name = "covered")
    private Object covered;

    private final BasicAction basicAction = new BasicAction();

    @BeforeClass
    public void open() {
        // The input upper-cases what is typed, the button rewrites its own text when clicked, and
        // the iframe loads am_inner.html, which holds the "deep" paragraph.
        String url = Harness.page("am.html", "<input id='shout' oninput='this.value=this.value.toUpperCase()'>"
            + "<button name='go' onclick=\"this.textContent='done'\">go</button><iframe id='amf' src='am_inner.html'></iframe>"
            + Harness.COVERED_BUTTON);
        Harness.page("am_inner.html", "<p id='deep'>inside</p>");
        Harness.page("am_other.html", "<p>other</p>");
        // A window page named AM at the page's URL; each element gives its name, type, locator
        // kind and locator attribute.
        Harness.map("am_page.map", "AM", Harness.window(url), Harness.element("shout box", "input", "id",
            "id=\"shout\"") + Harness.element("go", "button", "name", "name=\"go\"")
            + Harness.element("ghost", "div", "id", "id=\"ghost\"") + Harness.element("frame", "iframe", "id", "id=\"amf\"")
            + Harness.element("covered", "button", "id", "id=\"covered\""));
        // If the map can't be parsed for this class the setup stops here, before any lookup runs.
        assertTrue(MapXmlParse.parseModelXmlFromClass(Harness.MAP_PATH, AbstractMapIT.class));
        basicAction.openUrl(url);
    }

    @AfterClass(alwaysRun = true)
    public void close() {
        basicAction.end();
    }

    @Test
    public void inputsClicksAndFinds() {
        inputElement(AbstractMapIT.class, "shout", "abc");
        // The page upper-cases the value, so the read-back differs and the value is typed again.
        assertEquals(getElement(AbstractMapIT.class, "shout").getAttribute("value"), "ABC");
        clickElement(AbstractMapIT.class, "go");
        assertEquals(getElement(AbstractMapIT.class, "go").getText(), "done");
        // The same second argument is used for both calls: the go button is found, ghost is not.
        assertTrue(isElementExist(AbstractMapIT.class, "go", 1));
        assertFalse(isElementExist(AbstractMapIT.class, "ghost", 1));
        // A layer covers the button, so no round of clicks reaches it.
        expectThrows(RuntimeException.class, () -> clickElement(AbstractMapIT.class, "covered"));
    }

    @Test
    public void findsTheFrameInThePagesWindow() {
        // getFrame runs while am_other.html is in play; "deep" exists only in am_inner.html, so
        // finding it shows the driver ended up inside the frame of the am page.
        Harness.fromAnotherWindow("am_other.html", () -> {
            assertNotNull(getFrame(AbstractMapIT.class, "frame"));
            assertEquals(BasicAction.getDriver().findElement(By.id("deep")).getText(), "inside");
        });
    }
}
