// Stand-in for Google Play services (a sign-in service not rebuilt here): a client of the APIs
// added to it. It connects when it has an API; with enableAutoManage it connects when the activity
// starts and disconnects when it stops.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private final Map<Api<?>, Object> apis;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;

    private GoogleApiClient(Map<Api<?>, Object> apis, OnConnectionFailedListener failedListener) {
        this.apis = apis;
        this.failedListener = failedListener;
    }

    /**
     * Connects at once and calls no connection callbacks, unlike the real client, which connects
     * asynchronously. With no API added, it fails here with DEVELOPER_ERROR, while the real
     * Builder.build already refuses a client without APIs.
     */
    public void connect() {
        if (apis.isEmpty()) {
            connected = false;
            if (failedListener != null) {
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.DEVELOPER_ERROR));
            }
            return;
        }
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The options the API was added with, null when it was not added. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    /** Forgets the chosen account and connects again; the client must be connected. */
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        if (!connected) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        disconnect();
        connect();
        return new PendingResult<>(new Status(connected ? Status.SUCCESS : Status.SIGN_IN_REQUIRED));
    }

    public static final class Builder {

        private final Map<Api<?>, Object> apis = new HashMap<>();
        private FragmentActivity activity;
        private OnConnectionFailedListener failedListener;

        /**
         * The context is ignored in this stub.
         */
        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.activity = activity;
            this.failedListener = listener;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            final GoogleApiClient client = new GoogleApiClient(apis, failedListener);
            if (activity != null) {
                activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_START) {
                            client.connect();
                        } else if (event == Lifecycle.Event.ON_STOP) {
                            client.disconnect();
                        } else if (event == Lifecycle.Event.ON_DESTROY) {
                            source.getLifecycle().removeObserver(this);
                        }
                    }
                });
            }
            return client;
        }
    }
}
