/*
 * These tests launch MainActivity against the seeded Backend. They check that the home list fills,
 * that the mine tab sends a logged-out user to login and swaps the tab images once someone is
 * logged in, and that the update dialog appears only when the backend's release differs from the
 * app's version.
 */
package com.belvofen.paotuiren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.belvofen.paotuiren.dialog.FirstAlter;
import com.belvofen.paotuiren.stubs.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the start with its two tabs, and the version check. */
public class StartTest extends AppTest {

    @Test
    public void startShowsTheOrdersAndMineAsksForLoginUntilSomeoneIsLoggedIn() {
        MainActivity main = launch();
        PullToRefreshListView list = main.findViewById(R.id.homepageFragment_listview);
        // Ten rows is a full first page when the default page size of 10 is used.
        await(() -> rows(list) == 10);
        assertTab(main, R.drawable.shouye2x, R.drawable.wode2x);

        click(main, R.id.myInformation_rel);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with the tag "first", and the home list stays visible
        // because the tab did not switch.
        assertEquals("first", login.getStringExtra("tag"));
        assertTrue(shown(main, R.id.homepageFragment_listview));

        MainActivity again = mine();
        // A logged-in user opening the mine tab starts no other activity; the tab itself shows the
        // exit button instead of the list.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(shown(again, R.id.exit_btn) && !shown(again, R.id.homepageFragment_listview));
        // Selecting a tab swaps both images to the other drawable set, and choosing home later
        // swaps them back.
        assertTab(again, R.drawable.ddshouye2x, R.drawable.wwwode2x);

        click(again, R.id.homepage_rel);
        assertTrue(shown(again, R.id.homepageFragment_listview) && !shown(again, R.id.exit_btn));
        assertTab(again, R.drawable.shouye2x, R.drawable.wode2x);
    }

    @Test
    public void anotherReleaseShowsTheUpdateDialogWhoseButtonsOpenItOrClose() {
        JSONObject release = Backend.state().getJSONObject("release");
        MainActivity main = launch();
        // The version check is a request, so the dialog appears later than launch returns.
        await(() -> ShadowDialog.getLatestDialog() instanceof FirstAlter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(release.getString("apkVersion"), text(dialog.getWindow().getDecorView(), R.id.upgradeVersions_tv));
        assertEquals(release.getString("apkRemark"), text(dialog.getWindow().getDecorView(), R.id.changeMsg_Tv));

        dialog.findViewById(R.id.confirm_btn1).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(release.getString("apkUrl"), view.getDataString());
        // The confirm button opens apkUrl with ACTION_VIEW and also closes the dialog.
        assertFalse(dialog.isShowing());

        MainActivity second = launch();
        // Until the second launch shows its own dialog, getLatestDialog still returns the first
        // one, which is already closed.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void theSameReleaseShowsNoDialog() {
        // Backend sets isUpdate to false when the version the app sends equals apkVersion, so this
        // test expects the app to send "1.0".
        Backend.state().getJSONObject("release").put("apkVersion", "1.0");
        launch();
        // Waiting for the toast means the version reply has been handled before the test asserts
        // that no dialog was shown.
        awaitToast("1.0");
        assertNull(ShadowDialog.getLatestDialog());
    }

    static void assertTab(MainActivity main, int home, int mine) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the test can
        // compare images by resource.
        assertEquals(home, shadowOf(((ImageView) main.findViewById(R.id.HomePage_img)).getDrawable()).getCreatedFromResId());
        assertEquals(mine, shadowOf(((ImageView) main.findViewById(R.id.MyInformation_img)).getDrawable()).getCreatedFromResId());
    }
}
