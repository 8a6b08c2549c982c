// The phone's service start under Robolectric: its ShadowContextImpl refuses every implicit
// service intent, where the phone refuses them only to apps that target 21 or later; this app
// targets 15 and starts BootService by its action. Registered in
// src/test/resources/robolectric.properties.
package standin;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * CLASS_NAME names the hidden ContextImpl class, so this replaces ShadowContextImpl for every
 * context of the app.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostContextImpl extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		// targetSdkVersion comes from the app's manifest; below LOLLIPOP the check is skipped and
		// an intent with only an action goes through, which WidgetsTest's boot test relies on.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
