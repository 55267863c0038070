package com.valbebex.tiresenso;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import backoffice.BackOffice;

import java.time.Duration;

/** Test helper: plays the phone's part (device, IMEI, tags in the reader's field) and the user's taps. */
public class App {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device: a C4000 handheld (built-in reader) or any other (Bluetooth reader). */
    static void device(boolean c4, String imei) {
        ShadowBuild.setManufacturer(c4 ? "ChainWay" : "Samsung");
        ShadowBuild.setModel(c4 ? "C4000" : "SM-A505");
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    /** Puts tags for these tyre numbers in the readers' field (EPC: one header byte, 15 chars padded with '-'). */
    static void tags(String... tyreNos) {
        StringBuilder all = new StringBuilder();
        for (String no : tyreNos) {
            String text = "0" + "---------------".substring(no.length()) + no;
            all.append(all.length() == 0 ? "" : ",");
            for (char c : text.toCharArray()) {
                all.append(String.format("%02X", (int) c));
            }
        }
        System.setProperty("tiresenso.tags", all.toString());
    }

    /** Master data from the back office, synced as a user does on MasterSync: each button's first option. */
    static MasterSync syncMasters() throws Exception {
        BackOffice.start();
        MasterSync sync = start(MasterSync.class, null);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) sync.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            choose(buttons.getChildAt(i), 0);
        }
        return sync;
    }

    /** Taps the view, then item `item` of the options dialog it opens. */
    static void choose(View v, int item) {
        v.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a list shows, each as the text of its views. */
    static java.util.List<String> rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            visible(list.getAdapter().getView(i, null, list), row);
            rows.add(row.toString());
        }
        return rows;
    }

    static <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(context(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Bundle extras(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }

    /** Runs the screen that `from` started last, as Android would. */
    static <T extends Activity> T next(Activity from) {
        ActivityController<T> screen = nextController(from);
        return screen == null ? null : screen.get();
    }

    /** The same, with its controller, which takes the screen through pause, stop and destroy. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> nextController(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets background work (reader threads, filters) post to the main looper until `done` holds, for 3 s at most. */
    static void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(10);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen's name and the text of every visible view on it, one per line. */
    static String screen(Activity a) {
        StringBuilder out = new StringBuilder(a.getClass().getSimpleName()).append('\n');
        visible(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void visible(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
            if (!s.isEmpty()) {
                out.append("  ").append(v.getClass().getSimpleName()).append(": ").append(s).append('\n');
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visible(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
