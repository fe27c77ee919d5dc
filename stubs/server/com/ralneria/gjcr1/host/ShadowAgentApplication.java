package com.ralneria.gjcr1.host;

import com.ralneria.gjcr1.utils.AgentApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Host side: a device never calls Application.onTerminate (the app's own comment says so), but
 * Robolectric does after every test, and the app's System.exit there would end the test JVM.
 */
@Implements(AgentApplication.class)
public class ShadowAgentApplication extends ShadowApplication {

    /**
     * Empty, so Robolectric runs none of the app's own onTerminate.
     */
    @Implementation
    protected void onTerminate() {
    }
}
