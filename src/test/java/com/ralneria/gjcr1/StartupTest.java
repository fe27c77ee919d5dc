/*
 * Checks that the test application boots as AgentApplication and that its onCreate runs through to
 * the ad SDK's init, which shows up in that SDK's log tag. It then prepares the device and builds
 * the launcher activity Chushi, drains the main looper, and requires that Chushi has not finished
 * and shows its start button and server list. After each test the static GameConfig.deviceId is
 * cleared, so the next test's launcher reads it afresh.
 */
package com.ralneria.gjcr1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.Chushi;
import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.host.Device;
import com.ralneria.gjcr1.utils.AgentApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @After
    public void reset() {
        // the launcher keeps the device id it read
        GameConfig.deviceId = "";
    }

    @Test
    public void applicationStartsAndLauncherComesUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AgentApplication);
        // onCreate ran past MultiDex, Stetho and the other SDKs to its last call, the ad SDK's init.
        assertTrue(ShadowLog.getLogsForTag("KsAdSDK").stream().anyMatch(l -> l.msg.contains("YOUR_KS_APP_ID")));
        Device.prepare(app, 6);
        Chushi chushi = Robolectric.buildActivity(Chushi.class).setup().get();
        // Drains the main looper so that work posted during setup runs before the assertions. A
        // finish() posted from that work would only show in isFinishing after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chushi.isFinishing());
        assertTrue(chushi.findViewById(R.id.start) instanceof Button);
        assertTrue(chushi.findViewById(R.id.serverlist).isShown());
    }
}
