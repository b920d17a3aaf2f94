package com.gism.sdk.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside analytics SDK: what its register and pay events share, an action and the values their
 * builders were given.
 */
abstract class ValuesGismEvent implements IGismEvent {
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
    public String getCategory() {
        return "";
    }

    @Override
    public Map<String, String> getValues() {
        return values;
    }
}
