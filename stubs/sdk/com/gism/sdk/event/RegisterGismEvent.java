package com.gism.sdk.event;

/**
 * Stand-in for the outside analytics SDK class com.gism.sdk.event.RegisterGismEvent: a register
 * event holding the values its builder was given.
 */
public class RegisterGismEvent extends ValuesGismEvent {
    @Override
    public String getAction() {
        return "register";
    }
}
