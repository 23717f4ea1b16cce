// Stand-in for an obfuscated Gson class that no registry serves (Gson): hands the work on to the
// real Gson.
package n8;

import com.google.gson.Gson;

public class e_2
{
    /** The object as a JSON tree (an m_2 for an object). */
    public Object x(Object src)
    {
        return new m_2(new Gson().toJsonTree(src).getAsJsonObject());
    }
}
