// Stand-in for Firebase Remote Config (firebase-config), which no registry serves: only the members that
// the app's RemoteConfig calls. The Remote Config server can't be had here, so fetch reads what it would
// send from a properties file on this machine, named by the system property "remoteconfig.file".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    public static final String SERVER_FILE_PROPERTY = "remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet())
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /** Fetches the server's values; they take effect once activateFetched is called. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String path = System.getProperty(SERVER_FILE_PROPERTY);
        if (path == null)
            return Tasks.forException(new IOException("No Remote Config server: " + SERVER_FILE_PROPERTY + " is not set"));

        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Map<String, String> values = new HashMap<>();
        for (String key : properties.stringPropertyNames())
            values.put(key, properties.getProperty(key));
        fetched = values;
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values the active ones; false when nothing new was fetched. */
    public boolean activateFetched() {
        if (fetched == null)
            return false;
        active = fetched;
        fetched = null;
        return true;
    }

    private String value(String key) {
        if (active.containsKey(key))
            return active.get(key);
        return defaults.get(key);
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        // Only "true", ignoring case, is true in this stub, unlike Firebase, which also reads
        // values such as "1", "yes" and "on" as true.
        return Boolean.parseBoolean(getString(key).trim());
    }
}
