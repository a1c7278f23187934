/*
 * A Binder that carries the BlueService it was created with, in the field service.
 */
package unnamed;

import android.os.Binder;

import com.zaldalia.p27.lib.bluetooth4.BlueService;

public class BlueServiceBinder extends Binder {

    final BlueService service;

    public BlueServiceBinder(BlueService service) {
        this.service = service;
    }


}
