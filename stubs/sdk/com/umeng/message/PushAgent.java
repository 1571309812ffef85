// Stand-in for the Umeng push SDK (a service that can't be had here): registers with a device token it makes,
// keeps the alias and the message handler so that a run can deliver a push message as the service would.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context appContext;
    private boolean enabled = false;
    private String registrationId = null;
    private String alias = null;
    private UmengMessageHandler messageHandler = null;

    private PushAgent(Context appContext) {
        this.appContext = appContext;
    }

    /** One agent per application (a new application, as in a new process, gets a new one). */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            callback.onRegistered(registrationId);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRegistered() {
        return registrationId != null;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public synchronized boolean addAlias(String alias, String aliasType) {
        this.alias = alias;
        return true;
    }

    /** The alias last set with addAlias, or null. */
    public synchronized String getAlias() {
        return alias;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** The handler that push messages are delivered to (dealWithCustomMessage), or null. */
    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
