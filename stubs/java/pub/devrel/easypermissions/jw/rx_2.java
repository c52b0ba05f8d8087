// Stand-in for EasyPermissions' permission check (imported under the scrambled name jw.rx_2; no
// registry serves a jar with it): true when every named permission is granted.
package pub.devrel.easypermissions.jw;

import android.content.Context;
import android.content.pm.PackageManager;

public class rx_2 {

    public boolean jw(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
