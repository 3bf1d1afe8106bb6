package webtest.scripts;

import com.huawei.hutaf.webtest.loghelper.LoggerUtil;
import com.huawei.hutaf.webtest.scriptmodule.AbstractTestCaseScript;
import com.huawei.hutaf.webtest.scriptmodule.AfterMethodFailure;
import com.huawei.hutaf.webtest.scriptmodule.TestCaseInfo;
import com.huawei.hutaf.webtest.scriptmodule.WebTestListener;

import java.io.File;

import org.testng.Assert;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

import webtest.Harness;

/** A user script that fails; ScriptRunIT runs it in a JVM of its own. */
@TestCaseInfo(name = "failing", number = "fail001")
@Listeners(WebTestListener.class)
public class FailingScript extends AbstractTestCaseScript {

    @Override
    public void setUp() {
        String url = Harness.page("fail.html", "<p>failing</p>");
        LoggerUtil.regedit(FailingScript.class);
        basicAction.openUrl(url);
    }

    @Test
    public void run() {
        Assert.fail("the script fails");
    }

    @AfterMethodFailure
    public void cleanUp() {
        Harness.write(new File(Harness.PROJECT, "cleanup.txt"), "cleaned up");
    }

    @Override
    public void end() {
    }
}
