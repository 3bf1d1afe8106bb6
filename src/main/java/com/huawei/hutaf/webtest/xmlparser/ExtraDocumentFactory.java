/*
 * DocumentFactory that stamps every element it creates with the parser's current line and column,
 * read from a Locator it holds.
 */
package com.huawei.hutaf.webtest.xmlparser;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.QName;
import org.xml.sax.Locator;

public class ExtraDocumentFactory
  extends DocumentFactory
{
  private Locator locator;
  
  public ExtraDocumentFactory(Locator locator)
  {
    this.locator = locator;
  }
  
  /**
   * The position is read when the element is created during parsing, so it reflects where the
   * parser is at that element's start tag.
   */
  public Element createElement(QName qname)
  {
    ExtraElement element = new ExtraElement(qname);
    element.setLocation(this.locator.getLineNumber(), this.locator.getColumnNumber());
    return element;
  }
  
  public Element createElement(String name)
  {
    ExtraElement element = new ExtraElement(name);
    element.setLocation(this.locator.getLineNumber(), this.locator.getColumnNumber());
    return element;
  }
  
  /**
   * Lets the content handler swap in the parser's real locator in place of the one passed to the
   * constructor.
   */
  public void setLocator(Locator locator)
  {
    this.locator = locator;
  }
}
