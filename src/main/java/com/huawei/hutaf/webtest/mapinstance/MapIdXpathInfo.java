/*
 * Holds one element locator, with its id, its xpath, and which of the two is selected. Two
 * locators are equal only when they have the same selected value and match on the field it names.
 */
package com.huawei.hutaf.webtest.mapinstance;

public class MapIdXpathInfo
{
    public String id;
    
    public String xpath;
    
    public String selected;

    @Override
    public boolean equals(Object obj) {
        if (obj == null || this.id == null) {
            return false;
        }
        
        if (this == obj) {
            return true;
        }
        
        if (obj instanceof MapIdXpathInfo) {
            MapIdXpathInfo other = (MapIdXpathInfo) obj;
            // A locator without a selected attribute gives null here.
            if (this.selected == null ? other.selected != null : !this.selected.equals(other.selected)) {
                return false;
            }
            
            // A selected value other than "id" or "xpath", or a null one, makes the two unequal.
            if ("id".equals(this.selected)) {
                return this.id.equals(other.id);
            }
            else if ("xpath".equals(this.selected)) {
                return this.xpath.equals(other.xpath);
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // The constant hash puts every instance in one bucket. It stays consistent with equals
        // whichever field decides equality.
        return 0;
    }
}
