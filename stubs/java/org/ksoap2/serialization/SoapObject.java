// Stand-in for ksoap2-android (not served by the package registries reached here): only the members this app uses.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** An operation call (or a structured reply element): a namespace, a name and ordered properties. */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    public String getNamespace() { return namespace; }
    public String getName() { return name; }
    public int getPropertyCount() { return properties.size(); }
    public PropertyInfo getPropertyInfo(int index) { return properties.get(index); }
    public Object getProperty(int index) { return properties.get(index).getValue(); }

    /** name{prop=value; prop=value; } */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(String.valueOf(name)).append('{');
        for (PropertyInfo p : properties) {
            text.append(p.getName()).append('=').append(p.getValue()).append("; ");
        }
        return text.append('}').toString();
    }
}
