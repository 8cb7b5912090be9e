/*
 * Abstract subclass of the lesson base activity that adds no members.
 */
package com.brametec.drfrench;

public abstract class BaseActionBarActivity extends BaseActionBarLessonActivity {

}
