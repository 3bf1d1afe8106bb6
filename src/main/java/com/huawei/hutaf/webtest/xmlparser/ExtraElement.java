/*
 * dom4j element that also stores a line and column number, set by ExtraDocumentFactory when the
 * element is created.
 */
package com.huawei.hutaf.webtest.xmlparser;

import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

public class ExtraElement extends DefaultElement
{
    private int lineNum = 0;//行号
    
    private int colNum = 0;//列号
    
    /**
     * The constructors only pass through to DefaultElement, and the position stays 0,0 until
     * setLocation is called.
     */
    public ExtraElement(QName qname)
    {
        super(qname);
    }
    
    public ExtraElement(QName qname, int attrCount)
    {
        super(qname, attrCount);
    }
    
    public ExtraElement(String name)
    {
        super(name);
    }
    
    public ExtraElement(String name, Namespace namespace)
    {
        super(name, namespace);
    }
    
    public int getColumnNumber()
    {
        return this.colNum;
    }
    
    public int getLineNumber()
    {
        return this.lineNum;
    }
    
    /**
     * Both values are overwritten together, and no range check is made.
     */
    public void setLocation(int lineNum, int colNum)
    {
        this.lineNum = lineNum;
        this.colNum = colNum;
    }
}
