// The start command (see the README): launches WeatherView under Robolectric as the phone would,
// with the web stand-in serving stubs/sites, answers the first-run setup dialog with the city
// given as -Dcity, runs the services that the app starts and prints what the screen then shows.
// It is the host's part, not a test: the README's test command leaves it out.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.velmerix.weatherauwcom.Global;
import com.velmerix.weatherauwcom.InitDialog;
import com.velmerix.weatherauwcom.WeatherView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A JUnit test only so that the Robolectric runner sets up the Android runtime; it asserts nothing
 * and prints its result instead.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		WebStandIn web = new WebStandIn(new File("stubs/sites")).useAsProxy();
		try {
			Activity screen = Robolectric.buildActivity(WeatherView.class).setup().get();
			// getLatestAlertDialog gives null when no dialog was shown, and then no city is
			// chosen.
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				String city = System.getProperty("city", "Sydney");
				// Spinner positions follow Global.cities_ENG, so the city's index there is its
				// position; the default Sydney is position 0, as FirstRunTest expects.
				InitDialog.spinnerRegion.setSelection(Arrays.asList(Global.cities_ENG).indexOf(city));
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				// Runs what the click posted to the main looper before the services are run.
				shadowOf(Looper.getMainLooper()).idle();
			}
			Host.runStartedServices();

			System.out.println(text(screen, "tvTitle"));
			// The screen's rows are the ids tvDay1 to tvDay8, with tvTemp and tvContent of the
			// same number; day and temperature are padded to 8 and 12 columns.
			for (int n = 1; n <= 8; n++) {
				System.out.printf("%-8s %-12s %s%n", text(screen, "tvDay" + n),
						text(screen, "tvTemp" + n), text(screen, "tvContent" + n));
			}
		} finally {
			// In finally, so the server's thread stops even when a step throws.
			web.stop();
		}
	}

	private static String text(Activity screen, String id) {
		// The row ids are built from strings, so they are looked up by name at run time rather
		// than through R.id.
		int viewId = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
		return ((TextView) screen.findViewById(viewId)).getText().toString();
	}
}
