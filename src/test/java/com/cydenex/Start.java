package com.cydenex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydenex.menu.MainActivity;
import com.cydenex.wallpaper.WallpaperFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.AppServer;

/**
 * The host's part: starts the server stand-in and the app the way Android does, lets the start's
 * wallpaper request answer, prints the title shown and writes the window to target/start.png. Run
 * by the README's start command; surefire runs it only when asked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		AppServer server = new AppServer(8080, AppServer.SEED);
		server.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling the main looper delivers Volley's answers; 750 rounds of 20 ms cap the wait at
		// about 15 seconds, after which the output reports 0 items.
		for (int i = 0; i < 750 && WallpaperFragment.wallpaperItem == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		server.stop();

		System.out.println("Title shown: " + ((TextView) activity.findViewById(R.id.txtTitle)).getText());
		System.out.println("Wallpaper items loaded: " + (WallpaperFragment.wallpaperItem == null ? 0 : WallpaperFragment.wallpaperItem.content.size()));
		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and NATIVE graphics mode lets draw fill
		// it with real pixels.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target folder must already exist, as it does after a Maven build, or
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window written to target/start.png");
	}
}
