/*
 * Holds the element names, attribute names and XPath expressions of the map file format as string
 * constants. MapXmlParse matches parsed node names against them. ATTRIBUTES_NODES, LOCATOR_NODES
 * and SELECTED hold the same text that checkIdAndXpath and the locator readers write as literals,
 * so a change here must be made there too.
 */
package com.huawei.hutaf.webtest.mapinstance;

/**
 * Values are case-sensitive and must match the map files exactly, because the parser compares
 * names without case folding.
 */
public class PageConstant
{
    /**
     * iframe标签
     */
    public static final String IFRAME = "iframe";
    
    /**
     * id标签
     */
    public static final String ID = "id";
    
    /**
     * name标签
     */
    public static final String NAME = "name";
    
    /**
     * class标签
     */
    public static final String CLASS = "class";
    
    /**
     * xpath标签
     */
    public static final String XPATH = "xpath";
    
    
    /**
     * map文件中元素集合节点
     */
    public static final String ELEMENTS = "elements";
    
    /**
     * attributes节点路径
     */
    public static final String ATTRIBUTES_NODES = "//elements//element//attributes";
    
    /**
     * locator节点路径
     */
    public static final String LOCATOR_NODES = "//elements//element//locator";
    
    /**
     * selected标签
     */
    public static final String SELECTED = "selected";
    
    /**
     * info节点
     */
    public static final String INFO = "info";
    
    /**
     * 页面定位定位方式节点
     */
    public static final String LOCATOR = "locator";
    
    /**
     * 元素属性节点
     */
    public static final String ATTRIBUTES = "attributes";
    
    /**
     * 描述节点
     */
    public static final String DESCRIPTION = "description";
    
    /**
     * 域节点
     */
    public static final String DOMAIN = "domain";
    
    /**
     * 父层节点
     */
    public static final String PARENTS = "parents";
    
    /**
     * 层级节点
     */
    public static final String PARENT = "parent";
    
    /**
     * 层深
     */
    public static final String DEPTH = "depth"; 
    
    /**
     * src属性
     */
    public static final String SRC = "src";
    
    /**
     * 类型
     */
    public static final String TYPE = "type";

}
