package com.gism.sdk;

import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;

/**
 * Stand-in for the outside analytics SDK class com.gism.sdk.GismEventBuilder: its builders put
 * what they are given into the event's values.
 */
public class GismEventBuilder {

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static class RegisterEventBuilder {
        private final RegisterGismEvent event = new RegisterGismEvent();

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            event.getValues().put("success", String.valueOf(success));
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            event.getValues().put("type", type);
            return this;
        }

        public RegisterGismEvent build() {
            return event;
        }
    }

    public static class PayEventBuilder {
        private final PayGismEvent event = new PayGismEvent();

        public PayEventBuilder isPaySuccess(boolean success) {
            event.getValues().put("success", String.valueOf(success));
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            event.getValues().put("amount", String.valueOf(amount));
            return this;
        }

        public PayGismEvent build() {
            return event;
        }
    }
}
