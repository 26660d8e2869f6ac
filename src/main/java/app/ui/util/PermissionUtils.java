package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Given a list of permissions request results and a list of permissions, returns the denied
     * permissions.  This does not actually check to see if we have the permission granted at this
     * moment.  Instead, it just takes the results and parses them to find the denials.
     * @param context  Not used
     * @param results  A list of grants/denials for the permissions being requested
     * @param permissions  The list of permissions being requested
     * @return  The denied permissions.
     */
    public static String[] getDeniedPermissionsFromResults(
        Context context,
        int[] results,
        String[] permissions) {
      // results and permissions are parallel arrays, and permissions must be at least as long as
      // results. Input order is kept, and empty results give an empty array.
      List<String> deniedPermissions = new ArrayList<>();
      for (int i = 0; i < results.length; i++) {
        // Any value other than PERMISSION_GRANTED counts as denied, not only PERMISSION_DENIED.
        if (results[i] != PackageManager.PERMISSION_GRANTED) {
          deniedPermissions.add(permissions[i]);
        }
      }
          return deniedPermissions.toArray(new String[0]);
    }

    /**
     *  Take a list of permissions and see if we have not granted them.
     * @param context  Context for checking permissions
     * @param permissions  The permissions needed for the task.
     * @return  An array of the permissions we have not granted.  If we have
     *     granted every one in the list, then we return an empty list.
     */
    public static String[] getUngrantedPermissions(
        Context context,
        String[] permissions) {
      // Checks the current grant state of each entry in input order. An empty input returns an
      // empty array.
      ArrayList<String> ungrantedPermission = new ArrayList<>();
      for (String permission : permissions) {
        if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {
          ungrantedPermission.add(permission);
        }
      }
          return ungrantedPermission.toArray(new String[0]);
    }

    /**
     * Find out if we should show a rationale for requesting for some permissions.
     * @param context
     *    The activity, used to ask whether a rationale should be shown
     * @param permissions  The list of permissions we want to check for a rationale.
     * @return  True if we should show a rationale and False if we should not.
     */
    public static boolean shouldShowRationale(
        Context context, String[] permissions) {
      for (String p : permissions) {
        // context must be an Activity, or this cast throws ClassCastException. Returns on the
        // first permission needing a rationale; an empty array yields false.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, p)) {
          return true;
        }
      }
      return false;
    }
}
