// Stand-in for the Play services GoogleApiClient (not the real library): the client of one API;
// calls made before it has connected wait and run once it has.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.internal.d_2;
import com.google.android.gms.common.internal.f0.j;

import java.util.ArrayList;
import java.util.List;

public class f {
    private final a_2.f client;
    private final List<j> pending = new ArrayList<>();
    private boolean connected;

    public f(Context context, a_2<?> api) {
        client = api.getClientBuilder().a(context, context.getMainLooper(), new d_2(), null, this::onConnected,
                this::onConnectionFailed);
    }

    public void connect() {
        client.connect();
    }

    /** Runs the call on the client, now or once connected; the call is its own pending result. */
    public <T extends j> T a(T call) {
        if (connected) {
            call.run(client);
        } else {
            pending.add(call);
        }
        return call;
    }

    private void onConnected() {
        connected = true;
        for (j call : pending) {
            call.run(client);
        }
        pending.clear();
    }

    private void onConnectionFailed(int code) {
        for (j call : pending) {
            call.fail(new Status(code));
        }
        pending.clear();
    }

    public interface b_2 {
        void onConnected();
    }

    public interface c_2 {
        void onConnectionFailed(int code);
    }
}
