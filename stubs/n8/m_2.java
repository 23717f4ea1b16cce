// Stand-in for an obfuscated Gson class that no registry serves (a JSON object): hands the work on
// to the real com.google.gson.JsonObject.
package n8;

import com.google.gson.JsonObject;

public class m_2
{
    private final JsonObject json;

    m_2(JsonObject json)
    {
        this.json = json;
    }

    /** Adds a string property. */
    public void k(String name, String value)
    {
        json.addProperty(name, value);
    }

    @Override
    public String toString()
    {
        return json.toString();
    }
}
