/*
 * Immutable EventBus message carrying one string, set once in the constructor.
 */
package com.peltavio.ruizhengtong.app.service;

/**
 * EventBus 消息
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
