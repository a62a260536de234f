/*
 * Stand-in for Baidu Frontia's FrontiaApplication (Baidu's push SDK base application), which no
 * registry serves. It only has to be an Application the app's PushApplication can extend.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
