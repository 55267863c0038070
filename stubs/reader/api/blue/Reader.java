// Stand-in for the Bluetooth UHF reader (reader.api.blue SDK): a device, not rebuilt, no real Bluetooth.
// It invents no tags: the tags in its field come from the system property "tiresenso.tags"
// (comma-separated EPC hex texts), read afresh on each Inventory. It talks to the screen only
// through the given Handler: what=1/arg1=3 connected, what=2 + byte[] ">T"+hex per tag, what=2/arg1=3 timeout.
package reader.api.blue;

import android.content.Context;
import android.os.Handler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Reader {
    public String mDeviceAddress;
    private final Handler handler;
    private int responseTimeout = 6000;
    private boolean connected;
    private boolean waiting;
    private int run; // bumped by StopOperation: queued frames and timeouts of older runs are dropped

    public Reader(Context context, Handler handler) {
        this.handler = handler;
    }

    public void setResponseTimeout(int ms) {
        responseTimeout = ms;
    }

    public void ConnectMostRecentDevice() {
        if (mDeviceAddress == null) mDeviceAddress = "00:00:00:00:00:00";
        connected = true;
        handler.obtainMessage(1, 3, -1).sendToTarget();
        if (waiting) {
            waiting = false;
            scan(run);
        }
    }

    public void Activate() {
    }

    public void Inventory(Object arg) {
        run++;
        if (connected) scan(run); else waiting = true;
    }

    private void scan(final int id) {
        handler.post(() -> {
            List<String> tags = new ArrayList<>();
            for (String t : System.getProperty("tiresenso.tags", "").split(",")) {
                if (!t.trim().isEmpty()) tags.add(t.trim());
            }
            if (tags.isEmpty()) {
                handler.postDelayed(() -> {
                    if (id == run) handler.obtainMessage(2, 3, -1).sendToTarget();
                }, responseTimeout);
            } else {
                frame(id, tags, 0);
            }
        });
    }

    // one frame, then the next is queued behind it, so a StopOperation made while handling it stops the rest
    private void frame(final int id, final List<String> tags, final int i) {
        if (id != run || i >= tags.size()) return;
        byte[] data = (">T" + tags.get(i)).getBytes(StandardCharsets.US_ASCII);
        handler.obtainMessage(2, 0, -1, data).sendToTarget();
        handler.post(() -> frame(id, tags, i + 1));
    }

    public void StopOperation() {
        run++;
        waiting = false;
    }

    public void OpenDeviceListActivity() {
        ConnectMostRecentDevice();
    }

    public void EnsureDiscoverable() {
    }

    public void OnStart() {
    }

    public void OnResume() {
    }

    public void OnStop() {
    }

    public void OnDestroy() {
        StopOperation();
        connected = false;
    }

    public void OnActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }
}
