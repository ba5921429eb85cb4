/*
 * Finds the launcher activity declared for the app's own package, builds it with Robolectric and
 * then, for each started intent that names a component, builds that activity in its place. The
 * loop stops when the current activity has no started intent left. It then idles the main looper,
 * prints the final activity's class and title, each support fragment with its container and
 * visibility, and the text of every shown non-empty TextView. Last, it renders the decor view into
 * a PNG.
 */
package de.torrono.adressen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part, as Android would. It finds the launcher activity in the
 * manifest, starts it, follows the activity it starts, lets the main looper run, prints what the
 * user sees and leaves a picture of the screen in target/start.png.
 * Run it with: mvn -q clean test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class Start {

    @Test
    public void start() throws Exception {
        // The intent is limited to the app's own package, so launcher entries of other packages
        // cannot match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; with no launcher entry, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Setting the explicit component gives the built activity the same intent a launcher would
        // send.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Robolectric's setup() drives the activity through create, start, resume and visible.
        // asSubclass throws ClassCastException if the declared class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        Intent next;
        // Intents are read from the current activity's queue; after a switch, only the new
        // activity's queue is read. So a chain A starts B, B starts C ends on C.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // An intent without a component is skipped, and the next one is read from the same
                // activity.
                continue; // e.g. the system's permission request
            }
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Runs the tasks posted during creation before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Activity: " + activity.getClass().getSimpleName() + ", title: " + activity.getTitle());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // The container is the fragment view's parent; a fragment without a view prints
                // "-".
                View container = f.getView() == null ? null : (View) f.getView().getParent();
                System.out.println("Fragment: " + f.getClass().getSimpleName() + " in "
                        + (container == null ? "-" : activity.getResources().getResourceEntryName(container.getId()))
                        + (f.isVisible() && container != null && container.isShown() ? " (shown)" : " (hidden)"));
            }
        }
        // The decor view covers the whole window, so both the text dump and the picture include
        // the action bar.
        View root = activity.getWindow().getDecorView();
        print(root);

        // Uses the laid-out size; createBitmap rejects a zero width or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and its target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    /**
     * Walks the tree depth first, parents before children. A view that is not shown ends its whole
     * subtree, because isShown also checks its ancestors.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
