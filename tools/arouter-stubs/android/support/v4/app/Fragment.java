// Stands in for the old support-library Fragment, which ARouter's route processor looks up by
// name and fails without; read only by tools/arouter.sh, never compiled into the app.
package android.support.v4.app;

public class Fragment {
}
