/*
 * Holds the source-text templates that DataTemplateMatch fills. getHead gives the package, the
 * imports, the page annotation and the opening class line. getField gives one annotated public
 * field for each element. The class's closing brace is added by DataExtractor.dataExtract, not
 * here.
 */
package com.huawei.hutaf.webtest.mapinstance;

public final class DataTemplate
{
    /**
     * 获取文件头部
     */
    public static String getHead()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("package ${pack};\n");
        sb.append("\n");
        sb.append("import actionWords.AbstractPageField;\n");
        sb.append("import com.huawei.hutaf.webtest.mapinstance.FieldAnnontaion;\n");
        sb.append("import com.huawei.hutaf.webtest.mapinstance.PageAnontation;\n");
        sb.append("import com.huawei.hutaf.webtest.htmlaw.PageBean;\n");
        sb.append("\n");
        sb.append("@PageAnontation(page=\"${xmlName}\")\n");
        // The class body is opened here and left open for the field text that follows.
        sb.append("public class ${className} extends PageBean {\n");
        return sb.toString();
    }
    
    /**
     * 获取字段填充
     */
    public static String getField()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("    @FieldAnnontaion(name=\"${element.name}\")\n");
        // ${element.name} appears twice in this template, and String.replace fills both places.
        sb.append("    public AbstractPageField ${element.standardName}=new AbstractPageField(getPageName(), \"${element.name}\");\n");
        sb.append("\n");
        return sb.toString();
    }
}
