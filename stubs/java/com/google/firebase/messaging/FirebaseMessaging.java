// Stand-in for Firebase Messaging (a push service not rebuilt here): keeps the auto-init switch and
// records the topics this install subscribed to.
package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());
    private volatile boolean autoInitEnabled;

    private FirebaseMessaging() {
    }

    /** Needs the default FirebaseApp (FirebaseApp.initializeApp). */
    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    /** Topic names are letters, digits and -_.~%, 1 to 900 characters. */
    public void subscribeToTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9_.~%-]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        topics.add(topic);
    }

    /** The topics subscribed so far, in order. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }
}
