package com.gism.sdk.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside analytics SDK class com.gism.sdk.event.RegisterGismEvent: a register
 * event holding the values its builder was given.
 */
public class RegisterGismEvent implements IGismEvent {
    private final Map<String, String> values = new HashMap<>();

    @Override
    public boolean checkParams() {
        return true;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getAction() {
        return "register";
    }

    @Override
    public String getCategory() {
        return "";
    }

    @Override
    public Map<String, String> getValues() {
        return values;
    }
}
