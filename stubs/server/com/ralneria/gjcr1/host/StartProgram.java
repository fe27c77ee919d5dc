package com.ralneria.gjcr1.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.Chushi;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): brings up the stand-in servers, launches Chushi under
 * Robolectric on a device set up as a phone would be, waits for the server list, prints the
 * screen's visible texts and writes target/chushi.png. Its name is outside surefire's default
 * includes, so a plain test run skips it; it runs with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        GameServer gameServer = new GameServer();
        gameServer.start();
        AdServer adServer = new AdServer();
        adServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Device.prepare(app, 6);
            Chushi chushi = Robolectric.buildActivity(Chushi.class).setup().get();
            ListView list = chushi.findViewById(R.id.serverlist);
            long deadline = System.nanoTime() + 20_000_000_000L;
            while ((list.getAdapter() == null || list.getChildCount() == 0) && System.nanoTime() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            View decor = chushi.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collect(decor, texts);
            System.out.println("==== Chushi ====");
            System.out.print(texts);
            System.out.println("================");

            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/chushi.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            adServer.stop();
            gameServer.stop();
        }
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
