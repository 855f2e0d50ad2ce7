/*
 * An Application subclass that adds nothing to the base Android Application behaviour.
 */
package com.solnolia.ihome.tuisong;

import android.app.Application;

public class MyApplication  extends Application{
}
