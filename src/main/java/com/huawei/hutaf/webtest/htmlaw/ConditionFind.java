/*
 * Static helpers for Selenium-driven page tests that find, click and check elements inside a given
 * container element, mostly inside four kinds of grid tables. The search helpers poll with
 * WebDriverWait every 100 ms until a findElements call scoped to an element finds something, then
 * query again and return the first match, the list, or null on timeout. tableClick and tableCheck
 * follow one path: getTableType probes the table's id against four XPath markers, the type picks a
 * row, cell or header XPath template, and a child or value XPath is appended and looked up.
 * Several methods switch BasicAction's shared element wait timeout for one lookup and set the
 * saved value back afterwards. uploadFile and downloadFile instead start an external helper
 * process and wait for a marker line in its output.
 */
package com.huawei.hutaf.webtest.htmlaw;

import com.google.common.base.Predicate;
import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * <高级条件查找>
 */
public class ConditionFind
{
    /**
     * <根据link文本，在一个给定的表格内部，寻找所有匹配的链接元素，并返回第一个。超时仍未找到则返回null。>
     * 
     * @param tableElement 限定搜索区的表格
     * @param linkText link文本，也就是a标签内的文本，注意区分大小写
     * @param timeOutInSeconds 超时时间
     * @return if success return element else return null
     */
    public static WebElement findFirstLinkElementFromTable(final WebElement tableElement, final String linkText,
        long timeOutInSeconds)
    {
        // The wait polls every 100 ms for up to timeOutInSeconds. Its predicate ignores the driver
        // it is given and searches only under tableElement, and it turns true once at least one
        // link with exactly this text exists. When time runs out, until throws a TimeoutException,
        // which the catch below logs and turns into null.
        try
        {
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L); // 轮询时间为100ms，即0.1s
            wait.until(new Predicate<WebDriver>()
            {
                
                @Override
                public boolean apply(WebDriver driver)
                {
                    List<WebElement> resultEles = tableElement.findElements(By.linkText(linkText));
                    if (resultEles.size() > 0)
                    {
                        return true;
                    }
                    return false;
                }
                
            });
            BasicAction.sleep(1);
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().error(
                "tableElement" + tableElement + ".findElements(By.linkText(" + linkText + " )) is failed. error is: "
                    + e.getMessage());
            return null;
        }
        
