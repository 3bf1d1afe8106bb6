/*
 * A TestNG case for the demo login page. setUp opens pages/login.html from the project folder. run
 * fills and submits the login form, checks the greeting, then types into the comment field of a
 * second bean and reads it back. end has nothing to undo, and TestRetryAnalyzer decides whether a
 * failed run is repeated.
 */
package testcase;

import beans.CommentBeans;
import beans.LoginBeans;
import com.huawei.hutaf.webtest.loghelper.LoggerUtil;
import com.huawei.hutaf.webtest.scriptmodule.AbstractTestCaseScript;
import com.huawei.hutaf.webtest.scriptmodule.TestCaseInfo;
import com.huawei.hutaf.webtest.scriptmodule.TestRetryAnalyzer;
import com.huawei.hutaf.webtest.scriptmodule.WebTestListener;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;
import java.io.File;
import org.testng.Assert;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

@TestCaseInfo(name = "login", number = "demo001")
@Listeners(WebTestListener.class)
public class LoginScript extends AbstractTestCaseScript {

    @Override
    public void setUp() {
        LoggerUtil.regedit(LoginScript.class);
        File page = new File(ExcuteCurrentPublicPath.getProjectPath(), "pages/login.html");
        // The file's URI is a file: URL, which the browser can open directly.
        basicAction.openUrl(page.toURI().toString());
    }

    @Test(retryAnalyzer = TestRetryAnalyzer.class)
    public void run() {
        LoginBeans login = new LoginBeans();
        CommentBeans comment = new CommentBeans();
        login.username.input("alice");
        login.password.input("secret");
        login.color.select("Blue");
        login.loginbutton.click();
        // The expected greeting joins the typed user name and the selected color, so this one
        // check covers the input, the select and the click.
        Assert.assertEquals(login.result.getText(), "Welcome alice (Blue)");
        comment.comment.input("hello from the frame");
        // An input's typed text is read from its value attribute, not from getText.
        Assert.assertEquals(comment.comment.getValueAttribute(), "hello from the frame");
    }

    @Override
    public void end() {
    }
}
