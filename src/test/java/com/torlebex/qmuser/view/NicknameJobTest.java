/*
 * Three tests against a local BackendServer on editing base info. The nickname test follows the
 * modify-nickname link, types a name, accepts the confirm dialog and checks AccountInfo's
 * nickname. A second test calls UserModel.modifyNickname directly with a name holding
 * form-encoding characters and compares the server's reply. The avatar test goes from the
 * user-info link to BaseInfoActivity, then to UserAvatarChoiceActivity, taps the first system
 * avatar's list item and the save button, and checks the saved URL.
 */
package com.torlebex.qmuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.model.UserModel;
import com.torlebex.qmuser.view.dialog.RightsModifyConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import unnamed.AccountInfo;
import unnamed.LinkNavigator;

/**
 * Base info: the modify-nickname link opens the nickname page; a new name is checked by the
 * server, confirmed in the dialog, saved, and shown as the user's nickname. The base info page's
 * head row opens the system avatars; the one tapped and saved becomes the account's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class NicknameJobTest {

    /**
     * A new server for each test, stopped in stopServer.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qreader.server");
    }

    @Test
    public void confirmedNameBecomesTheNickname() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // handle must accept the link; the page it launches is taken from the host's shadow.
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/modify-nickname"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ModifyNicknameActivity page = Robolectric.buildActivity(ModifyNicknameActivity.class, intent).setup().get();
        // Lets the page finish loading before the editor is filled.
        UserSignIn.settle();

        ((EditText) page.findViewById(R.id.nick_name_editor)).setText("新书友");
        // The server checks the name before the dialog appears, so the dialog is polled for rather
        // than read at once.
        page.findViewById(R.id.btn_sure).performClick();
        UserSignIn.settleUntil(() -> page.getDialogHelper().getDialog(RightsModifyConfirmDialog.class) != null);
        RightsModifyConfirmDialog dialog = page.getDialogHelper().getDialog(RightsModifyConfirmDialog.class);
        // The title quotes the typed name, which shows the dialog received it.
        assertEquals("确定将昵称修改为“新书友”吗？", dialog.mTVTitle.getText().toString());
        dialog.mTVRight.performClick();
        // The page finishes only after the save succeeds, so the test waits on isFinishing.
        UserSignIn.settleUntil(page::isFinishing);

        assertEquals("新书友", AccountInfo.getNickname());
        assertTrue(page.isFinishing());
    }

    /**
     * A name holding a space, "+", "&" and "=" reaches the server whole and is saved as typed.
     */
    @Test
    public void nameWithFormCharactersIsSavedWhole() throws Exception {
        UserSignIn.signIn("13812345678");
        // The check reads getData().getNickname() from the server's reply, so it covers the round
        // trip. A space, "+", "&" or "=" that was encoded wrongly would come back changed or cut
        // short.
        assertEquals("新 A+B&c=1", new UserModel().modifyNickname("新 A+B&c=1").blockingFirst().getData().getNickname());
    }

    @Test
    public void chosenSystemAvatarBecomesTheAccounts() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/user-info"));
        Activity info = Robolectric.buildActivity(BaseInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UserSignIn.settle();
        // Called after the page settles and right before the head row tap.
        UserSignIn.forgetEarlierTaps();
        info.findViewById(R.id.ll_user_head).performClick();
        // The choice page is only recorded here, then built on the next lines.
        Intent choice = shadowOf(info).getNextStartedActivity();
        assertEquals(UserAvatarChoiceActivity.class.getName(), choice.getComponent().getClassName());

        UserAvatarChoiceActivity page = Robolectric.buildActivity(UserAvatarChoiceActivity.class, choice).setup().get();
        View root = page.getWindow().getDecorView();
        // Avatars load from the server, so the test waits for the first avatar image to appear.
        UserSignIn.settleUntil(() -> UserSignIn.find(root, v -> v.getId() == R.id.user_item_avatar_img) != null);
        // The first avatar under the category title.
        View avatar = UserSignIn.find(root, v -> v.getId() == R.id.user_item_avatar_img);
        // The image itself is not what gets clicked. The loop climbs to the ancestor whose parent
        // is a RecyclerView, which is the list item view. If the image were outside any
        // RecyclerView, the climb would reach a parent that is not a View, and the cast would
        // fail.
        while (!(avatar.getParent() instanceof RecyclerView)) {
            avatar = (View) avatar.getParent();
        }
        avatar.performClick();
        // The save button is found by its visible text 保存.
        UserSignIn.find(root, v -> v instanceof TextView && "保存".contentEquals(((TextView) v).getText())).performClick();
        UserSignIn.settleUntil(page::isFinishing);

        assertTrue(page.isFinishing());
        // Only the prefix of the saved URL is checked.
        assertTrue(AccountInfo.getAvatar().startsWith("https://img.example/avatar/101.png"));
    }
}
