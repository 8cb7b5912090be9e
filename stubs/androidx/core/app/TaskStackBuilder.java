// Stand-in for androidx TaskStackBuilder (not the real library): hands on to android.app.TaskStackBuilder.
package androidx.core.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class TaskStackBuilder {
    private final android.app.TaskStackBuilder b;

    private TaskStackBuilder(Context context) {
        b = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addParentStack(Class<?> sourceActivityClass) {
        // Unlike androidx, android.support.PARENT_ACTIVITY meta-data is not followed here.
        b.addParentStack(sourceActivityClass);
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        b.addNextIntent(nextIntent);
        return this;
    }

    public PendingIntent getPendingIntent(int requestCode, int flags) {
        return b.getPendingIntent(requestCode, flags);
    }
}
