/*
 * Launches MainActivity, takes the LoginActivity intent it starts after the splash, and opens that
 * screen. It then prints every visible text view of the screen and renders the whole window to a
 * PNG. NATIVE graphics mode makes Canvas drawing produce real pixels, so the picture shows the
 * actual layout.
 */
package com.galdarix.liip.user;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.liip.user.ui.LoginActivity;
import com.galdarix.liip.user.ui.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README: mvn test -Dtest=StartApp), not one of the tests: launches the app
 * against the stand-in server, lets the splash run, prints the screen it reaches and writes
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ScreenTest {

	@Test
	public void start() throws Exception {
		launch(MainActivity.class, null);
		Activity screen = launch(LoginActivity.class, waitForStarted(LoginActivity.class));
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
		System.out.println("Picture: " + snapshot(screen, "target/screen.png"));
	}

	static String snapshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so it holds the whole window, status
		// area included.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertNotNull(bitmap);
		return path;
	}

	private static void print(View view, String indent) {
		// A hidden view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, and an empty field prints its hint in
		// parentheses; indent is passed on unchanged, so the output is flat.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
