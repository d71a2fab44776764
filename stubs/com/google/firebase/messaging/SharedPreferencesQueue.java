// Stand-in for the push messaging library's string queue kept in shared preferences.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

public final class SharedPreferencesQueue {
    public final SharedPreferences preferences;
    public final String name;
    public final String separator;
    public final ArrayDeque<String> queue = new ArrayDeque<>();

    public SharedPreferencesQueue(SharedPreferences preferences, String name, String separator) {
        this.preferences = preferences;
        this.name = name;
        this.separator = separator;
    }

    // Writes the queue back to its preferences.
    public static void save(SharedPreferencesQueue queue) {
        StringBuilder text = new StringBuilder();
        synchronized (queue.queue) {
            for (String item : queue.queue) text.append(item).append(queue.separator);
        }
        queue.preferences.edit().putString(queue.name, text.toString()).commit();
    }
}
