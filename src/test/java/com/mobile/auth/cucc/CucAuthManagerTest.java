/*
 * Builds a CucAuthManager the way the sign-in SDK does and asks it for a login code, a login token
 * and a verify token, catching each answer in an Answer. The first test steers the answers through
 * the Robolectric telephony line number. The second swaps the UnicomAuthHelper singleton for one
 * that replies with a chosen string, to check the time-out code and the codes given when the reply
 * is not JSON.
 */
package com.mobile.auth.cucc;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mobile.auth.gatewayauth.manager.CarrierAuthManager.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.manager.CarrierAuthManager.RequestParams;
import com.mobile.auth.gatewayauth.manager.CarrierAuthManager.VerifyTokenInfo;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.SdkManager;
import com.mobile.auth.gatewayauth.manager.base.ErrorInfo;
import com.mobile.auth.unicom.UnicomAuthHelper;
import com.mobile.auth.unicom.UnicomCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CucAuthManager maps the Unicom helper's answers to phone/token results or to error codes. */
@RunWith(RobolectricTestRunner.class)
public class CucAuthManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final RequestParams params = new RequestParams("session", "request");

    /** Takes whatever the manager answers, result or error. */
    static class Answer<S> implements RequestCallback<S, ErrorInfo> {
        /**
         * Holds the last answer, result or ErrorInfo. askAll reads it right after the calls, so an
         * answer that arrives later reads as null.
         */
        Object value;

        public void onSuccess(S result) {
            value = result;
        }

        public void onError(ErrorInfo error) {
            value = error;
        }
    }

    /** Built as the sign-in SDK builds it (PhoneNumberAuthHelper.accelerateLoginPage). */
    private CucAuthManager manager() {
        CucAuthManager manager = new CucAuthManager(app, new SdkManager());
        manager.timeout = 5000;
        manager.setVendorConfig("cu_xw", "info");
        return manager;
    }

    /**
     * Uses a fresh manager each time and returns the answers in call order: login code, login
     * token, verify token.
     */
    private Object[] askAll() {
        CucAuthManager manager = manager();
        Answer<LoginPhoneInfo> code = new Answer<>(), token = new Answer<>();
        Answer<VerifyTokenInfo> verify = new Answer<>();
        manager.getLoginCode(code, params);
        manager.getLoginToken(token, params);
        manager.getVerifyToken(verify, params);
        return new Object[]{code.value, token.value, verify.value};
    }

    /**
     * Casts the answer to ErrorInfo, so a success result here throws ClassCastException and fails
     * the test.
     */
    private static String code(Object error) {
        return ((ErrorInfo) error).getCode();
    }

    /** The helper stand-in answers from the line number: phone and token results, or each call's failure code. */
    @Test
    public void lineNumberGivesResultsNoLineGivesEachCallsCode() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Both phone results must echo this number back.
        shadowOf(telephony).setLine1Number("13012345678");
        Object[] ok = askAll();
        assertEquals("13012345678", ((LoginPhoneInfo) ok[0]).getPhoneNumber());
        assertEquals("13012345678", ((LoginPhoneInfo) ok[1]).getPhoneNumber());
        assertTrue(ok[2] instanceof VerifyTokenInfo);

        // An empty number counts as no line: the login code fails with 600012 and the two token
        // calls fail with 600011.
        shadowOf(telephony).setLine1Number("");
        Object[] failed = askAll();
        assertEquals("600012", code(failed[0]));
        assertEquals("600011", code(failed[1]));
        assertEquals("600011", code(failed[2]));
        assertEquals("no line number", ((ErrorInfo) failed[0]).getMsg());
    }

    /** A carrier time-out maps to 600015 for all three; an unreadable reply keeps each call's own code. */
    @Test
    public void carrierTimeoutAndUnreadableReply() {
        // This is a one-element array so the anonymous helper reads whatever reply the test sets
        // later. resultCode 1 with this message is the time-out reply.
        final String[] reply = {"{\"resultCode\":1,\"resultMsg\":\"请求超时\"}"};
        // Overwrites the static instance field; both overrides answer at once, on the calling
        // thread.
        ReflectionHelpers.setStaticField(UnicomAuthHelper.class, "instance", new UnicomAuthHelper() {
            @Override
            public void getLoginInfo(int timeout, UnicomCallback callback) {
                callback.onResult(reply[0]);
            }

            @Override
            public void getVerifyInfo(int timeout, UnicomCallback callback) {
                callback.onResult(reply[0]);
            }
        });
        try {
            for (Object error : askAll()) {
                assertEquals("600015", code(error));
            }
            // With text that is not JSON, each call gives its own failure code instead of 600015.
            reply[0] = "not json";
            Object[] failed = askAll();
            assertEquals("600012", code(failed[0]));
            assertEquals("600011", code(failed[1]));
            assertEquals("600011", code(failed[2]));
            assertEquals("JSON转换失败", ((ErrorInfo) failed[2]).getMsg());
        } finally {
            // Runs even when an assertion fails, so the fake helper does not stay in the static
            // field after this test.
            ReflectionHelpers.setStaticField(UnicomAuthHelper.class, "instance", null);
        }
    }
}
