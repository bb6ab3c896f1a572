// Stand-in for ksoap2-android (not served by the package registries reached here): only the members this app uses.
package org.ksoap2.serialization;

/** A named value of a SoapObject. The type is kept but not used: every value is written as its text. */
public class PropertyInfo {
    private String name;
    private Object value;
    private Object type;

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setValue(Object value) { this.value = value; }
    public Object getValue() { return value; }
    public void setType(Object type) { this.type = type; }
    public Object getType() { return type; }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