        // The list is fetched again after the wait instead of being kept from the predicate, so
        // the element returned comes from this final query. If the links disappeared during the
        // pause, the list is empty and the method returns null.
        List<WebElement> resultEles = tableElement.findElements(By.linkText(linkText));
        if (resultEles.size() >= 1)
        {
            return resultEles.get(0);
        }
        return null;
    }
    
    /**
     * Works like findFirstLinkElementFromTable, but any By locator is accepted. For example,
     * By.tagName("th") with a 10 second timeout waits until the table holds a th element and then
     * returns the first one in document order. It returns null on timeout or when the final query
     * comes back empty.
     */
    public static WebElement findFirstTitleElementFromTable(final WebElement tableElement, final By by,
        long timeOutInSeconds)
    {
        try
        {
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L); // 轮询时间为100ms，即0.1s
            wait.until(new Predicate<WebDriver>()
            {
                
                @Override
                public boolean apply(WebDriver driver)
                {
                    List<WebElement> tdElements = tableElement.findElements(by);
                    if (tdElements.size() > 0)
                    {
                        return true;
                    }
                    return false;
                }
                
            });
            BasicAction.sleep(1);
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().error(
                "tableElement" + tableElement + ".findElements(" + by + ") is failed. error is: " + e.getMessage());
            return null;
        }
        
        List<WebElement> tdElements = tableElement.findElements(by);
        if (tdElements.size() >= 1)
        {
            return tdElements.get(0);
        }
        return null;
    }
    
    /**
     * row and cel are 0-based list indexes into the table's tr elements and that row's td
     * elements, unlike the 1-based rows of tableClick. The wait lasts until the row is there; an
     * index beyond the list when it ends gives null.
     */
    public static WebElement findSpeElementFromTable(final WebElement tableElement, final int row, final int cel)
    {
        // The wait length comes from BasicAction's shared element wait setting, not from a
        // parameter.
        int timeOutInSeconds = BasicAction.getElementWaitTimeout();
        try
        {
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L); // 轮询时间为100ms，即0.1s
            wait.until(new Predicate<WebDriver>()
            {
                
                @Override
                public boolean apply(WebDriver driver)
                {
                    List<WebElement> tr = tableElement.findElements(By.tagName("tr"));
                    // Rows not rendered yet keep the wait polling.
                    if (tr.size() <= row)
                    {
                        return false;
                    }
                    // Only the cells of the target row are checked, so a row that exists but has
                    // no td children yet keeps the wait polling.
                    List<WebElement> td = tr.get(row).findElements(By.tagName("td"));
                    if (tr != null && td != null && tr.size() > 0 && td.size() > 0)
                    {
                        return true;
                    }
                    return false;
                }
                
            });
            BasicAction.sleep(1);
            
            // Rows and cells are fetched again after the pause. An empty row list or an empty cell
            // list at this point gives null without indexing.
            List<WebElement> tr = tableElement.findElements(By.tagName("tr"));
            if (tr == null || tr.size() == 0)
            {
                return null;
            }
            List<WebElement> td = tr.get(row).findElements(By.tagName("td"));
            if (td == null || td.size() == 0)
            {
                return null;
            }
            return td.get(cel);
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().error(
                "find row:" + row + " cel:" + cel + "from " + tableElement + " is failed. error is: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Same steps as findFirstLinkElementFromTable, but it searches under any parent and the
     * timeout is BasicAction's current element wait. Each poll of the predicate also writes one
     * line to standard output and one to the info log, so a slow match produces about ten lines
     * per second.
     */
    public static WebElement findFirstLinkElementFromParent(final WebElement parentElement, final String linkText)
    {
        long timeOutInSeconds = BasicAction.getElementWaitTimeout();
        try
        {
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L); // 轮询时间为100ms，即0.1s
            wait.until(new Predicate<WebDriver>()
            {
                
                @Override
                public boolean apply(WebDriver driver)
                {
                    List<WebElement> resultEles = parentElement.findElements(By.linkText(linkText));
                    System.out.println("xyz test findElements");
                    ExcuteLogger.getInstance().info("xyz test findElements");
                    if (resultEles.size() > 0)
                    {
                        return true;
                    }
                    return false;
                }
                
            });
            BasicAction.sleep(1);
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().error(
                "parentElement" + parentElement + ".findElements(By.linkText(" + linkText
                    + " )) is failed. error is: " + e.getMessage());
            return null;
        }
        
        List<WebElement> resultEles = parentElement.findElements(By.linkText(linkText));
        if (resultEles.size() >= 1)
        {
            return resultEles.get(0);
        }
        return null;
    }
    
    /**
     * Returns every link under parentElement whose text equals linkText exactly, in document
     * order. It returns null, not an empty list, both on timeout and when the final query is
     * empty, so callers must check for null.
     */
    public static List<WebElement> findLinkElementsFromParent(final WebElement parentElement, final String linkText)
    {
        long timeOutInSeconds = BasicAction.getElementWaitTimeout();
        try
        {
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L); // 轮询时间为100ms，即0.1s
            wait.until(new Predicate<WebDriver>()
            {
                
                @Override
                public boolean apply(WebDriver driver)
                {
                    List<WebElement> resultEles = parentElement.findElements(By.linkText(linkText));
                    if (resultEles.size() > 0)
                    {
                        return true;
                    }
                    return false;
                }
                
            });
            BasicAction.sleep(1);
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().error(
                "parentElement" + parentElement + ".findElements(By.linkText(" + linkText
                    + " )) is failed. error is: " + e.getMessage());
            return null;
        }
        
        List<WebElement> resultEles = parentElement.findElements(By.linkText(linkText));
        if (resultEles.size() >= 1)
        {
            return resultEles;
        }
        return null;
    }
    
    /**
     * Returns the first match of by under parentElement after waiting up to BasicAction's element
     * wait, or null on timeout or an empty final query.
     */
    public static WebElement findFirstTitleElementFromParent(final WebElement parentElement, final By by)
    {
        long timeOutInSeconds = BasicAction.getElementWaitTimeout();
        try
        {
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L); // 轮询时间为100ms，即0.1s
            wait.until(new Predicate<WebDriver>()
            {
                
                @Override
                public boolean apply(WebDriver driver)
                {
                    List<WebElement> tdElements = parentElement.findElements(by);
                    if (tdElements.size() > 0)
                    {
                        return true;
                    }
                    return false;
                }
                
            });
            BasicAction.sleep(1);
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().error(
                "parentElement" + parentElement + ".findElements(" + by + ") is failed. error is: " + e.getMessage());
            return null;
        }
        
        List<WebElement> tdElements = parentElement.findElements(by);
        if (tdElements.size() >= 1)
        {
            return tdElements.get(0);
        }
        return null;
    }
    
    /**
     * Unlike the other finders, this returns the final findElements result as it is. If the wait
     * succeeded but the elements went away during the pause, the caller gets an empty list, while
     * a timeout still gives null.
     */
    public static List<WebElement> findTextByElement(final WebElement srcElement, final By by)
    {
        long timeOutInSeconds = BasicAction.getElementWaitTimeout();
        try
        {
            WebDriverWait wait = new WebDriverWait(BasicAction.getDriver(), timeOutInSeconds, 100L); // 轮询时间为100ms，即0.1s
            wait.until(new Predicate<WebDriver>()
            {
                
                @Override
                public boolean apply(WebDriver driver)
                {
                    List<WebElement> tdElements = srcElement.findElements(by);
                    if (tdElements.size() > 0)
                    {
                        return true;
                    }
                    return false;
                }
                
            });
            BasicAction.sleep(1);
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().error(
                "srcElement" + srcElement + ".findElements(" + by + ") is failed. error is: " + e.getMessage());
            return null;
        }
        
        return srcElement.findElements(by);
    }
    
    /**
     * <文件上传>
     * 
     * @param file 待上传文件
     * @param title 上传文件弹出框名字
     * @param okName 打开
     * @param cancelName 取消
     * @param mbName 弹出框类名
     * @param mbTitle 弹出框抬头
     * @return about execute result
     */
    @Deprecated
    public static boolean uploadFile(String file, String title, String okName, String cancelName, String mbName,
        String mbTitle)
    {
        // An empty file path, dialog title, or open or cancel label returns false before any
        // process is started. mbName and mbTitle are not checked here.
        if (file.isEmpty() || title.isEmpty() || okName.isEmpty() || cancelName.isEmpty())
        {
            return false;
        }
        // The helper executable is resolved under the project path with Windows backslash
        // separators.
        String cmd = ExcuteCurrentPublicPath.getProjectPath() + "\\src\\driver\\DemoHandler.exe";
        // Arguments go to the helper in this fixed order. In the title, each "//" and then each
        // "/" becomes a backslash, so "a//b/c" is passed as "a\b\c".
        String[] command = {
            cmd, file, title.replace("//", "\\").replace("/", "\\"), okName, cancelName, mbName, mbTitle
        };
        try
        {
            Process p = Runtime.getRuntime().exec(command);
            // The helper's standard output is decoded as GBK, so Chinese text in its output
            // compares correctly against the marker.
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream(), "GBK"));// 兼容中文编码
            String c = "";
            // At most 20 rounds, each starting with a one second sleep and then one readLine,
            // which blocks until a line arrives. After the stream ends, readLine returns null and
            // the text "null" plus a newline is appended. The loop stops once the gathered output
            // contains the marker.
            int count = 20;
            while (!c.contains("DemoHandler") && count-- > 0)
            {
                Thread.sleep(1000);
                c += br.readLine() + "\n";
            }
            br.close();
            // true only when the helper printed its "DemoHandler" line in time.
            return c.contains("DemoHandler");
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * <文件下载>
     * 
     * @param file 保存路径
     * @param title 弹出框风标题
     * @param okName 操作成功
     * @param cancelName 操作取消
     * @param mbName 弹出类对象标签
     * @param mbTitle 弹出类对象标题
     * @return about execute result
     */
    @Deprecated
    public static boolean downloadFile(String file, String title, String okName, String cancelName, String mbName,
        String mbTitle)
    {
        if (file.isEmpty() || title.isEmpty() || okName.isEmpty() || cancelName.isEmpty())
        {
            return false;
        }
        // 判断文件是否存在
        File f = new File(file);
        // An existing regular file at the target path is deleted before the helper starts. A
        // directory at that path is left alone.
        if (f.exists() && f.isFile())
        {
            f.delete();
        }
        // The same helper and the same argument order as in uploadFile. Only the meaning of the
        // file argument differs: here it is the save path.
        String cmd = ExcuteCurrentPublicPath.getProjectPath() + "\\src\\driver\\DemoHandler.exe";
        String[] command = {
            cmd, file, title.replace("//", "\\").replace("/", "\\"), okName, cancelName, mbName, mbTitle
        };
        
        try
        {
            
            Process p = Runtime.getRuntime().exec(command);
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream(), "GBK"));// 兼容中文编码
            String c = "";
            int count = 20;
            while (!c.contains("DemoHandler") && count-- > 0)
            {
                Thread.sleep(1000);
                c += br.readLine() + "\n";
            }
            br.close();
            // As in uploadFile, true only when the helper printed its "DemoHandler" line in time.
            return c.contains("DemoHandler");
        }
        catch (Exception e)
        {
            
            return false;
        }
    }
    
    /**
     * The text as an XPath string literal: in single quotes, in double quotes when it holds a
     * single quote, and joined by concat() when it holds both.
     */
    private static String xpathLiteral(String text)
    {
        if (!text.contains("'"))
        {
            return "'" + text + "'";
        }
        if (!text.contains("\""))
        {
            return "\"" + text + "\"";
        }
        // Worked example: for a'b"c, each single quote becomes ', "'", ' so the result is
        // concat('a', "'", 'b"c'). Each piece is then a valid quoted XPath string, and concat
        // rebuilds the original text.
        return "concat('" + text.replace("'", "', \"'\", '") + "')";
    }
    
    private static boolean isNullOrEmpty(String value)
    {
        if (value == null || value.isEmpty())
        {
            return true;
        }
        return false;
    }
    
    /**
     * <根据表格类型拼出表格指定行的location>
     * 
     * @param table 表格控件
     * @param irow base:1，行号
     * @param type 表格类型
     * @return location
     */
    private static String getXpathTableRow(WebElement table, int irow, int type)
    {
        ExcuteLogger.getInstance().debug("Begin to execute getXpath_TableRow()");
        String xpath = "";
        String id = ElementAttribute.getId(table); // id不能为空，其它属性为空时不用判断
        String scope = ElementAttribute.getXpath(table);
        
        try
        {
            
            // Each type has a row template, used when irow is above 0, and a header template, used
            // when irow is 0 or less. In a template, "*" stands for the table id and "#m" for the
            // 1-based row number. Any other type leaves xpath empty.
            switch (type)
            {
                case 1:
                    // bc_grid
                    if (irow > 0)
                    {
                        // row xpath
                        xpath = "//div[@id='*' and contains(@class,'bc_grid')]//table[@id='*_body']//tbody[@id='*_databody']//tr[not(@id='*_expandedRow')][#m]";
                    }
                    else
                    {
                        // thead xpath
                        xpath = "//div[@id='*' and contains(@class,'bc_grid')]//table[@id='*_head']//thead//tr";
                    }
                    // Worked example: type 2, irow 3, id grid. After this step the row template is
                    // //div[@id='*']//tbody[@id='*_tbody']//tr[3]. The id step below turns it into
                    // //div[@id='grid']//tbody[@id='grid_tbody']//tr[3]. The header templates
                    // contain no "#m", so this replace leaves them unchanged.
                    xpath = xpath.replaceAll("#m", String.valueOf(irow));
                    
                    // The pattern "[*]" is a regex character class that matches a literal
                    // asterisk, so every id placeholder in the template is replaced. When the
                    // table has an id, the XPath stands alone and is anchored on that id.
                    if (!isNullOrEmpty(id))
                    {
                        // 补充一个table下的被点击的元素的id，因为xpth的唯一性依赖于table的id，table下面元素的id均必须是唯一的，不与其他table下的元素的id重复
                        xpath = xpath.replaceAll("[*]", id);
                    }
                    else
                    {
                        // 补充xpath查找到的table的路径
                        xpath = scope + xpath.replaceAll("[*]", id);
                    }
                    break;
                case 2:
                    if (irow > 0)
                    {
                        // row xpath
                        xpath = "//div[@id='*']//tbody[@id='*_tbody']//tr[#m]";
                    }
                    else
                    {
                        // thead xpath
                        xpath = "//div[@id='*']//thead[@id='*_thead']//tr";
                    }
                    xpath = xpath.replaceAll("#m", String.valueOf(irow));
                    
                    if (!isNullOrEmpty(id))
                    {
                        // 补充一个table下的被点击的元素的id，因为xpth的唯一性依赖于table的id，table下面元素的id均必须是唯一的，不与其他table下的元素的id重复
                        xpath = xpath.replaceAll("[*]", id);
                    }
                    else
                    {
                        // 补充xpath查找到的table的路径
                        xpath = scope + xpath.replaceAll("[*]", id);
                    }
                    break;
                case 3:
                    if (irow > 0)
                    {
                        // row xpath
                        xpath = "//table[@id='*' and contains(@class,'x-grid3-table')]//tbody//tr[contains(@class,'x-grid3-row')][#m]";
                    }
                    else
                    {
                        // thead xpath
                        xpath = "//table[@id='*' and contains(@class,'x-grid3-table')]//tbody//tr[@class='x-grid3-hd-row']";
                    }
                    xpath = xpath.replaceAll("#m", String.valueOf(irow));
                    
                    if (!isNullOrEmpty(id))
                    {
                        // 补充一个table下的被点击的元素的id，因为xpth的唯一性依赖于table的id，table下面元素的id均必须是唯一的，不与其他table下的元素的id重复
                        xpath = xpath.replaceAll("[*]", id);
                    }
                    else
                    {
                        // 补充xpath查找到的table的路径
                        xpath = scope + xpath.replaceAll("[*]", id);
                    }
                    break;
                case 4:
                    if (irow > 0)
                    {
                        // row xpath
                        xpath = "//div[@id='*']//div[contains(@class,'fdTableBody')]//div[contains(@class,'fdTableRow')][#m]";
                    }
                    else
                    {
                        // thead xpath
                        xpath = "//div[@id='*']//div[contains(@class,'fdTableHeader')]";
                    }
                    xpath = xpath.replaceAll("#m", String.valueOf(irow));
                    
                    if (!isNullOrEmpty(id))
                    {
                        // 补充一个table下的被点击的元素的id，因为xpth的唯一性依赖于table的id，table下面元素的id均必须是唯一的，不与其他table下的元素的id重复
                        xpath = xpath.replaceAll("[*]", id);
                    }
                    else
                    {
                        // 补充xpath查找到的table的路径
                        xpath = scope + xpath.replaceAll("[*]", id);
                    }
                    break;
                // An unknown type returns the empty string, not null. tableClick then searches
                // with the child path alone.
                default:
                    break;
            }
            
            ExcuteLogger.getInstance().debug("xPath:" + xpath);
            return xpath;
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().debug(e.getStackTrace());
            return null;
        }
    }
    
    private static String getXpathTableCell(WebElement table, int irow, int icol, int type)
    {
        ExcuteLogger.getInstance().debug("Begin to execute \"getXpathTableCell()\"");
        String xpath = "";
        String id = ElementAttribute.getId(table);
        String scope = ElementAttribute.getXpath(table);
        try
        {
            switch (type)
            {
                case 1:
                    // bc_grid
                    if (irow > 0)
                    {
                        // row xpath
                        xpath = "//div[@id='*' and contains(@class,'bc_grid')]//table[@id='*_body']//tbody[@id='*_databody']//tr[not(@id='*_expandedRow')][#m]//td[#n]";
                    }
                    else
                    {
                        // thead xpath
                        xpath = "//div[@id='*' and contains(@class,'bc_grid')]//table[@id='*_head']//thead//tr//th[#n]";
                    }
                    xpath = xpath.replaceAll("#m", String.valueOf(irow));
                    xpath = xpath.replaceAll("#n", String.valueOf(icol));
                    if (!isNullOrEmpty(id))
                    {
                        // 补充一个table下的被点击的元素的id，因为xpth的唯一性依赖于table的id，table下面元素的id均必须是唯一的，不与其他table下的元素的id重复
                        xpath = xpath.replaceAll("[*]", id);
                    }
                    else
                    {
                        // 补充xpath查找到的table的路径
                        xpath = scope + xpath.replaceAll("[*]", id);
                    }
                    break;
                
                case 2:
                    if (irow > 0)
                    {
                        // row xpath
                        xpath = "//div[@id='*']//tbody[@id='*_tbody']//tr[#m]//td[#n]";
                    }
                    else
                    {
                        // thead xpath
                        xpath = "//div[@id='*']//thead[@id='*_thead']//tr//th[#n]";
                    }
                    xpath = xpath.replaceAll("#m", String.valueOf(irow));
                    xpath = xpath.replaceAll("#n", String.valueOf(icol));
                    if (!isNullOrEmpty(id))
                    {
                        // 补充一个table下的被点击的元素的id，因为xpth的唯一性依赖于table的id，table下面元素的id均必须是唯一的，不与其他table下的元素的id重复
                        xpath = xpath.replaceAll("[*]", id);
                    }
                    else
                    {
                        // 补充xpath查找到的table的路径
                        xpath = scope + xpath.replaceAll("[*]", id);
                    }
                    break;
                case 3:
                    if (irow > 0)
                    {
                        // row xpath
                        xpath = "//table[@id='*' and contains(@class,'x-grid3-table')]//tbody//tr[contains(@class,'x-grid3-row')][#m]//td[not(contains(@class,'-hidden'))][#n]";
                    }
                    else
                    {
                        // thead xpath
                        xpath = "//table[@id='*' and contains(@class,'x-grid3-table')]//tbody//tr[@class='x-grid3-hd-row']//td[not(contains(@class,'-hidden'))][#n]";
                    }
                    xpath = xpath.replaceAll("#m", String.valueOf(irow));
                    xpath = xpath.replaceAll("#n", String.valueOf(icol));
                    if (!isNullOrEmpty(id))
                    {
                        // 补充一个table下的被点击的元素的id，因为xpth的唯一性依赖于table的id，table下面元素的id均必须是唯一的，不与其他table下的元素的id重复
                        xpath = xpath.replaceAll("[*]", id);
                    }
                    else
                    {
                        // 补充xpath查找到的table的路径
                        xpath = scope + xpath.replaceAll("[*]", id);
                    }
                    break;
                case 4:
                    if (irow > 0)
                    {
                        // row xpath
                        xpath = "//div[@id='*']//div[contains(@class,'fdTableBody')]//div[contains(@class,'fdTableRow')][#m]//div[contains(@class,'fdCellContainer')][#n]";
                    }
                    else
                    {
                        // thead xpath
                        xpath = "//div[@id='*']//div[contains(@class,'fdTableHeader')]//div[contains(@class,'fdHeaderCellContainer')][#n]";
                    }
                    xpath = xpath.replaceAll("#m", String.valueOf(irow));
                    xpath = xpath.replaceAll("#n", String.valueOf(icol));
                    if (!isNullOrEmpty(id))
                    {
                        // 补充一个table下的被点击的元素的id，因为xpth的唯一性依赖于table的id，table下面元素的id均必须是唯一的，不与其他table下的元素的id重复
                        xpath = xpath.replaceAll("[*]", id);
                    }
                    else
                    {
                        // 补充xpath查找到的table的路径
                        xpath = scope + xpath.replaceAll("[*]", id);
                    }
                    break;
                default:
                    break;
            }
            
            ExcuteLogger.getInstance().debug("xPath:" + xpath);
            return xpath;
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().debug(e.getStackTrace());
            return null;
        }
    }
    
    /**
     * Walks the candidates xpath[1], xpath[2] and so on under table, and returns the first one
     * whose computed CSS values meet every constraint. Constraints are paired by index across
     * Properties, Values and MatchTypes, and only as many pairs as the shortest array holds are
     * checked. With empty arrays the first candidate is returned. A candidate whose CSS property
     * cannot be read ends the whole search with null.
     */
    private static WebElement getRelativeHtmlElementByCSSconstrainsRaw(WebElement table, String xpath,
        String[] Properties, String[] Values, String[] MatchTypes)
    {
        WebElement ele = null;
        String xpath1 = "";
        try
        {
            int k = 1;
            while (true)
            {
                // The positional predicate binds to the last step of xpath. For //tr//td, the
                // candidate [2] means td elements that are the second td under their own parent.
                // It does not mean the second match overall.
                xpath1 = xpath + "[" + k + "]";
                // When the k-th candidate does not exist, Selenium's findElement throws, and the
                // outer catch ends the search with null after logging.
                ele = table.findElement(By.xpath(xpath1));
                if (ele == null)
                {
                    break;
                }
                int i = 0;
                for (; i < MatchTypes.length; i++)
                {
                    if (i >= Values.length || i >= Properties.length)
                    {
                        break;
                    }
                    
                    String matchType = MatchTypes[i];
                    String property = Properties[i];
                    String value = Values[i];
                    String tval = null;
                    try
                    {
                        tval = ele.getCssValue(property);
                    }
                    catch (Exception e)
                    {
                        ExcuteLogger.getInstance().debug(
                            new StringBuilder(xpath1).append("不支持CSS属性").append(property).toString());
                        return null;
                    }
                    // Worked example: the property display with the value none and the type exact
                    // passes only when getCssValue returns exactly "none". contain and notcontain
                    // test for a substring. A match type that is not recognised, or is null,
                    // leaves the candidate passing this constraint.
                    if (matchType != null && matchType.equalsIgnoreCase("exact"))
                    {
                        if (tval == null || (tval.equals(value) == false))
                        {
                            break;
                        }
                    }
                    else if (matchType != null && matchType.equalsIgnoreCase("contain"))
                    {
                        if (tval == null || tval.contains(value) == false)
                        {
                            break;
                        }
                    }
                    else if (matchType != null && matchType.equalsIgnoreCase("notcontain"))
                    {
                        if (tval == null || tval.contains(value) == true)
                        {
                            break;
                        }
                    }
                }
                // The inner loop reaches the shortest array length only when no constraint broke
                // out early. That is the sign that every checked constraint held, so this
                // candidate is returned. Otherwise k grows and the next candidate is tried.
                if (i >= MatchTypes.length || i >= Values.length || i >= Properties.length)
                {
                    ExcuteLogger.getInstance().debug("下找到符合CSS约束条件的控件" + xpath1);
                    return ele;
                }
                
                k++;
            }
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().debug(
                new StringBuilder(xpath).append("下按CSS约束条件查找控件发生异常:").append(e.getMessage()).toString());
            return null;
        }
        ExcuteLogger.getInstance().debug(new StringBuilder(xpath).append("下找不到符合CSS约束条件的控件").toString());
        return null;
    }
    
    private static WebElement getRelativeHtmlElement(WebElement table, String xpathBase, String tagName,
        String[] Properties, String[] Values, String[] MatchTypes, String index, int fMaxTime)
    {
        ExcuteLogger.getInstance().info("Begin to execute \"getRelativeHtmlElement()\"");
        // TODO:有些控件有关联关系如：<span>1月<input/></span>，无法按'经常属性'找到，需要遍历所有下级控件
        WebElement ele = null;
        String xpath = "";
        try
        {
            xpath = "//" + tagName;
            String conditions = "";
            String[] csspro = null;
            String[] cssval = null;
            String[] cssmat = null;
            
            for (int i = 0; MatchTypes != null && Values != null && Properties != null && i < MatchTypes.length
                && i < Values.length && i < Properties.length; i++)
            {
                String matchType = MatchTypes[i];
                // The property name text matches the node's own text nodes through ./text(). Any
                // other name is read as an attribute, so class becomes @class.
                String property = Properties[i].equals("text") ? "./text()" : "@" + Properties[i];
                String value = Values[i];
                String condition = "";
                
                if (matchType != null && matchType.equalsIgnoreCase("exact"))
                {
                    condition = String.format("%s=%s", property, xpathLiteral(value));
                }
                if (matchType != null && matchType.equalsIgnoreCase("contain"))
                {
                    condition = String.format("contains(%s,%s)", property, xpathLiteral(value));
                }
                if (matchType != null && matchType.equalsIgnoreCase("notcontain"))
                {
                    condition = String.format("not(contains(%s,%s))", property, xpathLiteral(value));
                }
                // A match type other than exact, contain or notcontain yields no condition, so
                // that property–value pair does not narrow the search.
                if (!condition.isEmpty())
                {
                    if (conditions.isEmpty())
                    {
                        conditions = condition;
                    }
                    else
                    {
                        conditions = conditions + " and " + condition;
                    }
                }
            }
            if (!conditions.isEmpty())
            {
                xpath = xpath + "[" + conditions + "]";
            }
            // The index is put after the conditions, so it picks among the elements that already
            // meet them. It is inserted as raw XPath, so an expression such as last() also works.
            if (index != null && !index.isEmpty())
            {
                xpath = xpath + "[" + index + "]";
            }
            ExcuteLogger.getInstance().debug(new StringBuilder(xpathBase).append("下查找控件").append(xpath).toString());
            
            int timeout = BasicAction.getElementWaitTimeout();
            // The element wait is switched to fMaxTime for this single lookup. The swallowing
            // catch below guarantees the restore after it runs even when nothing is found.
            BasicAction.setElementWaitTimeout(fMaxTime);
            // The base path usually starts with //, and an XPath that starts with // searches from
            // the document root even when findElement is called on an element. The table id placed
            // in the base path is what narrows the match.
            try
            {
                // 按动态属性查找
                ele = table.findElement(By.xpath(xpathBase + xpath));
            }
            catch (Exception e)
            {
                ExcuteLogger.getInstance().debug(e.getMessage());
                
            }
            
            BasicAction.setElementWaitTimeout(timeout);
            
            if (ele == null)
            {
                ExcuteLogger.getInstance().debug(new StringBuilder(xpathBase).append("下找不到控件：").append(xpath).toString());
                return null;
            }
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().debug(
                new StringBuilder(xpathBase).append("下查找控件").append(xpath).append("发生异常:").append(e.getMessage())
                    .toString());
            return null;
        }
        ExcuteLogger.getInstance().debug("拼装后的路径:" + xpathBase + xpath);
        return ele;
    }
    
    /**
     * String overload for callers that pass every value as text. A non-numeric row or fMaxTime
     * throws NumberFormatException to the caller. A non-numeric col is only logged, leaves c at
     * -1, and so makes the click target the whole row.
     */
    public static boolean tableClick(WebElement table, String row, String col, String tagName, String propertie,
        String value, String matchtype, String index, String fMaxTime)
    {
        // 由于后台传过来的都是String，所以使用时需要将行和列转化为整型，传给框架的Action方法
        int c = -1;
        int r = Integer.parseInt(row);
        try
        {
            c = Integer.parseInt(col);
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().debug("col is error.");
        }
        int f = Integer.parseInt(fMaxTime);
        return tableClick(table, r, c, tagName, propertie, value, matchtype, index, f);
        
    }
    
    /**
     * <点击表格中的元素>
     * 
     * @param table 表格控件
     * @param row 控件所在行，base:1
     * @param col 控件所在列 <0 时，表示控件所在整行
     * @param tagName 标签类型
     * @param propertie 控件的指定属性。如果查找属性为空，则默认查找控件的组织结构
     * @param value 控件的各属性的值
     * @param matchtype 查找方式
     * @param index 子对象序号
     * @param fMaxTime 超时等待时间
     * @return 点击成功返回true，否则返回false
     */
    public static boolean tableClick(WebElement table, int row, int col, String tagName, String propertie, String value,
        String matchtype, String index, int fMaxTime)
    {
        try
        {
            // A missing tag name becomes "*", which matches an element of any tag.
            if (isNullOrEmpty(tagName))
            {
                tagName = "*";
            }
            // 这三个参数都是可以有0个、一个或多个的，使用split避免为空时多个子参数
            String[] properties = null;
            String[] values = null;
            String[] matchtypes = null;
            if (isNullOrEmpty(propertie))
            {
                // No property: the child is found by its place in the cell alone.
                properties = new String[0];
            }
            else
            {
                // Several properties are separated by "|". For example "title|class" becomes
                // [title, class], and each entry pairs by position with the same entry of values
                // and matchtypes.
                properties = propertie.split("\\|");
            }
            // An empty value aborts before any lookup, even when no property is given.
            if (isNullOrEmpty(value))
            {
                ExcuteLogger.getInstance().debug("tableClick value is empty.");
                return false;
            }
            values = value.split("\\|");
            
            // 匹配模式，为空时取contain
            if (isNullOrEmpty(matchtype))
            {
                // The default gives a one-element array. Because getRelativeHtmlElement stops at
                // the shortest array, only the first property–value pair is applied. For example,
                // title|class with Edit|btn and no match type yields just contains(@title,'Edit').
                matchtypes = "contain".split("\\|");
            }
            else
            {
                matchtypes = matchtype.split("\\|");
            }
            
            // 超时时间，默认5
            if (fMaxTime <= 0)
            {
                fMaxTime = 5;
            }
            
            int type = getTableType(table);
            
            // 根据表格类型和行列号拼出单元格位置，只到某个单元格
            String xpath = "";
            switch (type)
            {
                case 1:
                case 2:
                case 3:
                case 4:
                    // A negative column targets the whole row, or the header row when row is 0 or
                    // less. Otherwise the path goes down to one cell.
                    if (col < 0)
                    {
                        xpath = getXpathTableRow(table, row, type);
                    }
                    else
                    {
                        xpath = getXpathTableCell(table, row, col, type);
                    }
                    break;
                default:
                    break;
            }
            
            ExcuteLogger.getInstance().debug("Cell BaseXPath:" + xpath);
            
            // 在单元格中按照属性和匹配模式拼后子控件的定位
            WebElement htmlLocator =
                getRelativeHtmlElement(table, xpath, tagName, properties, values, matchtypes, index, fMaxTime);
            
            // With no element found nothing is clicked, and the method reports failure.
            if (htmlLocator == null)
            {
                ExcuteLogger.getInstance().debug(
                    "表格" + xpath + "下找不到控件，属性：" + properties + " 数值：" + values + " 匹配类型：" + matchtypes + "超时时间：" + fMaxTime);
                return false;
            }
            
            // 点击控件
            switch (type)
            {
                // In the div-based grid the pointer is first moved onto the element, and only then
                // does the shared click run.
                case 4:
                    BasicAction.mouseMoveToElement(htmlLocator);
                    break;
                default:
                    break;
            }
            
            BasicAction.mouseClick(htmlLocator);
            
            return true;
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().debug(e.getStackTrace());
            return false;
        }
    }
    
    public static boolean vSelect(WebElement e, String tag, String proper, String value)
    {
        String xpath = null;
        String format = "";
        if (!"text".equals(proper))
        {
            format = "//{tag}[contains(@{proper},'{value}')]";
        }
        else
        {
            format = "//{tag}[./text()='{value}']";
        }
        xpath = format;
        xpath = xpath.replace("{tag}", tag);
        xpath = xpath.replace("{proper}", proper);
        xpath = xpath.replace("{value}", value);
        int timeout = BasicAction.getElementWaitTimeout();
        try
        {
            BasicAction.mouseClick(e);
            BasicAction.setElementWaitTimeout(5);
            // The option list is searched under the grandparent of e, two levels up, so it must be
            // rendered inside that subtree. Because the option path starts with //, the XPath rule
            // still lets it match anywhere in the document.
            WebElement e1 = e.findElement(By.xpath("../.."));
            ExcuteLogger.getInstance().info(
                "class and xpath: " + ElementAttribute.getClass(e1) + ":::" + ElementAttribute.getId(e1));
            WebElement list = e1.findElement(By.xpath(xpath));
            if (list == null)
            {
                return false;
            }
            BasicAction.mouseClick(list);
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
            ExcuteLogger.getInstance().debug(ee.getStackTrace());
            BasicAction.setElementWaitTimeout(timeout);
            return false;
        }
        BasicAction.setElementWaitTimeout(timeout);
        return true;
    }
    
    /**
     * Classifies a table by probing four XPaths built from its id, in a fixed order: bc_grid div
     * gives 1, a div holding id_thead gives 2, a table with the class x-grid3-table gives 3, and a
     * div holding an fdTableBody div gives 4. The first probe that finds an element decides the
     * type, so a page that meets several markers gets the lowest number. It returns 0 when none
     * match. Each probe runs with the element wait set to 2 and restores the saved value right
     * after.
     */
    public static int getTableType(WebElement table)
    {
        String id = ElementAttribute.getId(table);
        // 通过id测试获取表格类型
        // bme表格测试
        String xpath = "//div[@id='*' and contains(@class,'bc_grid')]";
        xpath = xpath.replaceAll("[*]", id);
        WebElement t = null;
        int timeout = BasicAction.getElementWaitTimeout();
        try
        {
            // A miss makes findElement throw. The catch only logs, so t stays null and the next
            // probe runs.
            BasicAction.setElementWaitTimeout(2);
            t = table.findElement(By.xpath(xpath));
        }
        catch (Exception no)
        {
            ExcuteLogger.getInstance().debug(no.getMessage());
        }
        BasicAction.setElementWaitTimeout(timeout);
        if (t != null)
        {
            ExcuteLogger.getInstance().debug("table type: 1--BME bc_grid<br>");
            return 1;
        }
        // BME表格2
        xpath = "//div[@id='*']//thead[@id='*_thead']";
        xpath = xpath.replaceAll("[*]", id);
        try
        {
            BasicAction.setElementWaitTimeout(2);
            t = table.findElement(By.xpath(xpath));
        }
        catch (Exception no)
        {
            ExcuteLogger.getInstance().debug(no.getMessage());
        }
        BasicAction.setElementWaitTimeout(timeout);
        if (t != null)
        {
            ExcuteLogger.getInstance().debug("table type: 2--BME thead tbody<br>");
            return 2;
        }
        // 乐高平台表格1
        xpath = "//table[@id='*' and contains(@class,'x-grid3-table')]";
        xpath = xpath.replaceAll("[*]", id);
        try
        {
            BasicAction.setElementWaitTimeout(2);
            t = table.findElement(By.xpath(xpath));
        }
        catch (Exception no)
        {
            ExcuteLogger.getInstance().debug(no.getMessage());
        }
        BasicAction.setElementWaitTimeout(timeout);
        if (t != null)
        {
            ExcuteLogger.getInstance().debug("table type: 3--Lego平台 x-grid3-table<br>");
            return 3;
        }
        // PM表格1
        xpath = "//div[@id='*']//div[contains(@class,'fdTableBody')]";
        xpath = xpath.replaceAll("[*]", id);
        try
        {
            BasicAction.setElementWaitTimeout(2);
            t = table.findElement(By.xpath(xpath));
        }
        catch (Exception no)
        {
            ExcuteLogger.getInstance().debug(no.getMessage());
        }
        BasicAction.setElementWaitTimeout(timeout);
        if (t != null)
        {
            ExcuteLogger.getInstance().debug("table type: 4--PM性能表格fdTable<br>");
            return 4;
        }
        ExcuteLogger.getInstance().debug("table type: unkown table type.");
        return 0;
    }
    
    /**
     * 表格检查点
     * 
     * @param table 表
     * @param cellName 列名
     * @param value 匹配值
     * @param model 匹配方式
     * @param outtime 超时时间
     * @return boolean
     */
    public static boolean tableCheck(WebElement table, String cellName, String value, String model, String outtime)
    {
        // A non-numeric outtime throws NumberFormatException to the caller, because the parse is
        // outside any try.
        int t = Integer.parseInt(outtime);
        return tableCheck(table, cellName, value, model, t);
    }
    
    /**
     * Checks whether a value appears in the column of a grid table whose header is cellName. The
     * header cell is found by label, span, title or normalized text, depending on the table type.
     * Its 1-based column index is then derived. The value XPath gets that index and a text or
     * title predicate and is looked up with outtime as the element wait. Existence and Contain
     * pass when the lookup finds an element. Inexistence and NotContain pass when it finds none.
     * EitherContain passes when any "|"-separated value is contained. Unknown modes, type 0
     * tables, a missing header and any exception give false.
     */
    public static boolean tableCheck(WebElement table, String cellName, String value, String model, int outtime)
    {
        try
        {
            if (model == null
                || model.isEmpty()
                || !(model.equals("Existence") || model.equals("Contain") || model.equals("Inexistence")
                    || model.equals("NotContain") || model.equals("EitherContain")))
            {
                ExcuteLogger.getInstance().error("tableCheck para error");
                return false;
            }
            // A timeout of 0 or less becomes 5, counted in the same unit as BasicAction's element
            // wait.
            if (outtime <= 0)
            {
                outtime = 5;
            }
            int type = getTableType(table);
            String elementID = ElementAttribute.getId(table);
            ExcuteLogger.getInstance().error("table elementID: " + elementID);
            String xpath = null;
            if (type == 0)
            {
                ExcuteLogger.getInstance().error("unkown table type");
                return false;
            }
            String colXpath = null;
            String colValueheadXpath = null;
            boolean locator = false;
            // Without an id, the table's own XPath is used as the prefix in place of the id-based
            // selectors.
            if (elementID == null || elementID.isEmpty())
            {
                locator = true;
                xpath = ElementAttribute.getXpath(table);
            }
            switch (type)
            {
                case 1:
                    colXpath =
                        "//div[@id='" + elementID + "']//table[1]/thead/tr/th[./label='" + cellName
                            + "' or normalize-space(.//text())='" + cellName + "']";
                    colValueheadXpath = "//div[@id='" + elementID + "']/div//table/tbody//tr/td";
                    if (locator)
                    {
                        colXpath =
                            xpath + "//table[1]/thead/tr/th[./label='" + cellName
                                + "' or normalize-space(.//text())='" + cellName + "']";
                        colValueheadXpath = xpath + "/div//table/tbody//tr/td";
                    }
                    
                    break;
                case 2:
                    // Worked example: elementID grid and cellName Name give the header path
                    // //div[@id='grid']//thead[@id='grid_thead']/tr/th[.//span='Name' or
                    // normalize-space(.//text())='Name'] and the value base
                    // //div[@id='grid']//tbody[@id='grid_tbody']//tr/td.
                    colXpath =
                        "//div[@id='" + elementID + "']//thead[@id='" + elementID + "_thead']/tr/th[.//span='"
                            + cellName + "' or normalize-space(.//text())='" + cellName + "']";
                    colValueheadXpath = "//div[@id='" + elementID + "']//tbody[@id='" + elementID + "_tbody']//tr/td";
                    if (locator)
                    {
                        colXpath =
                            xpath + "//thead[@id='" + elementID + "_thead']/tr/th[.//span='" + cellName
                                + "' or normalize-space(.//text())='" + cellName + "']";
                        colValueheadXpath = xpath + "//tbody[@id='" + elementID + "_tbody']//tr/td";
                    }
                    break;
                case 3:
                    colXpath =
                        "//table[@id='" + elementID + "']/tbody/tr/td[@title='" + cellName
                            + "' or normalize-space(.//text())='" + cellName + "']";
                    colValueheadXpath = "//table[@id='" + elementID + "']/tbody//tr/td";
                    if (locator)
                    {
                        colXpath =
                            xpath + "/tbody/tr/td[@title='" + cellName + "' or normalize-space(.//text())='"
                                + cellName + "']";
                        colValueheadXpath = xpath + "/tbody//tr/td";
                    }
                    break;
                case 4:
                    colXpath =
                        "//div[@id='" + elementID + "']//div[contains(@class,'fdTableHeader')]//div[contains(@class,'fdHeaderCellContainer')][.//*[@title='"
                            + cellName + "'] or normalize-space(.//text())='" + cellName + "']";
                    colValueheadXpath = "//div[@id='" + elementID + "']//div[contains(@class,'fdTableRow')]/div";
                    if (locator)
                    {
                        colXpath =
                            xpath + "//div[contains(@class,'fdTableHeader')]//div[@title='" + cellName
                                + "'] or normalize-space(.//text())='" + cellName + "']";
                        colValueheadXpath = xpath + "//div[contains(@class,'fdTableRow')]/div";
                    }
                    break;
                default:
                    break;
                
            }
            ExcuteLogger.getInstance().debug("colXpath: " + colXpath);
            
            WebElement th = null;
            try
            {
                // The header lookup runs with whatever element wait is current, not with outtime.
                // If it is not found, the check fails at once.
                th = table.findElement(By.xpath(colXpath));
            }
            catch (Exception no)
            {
                ExcuteLogger.getInstance().debug(no.getMessage());
                ExcuteLogger.getInstance().debug("colXpath find error.");
                return false;
            }
            String thTagName = th.getTagName();
            // 获取列编号
            int colIndex = 1;
            if (type != 4)
            {
                // The column index is the 1-based position of the header cell among all elements
                // under the table with the same tag, counted in document order. If it is the third
                // th, colIndex is 3, which lines up with the [n] position used in the value XPath.
                List<WebElement> tags = table.findElements(By.tagName(thTagName));
                for (WebElement e : tags)
                {
                    if (th.equals(e))
                    {
                        break;
                    }
                    colIndex++;
                }
            }
            else
            {
                // PM表格下的类型获取不在同一个父节点下
                int timeout = BasicAction.getElementWaitTimeout();
                try
                {
                    BasicAction.setElementWaitTimeout(3);
                    // Header cells of the div grid are counted by their preceding siblings
                    // instead. Two siblings before the header give colIndex 3.
                    List<WebElement> father = th.findElements(By.xpath("preceding-sibling::*"));
                    colIndex = father.size() + colIndex;
                }
                catch (Exception e)
                {
                    ExcuteLogger.getInstance().debug("当前节点未找到同级节点");
                    BasicAction.setElementWaitTimeout(timeout);
                    return false;
                }
                BasicAction.setElementWaitTimeout(timeout);
                
            }
            
            ExcuteLogger.getInstance().debug("列编号: " + colIndex);
            String colValueXpath = null;
            ExcuteLogger.getInstance().debug("匹配模式: " + model);
            if (model.equals("Existence") || model.equals("Inexistence"))
            {
                // 目标值是否存在
                String literal = xpathLiteral(value);
                colValueXpath =
                    colValueheadXpath + "[" + colIndex + "][normalize-space(.//text())=" + literal
                        + " or @title=" + literal + " or .//@title=" + literal + " or .//*[normalize-space(.//text())=" + literal + "]]";
                if (locator)
                {
                    colValueXpath =
                        xpath + colValueheadXpath + "[" + colIndex + "][normalize-space(.//text())=" + literal
                            + " or @title=" + literal + " or .//@title=" + literal + " or .//*[normalize-space(.//text())=" + literal + "]]";
                }
            }
            else if (model.equals("Contain") || model.equals("NotContain"))
            {
                // 目标值是否包涵目标值
                String format =
                    "[contains(.//text(),{value}) or contains(@title,{value}) or .//*[contains(.//text(),{value})] or .//*[contains(@title,{value})]]";
                // Every {value} placeholder is replaced with the same quoted literal, so the cell
                // matches when its text, its title, or a descendant's text or title contains the
                // value.
                format = format.replace("{value}", xpathLiteral(value));
                colValueXpath = colValueheadXpath + "[" + colIndex + "]" + format;
                if (locator)
                {
                    colValueXpath = xpath + colValueheadXpath + "[" + colIndex + "]" + format;
                }
            }
            else if (model.equals("EitherContain"))
            {
                // 多值情况下任意包含匹配
                String[] values = value.split("\\|");
                // Each "|"-separated value gets its own lookup with outtime as the wait. The first
                // hit restores the saved wait and returns true, so in the worst case all values
                // are tried at the full timeout each.
                int timeout = BasicAction.getElementWaitTimeout();
                BasicAction.setElementWaitTimeout(outtime);
                for (String tempValue : values)
                {
                    String literal = xpathLiteral(tempValue);
                    colValueXpath =
                        colValueheadXpath + "[" + colIndex + "][contains(.//text()," + literal
                            + ") or .//*[contains(@title," + literal + ")]]";
                    if (locator)
                    {
                        colValueXpath =
                            xpath + colValueheadXpath + "[" + colIndex + "][contains(.//text()," + literal
                                + ") or .//*[contains(@title," + literal + ")]]";
                    }
                    
                    ExcuteLogger.getInstance().debug("colValueheadXpath: " + colValueheadXpath);
                    WebElement v = null;
                    try
                    {
                        v = table.findElement(By.xpath(colValueXpath));
                    }
                    catch (Exception no)
                    {
                        ExcuteLogger.getInstance().debug("unfind " + tempValue + " .");
                    }
                    if (v != null)
                    {
                        BasicAction.setElementWaitTimeout(timeout);
                        return true;
                    }
                }
                ExcuteLogger.getInstance().debug("find element with colValueXpath: " + colValueXpath);
                BasicAction.setElementWaitTimeout(timeout);
                return false;
            }
            else
            {
                ExcuteLogger.getInstance().debug("未知匹配模式");
                return false;
            }
            
            ExcuteLogger.getInstance().debug("colValueheadXpath: " + colValueheadXpath);
            WebElement v = null;
            int timeout = BasicAction.getElementWaitTimeout();
            // outtime applies only to this value lookup. The saved wait is put back before the
            // result is decided.
            BasicAction.setElementWaitTimeout(outtime);
            try
            {
                v = table.findElement(By.xpath(colValueXpath));
            }
            catch (Exception no)
            {
                ExcuteLogger.getInstance().debug("unfind " + value + " .");
            }
            ExcuteLogger.getInstance().debug("find element with colValueXpath: " + colValueXpath);
            BasicAction.setElementWaitTimeout(timeout);
            // Worked result mapping: a found element gives true for Existence and Contain and
            // false for Inexistence and NotContain. No element gives the reverse.
            if (v != null)
            {
                if (model.equals("Existence") || model.equals("Contain"))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                if (model.equals("Inexistence") || model.equals("NotContain"))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().error(e.getStackTrace());
            return false;
        }
        
    }
    
    /**
     * Compares value with the text or the named attribute of element. With exist true it passes
     * only on exact equality, so a null attribute fails. With exist false it passes on any
     * difference, including a null attribute. A read failure makes getElementAttribute return its
     * marker string, and the method then returns false in either mode.
     */
    public static boolean valueCheck(WebElement element, String value, String type, boolean exist)
    {
        String des = getElementAttribute(element, type);
        if ("getElementAttribute Exception".equals(des))
        {
            return false;
        }
        if (exist)
        {
            return des == null ? false : des.equals(value);
        }
        else
        {
            return des == null ? true : (!des.equals(value));
        }
    }
    
    /**
     * Same as the four-argument valueCheck, except that fuzzy true switches the test from equality
     * to substring. For example, the attribute "btn primary" with value "btn" passes when exist
     * and fuzzy are both true, and fails when exist is false.
     */
    public static boolean valueCheck(WebElement element, String value, String type, boolean exist, boolean fuzzy)
    {
        String des = getElementAttribute(element, type);
        if ("getElementAttribute Exception".equals(des))
        {
            return false;
        }
        if (fuzzy)
        {
            if (exist)
            {
                return des == null ? false : des.contains(value);
            }
            else
            {
                return des == null ? true : (!des.contains(value));
            }
        }
        else
        {
            if (exist)
            {
                return des == null ? false : des.equals(value);
            }
            else
            {
                return des == null ? true : (!des.equals(value));
            }
        }
    }
    
    public static boolean valueCheck(WebElement element, String value, String type, String e)
    {
        // Only the exact string "true" turns exist on. Any other text, including "TRUE" or null,
        // runs the not-equal check.
        boolean exist = false;
        if ("true".equals(e))
        {
            exist = true;
        }
        String des = getElementAttribute(element, type);
        if ("getElementAttribute Exception".equals(des))
        {
            return false;
        }
        if (exist)
        {
            return des == null ? false : des.equals(value);
        }
        else
        {
            return des == null ? true : (!des.equals(value));
        }
    }
    
    /**
     * type "text" returns the rendered text, and any other type is read as an attribute name
     * through getAttribute. On any exception it logs and returns the fixed string
     * "getElementAttribute Exception", which the valueCheck methods treat as failure. A real
     * attribute holding that exact text would be treated the same way.
     */
    public static String getElementAttribute(WebElement element, String type)
    {
        try
        {
            if ("text".equals(type))
            {
                return element.getText();
            }
            else
            {
                return element.getAttribute(type);
            }
        }
        catch (Exception e)
        {
            ExcuteLogger.getInstance().info("getElementAttribute fail!");
            ExcuteLogger.getInstance().info(e.getMessage());
            return "getElementAttribute Exception";
        }
    }
    
    public static void main(String[] args)
    {
        // Runs uploadFile once with a fixed Windows file path and dialog labels, and ignores the
        // returned result.
        ConditionFind.uploadFile("D:\\Login.xls", "打开", "打开(&O)", "取消", "确定", "打开");
    }
    
}
