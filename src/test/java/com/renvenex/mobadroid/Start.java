package com.renvenex.mobadroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric plays the Android host. It creates ApplicationState from the
 * manifest, then Launcher starts as a device would start it; the texts on screen are printed and a
 * screenshot is saved to target/screens/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Started before Launcher, so anything it fetches at start finds them.
		StandInServers.start();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		View root = launcher.getWindow().getDecorView();
		print(root);
		// A fixed 480 x 800 size gives the same picture every run. Native graphics mode makes draw
		// produce real pixels.
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// mkdirs does nothing if the folder exists.
		new File("target/screens").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screens/launcher.png");
		// PNG is lossless, so the quality value is ignored.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screens/launcher.png");
	}

	/**
	 * Walks the tree depth first and prints only shown TextViews with text.
	 */
	private static void print(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println("On screen: " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
