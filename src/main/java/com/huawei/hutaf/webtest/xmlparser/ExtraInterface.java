/*
 * Parses XML from a file path or a stream into a dom4j Document whose elements carry line and
 * column numbers. Each call builds a placeholder LocatorImpl and passes it to both an
 * ExtraDocumentFactory and an ExtraSAXReader, so elements are created with positions. External
 * entities and external DTD loading are turned off before reading. Parse errors are logged and
 * reported as a null return rather than thrown.
 */
package com.huawei.hutaf.webtest.xmlparser;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;

import java.io.File;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXReader;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

public class ExtraInterface {

  public static Document getDocument(String filePath)
  {
    File file = new File(filePath);
    // A missing path or a directory returns null without logging.
    if(!file.exists() || !file.isFile()) 
    {
        return null;
    }
    Locator locator = new LocatorImpl();
    DocumentFactory docFactory = new ExtraDocumentFactory(locator); 
    SAXReader reader = new ExtraSAXReader(docFactory,locator); 
    // Features must be set before read for them to affect this parse.
    disableExternalEntities(reader);
    Document doc = null;
    try
    {
        doc = reader.read(new File(filePath));
    }
    catch (DocumentException e)
    {
        ExcuteLogger.getInstance().error("ExtraInterface :"+e.toString());
    }
    return doc;
  }
  
  public static Document getDocument(InputStream input)
  {
    Locator locator = new LocatorImpl();
    DocumentFactory docFactory = new ExtraDocumentFactory(locator); 
    SAXReader reader = new ExtraSAXReader(docFactory,locator); 
    disableExternalEntities(reader);
    Document doc = null;
    try
    {
        // The stream is not closed here, so the caller keeps ownership of it.
        doc = reader.read(input);
    }
    catch (DocumentException e)
    {
        ExcuteLogger.getInstance().error("ExtraInterface :"+e.toString());
    }
    return doc;
  }

  // Keep the parser from resolving external entities and DTDs
  private static void disableExternalEntities(SAXReader reader)
  {
    // If the parser rejects one feature, the error is logged, the later setFeature calls are
    // skipped, and parsing still goes ahead.
    try
    {
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (SAXException e)
    {
        ExcuteLogger.getInstance().error("ExtraInterface :"+e.toString());
    }
  }
}
