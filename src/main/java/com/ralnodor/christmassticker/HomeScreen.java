/*
 * Declares an empty activity with no behavior beyond the platform Activity.
 */
package com.ralnodor.christmassticker;

import android.app.Activity;

public class HomeScreen extends Activity {
}
