/*
 * Checks NetUtils' ordering and failure rules with one callback that records each answer as a
 * short label. Six requests are queued back to back. Only the four that succeed may add labels,
 * and they must arrive in request order.
 */
package com.belvofen.paotuiren;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.tools.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rule every job rests on: answers land on the main thread in request order; a failure calls nothing. */
public class NetUtilsTest extends AppTest {

    @Test
    public void answersComeBackOnTheMainThreadInOrderAndFailuresCallNothingBack() throws Exception {
        final List<String> got = new ArrayList<>();
        NetUtils.NetCallBack callBack = new NetUtils.NetCallBack() {
            public void callBack(String result) {
                // page asserts the main thread before reading the page field.
                got.add("get " + page(result));
            }

            public void pullCallback(String result, String url) {
                // true only when pullCallback received the exact URL that was requested.
                got.add("pull " + page(result) + " " + url.equals(all(3)));
            }

            public void jsonCallBack(JSONObject result) {
                got.add("json " + result.optInt("status"));
            }

            String page(String result) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                try {
                    return new JSONObject(result).getString("page");
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        };
        NetUtils net = NetUtils.getInstence(RuntimeEnvironment.getApplication());
        // An address expected to fail to connect; its failure must add no label.
        net.getString(callBack, "http://127.0.0.1:1/service_api/");
        // A path the backend lacks; its non-200 answer must add no label.
        net.getString(callBack, Constants.http + "no/such/page");
        // The extra pageSize still answers page 1, recorded as "get 1".
        net.getString(callBack, all(1) + "&pageSize=500");
        net.getPullString(callBack, all(3));
        // An empty name posted to modifyRunner. Only the status of the parsed answer is recorded,
        // expected to be 1.
        net.getPostString(callBack, "", Constants.http + Constants.modifyRunner + "?runnerId=0");
        net.getString(callBack, all(2));
        await(() -> got.size() == 4);
        // After four labels, sleeping and idling again gives a stray fifth callback time to show
        // up before the exact list is compared.
        Thread.sleep(300);
        await(() -> true);
        assertEquals(asList("get 1", "pull 3 true", "json 1", "get 2"), got);
    }

    static String all(int page) {
        return Constants.http + Constants.findAllRunner + "?page=" + page;
    }
}
