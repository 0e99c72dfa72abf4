/*
 * Launches the app as a device would and reports what its home screen shows. The launcher activity
 * named in the manifest is opened through AppTest.open. The main looper is then idled for a while
 * so picture loads can finish. The results go to standard output: every visible text, each goods
 * entry with its price, any alert dialog still showing, and a PNG of the whole window.
 */
package com.tortalix.whatsstreet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tortalix.whatsstreet.model.GoodsModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command's runner (see README), not a test: Robolectric creates the Application, then
 * the manifest's launcher activity opens against the shop server replacement; once the feed has loaded
 * it prints what the home screen shows and writes a screenshot to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // AppTest's static block has already set this property, starting its own server when none
        // was given.
        System.out.println("shop server replacement: " + System.getProperty("whatsstreet.server"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher activity: " + launch.getComponent().getClassName());
        // The class named in the launch intent is loaded and opened with that intent, so whatever
        // the manifest marks as launcher is what runs.
        Activity home = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // the pictures load on the image loader's own threads
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = home.getWindow().getDecorView();
        System.out.println("== home screen ==");
        printTexts(screen);
        System.out.println("== goods in the list ==");
        ListAdapter rows = ((GridView) home.findViewById(R.id.gridview_goods)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each grid row holds an array of goods. Empty slots, as in a last row that is not
            // full, are null and skipped.
            for (GoodsModel goods : (GoodsModel[]) rows.getItem(i)) {
                if (goods != null) {
                    System.out.println(goods.getName() + "  ￥" + goods.getPrice());
                }
            }
        }
        // A dialog still showing after start-up is printed with its title and message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==\n" + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
        // The window has already been laid out by open, so its size sets the bitmap's size; a zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist there.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and prints non-empty texts in tree order. An invisible or
     * gone view hides its whole subtree. GridView children are skipped because the goods are
     * printed separately from the adapter.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup && !(view instanceof GridView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
