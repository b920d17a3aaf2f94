package com.gism.sdk.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside analytics SDK class com.gism.sdk.event.PayGismEvent: a pay
 * event holding the values its builder was given.
 */
public class PayGismEvent implements IGismEvent {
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
        return "pay";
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
