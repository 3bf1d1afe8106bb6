package com.huawei.hutaf.webtest.xmlparser;

import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXContentHandler;
import org.dom4j.io.SAXReader;
import org.xml.sax.Locator;
import org.xml.sax.XMLReader;

/**
 * A SAXReader whose content handler hands the parser's live locator to the ExtraDocumentFactory,
 * so every ExtraElement records the line and column where it was met.
 */
public class ExtraSAXReader extends SAXReader
{
    public ExtraSAXReader(DocumentFactory factory, Locator locator)
    {
        super(factory);
    }

    @Override
    protected SAXContentHandler createContentHandler(XMLReader reader)
    {
        ExtraSAXContentHandler handler = new ExtraSAXContentHandler(getDocumentFactory(), getDispatchHandler());
        if (getDocumentFactory() instanceof ExtraDocumentFactory)
        {
            handler.setDocFactory((ExtraDocumentFactory) getDocumentFactory());
        }
        return handler;
    }
}
