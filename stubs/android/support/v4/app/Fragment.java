// Stands in for the old support-library Fragment that ARouter 1.5.2 names (its route processor
// looks it up, its navigation tests routes against it); a device build jetifies those names to
// AndroidX. The app's fragments are AndroidX ones, so none is an instance of this.
package android.support.v4.app;

public class Fragment {
    public void setArguments(android.os.Bundle args) {
    }
}
