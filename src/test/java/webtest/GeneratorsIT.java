/*
 * Tests the generators the IDE calls, writing under PROJECT/generators. abstractPageField writes
 * the base class source that each compile of a generated bean needs. The first test generates a
 * bean from a map whose folder, page and element names hold Chinese, digits, spaces and a Java
 * keyword. It checks the package, class and field names, then compiles the result. The second test
 * regenerates a bean after its map loses one element and gains another. The third turns the demo
 * LoginScript into a template and fills it with new script data.
 */
package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.huawei.hutaf.webtest.mapcompare.ModifyBean;
import com.huawei.hutaf.webtest.mapinstance.DataExtractor;
import com.huawei.hutaf.webtest.mapinstance.GenAbstractPageField;
import com.huawei.hutaf.webtest.scriptmodule.CreateTemplate;
import com.huawei.hutaf.webtest.scriptmodule.InputScriptData;
import com.huawei.hutaf.webtest.scriptmodule.InputScriptModule;

import java.io.File;

import org.testng.annotations.Test;

/** The generators the IDE calls: page beans from maps, bean updates, script templates. */
public class GeneratorsIT {
    private static final File OUT = new File(Harness.PROJECT, "generators");

    /**
     * Generated beans declare AbstractPageField fields, so its source goes into every compile.
     */
    private static File abstractPageField() {
        return Harness.write(new File(OUT, "src/actionWords/AbstractPageField.java"),
            GenAbstractPageField.getHead() + GenAbstractPageField.getSelectMethod() + GenAbstractPageField.getEnd());
    }

    @Test
    public void beanFromAMapWithAwkwardNamesCompiles() {
        // The folder 登录 and the names hold Chinese, a leading digit, spaces and the keyword
        // "class", which are all things a Java name can't hold as they are.
        String map = Harness.MAP_PATH + Harness.map("登录/2fa 登录 page.map", "2fa 登录 page", "",
            Harness.element("user name", "input", "id", "id=\"u\"") + Harness.element("class", "button", "id", "id=\"c\"")
                + Harness.element("密码 box", "input", "id", "id=\"p\""));
        // The map is found in its subfolder, and the returned path equals MAP_PATH plus the
        // relative name.
        assertTrue(DataExtractor.getAllXmlFile(Harness.MAP_PATH).contains(map));

        String source = DataExtractor.dataExtract(map);
        // For "2fa 登录 page" the expected name has no Chinese, puts Temp ahead of the digit 2,
        // capitalizes Page and ends in Beans.
        assertEquals(DataExtractor.javaName, "Temp2faPageBeans.java");
        // The folder 登录 becomes package beans.denglu through its pinyin.
        assertTrue(source.startsWith("package beans.denglu;"), source);
        // The annotation keeps the map path relative to the map folder, Chinese included.
        assertTrue(source.contains("@PageAnontation(page=\"登录/2fa 登录 page.map\")"), source);
        // "user name" gives the field username, while the constructor keeps the original name.
        assertTrue(source.contains("AbstractPageField username=new AbstractPageField(getPageName(), \"user name\")"));
        // "class" is in ConstantUtil.keywords, so the field becomes classKeyword.
        assertTrue(source.contains("AbstractPageField classKeyword="), source);
        // For "密码 box" only "Box" remains in the field name.
        assertTrue(source.contains("AbstractPageField Box="), source);
        File bean = Harness.write(new File(OUT, "src/beans/denglu/Temp2faPageBeans.java"), source);
        // Compiling shows that all the generated names are legal Java.
        assertEquals(Harness.compile(new File(OUT, "classes"), bean, abstractPageField()), "");

        // A page name with no ASCII letter or digit.
        assertEquals(DataExtractor.getClassName("首页"), "TempBeans");
        // With no ASCII letter or digit left, the class name is just TempBeans.
        String home = Harness.MAP_PATH + Harness.map("登录/首页.map", "首页", "", Harness.element("user name", "input", "id",
            "id=\"u\""));
        assertTrue(DataExtractor.dataExtract(home).contains("public class TempBeans"));
        assertEquals(DataExtractor.javaName, "TempBeans.java");
    }

    @Test
    public void beanFollowsTheChangedMap() {
        File map = new File(Harness.PROJECT, "src/map/mb.map");
        String page = "<page name=\"Mb\"><info/><elements>";
        Harness.write(map, page + Harness.element("keep", "input", "id", "id=\"k\"")
            + Harness.element("drop", "input", "id", "id=\"d\"") + "</elements></page>");
        // The bean goes where judgeBeansFileExists looks for it: src/beans/MbBeans.java for
        // src/map/mb.map.
        File bean = Harness.write(new File(Harness.PROJECT, "src/beans/MbBeans.java"),
            DataExtractor.dataExtract(map.getPath()));
        assertTrue(ModifyBean.judgeBeansFileExists(map.getPath()));

        // In the new map, drop is gone and added is new.
        Harness.write(map, page + Harness.element("keep", "input", "id", "id=\"k\"")
            + Harness.element("added", "button", "id", "id=\"a\"") + "</elements></page>");
        // Both the quoted name and the field declaration of drop must be gone, keep must stay, and
        // added must appear.
        String updated = ModifyBean.getBeansTemplate(map.getPath());
        assertFalse(updated.contains("\"drop\""), updated);
        assertFalse(updated.contains(" drop="), updated);
        assertTrue(updated.contains("@FieldAnnontaion(name=\"keep\")"), updated);
        assertTrue(updated.contains("public AbstractPageField added=new AbstractPageField(getPageName(), \"added\")"));
        Harness.write(bean, updated);
        // The updated source still compiles against AbstractPageField.
        assertEquals(Harness.compile(new File(OUT, "classes"), bean, abstractPageField()), "");
        // A map that never got a bean gives false.
        assertFalse(ModifyBean.judgeBeansFileExists(new File(Harness.PROJECT, "src/map/none.map").getPath()));
    }

    @Test
    public void scriptTemplateGivesANewScript() {
        File template = new File(OUT, "templates/login.ftl");
        // The path is relative, so the test expects to run from the folder that holds examples.
        assertTrue(new CreateTemplate().CreateTempalteFltFile("examples/demo/src/testcase/LoginScript.java",
            template.getPath()));
        // For testng.xml the call returns false.
        assertFalse(new CreateTemplate().CreateTempalteFltFile("examples/demo/testng.xml", template.getPath()));

        InputScriptData data = new InputScriptData();
        data.packageName = "cases.shop";
        data.javaName = "BuyScript.java";
        data.testcaseName = "buy";
        data.number = "shop042";
        data.testStep = "steps";
        data.descrip = "description";
        data.preparation = "preparation";
        data.output = "output";
        data.ftlFilePath = template.getPath();
        data.tempFile = new File(OUT, "templates/BuyScript.tmp").getPath();
        // The checks below show the template takes the package, the case name and number, a class
        // name taken from javaName without .java, and the logger class.
        String script = InputScriptModule.inputModelMatch(data);
        assertTrue(script.startsWith("package cases.shop;"), script);
        assertTrue(script.contains("@TestCaseInfo(name = \"buy\", number = \"shop042\")"), script);
        assertTrue(script.contains("public class BuyScript extends AbstractTestCaseScript {"), script);
        assertTrue(script.contains("LoggerUtil.regedit(BuyScript.class);"), script);
        // The steps of LoginScript's body carry over unchanged into the new script.
        assertTrue(script.contains("login.username.input(\"alice\");"), script);
    }
}
