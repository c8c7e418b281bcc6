/*
 * These tests check the runner's profile screens in Robolectric against the in-memory Backend
 * state. Each test reads the seeded first runner from Backend.state(), opens MyInforMationActivity
 * from the mine tab, and compares what the views show with that state. An edit is tested by
 * starting the child screen by hand from the intent the profile asked for, then handing its result
 * back through the shadow, because Robolectric does not run that round trip itself. Head pictures
 * are checked by colour: a solid bitmap comes in from the camera or the album, and the centre
 * pixel of the ImageView must match it.
 */
package com.belvofen.paotuiren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.belvofen.paotuiren.stubs.Backend;
import com.belvofen.paotuiren.stubs.MediaStoreStub;
import com.belvofen.paotuiren.tools.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Jobs 11 to 14: the mine tab, the profile, its three edits, and the head picture. */
public class ProfileTest extends AppTest {

    /**
     * Reads the live state on every call, so once the app's requests change the runner, the next
     * call sees the new values. Index 0 is the seeded runner whose name and phone the mine tab is
     * expected to show.
     */
    static JSONObject runner() {
        return Backend.state().getJSONArray("runners").getJSONObject(0);
    }

    static MyInforMationActivity profile() {
        MainActivity main = mine();
        click(main, R.id.MyInforMation_rel);
        MyInforMationActivity profile = next(main, MyInforMationActivity.class);
        // Waiting for the nickname to match the backend means the profile's load has finished, so
        // callers can read the other fields straight away.
        await(() -> text(profile, R.id.nickNameShow_tv).equals(runner().getString("name")));
        return profile;
    }

