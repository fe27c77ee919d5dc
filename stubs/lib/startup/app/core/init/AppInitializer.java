// Stand-in for startup.app.core.init.AppInitializer, a start-up SDK no registry serves. Own code,
// written from its caller AgentApplication.onCreate: initialize has nothing to set up and only
// notes that it ran.
package startup.app.core.init;

import android.content.Context;

public class AppInitializer {

    private static volatile boolean initialized;

    private AppInitializer() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
