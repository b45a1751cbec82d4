package com.torlebex.qmuser.scratch;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import backend.BackendServer;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.ui.VerifyCodeInputActivity;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchUserTest {
    @Test
    public void dbg() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.openVerificationPage(host, "13812345678", false, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        VerifyCodeInputActivity page = Robolectric.buildActivity(VerifyCodeInputActivity.class, intent).setup().get();
        try {
            System.out.println("ENC " + com.torlebex.qmsdk.tools.encryption.EncryptionUtil.encrypt("13812345678"));
            UserEntity user = page.buildUserEntity("x", "1", "", "123456");
            user.setOaid(AccountInfo.getOaid());
            user.setCancell_check("1");
            LoginRequest r = new LoginRequest();
            r.create(user);
            page.loginViewModel.phoneLogin(page, r, "123456", true);
            StatisticsEventTracker.trackClick("verification_#_phonelogin_request");
        } catch (Throwable t) { t.printStackTrace(System.out); }
        server.stop();
    }
}
