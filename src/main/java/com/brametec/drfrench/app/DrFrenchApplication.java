/*
 * An Application subclass with an empty body, keeping the platform's default behaviour.
 */
package com.brametec.drfrench.app;

import android.app.Application;

public class DrFrenchApplication extends Application {

}
