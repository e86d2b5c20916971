// Stand-in for the maker's XService base (not served): a part of a Service with its own lifecycle.
package cc.kenai.function.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public abstract class XService {
    public final Context context;
    public final Service service;

    public XService(Context context, Service service) {
        this.context = context;
        this.service = service;
    }

    public abstract void xCreate();

    public abstract void xDestroy();

    public abstract void xstart(Intent intent);
}
