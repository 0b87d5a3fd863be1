// Stand-in device link: a Robolectric shadow of UsbDeviceConnection whose bulk endpoints reach UsbKeyDevice.attached.
package standin.cert;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * OUT transfers go to the attached key, IN transfers take its next answer frame (-1 when it has
 * none, or when no key is attached). Use with @Config(shadows = ShadowUsbKeyConnection.class).
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbKeyConnection extends ShadowUsbDeviceConnection {
    /** How many times an interface was released, on any connection. */
    public static volatile int releases;

    @Implementation
    @Override
    protected boolean releaseInterface(UsbInterface intf) {
        releases++;
        return super.releaseInterface(intf);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbKeyDevice key = UsbKeyDevice.attached;
        if (key == null) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            return key.fromHost(buffer, offset, length);
        }
        return key.toHost(buffer, offset, length);
    }
}
