/*
 * Drives the account screens end to end under Robolectric against Backend: signing up with a
 * texted code, the user agreement, logging in, resetting a forgotten password and logging out.
 * Each test reaches its screen from MainActivity by taps and next. It then checks toasts, stored
 * preferences and Backend's state. addresses records every requested URL so tests can check that
 * no URL carries the password.
 */
package com.belvofen.paotuiren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.belvofen.paotuiren.constant.Constants;
import com.belvofen.paotuiren.stubs.Backend;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7 to 10 and 17: sign up, user agreement, log in, forgot password, log out. */
public class AccountTest extends AppTest {

    /**
     * The number the sign-up test registers and then logs in with.
     */
    static final String NEW_PHONE = "13900000009";

    /**
     * Tapping myInformation_rel while logged out must start LoginActivity; next asserts the class
     * and builds it.
     */
    static LoginActivity loginFromMine(MainActivity main) {
        click(main, R.id.myInformation_rel);
        return next(main, LoginActivity.class);
    }

    static SharedPreferencesUtils shared() {
        return SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Every address the app's requests go to from now on, as the JDK hands each to the response cache. */
    static List<String> addresses() {
        List<String> seen = new CopyOnWriteArrayList<>();
        // setDefault is JVM-wide, so each call replaces the recorder of any earlier one. get
        // returns null, so every request still goes to the network after its URI is noted.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                seen.add(uri.toString());
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                // Returning null stores nothing in the cache.
                return null;
            }
        });
        return seen;
    }

    static void logIn(LoginActivity login, String phone, String password, String toast) {
        type(login, R.id.loginUserName_edt, phone);
        type(login, R.id.loginPwd_edt, password);
        // Waits for the given toast, so a test can expect either a success or a refusal here.
        clickForToast(login, R.id.login_btn, toast);
    }

    @Test
    public void signUpWithTheTextedCodeCreatesTheRunnerWhoCanThenLogIn() {
        // Recording starts before launch so that every sign-up request is seen.
        List<String> addresses = addresses();
        LoginActivity login = loginFromMine(launch());
        click(login, R.id.rigist_tv);
        RegistActivity regist = next(login, RegistActivity.class);
        type(regist, R.id.RegistUserName_edt, NEW_PHONE);
        type(regist, R.id.RegistPwd_edt, "secret");
        // Submitting phone and password asks the backend to text a code, then TestingActivity
        // shows the number with a "+86 " prefix.
        clickForToast(regist, R.id.submit_btn, "验证码已发送");
        TestingActivity testing = next(regist, TestingActivity.class);
        assertEquals("+86 " + NEW_PHONE, text(testing, R.id.TestingUserName_tv));

        // An empty code is refused with a toast before the code is checked.
        clickForToast(testing, R.id.TestingSubmit_btn, "验证码不能为空");
        // The code comes from Backend's codes object, keyed by phone, so the test knows it without
        // a real text.
        String code = Backend.state().getJSONObject("codes").getString(NEW_PHONE);
        // Prefixing "x" guarantees a code that does not match.
        type(testing, R.id.TestingAuthCode_edt, "x" + code);
        clickForToast(testing, R.id.TestingSubmit_btn, "验证码错误");
        type(testing, R.id.TestingAuthCode_edt, code);
        click(testing, R.id.TestingSubmit_btn);
        // A right code closes both TestingActivity and RegistActivity. The wait is needed because
        // the check answers on the main thread later.
        await(() -> testing.isFinishing() && regist.isFinishing());
        JSONArray runners = Backend.state().getJSONArray("runners");
        // The new runner is the last in Backend's runners, and its id must be the runnerId that
        // was stored.
        String id = runners.getJSONObject(runners.size() - 1).getString("runnerId");
        assertEquals(id, shared().getShared("runnerId"));
        assertEquals(NEW_PHONE, shared().getShared("phoneNum"));
        // LoginActivity is still open beneath the finished screens, so the new account is tried
        // there.
        logIn(login, NEW_PHONE, "secret", "登陆成功");
        // The password "secret" must appear in no requested URL.
        assertTrue(addresses.stream().noneMatch(a -> a.contains("secret")));
    }

    @Test
    public void theAgreementShowsTheBackendsPageAndCloses() {
        LoginActivity login = loginFromMine(launch());
        click(login, R.id.rigist_tv);
        RegistActivity regist = next(login, RegistActivity.class);
        click(regist, R.id.registAgreement_rel);
        AgreementActivity agreement = next(regist, AgreementActivity.class);
        WebView web = agreement.findViewById(R.id.agreement_web);
        // The WebView must have loaded Constants.http followed by userAgreement.
        assertEquals(Constants.http + Constants.userAgreement, shadowOf(web).getLastLoadedUrl());
        click(agreement, R.id.agreement_rel);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void logInTakesOnlyTheRightPasswordAndComesBackOnMine() {
        List<String> addresses = addresses();
        MainActivity main = launch();
        LoginActivity login = loginFromMine(main);
        // A volume key must close neither screen.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(login.isFinishing() || main.isFinishing());
        // Empty fields are refused by the client with a toast.
        clickForToast(login, R.id.login_btn, "用户名或密码不能为空");
        logIn(login, PHONE, "wrong", "用户名或密码错误");
        logIn(login, PHONE, PASSWORD, "登陆成功");
        assertTrue(addresses.stream().noneMatch(a -> a.contains("password")));
        // A successful login finishes both LoginActivity and the MainActivity it came from, then
        // starts a fresh MainActivity on the mine tab, where exit_btn shows.
        assertTrue(login.isFinishing() && main.isFinishing());
        assertEquals("false", shared().getShared("isfirst"));
        MainActivity mine = next(login, MainActivity.class);
        assertTrue(shown(mine, R.id.exit_btn));
    }

    @Test
    public void aTextedCodeLetsTheRunnerSetANewPasswordThatAloneLogsIn() {
        LoginActivity login = loginFromMine(launch());
        click(login, R.id.forgetPwd_tv);
        CellPhoneTestingActivity cell = next(login, CellPhoneTestingActivity.class);
        type(cell, R.id.inputTelNum_edt, PHONE);
        clickForToast(cell, R.id.sendAuthCode_btn, "短信已发送");
        // Moves main-looper time ahead 2 s so that the resend countdown has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Button send = cell.findViewById(R.id.sendAuthCode_btn);
        // The send button stays disabled while the countdown runs, and its label ends with the
        // seconds-until-resend text.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒后重发"));

        type(cell, R.id.authCode_edt1, Backend.state().getJSONObject("codes").getString(PHONE));
        click(cell, R.id.cellPhoneTestingSubmit_btn);
        // The code is checked asynchronously, so the test waits for the next activity to be
        // requested.
        await(() -> shadowOf(cell).peekNextStartedActivity() != null);
        ResetPassWordActivity reset = next(cell, ResetPassWordActivity.class);
        assertEquals("+86 " + PHONE, text(reset, R.id.resetPassWordPhoneNum_tv));
        type(reset, R.id.inputNewPwd_edt, "newpass");
        click(reset, R.id.resetPassWordsubmit_btn);
        await(() -> reset.isFinishing() && cell.isFinishing());
        // After the reset, the old password must fail and only the new one logs in.
        logIn(login, PHONE, PASSWORD, "用户名或密码错误");
        logIn(login, PHONE, "newpass", "登陆成功");
    }

    @Test
    public void logOutForgetsTheRunnerAndMineAsksForLoginAgain() {
        MainActivity main = mine();
        click(main, R.id.exit_btn);
        // Logging out stores "-1" as runnerId, while MyApplication's runnerId reads 0.
        assertEquals("-1", shared().getShared("runnerId"));
        assertEquals(0, ((MyApplication) main.getApplication()).getRunnerId());
        // The new MainActivity's mine tab must lead to login again.
        loginFromMine(next(main, MainActivity.class));
    }
}