    /** Whether the view shows a loaded picture whose middle has the given colour. */
    static boolean shows(Activity a, int id, int color) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // A placeholder or an empty view has no BitmapDrawable, so this returns false and an await
        // around it keeps waiting.
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Only the centre pixel is sampled, so scaling or cropping at the edges does not affect
        // the result.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The channel differences are summed and must stay under 60. For example, red (255,0,0)
        // against (230,10,5) gives 25+10+5=40 and passes, so a slightly shifted colour still
        // counts as a match.
        return Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
                + Math.abs(Color.blue(c) - Color.blue(color)) < 60;
    }

    static int seededHeadColor() {
        // headPic names a file relative to stubs/, which is also where Backend reads the seeded
        // pictures from.
        Bitmap head = BitmapFactory.decodeFile("stubs/" + runner().getString("headPic"));
        return head.getPixel(head.getWidth() / 2, head.getHeight() / 2);
    }

    @Test
    public void mineShowsTheRunnersNamePhoneHeadPictureAndTheUnreadDot() {
        MainActivity main = mine();
        await(() -> text(main, R.id.ownTelNum_tv).equals(PHONE));
        assertEquals(runner().getString("name"), text(main, R.id.nickName_tv));
        // The dot is expected because Backend's check_read_runner reports bstatus 1 when an order
        // this runner won has not been viewed yet.
        assertEquals(View.VISIBLE, main.findViewById(R.id.redCicle_tv).getVisibility());
        int color = seededHeadColor();
        await(() -> shows(main, R.id.headimg_img, color));
    }

    @Test
    public void theProfileShowsWhatTheBackendHoldsForTheRunner() {
        MyInforMationActivity profile = profile();
        assertEquals(runner().getString("icard"), text(profile, R.id.idNameShow_tv));
        assertEquals(runner().getString("bcard"), text(profile, R.id.alipayNumShow_tv));
        int color = seededHeadColor();
        await(() -> shows(profile, R.id.newHeadimg_img1, color));
    }

    @Test
    public void eachEditIsStoredShownAndSavedOrRefusedWhenEmpty() {
        MyInforMationActivity profile = profile();
        // Each edit first confirms an empty field and expects the refusal toast, then types the
        // value. The three edits run in order on the same profile screen.
        edit(profile, R.id.changeNickName_rel, ChangeNickNameActivity.class, R.id.changeName_edt, R.id.confirm_tv,
                "姓名不能为空", "王小跑", R.id.nickNameShow_tv, "name");
        edit(profile, R.id.IDCard_rel, IDCardActivity.class, R.id.idCard_edt, R.id.idcardConfirm_tv,
                "身份证号不能为空", "110101199001011234", R.id.idNameShow_tv, "icard");
        edit(profile, R.id.AlipayAccountNumber_rel, AlipayAccountNumberActivity.class, R.id.AlipayAcountNumber1_edt,
                R.id.AlipayConfirm_tv, "支付宝账户不能为空", "runner@example.com", R.id.alipayNumShow_tv, "bcard");

        // This screen is built directly rather than from the profile, so the values it shows must
        // come from what was saved and not from the earlier screen.
        MyInforMationActivity reopened = Robolectric.buildActivity(MyInforMationActivity.class).setup().get();
        await(() -> text(reopened, R.id.nickNameShow_tv).equals("王小跑"));
        assertEquals("110101199001011234", text(reopened, R.id.idNameShow_tv));
        assertEquals("runner@example.com", text(reopened, R.id.alipayNumShow_tv));
    }

    static void edit(MyInforMationActivity profile, int row, Class<? extends Activity> type, int field, int confirm,
            String emptyToast, String value, int shown, String key) {
        click(profile, row);
        // The row click must start an activity for result; if it does not, this is null and the
        // next line fails.
        IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        // The child is built from the profile's own intent, so any extras the profile passed reach
        // it.
        Activity screen = Robolectric.buildActivity(type, asked.intent).setup().get();
        // Confirming with the field still empty must show the toast and leave the screen open.
        clickForToast(screen, confirm, emptyToast);
        type(screen, field, value);
        click(screen, confirm);
        assertTrue(screen.isFinishing());
        // This delivers the child's result code and intent to the profile's onActivityResult,
        // which is then expected to update the shown view.
        shadowOf(profile).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(value, text(profile, shown));
        SharedPreferencesUtils shared = SharedPreferencesUtils.getInstance(profile);
        // The save can finish after the view updates, hence the await. The key matches the backend
        // field name: name, icard or bcard.
        await(() -> value.equals(shared.getShared(key)));
    }

    @Test
    public void aPictureFromTheCameraOrTheAlbumBecomesTheHeadPicture() throws Exception {
        MyInforMationActivity profile = profile();
        click(profile, R.id.changHeadImg_rel);
        // Tapping the head row shows the cover layer with the camera and album choices; picking
        // one must hide it again.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.coverLever_rel).getVisibility());
        click(profile, R.id.takePhotoes_tv);
        assertEquals(View.GONE, profile.findViewById(R.id.coverLever_rel).getVisibility());
        IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // ACTION_IMAGE_CAPTURE without an output Uri returns a thumbnail bitmap in the extra
        // "data", so that is what this result imitates.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.RED)));
        headPictureBecomes(profile, Color.RED);

        // The provider is registered under the "media" authority, so both the insert below and the
        // app's query of the picked Uri reach PathLastAlbum.
        Robolectric.setupContentProvider(PathLastAlbum.class, "media");
        File file = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        // Only _data is given: the path of the temporary green PNG.
        row.put("_data", file.getPath());
        Uri photo = profile.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        click(profile, R.id.changHeadImg_rel);
        click(profile, R.id.fromPhotoAlbum_tv);
        IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album returns the inserted row's Uri as the data, just as a picker would return the
        // chosen image.
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
        headPictureBecomes(profile, Color.GREEN);
    }

    /** An album whose rows name the file's path in their last column, as a provider may order them. */
    public static class PathLastAlbum extends MediaStoreStub {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The parent's cursor holds _data at index 1; this copy moves it to the last column.
            // An app that looks the path up by the column name "_data" still finds it, while a
            // fixed index 1 would return the display name.
            Cursor rows = super.query(uri, projection, selection, selectionArgs, sortOrder);
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_display_name", "mime_type", "_data"});
            while (rows.moveToNext()) {
                cursor.addRow(new Object[] {rows.getLong(0), rows.getString(2), rows.getString(3), rows.getString(1)});
            }
            return cursor;
        }
    }

    static Bitmap picture(int color) {
        // The 80 by 80 size is the same for every call; only the solid colour changes, so the
        // centre pixel always has that colour.
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The picture shows at once, is saved, uploaded and set as headPic, and the backend then serves it. */
    static void headPictureBecomes(MyInforMationActivity profile, int color) {
        // There is no await here, so the picture must be set on the view before any upload
        // finishes.
        assertTrue(shows(profile, R.id.newHeadimg_img1, color));
        // headpicUrl must hold the path of a local file that exists.
        assertTrue(new File(SharedPreferencesUtils.getInstance(profile).getShared("headpicUrl")).exists());
        // The current headPic is captured before waiting, so the next await can tell when the
        // modify request has stored a new value.
        String before = runner().getString("headPic");
        awaitToast("修改成功");
        await(() -> !runner().getString("headPic").equals(before));
        // Reopening the mine tab loads the picture from the backend again, so it proves the
        // backend now serves the new file.
        MainActivity main = mine();
        await(() -> shows(main, R.id.headimg_img, color));
    }
}
