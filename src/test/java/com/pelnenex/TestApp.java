package com.pelnenex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenex.api.Configuration;
import com.pelnenex.api.models.User;
import com.pelnenex.pusher.ChatHelper;
import com.pelnenex.stubs.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import rx.Observable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend: starts the backend once per test
 * JVM, points the application's settings at it, and lets the main looper run while waiting.
 */
public final class TestApp {
    /**
     * Static, so one backend serves every test in the JVM.
     */
    private static Backend sBackend;

    private TestApp() {
    }

    /** Starts the backend if needed and points Configuration and Pusher at it. */
    public static Backend backend() {
        if (sBackend == null) {
            sBackend = Backend.start();
        }
        // Set on every call, not only on start, so calling backend() at a test's start is enough;
        // %1$s takes baseUrl.
        Configuration.baseUri = "http://%1$s";
        Configuration.baseUrl = sBackend.baseUrl();
        Configuration.pusherHost = "127.0.0.1";
        Configuration.pusherPort = sBackend.pusherPort();
        return sBackend;
    }

    /**
     * Drops the process-wide state that a real process would lose with it, so the next test's
     * application can initialize again.
     */
    public static void reset() throws Exception {
        // idle() is tried first, and the finally still clears state if a queued task throws.
        try {
            // Runs what the test left queued: ButterKnife's debounced clicks are re-enabled (for
            // every later test too) by a task posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The Pusher singleton outlives the application, so it is dropped for the next test's.
            ChatHelper.PusherEnum.INSTANCE.drop();
            // initialized is private; setting it back to false makes the next application set
            // Configuration up again.
            Field initialized = Configuration.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(null, false);
            // Clears the previous user's token.
            Configuration.authorization = "";
        }
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void waitFor(String aWhat, Callable<Boolean> aCondition) throws Exception {
        // A 15 s wall-clock deadline; the looper is idled before each check so main-thread
        // callbacks have run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (aCondition.call()) {
                return;
            }
            // Checked after the condition, so a condition met just at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + aWhat);
            }
            // Gives the network and Pusher threads time between checks without spinning.
            Thread.sleep(20);
        }
    }

    /**
     * Subscribes and runs the main looper (where Volley delivers) until the observable emits its
     * first item, which is returned; an error is thrown.
     */
    public static <T> T await(Observable<T> aObservable) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // One reference holds either outcome: a Throwable means failure. first() turns an empty
        // completion into an error; a null item is never seen and the wait times out.
        aObservable.first().subscribe(result::set, result::set);
        waitFor("a response", () -> result.get() != null);
        // An item that is itself a Throwable is reported as a failure too.
        if (result.get() instanceof Throwable) {
            throw new AssertionError("Request failed", (Throwable) result.get());
        }
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /**
     * Registers a new user through the app's own DataManager, which stores the user and the token
     * as a registration does.
     */
    public static User signUp(String aEmail, String aFirstName, String aGender) throws Exception {
        // So the DataManager's request goes to the backend.
        backend();
        User user = new User();
        user.setEmail(aEmail);
        user.setFirstName(aFirstName);
        // Every user's last name is "Tester"; the chat tests read it back as "Anna Tester" and
        // "Anna T.".
        user.setLastName("Tester");
        user.setPassword1("secret123");
        user.setPassword2("secret123");
        user.setGender(aGender);
        user.setAge(30);
        return await(InappApplication.get(RuntimeEnvironment.getApplication()).getComponent()
                .dataManager().register(user));
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View aView) {
        List<String> texts = new ArrayList<>();
        collectTexts(aView, texts);
        return texts;
    }

    private static void collectTexts(View aView, List<String> aTexts) {
        // A hidden view hides its whole subtree, so its children are skipped as well.
        if (aView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (aView instanceof TextView) {
            CharSequence text = ((TextView) aView).getText();
            CharSequence hint = ((TextView) aView).getHint();
            if (text != null && text.length() > 0) {
                aTexts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                aTexts.add("[" + hint + "]");
            }
        }
        if (aView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) aView;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), aTexts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity aActivity, File aFile) throws IOException {
        View root = aActivity.getWindow().getDecorView();
        // Needs the window laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(aFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A media store that answers the file scan Android asks for when the camera is started with a
     * file to write to (Robolectric has none).
     */
    public static void mediaStore() {
        // call() answers any method with the path as a file Uri under EXTRA_STREAM; the other
        // operations return nothing.
        ContentProvider media = new ContentProvider() {
            @Override
            public Bundle call(String aMethod, String aPath, Bundle aExtras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(aPath)));
                return out;
            }

            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri aUri, String[] aColumns, String aWhere, String[] aArgs, String aOrder) { return null; }
            @Override public String getType(Uri aUri) { return null; }
            @Override public Uri insert(Uri aUri, ContentValues aValues) { return null; }
            @Override public int delete(Uri aUri, String aWhere, String[] aArgs) { return 0; }
            @Override public int update(Uri aUri, ContentValues aValues, String aWhere, String[] aArgs) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        // "media" is MediaStore's authority, so the app's resolver calls for it reach this
        // provider.
        info.authority = "media";
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", media);
    }
}
