/*
 * Supplies the text of a generated actionWords.AbstractPageField class that extends PageField.
 * Joining getHead, then getSelectMethod, then getEnd gives a whole file. The constants give its
 * file name, relative folder, class name and package to whatever writes it. The select method
 * wraps the element in Selenium's Select and picks an option by its visible text.
 */
package com.huawei.hutaf.webtest.mapinstance;

public class GenAbstractPageField
{
    public static final String ABSTRACT_ACTION_FILENAME = "AbstractPageField.java";
    public static final String ABSTRACT_ACTION_RELATIVE_PATH = "src/actionWords";
    public static final String ABSTRACT_ACTION_CLASSNAME = "AbstractPageField";
    public static final String ABSTRACT_ACTION_PACKNAME = "actionWords";
    
    public static final String SELECT_METHOD = "select";
    
    /**
     * 获取文件头部
     */
    public static String getHead()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("package actionWords;\n");
        sb.append("\n");
        sb.append("import org.apache.log4j.Logger;\n");
        sb.append("import com.huawei.hutaf.webtest.loghelper.LoggerUtil;\n");
        sb.append("import org.openqa.selenium.WebElement;\n");
        sb.append("import org.openqa.selenium.support.ui.Select;\n");
        sb.append("import com.huawei.hutaf.webtest.htmlaw.PageField;\n");
        sb.append("\n");
        sb.append("public class AbstractPageField extends PageField {\n");
        sb.append("    private static Logger logger = Logger.getLogger(LoggerUtil.WORKERLOG);\n");
        sb.append("\n");
        sb.append("    //请勿动该构造函数\n");
        // These three appends carry no newline, so the constructor is emitted on a single line,
        // which Java accepts.
        sb.append("    public AbstractPageField(String pageName, String elementName) {");
        sb.append("        super(pageName, elementName);");
        sb.append("    }");
        sb.append("\n");
        
        return sb.toString();
    }
    
    /**
     * 获取字段填充
     */
    public static String getSelectMethod()
    {
        StringBuffer sb = new StringBuffer();
        // The method name comes from SELECT_METHOD, so code that generates calls can use the same
        // constant.
        sb.append("    public void " + SELECT_METHOD + "(String selectText) {\n");
        sb.append("        // 如果产品的下拉框不是使用Select做的，请写和具体业务相关的实现。\n");
        // This statement also has no newline and shares its line with the next one.
        sb.append("        WebElement webElement = getWebElement();");
        sb.append("        Select select = new Select(webElement);\n");
        sb.append("        select.selectByVisibleText(selectText);\n");
        sb.append("    }\n");
        return sb.toString();
    }
    
    /**
     * 获取文件尾部
     */
    public static String getEnd()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("}\n");
        return sb.toString();
    }
}
