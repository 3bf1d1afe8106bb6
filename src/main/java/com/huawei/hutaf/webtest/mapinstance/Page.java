/*
 * Holds one page read from a map file, filled through its setters and then queried. getType
 * chooses iframe or window from the info locator. getUrl and getIframeUrl turn a missing value
 * into an empty string. isContainRandFrame scans the frame levels in parents for a "rand" locator.
 * findElement looks an element up by its map name in a map that never becomes null.
 */
package com.huawei.hutaf.webtest.mapinstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page read from a map file: its info settings and its elements by name.
 */
public class Page
{
    /**
     * The two kinds getType can return.
     */
    public static enum PageType { iframe, window }

    private String name;

    private String path;

    /**
     * "iframe" for a page inside frames; "window.open" or anything else for a window page.
     */
    private String locator;

    private String description;

    /**
     * The page's address.
     */
    private String domain;

    private String iframeUrl;

    private Map<String, String> attributes;

    /**
     * One single-entry map {locator: value} per frame level, outermost first.
     */
    private List<Map<String, String>> parents;

    /**
     * Starts empty and is only replaced through setElements, which turns null into a new map, so
     * findElement never meets a null map.
     */
    private Map<String, PageElement> elements = new HashMap<String, PageElement>();

    public PageType getType()
    {
        // The match ignores case, so "IFRAME" also counts; a null locator, or any other value,
        // makes the page a window page.
        return PageConstant.IFRAME.equalsIgnoreCase(locator) ? PageType.iframe : PageType.window;
    }

    public String getUrl()
    {
        // An unset domain comes back as "" so callers need no null check.
        return domain == null ? "" : domain;
    }

    public boolean isContainRandFrame()
    {
        // A page with no parents has no frame levels to check.
        if (parents == null)
        {
            return false;
        }
        for (Map<String, String> parent : parents)
        {
            // Any level located by "rand" is enough; for example [{id: fixed}, {rand: ""}] gives
            // true on its second entry.
            if (parent.containsKey("rand"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a name the page does not hold.
     */
    public PageElement findElement(String elementName)
    {
        return elements.get(elementName);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setLocator(String locator)
    {
        this.locator = locator;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public String getIframeUrl()
    {
        return iframeUrl == null ? "" : iframeUrl;
    }

    public void setIframeUrl(String iframeUrl)
    {
        this.iframeUrl = iframeUrl;
    }

    public Map<String, String> getAttributes()
    {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes)
    {
        this.attributes = attributes;
    }

    public List<Map<String, String>> getParents()
    {
        return parents;
    }

    public void setParents(List<Map<String, String>> parents)
    {
        this.parents = parents;
    }

    public Map<String, PageElement> getElements()
    {
        return elements;
    }

    public void setElements(Map<String, PageElement> elements)
    {
        // A null map becomes an empty one so that findElement keeps working.
        this.elements = (elements == null) ? new HashMap<String, PageElement>() : elements;
    }
}
