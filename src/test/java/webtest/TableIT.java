package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.htmlaw.ConditionFind;
import com.huawei.hutaf.webtest.htmlaw.ElementAttribute;
import com.huawei.hutaf.webtest.htmlaw.ExpectCondition;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** Grid checks and clicks on a thead/tbody grid, and the expectation waits. */
public class TableIT {
    private final BasicAction basicAction = new BasicAction();
    private WebDriver driver;

    @BeforeClass
    public void open() {
        // The O'Neil row has an apostrophe in its name and an empty action cell, and both cases
        // are checked below.
        driver = basicAction.openUrl(Harness.page("table.html", "<div id='grid'><table>"
            + "<thead id='grid_thead'><tr><th><span>Name</span></th><th><span>Action</span></th></tr></thead>"
            + "<tbody id='grid_tbody'>"
            + "<tr><td>Ann</td><td><a href='#' onclick=\"document.getElementById('out').textContent='edit Ann'\">Edit</a></td></tr>"
            + "<tr><td>Bob</td><td><a href='#' onclick=\"document.getElementById('out').textContent='edit Bob'\">Edit</a></td></tr>"
            + "<tr><td>O'Neil</td><td></td></tr>"
            + "</tbody></table></div><p id='out'></p><p id='late'></p><p id='gone'>here</p><table id='later'><tr><td>a</td></tr></table>"
            + "<ul id='todo'><li onclick=\"this.parentNode.innerHTML='<li>done</li>'\">Task</li><li>Other</li></ul>"
            + "<script>setTimeout(function() { document.getElementById('late').textContent = 'ready';"
            + " document.getElementById('gone').style.display = 'none'; }, 1500);</script>"));
    }

    @AfterClass(alwaysRun = true)
    public void close() {
        basicAction.end();
    }

    @Test
    public void clicksAndChecksGridCells() {
        WebElement grid = driver.findElement(By.id("grid"));
        // For this thead/tbody layout, getTableType gives 2.
        assertEquals(ConditionFind.getTableType(grid), 2);
        // Row 2, column 2 of the body is Bob's Edit link, so #out then reads "edit Bob".
        assertTrue(ConditionFind.tableClick(grid, "2", "2", "a", "text", "Edit", "exact", "", "2"));
        assertEquals(driver.findElement(By.id("out")).getText(), "edit Bob");
        // The column is picked by its header text. Bob is in Name but not in Action, and Eve is in
        // neither.
        assertTrue(ConditionFind.tableCheck(grid, "Name", "Bob", "Existence", "1"));
        assertTrue(ConditionFind.tableCheck(grid, "Name", "Eve", "Inexistence", "1"));
        assertFalse(ConditionFind.tableCheck(grid, "Action", "Bob", "Existence", "1"));
        // The apostrophe in O'Neil must not break the lookup.
        assertTrue(ConditionFind.tableCheck(grid, "Name", "O'Neil", "Existence", "1"));
        assertFalse(ConditionFind.tableCheck(grid, "Name", "O'Neil", "Inexistence", "1"));
        // Without a property the link is found by its place in the cell.
        assertTrue(ConditionFind.tableClick(grid, "1", "2", "a", "", "Edit", "", "", "2"));
        assertEquals(driver.findElement(By.id("out")).getText(), "edit Ann");
        // The XPath built from the grid element finds that same element again.
        assertEquals(driver.findElement(By.xpath(ElementAttribute.getXpath(grid))).getAttribute("id"), "grid");
    }

    @Test
    public void clicksTheMatchingEntryOnce() {
        // The click re-renders the list, so no other entry can be read afterwards.
        ExpectCondition.getTargetTextAndClick(driver.findElement(By.id("todo")), By.tagName("li"), "task");
        // The entry matched with "task" was clicked even though the page says "Task", and the list
        // was replaced.
        assertEquals(driver.findElement(By.id("todo")).getText(), "done");
    }

    @Test
    public void waitsForTextAppearanceAndDisappearance() {
        // The second row is written after the wait starts.
        BasicAction.executeScript("setTimeout(function() { document.getElementById('later').insertRow(-1).innerHTML ="
            + " '<td>b</td><td>c</td>'; }, 1000);");
        // Row 1, column 1 only exists after the insert, so "c" shows that the lookup waited for
        // it.
        assertEquals(ConditionFind.findSpeElementFromTable(driver.findElement(By.id("later")), 1, 1).getText(), "c");
        assertEquals(ExpectCondition.waitText(driver.findElement(By.id("late")), false), "ready");
        // #gone is hidden 1.5 s after page load, well within the 5 s limit.
        assertTrue(ExpectCondition.waitElementDisappear(By.id("gone"), 5));
        assertTrue(ExpectCondition.waitElementAppear(By.id("late"), 5));
        // #gone stays hidden, so waiting 1 s for it to appear returns false.
        assertFalse(ExpectCondition.waitElementAppear(By.id("gone"), 1));
    }
}
