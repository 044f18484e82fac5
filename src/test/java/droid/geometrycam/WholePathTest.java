/*
 * Checks, under Robolectric, that a single AppLauncher.start() walks through every screen of the
 * app in a fixed order.
 */
package droid.geometrycam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WholePathTest {

    /** The start command's walks reach every screen on the way, in order. */
    @Test
    public void startCommandReachesEveryScreen() throws Exception {
        AppLauncher launcher = new AppLauncher();
        launcher.start();
        // List equality compares element by element, so a missing, extra or reordered screen fails
        // the test. GeometryPreviewActivity is expected twice: once in the middle of the walk and
        // once at the end.
        assertEquals(Arrays.asList("GeometrySplashActivity", "GeometryFirstActivity", "GeometryFrontPageActivity",
                "GeometryCropActivity", "GeometryMainActivity", "GeometryTutorialActivity", "GeometryPreviewActivity",
                "GeometryPhotoListActivity", "GeometryImage_Activity", "GeometryPrivacyPolicyActivity",
                "GeometryCameraActivity", "GeometryPreviewActivity"), launcher.reached);
    }
}
