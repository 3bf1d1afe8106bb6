/*
 * Reads single properties from the WebTestApp properties file whose path ExcuteCurrentPublicPath
 * supplies, reopening and parsing the file on each call with no caching. The reader decodes UTF-8,
 * so non-ASCII values are read as written instead of through the ISO-8859-1 that Properties.load
 * uses on a raw stream.
 */
package com.huawei.hutaf.webtest.util;

import com.huawei.hutaf.webtest.loghelper.LoggerUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;

public class PropsUtil {
    
	
	static {
		LoggerUtil.regedit(PropsUtil.class);
	}
	/**
	 * Reads a value from the WebTestApp properties file.
	 *
	 * @param key property key
	 * @return the property value, or null
	 */
	public static String getWebTestAppPropValue(String key){
		 // Stays null when the key is absent or when opening or parsing fails; failures are
		 // printed to standard output, not logged.
		 String propValue = null;
		 String configurationPath = ExcuteCurrentPublicPath.getSingleton().getWebTestAppPath();
		
	        BufferedReader bufferReader = null;
	        try
	        {
	            bufferReader =  new BufferedReader(new InputStreamReader(new FileInputStream(configurationPath), Charset.forName("UTF-8")));
	            Properties webTestAppProperties = new Properties();
	            webTestAppProperties.load(bufferReader);
	            propValue = webTestAppProperties.getProperty(key);
	        }
	        catch (Exception e)
	        {
	        	System.out.println(e.getMessage());
	        }
	        finally
	        {
	            if (bufferReader != null)
	            {
	                try
	                {
	                    bufferReader.close();
	                }
	                catch (IOException e1)
	                {
	                	System.out.println(e1.getMessage());
	                }
	            }
	        }
	        return propValue;
	}

}
