/*
 * Stand-in for the game engine that the SDK calls back. It prints what it receives and keeps the
 * last GDPR consent, the callback messages and the other calls (member name and arguments) so a host
 * can read them. It answers each query with the value a host set by setAnswer(member, value), or 0
 * (false) when none is set.
 */
package com.common.game;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameBridge {
    private static volatile Boolean gdprConsent;
    private static final List<String> messages = new CopyOnWriteArrayList<>();
    private static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> answers = new ConcurrentHashMap<>();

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

    public static List<String> getCalls() {
        return calls;
    }

    public static void setAnswer(String member, Object value) {
        answers.put(member, value);
    }

    public static void notifyStatus(String name, int code, String message) {
        call("notifyStatus", null, name, code, message);
    }

    public static void notifyGameEvent(String event, String value) {
        call("notifyGameEvent", null, event, value);
    }

    public static void applyDisplayMode(int mode) {
        call("applyDisplayMode", null, mode);
    }

    public static int getState() {
        return call("getState", 0);
    }

    public static int getVersion() {
        return call("getVersion", 0);
    }

    public static int queryStatus(int id) {
        return call("queryStatus", 0, id);
    }

    public static int submitRequest(int id, String request) {
        return call("submitRequest", 0, id, request);
    }

    public static boolean isSupported() {
        return call("isSupported", false);
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(String member, T none, Object... args) {
        String call = member + Arrays.toString(args);
        System.out.println("GameBridge " + call);
        calls.add(call);
        return (T) answers.getOrDefault(member, none);
    }
}
