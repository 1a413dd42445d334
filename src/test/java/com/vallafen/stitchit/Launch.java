/*
 * Builds the chosen screen's extra from two system properties and runs the screen under
 * Robolectric. It reports on stdout whether the screen finished during startup, its title, and
 * each listed view's visibility, y and size. Native graphics mode makes the decor-view screenshot
 * hold real pixels.
 */
package com.vallafen.stitchit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.vallafen.stitchit.activities.CropActivity;
import com.vallafen.stitchit.activities.CropCenterActivity;
import com.vallafen.stitchit.model.CropReferences;
import com.vallafen.stitchit.model.ImageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import q9.CropImage;

/**
 * Not a test: the start of a crop screen, run as
 * mvn -q test -Dtest=Launch -Dscreen=CropActivity|CropCenterActivity -Dimages=paths.
 * It does the calling screen's part: builds the CropReferences extra from the images named
 * (CropActivity: top,main,bottom with an empty entry for no neighbour; CropCenterActivity:
 * main[,next]) at position 0, starts the screen, prints what it shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "CropActivity");
        // The two appended commas and the -1 limit keep trailing empty entries, so there are
        // always at least three: a.png,b.png becomes a.png, b.png and two empty entries.
        String[] images = (System.getProperty("images", "") + ",,").split(",", -1);
        Intent intent = new Intent();
        Class<? extends Activity> type;
        // Any other screen name, misspellings included, starts CropActivity.
        if (screen.equals("CropCenterActivity")) {
            type = CropCenterActivity.class;
            // The main path is wrapped even when it is empty; only the next crop becomes null.
            intent.putExtra("CropReferences", new q9.CropReferences(new CropImage(images[0]),
                    images[1].isEmpty() ? null : new CropImage(images[1]), 0));
        } else {
            type = CropActivity.class;
            intent.putExtra("CropReferences", new CropReferences(source(images[0]), source(images[1]), source(images[2]), 0));
        }
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup runs the lifecycle through visible, and idling drains queued work, so sizes and
        // load results exist before anything is printed.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TextView title = activity.findViewById(R.id.tvActionBarTitle);
        System.out.println("Screen: " + screen + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("Title: " + (title == null ? "none" : title.getText()));
        for (String name : new String[] {"crop_image_top", "crop_image_main", "crop_image_bottom",
                "crop_separator_top", "crop_separator_bottom", "loading_layout", "upgrade_layout", "adView"}) {
            // Each name is looked up at run time and must exist in the started screen's layout,
            // since its view is used without a null check.
            View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            // y adds translationY to the layout top, which is the value the crop tests read as a
            // view's position.
            System.out.println(name + ": " + (view.isShown() ? "visible" : "hidden") + ", y " + (view.getTop() + view.getTranslationY())
                    + ", " + view.getWidth() + "x" + view.getHeight());
        }
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static ImageSource source(String path) {
        return path.isEmpty() ? null : new ImageSource(path);
    }
}
