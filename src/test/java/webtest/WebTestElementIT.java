/*
 * Builds WebTestElements from locators on one page and tests their searches and actions. The page
 * holds a three-item list, an input with two classes, a pad that writes the mouse offset inside
 * itself, and the Harness prefixed field and covered button. The page is opened once before the
 * class and closed after it.
 */
package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.htmlaw.WebTestElement;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** WebTestElement built from a locator: searches inside it and its own actions. */
public class WebTestElementIT {
    private final BasicAction basicAction = new BasicAction();

    @BeforeClass
    public void open() {
        basicAction.openUrl(Harness.page("wte.html", "<ul id='list'><li>one</li><li>two</li><li>three</li></ul>"
            + "<input id='word' class='warn big'><div id='pad' style='width:200px;height:100px' "
            + "onmousemove=\"this.textContent=event.offsetX+','+event.offsetY\"></div>"
            + Harness.PREFIXED_FIELD + Harness.COVERED_BUTTON));
    }

    @AfterClass(alwaysRun = true)
    public void close() {
        basicAction.end();
    }

    @Test
    public void findsTheChildrenOfItsElement() {
        WebTestElement list = new WebTestElement(By.id("list"));
        assertEquals(list.findElements(By.tagName("li")).size(), 3);
        // The extra argument 1 doesn't change what is found: still all three items.
        assertEquals(list.findElements(By.tagName("li"), 1).size(), 3);
        assertEquals(list.findFirstElement(By.tagName("li")).getText(), "one");
        assertEquals(list.findFirstElement(By.tagName("li"), 1).getText(), "one");
        assertEquals(list.findWebTestElements(By.tagName("li")).size(), 3);
        // The items come back in page order, so index 1 is "two".
        assertEquals(list.findWebTestElements(By.tagName("li")).get(1).getText(), "two");
    }

    @Test
    public void sendsKeysAndMovesByOffsets() {
        WebTestElement word = new WebTestElement(By.id("word"));
        // The backspace removes the last typed character, so "xyz" becomes "xy".
        word.input("xyz");
        word.sendKeys(Keys.BACK_SPACE);
        assertEquals(word.getValueAttribute(), "xy");
        assertEquals(word.getClassAttribute(), "warn big");
        WebTestElement pad = new WebTestElement(By.id("pad"));
        // The pad shows the event's offset inside itself, so "20,10" means the move was measured
        // from its top-left corner.
        pad.mouseMoveTo(20, 10);
        assertEquals(pad.getText(), "20,10");
    }

    /**
     * The 60 s timeout limits how long the retries behind a failing input or a blocked click can
     * run.
     */
    @Test(timeOut = 60000)
    public void failsWhenTheValueCannotBeTypedOrTheClickIsBlocked() {
        // The field keeps its "ID-" prefix, so the value never reads back alone.
        expectThrows(RuntimeException.class, () -> new WebTestElement(By.id("code")).input("7"));
        // A layer covers the button, so every click lands on the layer.
        expectThrows(RuntimeException.class, () -> new WebTestElement(By.id("covered")).click());
    }
}
