// Stand-in for the maker's crc.apikit SharedDataWrapper: hands objects from one screen to another
// under a key, in memory.
package crc.apikit;

import java.util.HashMap;

public class SharedDataWrapper {

    private static final SharedDataWrapper INSTANCE = new SharedDataWrapper();

    private final HashMap<String, Object> m_data = new HashMap<>();

    public static SharedDataWrapper getInstance() {
        return INSTANCE;
    }

    public synchronized void setData(Object data, String key) {
        m_data.put(key, data);
    }

    public synchronized Object getData(String key) {
        return m_data.get(key);
    }
}
