/*
 * Service base whose subclasses supply the intents that open the main and record screens.
 */
package com.melmevo.battery;

import android.app.Service;
import android.content.Intent;

public abstract class BaceService extends Service {
    public abstract Intent createMainActivityIntent();
    public abstract Intent createRecordActivityIntent();
}
