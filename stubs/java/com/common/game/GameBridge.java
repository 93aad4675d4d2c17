/*
 * Stand-in for the game engine that the SDK calls back. It prints what it receives and keeps the
 * last GDPR consent and the callback messages so a host can read them.
 */
package com.common.game;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameBridge {
    private static volatile Boolean gdprConsent;
    private static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void setGdprConsent(boolean consent) {
        System.out.println("GameBridge gdpr consent: " + consent);
        gdprConsent = consent;
    }

    public static Boolean getGdprConsent() {
        return gdprConsent;
    }

    public static void onCallback(String message) {
        System.out.println("GameBridge callback: " + message);
        messages.add(message);
    }

    public static List<String> getMessages() {
        return messages;
    }
}
