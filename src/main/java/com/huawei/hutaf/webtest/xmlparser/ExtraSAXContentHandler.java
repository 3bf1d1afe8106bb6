/*
 * SAX content handler that forwards the parser's document locator to an ExtraDocumentFactory, so
 * the elements it creates report real source positions.
 */
package com.huawei.hutaf.webtest.xmlparser;

import org.dom4j.DocumentFactory;
import org.dom4j.ElementHandler;
import org.dom4j.io.SAXContentHandler;
import org.xml.sax.Locator;

public class ExtraSAXContentHandler
  extends SAXContentHandler
{
  /**
   * Stays null until setDocFactory is called, and in that case the factory keeps whatever locator
   * it already had.
   */
  private ExtraDocumentFactory docFactory = null;
  
  public ExtraSAXContentHandler(DocumentFactory documentFactory, ElementHandler elementHandler)
  {
    super(documentFactory, elementHandler);
  }
  
  public void setDocFactory(ExtraDocumentFactory fac)
  {
    this.docFactory = fac;
  }
  
  @Override
  public void setDocumentLocator(Locator documentLocator)
  {
    // The parser supplies its locator here before it reports elements, so forwarding it now lets
    // every later element read live positions.
    super.setDocumentLocator(documentLocator);
    if (this.docFactory != null) {
      this.docFactory.setLocator(documentLocator);
    }
  }
}
