/*
 * Builds a launcher intent from the property and resolves the class, opens it, and sends the
 * connectivity broadcast that starts loading. It then idles until the spinner is gone, the grid
 * has an adapter and every cell has a drawable. Only after that does it print the screen's state
 * and draw the whole window into a bitmap.
 */
package com.renratia.world.life.free.bocatoca;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

// The start: does the phone's part for the launcher activity named by -Dlaunch=NAME, then prints
// what the screen shows and writes its picture to target/NAME.png. Run only when named:
//   mvn -B test -Dtest=Launch -Dlaunch=toge_inumaki -Dfirebase.database=db.json
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launch");
        // The class name is the package plus the property, so running without -Dlaunch makes
        // Class.forName below throw ClassNotFoundException.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Launch.class.getPackage().getName() + "." + name);
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Cast to AppCompatActivity because the title is read through getSupportActionBar.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, intent).setup().get();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        View spinner = activity.findViewById(R.id.spin_kit);
        RecyclerView grid = activity.findViewById(R.id.main_list);
        // The wait gives up after idleUntil's 500 rounds without failing. The output below then
        // shows whatever had loaded, with "(no image)" marking blank cells.
        Screens.idleUntil(() -> spinner.getVisibility() != View.VISIBLE && grid.getAdapter() != null
                && Screens.cells(grid).stream().allMatch(cell -> cell.getDrawable() != null));

        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        System.out.println("no-connection warning: " + shown(activity.findViewById(R.id.no_net)));
        System.out.println("spinner: " + shown(spinner));
        List<ImageView> cells = Screens.cells(grid);
        System.out.println("grid: " + cells.size() + " wallpapers");
        for (ImageView cell : cells) System.out.println("  " + cell.getTag() + (cell.getDrawable() == null ? " (no image)" : ""));

        // Screens.cells laid the grid out on its own at 1080 wide. requestLayout makes the
        // full-window measure below lay it out again inside the screen.
        grid.requestLayout();
        View screenView = activity.getWindow().getDecorView();
        // 360 dp by 640 dp at xxhdpi (3 px per dp) is 1080 by 1920 px, so the window is measured
        // and laid out at the configured screen's full pixel size.
        screenView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screenView.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screenView.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/" + name + ".png");
    }

    private static String shown(View view) {
        // INVISIBLE and GONE both count as hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
