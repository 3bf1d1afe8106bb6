package com.huawei.hutaf.webtest.mapinstance;

import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.By;

/**
 * One element of a map file: the locator kind selected for it and its attribute values.
 */
public class PageElement
{
    private String name;

    private String type;

    /**
     * id, name, xpath or class: the attribute that locates the element.
     */
    private String locator;

    private String description;

    private Map<String, String> attributes = new HashMap<String, String>();

    /**
     * Returns null for another locator kind or a missing value.
     */
    public By locate()
    {
        String value = (locator == null) ? null : attributes.get(locator);
        if (value == null)
        {
            return null;
        }
        if (PageConstant.ID.equals(locator))
        {
            return By.id(value);
        }
        else if (PageConstant.NAME.equals(locator))
        {
            return By.name(value);
        }
        else if (PageConstant.XPATH.equals(locator))
        {
            return By.xpath(value);
        }
        else if (PageConstant.CLASS.equals(locator))
        {
            return By.className(value);
        }
        return null;
    }

    /**
     * For an iframe element, the frame it stands for in the shape of a parents entry; else null.
     */
    public Map<String, String> curframeMap()
    {
        if (!PageConstant.IFRAME.equalsIgnoreCase(type))
        {
            return null;
        }
        Map<String, String> frame = new HashMap<String, String>();
        frame.put(locator, attributes.get(locator));
        return frame;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setLocator(String locator)
    {
        this.locator = locator;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Map<String, String> getAttributes()
    {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes)
    {
        this.attributes = attributes;
    }
}
