package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.huawei.hutaf.webtest.htmlaw.AbstractMap;
import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.mapinstance.FieldAnnontaion;
import com.huawei.hutaf.webtest.mapinstance.MapXmlParse;
import com.huawei.hutaf.webtest.mapinstance.PageAnontation;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** A page class in the AbstractMap style: annotated fields resolved through the parsed map. */
@PageAnontation(page = "am_page.map")
public class AbstractMapIT extends AbstractMap {
    @FieldAnnontaion(name = "shout box")
    private Object shout;

    @FieldAnnontaion(name = "go")
    private Object go;

    @FieldAnnontaion(name = "ghost")
    private Object ghost;

    private final BasicAction basicAction = new BasicAction();

    @BeforeClass
    public void open() {
        String url = Harness.page("am.html", "<input id='shout' oninput='this.value=this.value.toUpperCase()'>"
            + "<button name='go' onclick=\"this.textContent='done'\">go</button>");
        Harness.map("am_page.map", "AM", Harness.window(url), Harness.element("shout box", "input", "id",
            "id=\"shout\"") + Harness.element("go", "button", "name", "name=\"go\"")
            + Harness.element("ghost", "div", "id", "id=\"ghost\""));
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
        assertTrue(isElementExist(AbstractMapIT.class, "go", 1));
        assertFalse(isElementExist(AbstractMapIT.class, "ghost", 1));
    }
}
