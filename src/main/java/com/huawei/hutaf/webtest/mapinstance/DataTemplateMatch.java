/*
 * Fills the DataTemplate placeholders from the map built by DataExtractor.extraInfo. It gives a
 * header string and the concatenated field declarations, which dataExtract joins in that order.
 */
package com.huawei.hutaf.webtest.mapinstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataTemplateMatch
{
    public static String matchHeader(Map<String, Object> info)
    {
        String head = DataTemplate.getHead();
        // The pack is passed through checkAndChangeName, while xmlName and className are inserted
        // as they are.
        head = head.replace("${pack}", DataExtractor.checkAndChangeName(info.get("pack").toString()));
        head = head.replace("${xmlName}", info.get("xmlName").toString());
        head = head.replace("${className}", info.get("className").toString());
        return head;
    }
    
    @SuppressWarnings("unchecked")
    public static String matchField(Map<String, Object> info)
    {
        if(info == null) {
            return null;
        }
        
        // A null elements entry gives null, which makes dataExtract abort.
        List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) info.get("elements");
        if(list == null) {
            return null;
        }
        
        StringBuffer sb = new StringBuffer();
        for(Map<String, Object> map : list) {
            String name = map.get("name").toString();
            String standardName = map.get("standardName").toString();
            // An element whose name has no ASCII letter or digit gets an empty standardName. It is
            // skipped, so it has no field in the bean.
            if(name.equals("") || standardName.equals("")) {
                continue;
            }
            
            String field = DataTemplate.getField();
            // The name stands inside string literals, so backslashes and quotes are escaped.
            field = field.replace("${element.name}", name.replace("\\", "\\\\").replace("\"", "\\\""));
            field = field.replace("${element.standardName}", standardName);
            
            sb.append(field);
        }
        
        return sb.toString();
    }
}
