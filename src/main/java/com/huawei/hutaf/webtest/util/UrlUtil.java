/*
 * Reduces a URL from the map file to its path by dropping the scheme, any IPv4 address with a
 * port, and the query string.
 */
package com.huawei.hutaf.webtest.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {
    /**
     * @param urlFromMapFile - url read from the map file
     *                              ex: http://192.168.1.16:8080/xxx/xxx?a=*
     * @return - match url expect string
     *                              ex: /xxx/xxx
     */
    public static String getPrimaryExpectUrl(String urlFromMapFile){
        String expectUrl= urlFromMapFile;
        String strIpPort =null;

        //ip和端口 正则
        String patternString = "((\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}):(\\d{1,5}))";
        
        Pattern pattern = Pattern.compile(patternString);
        Matcher match = pattern.matcher(urlFromMapFile);

        String[] split = expectUrl.split("//");
        if(split.length>=2)
        {
            expectUrl = split[1];
        }

        // The pattern is matched against the original URL, and only an IPv4 address followed by a
        // port is removed, so host names stay. The example becomes "/xxx/xxx?a=*".
        if (match.find()) {
            strIpPort = match.group(1);
            expectUrl = expectUrl.replace(strIpPort, "");
        }

        // The example ends as "/xxx/xxx". The length check matters because a string such as "?"
        // splits into an empty array.
        split = expectUrl.split("\\?");
        if(split.length>=1)
        {
            expectUrl = split[0];
        }

        return expectUrl;
    }

}
