package com.huawei.hutaf.webtest.htmlaw;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameter pool shared by BasicAction, AutoSwitchTo and TestRetryAnalyzer.
 */
public class PublicParasMgr
{
    private static final PublicParasMgr instance = new PublicParasMgr();

    private final Map<String, Object> params = new HashMap<String, Object>();

    private PublicParasMgr()
    {
    }

    public static PublicParasMgr getInstance()
    {
        return instance;
    }

    /**
     * Replaces any value already stored under the key.
     */
    public void addParam(String key, Object value)
    {
        params.put(key, value);
    }

    /**
     * Returns null for a key never stored or cleared since.
     */
    public Object getParam(String key)
    {
        return params.get(key);
    }

    public void clear()
    {
        params.clear();
    }
}
