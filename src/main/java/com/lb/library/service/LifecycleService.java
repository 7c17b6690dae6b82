package com.lb.library.service;

import android.app.Service;

/**
 * Base of the app's services: a plain Service, whose lifecycle methods subclasses override and
 * pass on with super.
 */
public abstract class LifecycleService extends Service {
}
