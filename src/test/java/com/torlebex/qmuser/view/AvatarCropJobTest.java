/*
 * Drives the avatar crop flow end to end under Robolectric against a local BackendServer. The
 * modify-avatar link opens the avatar choice page. A real JPEG written to the page's cache
 * directory comes back as the image picker's result, and the crop screen built from the next
 * started intent is confirmed through its dialog. The crop's result is then handed to the choice
 * page, which must finish with an https avatar URL on the account. Each screen is built by the
 * test from the intent recorded on the previous activity's shadow, because Robolectric only
 * records launches and never starts the next activity itself.
 */
package com.torlebex.qmuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.feedback.ui.Image;
import com.torlebex.qmuser.feedback.ui.ImagePickerActivity;
import com.torlebex.qmuser.view.dialog.RightsModifyConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendServer;
import unnamed.AccountInfo;
import unnamed.LinkNavigator;

/**
 * Avatar crop: on the modify-avatar page a picture picked from the album goes to the crop screen;
 * the confirmed crop is uploaded and becomes the account's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarCropJobTest {

    /**
     * A new server for each test: started in startServer and stopped in stopServer.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        // qreader.server carries this server's base URL for the code under test, and it is set
        // before any activity is built.
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared after stopping, so the address of a dead server does not carry over into later
        // tests in the same JVM.
        System.clearProperty("qreader.server");
    }

    @Test
    public void croppedAlbumPictureBecomesTheAvatar() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // handle must return true for the link; the launch it causes is only recorded on the
        // host's shadow and consumed on the next line.
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/modify-avatar"));
        UserAvatarChoiceActivity page = Robolectric.buildActivity(UserAvatarChoiceActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Lets pending work finish before the view tree is searched for the album option.
        UserSignIn.settle();
        View root = page.getWindow().getDecorView();
        // The option is found by its visible text through a walk of the decor view, not by id.
        UserSignIn.find(root, v -> v instanceof TextView && "从相册选择".contentEquals(((TextView) v).getText())).performClick();
        // The picker is started for a result, so the request intent is kept here; the same intent
        // is needed to deliver the picker's result later.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());

        // The picker hands back one picture of the album.
        File picture = new File(page.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 1200x900 bitmap compressed to JPEG at quality 90 gives the crop screen a real file
            // it can decode.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Image image = new Image();
        image.setPath(picture.getAbsolutePath());
        ArrayList<Image> images = new ArrayList<>();
        images.add(image);
        // A one-element list under extra_image_list with RESULT_OK; the choice page must answer it
        // by starting the crop screen for a result.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_image_list", images));

        Intent cropIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        // visible() makes the crop window visible, so its views are laid out before the OK tap.
        AvatarCropActivity crop = Robolectric.buildActivity(AvatarCropActivity.class, cropIntent).setup().visible().get();
        crop.findViewById(R.id.btn_ok).performClick();
        // The confirm dialog appears only after asynchronous work, so the test polls for it
        // instead of reading it at once.
        UserSignIn.settleUntil(() -> crop.getDialogHelper().getDialog(RightsModifyConfirmDialog.class) != null);
        RightsModifyConfirmDialog dialog = crop.getDialogHelper().getDialog(RightsModifyConfirmDialog.class);
        assertEquals("确定更换头像吗？", dialog.mTVTitle.getText().toString());
        dialog.mTVRight.performClick();
        // Accepting the dialog must finish the crop screen before any result is passed on.
        assertTrue(crop.isFinishing());

        ShadowActivity cropped = shadowOf(crop);
        // Robolectric does not route a finished activity's result back to its caller, so the
        // crop's result code and intent are delivered by hand against the same cropIntent request.
        shadowOf(page).receiveResult(cropIntent, cropped.getResultCode(), cropped.getResultIntent());
        UserSignIn.settleUntil(page::isFinishing);
        // Only the prefix is checked; the rest of the URL comes from the server.
        assertTrue(AccountInfo.getAvatar().startsWith("https://img.example/avatar/custom-"));
    }
}
