/*
 * Records heartbeats and turns the stored records into a compact text payload, with the storage,
 * the user-agent providers, the version source and the executor all supplied through the component
 * container. k() writes the current time and version into storage, and a() reads every stored
 * record back, builds a JSON document with version "2", gzips it and Base64-encodes it. Both jobs
 * run on the injected executor, and both lock on this instance, so a write and a read never
 * overlap. Neither job is scheduled while the device user is still locked; k() also does nothing
 * when no user-agent providers are registered.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BackgroundExecutor;
import unnamed.Provider;
import unnamed.VersionInfo;

public class f implements i_2, j {

    /**
     * Storage source: each get() returns the k_2 that the reads and writes in h() and j() work on.
     */
    private final Provider a;
    private final Set<g_2> d;
    private final Executor e;
    private final Provider c;
    private final Context b;

    private f(Context context, String name, Set<g_2> providers, Provider versionProvider, Executor executor) {
        // Each get() on this lambda builds a new k_2 for the same context and name, so no storage
        // is created until a task first runs.
        this(
                ()-> i(context, name),
                providers,
                executor,
                versionProvider,
                context
        );
    }

    f(Provider storageProvider, Set<g_2> userAgentProviders, Executor executor, Provider versionProvider, Context context) {
        this.a = storageProvider;
        this.d = userAgentProviders;
        this.e = executor;
        this.c = versionProvider;
        this.b = context;
    }

    /**
     * Registers the class under both i_2 and j; the factory passed to e() calls g with the same
     * background-executor qualifier that was declared as a dependency.
     */
    public static Component f() {

        Qualified executorQualifier = Qualified.a(BackgroundExecutor.class, Executor.class);

        return Component
                .f(f.class, new Class[]{i_2.class, j.class})
                .b(Dependency.j(Context.class))
                .b(Dependency.j(FirebaseApp.class))
                .b(Dependency.m(g_2.class))
                .b(Dependency.l(VersionInfo.class))
                .b(Dependency.i(executorQualifier))
                .e(container -> g(executorQualifier, container))
                .c();

    }

    /**
     * The FirebaseApp's p() value becomes the name passed to the storage constructor.
     */
    private static f g(Qualified executorQualifier, ComponentContainer container) {
        return new f(
                (Context) container.a(Context.class),
                ((FirebaseApp) container.a(FirebaseApp.class)).p(),
                container.c(g_2.class),
                container.e(VersionInfo.class),
                (Executor) container.b(executorQualifier)
        );
    }

    /**
     * Runs on the executor through a(); holding the lock on this keeps a concurrent j() from
     * writing between the read and the encoding.
     */
    private String h() throws IOException, JSONException {

        synchronized (this) {

            k_2 heartBeatStorage = (k_2) this.a.get();
            List users = heartBeatStorage.c();
            // b() is invoked only after c() has returned the records, and inside the same lock.
            heartBeatStorage.b();

            JSONArray dates = new JSONArray();

            // Each record becomes {"agent": ..., "dates": [...]}; an empty record list still
            // yields a payload with an empty "heartbeats" array.
            for(int i = 0; i < users.size(); ++i) {
                l record = (l) users.get(i);
                JSONObject user = new JSONObject();
                user.put("agent", record.c());
                user.put("dates", new JSONArray(record.b()));
                dates.put(user);
            }

            JSONObject result = new JSONObject();
            result.put("heartbeats", dates);
            result.put("version", "2");

            ByteArrayOutputStream os = new ByteArrayOutputStream();

            // Resources close in reverse order, so the gzip trailer is written into the Base64
            // stream before that stream flushes its last bits; the output is URL-safe, with no
            // line breaks and no '=' padding.
            try (Base64OutputStream base64stream = new Base64OutputStream(os, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                 OutputStream zip = new GZIPOutputStream(base64stream)) {
                zip.write(result.toString().getBytes("UTF-8"));
            }

            // This read must come after the try block, because the encoded bytes are complete only
            // once both streams are closed.
            return os.toString("UTF-8");

        }

    }

    private static k_2 i(Context context, String name) {
        return new k_2(context, name);
    }

    /**
     * The write happens under the same lock as h(), which orders it against the read.
     */
    private Void j() {
        synchronized (this) {
            ((k_2) this.a.get()).h(System.currentTimeMillis(), ((VersionInfo) this.c.get()).a());
            return null;
        }
    }

    @Override
    public Task a() {

        // A locked user gets an already-completed task holding an empty string, and no storage
        // access is scheduled.
        if (!UserManagerCompat.isUserUnlocked(this.b)) {
            return Tasks.forResult("");
        }

        return Tasks.call(
                this.e,
                () -> h()
        );

    }

    public Task k() {

        // With no registered user-agent providers nothing is recorded and the task completes with
        // null.
        if (this.d.size() <= 0) {
            return Tasks.forResult(null);
        }

        if (!UserManagerCompat.isUserUnlocked(this.b)) {
            return Tasks.forResult(null);
        }

        return Tasks.call(
                this.e,
                () -> j()
        );

    }
}
