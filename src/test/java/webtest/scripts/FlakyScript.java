package webtest.scripts;

import com.huawei.hutaf.webtest.scriptmodule.AbstractTestCaseScript;
import com.huawei.hutaf.webtest.scriptmodule.TestCaseInfo;
import com.huawei.hutaf.webtest.scriptmodule.TestRetryAnalyzer;
import com.huawei.hutaf.webtest.scriptmodule.WebTestListener;

import java.io.File;

import org.testng.Assert;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

import webtest.Harness;

/** A user script that fails on its first run only; ScriptRunIT runs it in a JVM of its own. */
@TestCaseInfo(name = "flaky", number = "retry001")
@Listeners(WebTestListener.class)
public class FlakyScript extends AbstractTestCaseScript {
    @Override
    public void setUp() {
    }

    @Test(retryAnalyzer = TestRetryAnalyzer.class)
    public void run() {
        File runs = new File(Harness.PROJECT, "runs.txt");
        String before = runs.exists() ? Harness.read(runs) : "";
        Harness.write(runs, before + "run\n");
        Assert.assertFalse(before.isEmpty(), "the first run fails");
    }

    @Override
    public void end() {
    }
}
