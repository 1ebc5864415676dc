/*
 * Follows the app's start from its launcher activity through each activity it opens, then records
 * the last one. Each screen is built under Robolectric, and the test waits up to five seconds for
 * it to start another. When none starts, the loop ends on that screen. Its visible texts go to
 * screen.txt and a drawing of it, or of a showing dialog, goes to screen.png.
 */
package me.obviza.studios.library

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's start, for a person to look at (scripts/start.sh runs it; `mvn test` does not): the
 * stand-in server, then the manifest's launcher under Robolectric, each screen that the start
 * opens in turn, and the one it stays on written to target/screen.txt and target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // The device is set up before any activity is built, so the app's device check sees these
        // values.
        usePlainPhone()
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        // The intent is null when the manifest has no launcher activity. No screen is then built,
        // and activity!! below throws.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            val current = Robolectric.buildActivity(screen, intent).setup().get()
            activity = current
            intent = try {
                // waitUntil signals a timeout with AssertionError, which ends the loop and leaves
                // activity on the last screen built.
                waitUntil(5_000) { shadowOf(current).peekNextStartedActivity() != null }
                shadowOf(current).nextStartedActivity
            } catch (e: AssertionError) {
                null
            }
        }
        // A dialog that is still showing is treated as the screen. Otherwise the activity's own
        // window is captured.
        val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity!!.window.decorView
        val text = mutableListOf(activity!!.javaClass.simpleName)
        collectText(activity.window.decorView, text)
        // The dialog's texts follow the activity's, and they are added only when a dialog was
        // chosen.
        if (root != activity.window.decorView) collectText(root, text)
        File("target/screen.txt").writeText(text.joinToString("\n") + "\n")
        // The bitmap takes the root view's laid-out size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun collectText(view: View, text: MutableList<String>) {
        // isShown is false when the view or any ancestor is hidden, so hidden text and its whole
        // subtree are skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) text.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectText(view.getChildAt(i), text)
    }
}
