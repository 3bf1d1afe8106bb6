/*
 * Exercises BasicAction's static keywords and AutoSwitchTo window switching against one page. open
 * writes ba_other.html, then writes and opens ba.html. That page has an output paragraph, a text
 * input, a file input, and buttons for an alert, a confirm and a prompt. Every test shares the
 * driver returned by openUrl and the same page, so whatever one test leaves in the input or the
 * output carries over. close ends the browser even after a failure.
 */
package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.huawei.hutaf.webtest.htmlaw.AutoSwitchTo;
import com.huawei.hutaf.webtest.htmlaw.BasicAction;

import java.io.File;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** BasicAction's keywords on one page, and switching between two windows. */
public class BasicActionIT {
    private final BasicAction basicAction = new BasicAction();
    private WebDriver driver;

    @BeforeClass
    public void open() {
        Harness.page("ba_other.html", "<p>other</p>");
        // The confirm and prompt buttons write their answers into #out, which out() reads back.
        driver = basicAction.openUrl(Harness.page("ba.html", "<p id='out'></p><input id='word'><input id='file' type='file'>"
            + "<button id='alert' onclick=\"alert('hi')\">a</button>"
            + "<button id='confirm' onclick=\"document.getElementById('out').textContent=confirm('sure?')\">c</button>"
            + "<button id='prompt' onclick=\"document.getElementById('out').textContent=prompt('name?')\">p</button>"));
    }

    @AfterClass(alwaysRun = true)
    public void close() {
        basicAction.end();
    }

    private String out() {
        return driver.findElement(By.id("out")).getText();
    }

    @Test
    public void answersDialogs() {
        // Each dialog is answered before the next click, because an open dialog blocks further
        // commands on the page.
        driver.findElement(By.id("alert")).click();
        BasicAction.alertAccept();
        driver.findElement(By.id("confirm")).click();
        BasicAction.confirmDismiss();
        // A dismissed confirm returns false, which textContent shows as "false".
        assertEquals(out(), "false");
        driver.findElement(By.id("prompt")).click();
        BasicAction.promptAccept("Zed");
        assertEquals(out(), "Zed");
    }

    @Test
    public void runsScriptsAndMarksTheElement() {
        // Selenium returns a whole number from a script as a Long, hence 3L.
        assertEquals(BasicAction.executeScript("return 1 + 2;"), 3L);
        // An async script ends by calling the callback passed as its last argument; here that
        // happens after 100 ms with "late".
        assertEquals(BasicAction.executeAsyncScript(
            "var done = arguments[arguments.length - 1]; setTimeout(function() { done('late'); }, 100);"), "late");
        BasicAction.highlight(driver.findElement(By.id("word")));
        // A solid top border shows that highlight styled the element.
        assertEquals(driver.findElement(By.id("word")).getCssValue("border-top-style"), "solid");
        File shot = BasicAction.saveScreenshot(new File(Harness.PROJECT, "shots/ba.png").getPath());
        // A non-empty file shows that the screenshot was written.
        assertTrue(shot.length() > 0);
    }

    @Test
    public void typesAndUploads() {
        BasicAction.clickAndInput(By.id("word"), "typed");
        assertEquals(driver.findElement(By.id("word")).getAttribute("value"), "typed");
        File upload = Harness.write(new File(Harness.PROJECT, "pages/up.txt"), "data");
        // Browsers show a file input's value as a masked path, so only the ending is checked.
        BasicAction.uploadFile(driver.findElement(By.id("file")), new CharSequence[] {upload.getPath()});
        assertTrue(driver.findElement(By.id("file")).getAttribute("value").endsWith("up.txt"));
    }

    @Test
    public void switchesBetweenWindowsAndClosesOne() {
        // The second window is opened by script from the current page.
        BasicAction.executeScript("window.open('ba_other.html');");
        AutoSwitchTo.switchToWindow(driver, "ba_other.html");
        // Each title checked is the page's file name, which confirms the switch.
        assertEquals(driver.getTitle(), "ba_other.html");
        AutoSwitchTo.switchToWindow(driver, "ba.html");
        assertEquals(driver.getTitle(), "ba.html");
        // With a frame switch recorded last, the home window is still where the driver lands.
        AutoSwitchTo.setSwitchToType(AutoSwitchTo.switchToType.iframe);
        AutoSwitchTo.switchToWindow(driver, "ba.html");
        assertEquals(driver.getTitle(), "ba.html");
        AutoSwitchTo.switchToWindow(driver, "ba_other.html");
        // Closing the other window leaves only the first handle.
        BasicAction.closeCurrentWindow();
        assertEquals(driver.getWindowHandles().size(), 1);
        // After closing the current window the driver has no current window, so it returns to the
        // first window for the tests that follow.
        driver.switchTo().window(AutoSwitchTo.getInitWindowHandle());
    }
}
