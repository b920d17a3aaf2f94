package com.gism.sdk.event;

import java.util.Map;

/**
 * Stand-in for the outside analytics SDK interface com.gism.sdk.event.IGismEvent.
 */
public interface IGismEvent {
    boolean checkParams();

    int getType();

    String getAction();

    String getCategory();

    Map<String, String> getValues();
}
