package config;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK config that SDKDispatcher holds for its key: the entries of the backend's answer
 * (ProjectConfigResponse.convert2Object of what is stored under the key), or null.
 */
public class ConfigCache {
    private volatile Map<String, Object> config;

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }

    /** A config that the backend gave for the key is held. */
    public boolean isValid() {
        Map<String, Object> held = config;
        return held != null && !held.isEmpty();
    }

    /** The config request's parameters besides the key: none. */
    public Map<String, Object> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    public String toString() {
        return String.valueOf(config);
    }
}
