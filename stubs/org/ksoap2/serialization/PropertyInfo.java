/*
 * Stands in for ksoap2-android's PropertyInfo (not served by Maven Central): a named value.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
