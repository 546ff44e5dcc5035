package fr.brarator.neolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import fr.brarator.neolia.activities.DashboardActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the My folder tests share: the way in through the dashboard's tile and menus. */
public abstract class MyFolderScreens extends ServiceTestBase {

    /**
     * Set by openFolder; current() reads its fragment manager, so openFolder must run before any
     * other helper here.
     */
    protected DashboardActivity activity;

    /** Dashboard → My folder tile → the given row of its menu (2 = Mes occupants, 3 = Mes informations). */
    protected <T extends Fragment> T openFolder(int row, Class<T> screen) throws Exception {
        return openFolder(0, row, screen);
    }

    /** The same, with the dashboard first on the contract at that position. */
    protected <T extends Fragment> T openFolder(int contract, int row, Class<T> screen) throws Exception {
        activity = openDashboard(contract);
        // Opens the My folder menu. Its list is only read once the container holds a fragment,
        // which the next line waits for.
        activity.findViewById(R.id.myFolder).performClick();
        tap((RecyclerView) current(Fragment.class).getView().findViewById(R.id.recycler_view), row);
        return current(screen);
    }

    /** Sets the date picker the screen has just opened, and confirms it. */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted on the main looper, so the date field is set
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Fragment> T current(Class<T> type) throws Exception {
        // Fragment transactions commit later on the main looper. Wait until the container holds
        // this type before casting.
        waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer));
    }

    /** Scrolls to a list row and taps it with a finger, as the menus' RecyclerItemClickListener reads it. */
    protected static void tap(RecyclerView list, int row) throws Exception {
        list.scrollToPosition(row);
        // A row's view holder exists only after the scroll has been laid out, so it is null until
        // then.
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        View child = list.findViewHolderForAdapterPosition(row).itemView;
        // Centre of the row in the list's coordinates, since getX and getY are relative to the
        // parent. A row at y 120, 80 high, gives y 160.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and point, so the listener's gesture detector reads a single
        // tap rather than a scroll or long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected void waitForToast(int message) throws Exception {
        waitForToast(context.getString(message));
    }

    protected static void waitForToast(String message) throws Exception {
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }
}
