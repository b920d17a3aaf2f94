package com.gism.sdk.event;

/**
 * Stand-in for the outside analytics SDK class com.gism.sdk.event.PayGismEvent: a pay
 * event holding the values its builder was given.
 */
public class PayGismEvent extends ValuesGismEvent {
    @Override
    public String getAction() {
        return "pay";
    }
}
