/*
 * Runs the bean generator end to end. It writes a page and a map whose three elements are located
 * by id, xpath and class. It then generates the bean and AbstractPageField sources, compiles both
 * into gen/classes, and loads the bean through a class loader under the test's own. Finally it
 * drives the page through the bean's public PageField fields and checks the greeting the button
 * writes.
 */
package webtest;

import static org.testng.Assert.assertEquals;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.htmlaw.PageField;
import com.huawei.hutaf.webtest.mapinstance.DataExtractor;
import com.huawei.hutaf.webtest.mapinstance.GenAbstractPageField;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.testng.annotations.AfterClass;
import org.testng.annotations.Test;

/** The IDE's job end to end: a bean generated from a map drives the page in the browser. */
public class GeneratedBeanIT {
    private final BasicAction basicAction = new BasicAction();

    @Test
    public void generatedBeanDrivesThePage() throws Exception {
        String url = Harness.page("gb.html", "<input id='name'><button onclick=\"document.getElementById('out')"
            + ".textContent='Hi '+document.getElementById('name').value\">Go</button><span class='out' id='out'></span>");
        // The map's full path is MAP_PATH joined with the relative name Harness.map returns.
        String map = Harness.MAP_PATH + Harness.map("gb_page.map", "Greeting page", Harness.window(url),
            Harness.element("name box", "input", "id", "id=\"name\"")
                + Harness.element("go", "button", "xpath", "xpath=\"//button\"")
                + Harness.element("out", "text", "class", "class=\"out\""));

        File src = new File(Harness.PROJECT, "gen/src");
        // The file is named ahead of time; the next line checks that dataExtract chose the same
        // name, so "Greeting page" gives GreetingpageBeans.
        File bean = Harness.write(new File(src, "beans/" + "GreetingpageBeans.java"), DataExtractor.dataExtract(map));
        assertEquals(DataExtractor.javaName, bean.getName());
        File field = Harness.write(new File(src, "actionWords/AbstractPageField.java"),
            GenAbstractPageField.getHead() + GenAbstractPageField.getSelectMethod() + GenAbstractPageField.getEnd());
        File classes = new File(Harness.PROJECT, "gen/classes");
        // An empty result is the expected outcome of compiling both files.
        assertEquals(Harness.compile(classes, bean, field), "");

        basicAction.openUrl(url);
        // With the test's loader as parent, PageField in the generated class is the same class the
        // test casts to; the loader is closed after use.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()},
            getClass().getClassLoader())) {
            Class<?> type = loader.loadClass("beans.GreetingpageBeans");
            // Field names come from element names with the space removed, so "name box" is read as
            // namebox.
            Object page = type.getConstructor().newInstance();
            ((PageField) type.getField("namebox").get(page)).input("Ann");
            ((PageField) type.getField("go").get(page)).click();
            // The button writes "Hi " plus the input's value into the span, which the bean finds
            // by class.
            assertEquals(((PageField) type.getField("out").get(page)).getText(), "Hi Ann");
        }
    }

    @AfterClass(alwaysRun = true)
    public void close() {
        basicAction.end();
    }
}
