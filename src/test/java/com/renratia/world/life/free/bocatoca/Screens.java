/*
 * Test helpers. database writes tiny PNGs and a JSON file mapping every screen's node name to
 * their file URLs, then points the firebase.database system property at that file. idleUntil
 * alternates draining the main looper with short real sleeps, because images load on plain threads
 * outside the looper. cells forces a layout so the grid creates its children.
 */
package com.renratia.world.life.free.bocatoca;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

// What the tests and Launch share: a database file, small images, and the main looper run until the
// screen has what it waits for.
final class Screens {
    static final String[] NODES = {"cartoon_kuthong", "mikasaackerman_kuthong", "togeinumaki_kuthong"};

    /** Writes three images and a database whose every screen's node lists their URLs in order. */
    static List<String> database(File dir) throws Exception {
        List<String> urls = new ArrayList<>();
        // Images of 1x2, 2x2 and 3x2 pixels, so each file name differs and every one is 2 pixels
        // high.
        for (int i = 1; i <= 3; i++) urls.add(image(dir, i, 2));
        JSONObject root = new JSONObject();
        // Every node gets the same list, so whichever node a screen reads, it sees the same three
        // URLs in order.
        for (String node : NODES) root.put(node, new org.json.JSONArray(urls));
        File file = new File(dir, "db.json");
        Files.write(file.toPath(), root.toString().getBytes("UTF-8"));
        // Set JVM-wide, so it stays in force for later tests until cleared.
        System.setProperty("firebase.database", file.getPath());
        return urls;
    }

    static String image(File dir, int width, int height) throws IOException {
        File file = new File(dir, "image" + width + "x" + height + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        // A file: URI, which new URL(...).openStream() in the loader can open.
        return file.toURI().toString();
    }

    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds with a 10 ms sleep each, so about 5 s plus idling time, before giving
        // up with false.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            // The real sleep gives loader threads time to finish and post their results for the
            // next idle.
            Thread.sleep(10);
        }
        return false;
    }

    /** Lays the whole grid out a phone's screen wide and gives its cells in order. */
    static List<ImageView> cells(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        List<ImageView> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) cells.add((ImageView) grid.getChildAt(i));
        return cells;
    }

    /** Waits until the grid shows a cell a URL, each with its image, and gives the cells. */
    static List<ImageView> loadedCells(RecyclerView grid, int count) throws InterruptedException {
        idleUntil(() -> {
            List<ImageView> cells = cells(grid);
            return cells.size() == count && cells.stream().allMatch(cell -> cell.getDrawable() != null);
        });
        // Read again after the wait. If the wait timed out, the list may be short or hold blank
        // cells, and the caller's assertions catch that.
        return cells(grid);
    }
}
