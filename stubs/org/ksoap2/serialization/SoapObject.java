/*
 * Stands in for ksoap2-android's SoapObject (not served by Maven Central): a named element whose
 * properties, in their order, are strings or other SoapObjects.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final ArrayList<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.name = name;
        propertyInfo.value = value;
        return addProperty(propertyInfo);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    public void getPropertyInfo(int index, PropertyInfo propertyInfo) {
        propertyInfo.name = properties.get(index).name;
        propertyInfo.value = properties.get(index).value;
    }

    /** The named property's value as a string, or "" where there is none. */
    public String getPropertySafelyAsString(String name) {
        for (PropertyInfo propertyInfo : properties) {
            if (propertyInfo.name.equals(name)) {
                return propertyInfo.value == null ? "" : propertyInfo.value.toString();
            }
        }
        return "";
    }
}
